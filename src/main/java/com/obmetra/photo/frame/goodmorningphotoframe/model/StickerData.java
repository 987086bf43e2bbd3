package com.obmetra.photo.frame.goodmorningphotoframe.model;

/** A sticker category: its assets folder name and its menu image. */
public class StickerData {
    private String name;
    private int image;

    public StickerData(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
