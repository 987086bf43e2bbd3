package com.obmetra.photo.frame.goodmorningphotoframe.model;

/** A font: its display name and its file under assets/font. */
public class FontStyle {
    private String name, typeFace;

    public FontStyle(String name, String typeFace) {
        this.name = name;
        this.typeFace = typeFace;
    }

    public String getName() {
        return name;
    }

    public String getTypeFace() {
        return typeFace;
    }
}
