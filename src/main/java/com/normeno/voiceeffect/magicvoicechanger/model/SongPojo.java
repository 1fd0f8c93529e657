package com.normeno.voiceeffect.magicvoicechanger.model;

/**
 * One saved audio file: its name, path and duration in ms.
 */
public class SongPojo {

    /**
     * All fields are set once in the constructor; the class has no setters.
     */
    private String name;
    private String path;
    private long duration;

    public SongPojo(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
