/*
 * Holds twenty opaque ARGB colours, each with alpha byte 0xFF, and getColors hands out the array
 * itself, not a copy, so every caller shares it.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.color;

/** The text colours offered in the editor. */
public class ColorDataSet {
    private final int[] colors = {0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};

    public int[] getColors() {
        return colors;
    }
}
