package com.obmetra.photo.frame.goodmorningphotoframe.model;

/** A frame: its thumbnail and the frame drawable. */
public class Theme {
    private int thumb, frame;

    public Theme(int thumb, int frame) {
        this.thumb = thumb;
        this.frame = frame;
    }

    public int getThumb() {
        return thumb;
    }

    public int getFrame() {
        return frame;
    }
}
