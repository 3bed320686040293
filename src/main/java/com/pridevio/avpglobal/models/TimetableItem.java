/*
 * Mutable holder for one period: title, subtitle, and start and end times kept as strings. Nothing
 * parses or orders the times, so a start later than its end is stored as it is.
 */
package com.pridevio.avpglobal.models;

/**
 * One timetable period: subject, teacher and its start and end times as "HH:mm:ss".
 */
public class TimetableItem {

    String title;
    String subtitle;
    String startTime;
    String endTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
