/*
 * Turns a JSON array of effect definitions into EffectPojo objects and gives each one an icon
 * chosen from its name. parsingListEffectPojo reads the required fields of each element and copies
 * the optional reverse, echo and eq values when they are present. It then calls getImage to pick
 * the icon. Any parse failure discards the whole list instead of returning part of it.
 */
package com.normeno.voiceeffect.magicvoicechanger.data;

import com.normeno.voiceeffect.magicvoicechanger.constants.IVoiceChangerConstants;
import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;
import com.normeno.voiceeffect.magicvoicechanger.utils.StringUtils;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON utils
 */
public class JsonParsingUtils implements IVoiceChangerConstants {

    /**
     * Returns null for an empty input string, an empty array or any JSONException, so callers must
     * check for null. Otherwise the list keeps the order of the JSON array.
     */
    public static List<EffectPojo> parsingListEffectPojo(String json) {
        if (!StringUtils.isEmptyString(json)) {
            try {
                JSONArray array = new JSONArray(json);
                int length = array.length();
                if (length > 0) {
                    List<EffectPojo> lst = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        int pitch = object.getInt("pitch");
                        int rate = object.getInt("rate");
                        boolean flanger = object.getBoolean("flanger");
                        // opt returns null when the key is absent, so a missing reverse flag
                        // becomes false instead of throwing as getBoolean alone would. Echo on the
                        // next line is read the same way.
                        boolean reverse = (object.opt("reverse") != null) && object.getBoolean("reverse");
                        boolean echo = (object.opt("echo") != null) && object.getBoolean("echo");
                        int image = getImage(name);
                        EffectPojo pojo = new EffectPojo(id, name, pitch, rate, image);
                        pojo.setFlanger(flanger);
                        pojo.setReverse(reverse);
                        pojo.setEcho(echo);
                        lst.add(pojo);
                        // reverb
                        JSONArray reverb = object.getJSONArray("reverb");
                        // The reverb key itself is required: getJSONArray throws when it is
                        // missing, and the whole method then returns null even though this pojo
                        // was already added to the list.
                        if (reverb.length() > 0) {
                            float[] ref = new float[3];
                            // Reads exactly the first three values. An array with one or two
                            // entries throws and discards the whole list, and any entries after
                            // the third are ignored.
                            for (int j = 0; j < 3; j++) {
                                ref[j] = (float) reverb.getDouble(j);
                            }
                            pojo.setReverb(ref);
                        }
                        // equalizer
                        if (object.opt("eq") != null) {
                            // Unlike reverb, eq is optional. A present but empty array leaves the
                            // pojo's eq unset.
                            JSONArray eq = object.getJSONArray("eq");
                            if (eq.length() > 0) {
                                float[] ref = new float[3];
                                for (int j = 0; j < 3; j++) {
                                    ref[j] = (float) eq.getDouble(j);
                                }
                                pojo.setEq(ref);
                            }
                        }
                    }
                    return lst;
                }
            } catch (JSONException e) {
                // The exception is only printed, and the method then falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Matches the exact, case-sensitive effect name to an icon. Any name not listed, such as
     * "squirrel" in lower case, gets the Roboto icon.
     */
    private static int getImage(String name) {
        if (name.equals("Squirrel")) {
            return R.drawable.ic_sqirrel;
        } else if (name.equals("Giant")) {
            return R.drawable.ic_giant;
        } else if (name.equals("Roboto")) {
            return R.drawable.ic_roboto;
        } else if (name.equals("Cave")) {
            return R.drawable.ic_cave;
        } else if (name.equals("Monster")) {
            return R.drawable.ic_monster;
        } else if (name.equals("Nervous")) {
            return R.drawable.ic_nervous;
        } else if (name.equals("Drunk")) {
            return R.drawable.ic_drunk;
        } else if (name.equals("Baby")) {
            return R.drawable.ic_baby;
        } else if (name.equals("Call")) {
            return R.drawable.ic_call;
        } else if (name.equals("Duck")) {
            return R.drawable.ic_duck;
        } else if (name.equals("Old Man")) {
            return R.drawable.ic_oldman;
        } else {
            return R.drawable.ic_roboto;
        }
    }

}
