package com.galnovio.wonderfie.photo.object;

/**
 * The images of one local day, as built by PhotoLibrary.buildSequence.
 */
public class ImageSection {

    String year;
    String month;
    String day;
    String weekday;
    int count;

    public final String getYear() {
        return year;
    }

    public final String getMonth() {
        return month;
    }

    public final String getDay() {
        return day;
    }

    public final int getCount() {
        return count;
    }

    /**
     * The weekday name of the section's day.
     */
    public final String getDescription() {
        return weekday;
    }
}
