package com.pridevio.avpglobal.models;

/**
 * One home screen menu entry: its name, text colour and icon.
 */
public class MenuItem2 {

    String name;
    String colour;
    int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
