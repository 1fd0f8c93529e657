/*
 * A lazily created holder for the effect list, shared by the whole process. getListEffectPojos
 * returns null until setListEffectPojos has run. It hands out the stored list itself, so changes
 * to it are seen by every caller.
 */
package com.normeno.voiceeffect.magicvoicechanger.data;

import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;

import java.util.List;

/**
 * Holds the effect list loaded from assets for every screen.
 */
public class TotalDataManager {

    private static TotalDataManager instance;
    private List<EffectPojo> listEffectPojos;

    /**
     * synchronized so that two threads can't each create an instance.
     */
    public static synchronized TotalDataManager getInstance() {
        if (instance == null) {
            instance = new TotalDataManager();
        }
        return instance;
    }

    public List<EffectPojo> getListEffectPojos() {
        return listEffectPojos;
    }

    public void setListEffectPojos(List<EffectPojo> listEffectPojos) {
        this.listEffectPojos = listEffectPojos;
    }

    /**
     * Clears the playing flag of every effect.
     */
    public void onResetState() {
        if (listEffectPojos != null) {
            for (EffectPojo pojo : listEffectPojos) {
                pojo.setPlaying(false);
            }
        }
    }
}
