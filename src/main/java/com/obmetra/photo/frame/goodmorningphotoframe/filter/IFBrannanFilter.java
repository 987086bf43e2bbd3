/*
 * Mixes all input channels into each output and subtracts 0.2 through the alpha weight, so opaque
 * white maps to 1.1, 1.1, 1.0 and darks clamp to 0.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/** High-contrast sepia. */
public class IFBrannanFilter extends GPUImageColorMatrixFilter {

    public IFBrannanFilter(Context context) {
        super(1.0f, new float[]{
                0.7f, 0.5f, 0.1f, -0.2f,
                0.3f, 0.9f, 0.1f, -0.2f,
                0.2f, 0.4f, 0.6f, -0.2f,
                0f, 0f, 0f, 1f});
    }
}
