package com.obmetra.photo.frame.goodmorningphotoframe.util;

/** One favourite row: id, encoded picture bytes and the file path. */
public class ImageData {
    private int id;
    private byte[] bytes;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
