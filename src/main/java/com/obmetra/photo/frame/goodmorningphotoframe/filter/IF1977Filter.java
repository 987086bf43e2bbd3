/*
 * Full-strength colour matrix with one row per output channel and the fourth weight on alpha;
 * opaque white maps to 1.15, 0.92, 1.03 before clamping.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/** Pink, warm tint. */
public class IF1977Filter extends GPUImageColorMatrixFilter {

    public IF1977Filter(Context context) {
        super(1.0f, new float[]{
                1.1f, 0f, 0f, 0.05f,
                0f, 0.9f, 0f, 0.02f,
                0f, 0f, 0.95f, 0.08f,
                0f, 0f, 0f, 1f});
    }
}
