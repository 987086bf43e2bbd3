/*
 * Boosts red, adds a little red into green and cuts blue to 0.7, so opaque white maps to 1.35,
 * 1.05, 0.7 before clamping.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/** Orange, warm tint. */
public class IFLordKelvinFilter extends GPUImageColorMatrixFilter {

    public IFLordKelvinFilter(Context context) {
        super(1.0f, new float[]{
                1.2f, 0.1f, 0f, 0.05f,
                0.05f, 1f, 0f, 0f,
                0f, 0f, 0.7f, 0f,
                0f, 0f, 0f, 1f});
    }
}
