/*
 * Keeps a Matrix that maps the sticker's local box, from 0,0 to its width and height, into view
 * space; drawing, the mapped corners, the centre and hit testing all go through it. Subclasses
 * supply the size and draw their content in local coordinates.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/** Something drawn over the photo through its own matrix; StickerView moves, zooms, rotates and flips it. */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flipped;

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // The mirror is about the local centre and comes after the matrix, so flipping keeps
            // the sticker's position, size and rotation.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    public float[] getMappedPoints() {
        // Corners as x,y pairs in order top-left, top-right, bottom-right, bottom-left of the
        // local box, before mapping.
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
