/*
 * Holds, fixed at construction, a GPUImage filter together with an int id and a thumb that
 * MagicAdapter uses as a drawable resource for its cells.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.model;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A photo filter with its id and thumbnail. */
public class Magic {
    private int id, thumb;
    private GPUImageFilter filter;

    public Magic(int id, GPUImageFilter filter, int thumb) {
        this.id = id;
        this.filter = filter;
        this.thumb = thumb;
    }

    public int getId() {
        return id;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public int getThumb() {
        return thumb;
    }
}
