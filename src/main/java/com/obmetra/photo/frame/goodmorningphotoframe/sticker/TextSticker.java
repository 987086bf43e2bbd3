/*
 * Draws text over an optional background drawable at the largest font size that fits the box.
 * Setters that change wrapping clear the cached layout, and drawContent rebuilds it through
 * resizeText on the next draw. The box is the drawable's intrinsic size, or the default size when
 * the drawable reports none.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Sticker that draws text, shrunk to fit its box, over a background drawable. */
public class TextSticker extends Sticker {

    private static final int WIDTH = 600, HEIGHT = 300;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Smallest font size allowed: 6 dp in pixels, e.g. 12 px at density 2.
     */
    private final float minSize;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Wrapped text built by resizeText; null means it must be rebuilt before the next draw.
     */
    private StaticLayout layout;

    public TextSticker(Context context) {
        minSize = 6 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
    }

    @Override
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : WIDTH;
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : HEIGHT;
    }

    /**
     * Starts at the text area's height and shrinks by 5% per try; a 600 by 300 box gives a 500 by
     * 250 area, so tries run 250, 237.5, about 225.6 px and so on.
     */
    public void resizeText() {
        int width = getWidth() * 5 / 6, height = getHeight() * 5 / 6;
        float size = height;
        while (true) {
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
            boolean fits = layout.getHeight() <= height;
            // A word wider than the line is split across lines, which the height test alone would
            // accept, so each word is measured too.
            for (String word : text.split("\\s+")) {
                fits = fits && paint.measureText(word) <= width;
            }
            // Stops at minSize even when the text still overflows.
            if (fits || size <= minSize) {
                return;
            }
            size = Math.max(size * 0.95f, minSize);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (layout == null) {
            resizeText();
        }
        // A left offset of one twelfth centres the five-sixths-wide layout, e.g. 50 + 500 + 50 for
        // a 600 px box.
        canvas.translate(getWidth() / 12f, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
