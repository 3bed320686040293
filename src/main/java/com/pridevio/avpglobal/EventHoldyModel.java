package com.pridevio.avpglobal;

/**
 * One calendar entry: an event or a holiday, with its id, title and start date.
 */
public class EventHoldyModel {

    String type;
    String id;
    String title;
    String startDate;

    public EventHoldyModel(String type, String id, String title, String startDate) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.startDate = startDate;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }
}
