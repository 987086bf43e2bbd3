package com.obmetra.photo.frame.goodmorningphotoframe.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Leaves the photo as it is. */
public class IFNormalFilter extends GPUImageFilter {

    public IFNormalFilter(Context context) {
        super();
    }
}
