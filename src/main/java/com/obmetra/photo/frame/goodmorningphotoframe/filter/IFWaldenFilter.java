/*
 * Scales red and green by 1.1 plus 0.08 and blue by 0.85 plus 0.02, so opaque white maps to 1.18,
 * 1.18, 0.87.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/** Bright yellow tint. */
public class IFWaldenFilter extends GPUImageColorMatrixFilter {

    public IFWaldenFilter(Context context) {
        super(1.0f, new float[]{
                1.1f, 0f, 0f, 0.08f,
                0f, 1.1f, 0f, 0.08f,
                0f, 0f, 0.85f, 0.02f,
                0f, 0f, 0f, 1f});
    }
}
