/*
 * Sorts four AudioPojo items with each of the four static comparators and compares the paths
 * joined in the resulting order against an expected string.
 */
package com.normeno.voiceeffect.magicvoicechanger.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioPojoTest {

    private static String order(java.util.Comparator<? super AudioPojo> comparator) {
        // The fourth constructor argument acts as the date, as the date orders show: /c 10, /b1
        // 20, /a 30, /b2 40.
        List<AudioPojo> list = new ArrayList<>(Arrays.asList(
                new AudioPojo("/b1", "beta", 0, 20),
                new AudioPojo("/a", "Alpha", 0, 30),
                new AudioPojo("/b2", "Beta", 0, 40),
                new AudioPojo("/c", "gamma", 0, 10)));
        list.sort(comparator);
        StringBuilder paths = new StringBuilder();
        for (AudioPojo pojo : list) {
            paths.append(pojo.getaPath());
        }
        return paths.toString();
    }

    @Test
    public void namesSortIgnoringCaseWithTheNewestFirstOnATie() {
        // "beta" and "Beta" tie when case is ignored, and /b2 (40) comes before /b1 (20) in both
        // directions, so the newer item always wins a tie.
        assertEquals("/a/b2/b1/c", order(AudioPojo.nameAscComparator));
        assertEquals("/c/b2/b1/a", order(AudioPojo.nameDescComparator));
    }

    @Test
    public void datesSortBothWays() {
        assertEquals("/c/b1/a/b2", order(AudioPojo.dateAscComparator));
        assertEquals("/b2/a/b1/c", order(AudioPojo.dateDescComparator));
    }
}
