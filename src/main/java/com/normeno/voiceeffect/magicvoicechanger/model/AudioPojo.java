/*
 * Holds one audio file's path, display name, duration and date, plus a checked flag for selection.
 * Supplies four comparators for sorting lists of these by name or by date, in either direction.
 */
package com.normeno.voiceeffect.magicvoicechanger.model;

import java.util.Comparator;

public class AudioPojo {

    private String aPath;
    private String aName;
    private long aDuration;
    private long aDate;
    /**
     * Every new instance starts unchecked, and only setChecked changes the flag.
     */
    private boolean checked = false;

    /**
     * Compares names ignoring case. When names tie, as "Song" and "song" do, the entry with the
     * larger aDate sorts first. A null name throws a NullPointerException.
     */
    public static Comparator<? super AudioPojo> nameAscComparator = new Comparator<AudioPojo>() {

        public int compare(AudioPojo o1, AudioPojo o2) {
            if (o1.getaName().compareToIgnoreCase(o2.getaName())!=0)
                return o1.getaName().compareToIgnoreCase(o2.getaName());
            return Long.compare(o2.getaDate(), o1.getaDate());
        }};

    /**
     * Reverses only the name order. Ties still put the larger aDate first, the same as in
     * nameAscComparator.
     */
    public static Comparator<? super AudioPojo> nameDescComparator = new Comparator<AudioPojo>() {

        public int compare(AudioPojo o1, AudioPojo o2) {
            if (o2.getaName().compareToIgnoreCase(o1.getaName())!=0)
                return o2.getaName().compareToIgnoreCase(o1.getaName());
            return Long.compare(o2.getaDate(), o1.getaDate());
        }};

    /**
     * Long.compare avoids the overflow that subtracting two long dates could cause. The smaller
     * aDate sorts first here, while dateDescComparator puts the larger one first.
     */
    public static Comparator<? super AudioPojo> dateAscComparator = new Comparator<AudioPojo>() {

        public int compare(AudioPojo o1, AudioPojo o2) {
            return Long.compare(o1.getaDate(), o2.getaDate());
        }
    };

    public static Comparator<? super AudioPojo> dateDescComparator = new Comparator<AudioPojo>() {

        public int compare(AudioPojo o1, AudioPojo o2) {
            return Long.compare(o2.getaDate(), o1.getaDate());
        }
    };

    public AudioPojo() {

    }

    public AudioPojo(String aPath, String aName, long aDuration, long aDate) {
        this.aPath = aPath;
        this.aName = aName;
        this.aDuration = aDuration;
        this.aDate = aDate;
    }

    public long getaDuration() {
        return aDuration;
    }

    public void setaDuration(long aDuration) {
        this.aDuration = aDuration;
    }

    public String getaPath() {
        return aPath;
    }

    public void setaPath(String aPath) {
        this.aPath = aPath;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public long getaDate() {
        return aDate;
    }

    public void setaDate(long aDate) {
        this.aDate = aDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
