/*
 * Checks that JsonParsingUtils.parsingListEffectPojo turns a JSON array of effect objects into
 * EffectPojo values. Null, empty, "[]" and malformed text must all give null. Known and optional
 * keys must be read, and the image is picked from the name. A single invalid entry must make the
 * whole result null rather than being skipped.
 */
package com.normeno.voiceeffect.magicvoicechanger.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;

import org.junit.Test;

import java.util.List;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

public class JsonParsingUtilsTest {

    /**
     * Keys that every entry shares; each case appends its own keys after a leading comma.
     */
    private static final String BASE = "\"id\":\"1\",\"pitch\":-3,\"rate\":10,\"flanger\":true";

    private static List<EffectPojo> parse(String... entries) {
        // Wraps each entry body in braces, so parse("a", "b") builds "[{a},{b}]".
        return JsonParsingUtils.parsingListEffectPojo("[{" + String.join("},{", entries) + "}]");
    }

    @Test
    public void nothingToParseGivesNull() {
        assertNull(JsonParsingUtils.parsingListEffectPojo(null));
        assertNull(JsonParsingUtils.parsingListEffectPojo(""));
        assertNull(JsonParsingUtils.parsingListEffectPojo("[]"));
        assertNull(JsonParsingUtils.parsingListEffectPojo("{not json"));
    }

    @Test
    public void readsValuesAndOptionalKeys() {
        List<EffectPojo> effects = parse(
                BASE + ",\"name\":\"Cave\",\"reverse\":true,\"echo\":true,\"reverb\":[-2,900,0.5,7],\"eq\":[250,10,-8]",
                BASE + ",\"name\":\"Nobody\",\"reverb\":[]");
        EffectPojo cave = effects.get(0);
        assertEquals("Cave", cave.getName());
        assertEquals(-3, cave.getPitch());
        assertEquals(10, cave.getRate());
        assertTrue(cave.isFlanger() && cave.isReverse() && cave.isEcho());
        // Reverb is given four numbers, but only the first three are expected back.
        assertArrayEquals(new float[]{-2, 900, 0.5f}, cave.getReverb(), 0);
        assertArrayEquals(new float[]{250, 10, -8}, cave.getEq(), 0);
        // The name decides the image: "Cave" maps to ic_cave, and an unrecognised name such as
        // "Nobody" falls back to ic_roboto.
        assertEquals(R.drawable.ic_cave, cave.getImage());

        EffectPojo unknown = effects.get(1);
        assertFalse(unknown.isReverse() || unknown.isEcho());
        // An empty reverb array and a missing eq key must both come back as null, not as empty
        // arrays.
        assertNull(unknown.getReverb());
        assertNull(unknown.getEq());
        assertEquals(R.drawable.ic_roboto, unknown.getImage());
    }

    @Test
    public void oneBadEntryDropsTheWholeList() {
        String good = BASE + ",\"name\":\"Duck\",\"reverb\":[]";
        // Each failing entry breaks one rule: a reverb of two numbers, a string for reverse, or no
        // reverb key at all. Each one voids the valid Duck entry as well.
        assertNull(parse(good, BASE + ",\"name\":\"Baby\",\"reverb\":[1,2]"));
        assertNull(parse(good, BASE + ",\"name\":\"Baby\",\"reverse\":\"yes\",\"reverb\":[]"));
        assertNull(parse(good, BASE + ",\"name\":\"Baby\""));
    }
}
