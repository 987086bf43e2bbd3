/*
 * Draws one Drawable centred at (cx, cy) and sized by scale, fits it inside the view on first
 * layout, and turns touch into panning and two-finger zoom. Each move event is compared with the
 * one before it: the photo centre's offset from the gesture point is kept and multiplied by the
 * spread ratio, so zoom pivots on the finger midpoint. The static val_save flag hides the grey
 * outline and the border layout, and a touch down calls revealLayout on the host, so the context
 * must be an ImageMakerActivity.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageMakerActivity;

/** Shows the photo; one finger drags it, two fingers pinch-zoom it about their midpoint. */
public class PhotoSortrView extends View {

    /**
     * Static, so one value is shared by every instance.
     */
    public static boolean val_save = false;

    private final RelativeLayout border;
    private final Paint paint = new Paint();
    private Drawable image;
    // Centre of the photo in view pixels; scale 0 means not placed yet.
    private float cx, cy, scale;
    private float lastX, lastY, lastDist;
    private int lastCount;
    private boolean touching;

    public PhotoSortrView(Context context, AttributeSet attrs, RelativeLayout border) {
        super(context, attrs);
        this.border = border;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GRAY);
    }

    public void loadImages(Context context, Drawable drawable) {
        image = drawable;
        scale = 0;
        requestLayout();
        invalidate();
    }

    public void setFilterProgress(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Keeps the on-screen size when the filtered bitmap has another pixel width: scale 0.5
        // with a 2000 px image replaced by a 1000 px one becomes 1.0, still 1000 px wide.
        scale *= (float) image.getIntrinsicWidth() / drawable.getIntrinsicWidth();
        image = drawable;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (scale == 0 && getWidth() > 0) {
            // Fit-inside scale: a 1080x1920 view with a 2000x1000 image gives min(0.54, 1.92) =
            // 0.54, centred in the view.
            scale = Math.min((float) getWidth() / image.getIntrinsicWidth(), (float) getHeight() / image.getIntrinsicHeight());
            cx = getWidth() / 2f;
            cy = getHeight() / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (val_save) border.setVisibility(GONE);
        float hw = image.getIntrinsicWidth() * scale / 2, hh = image.getIntrinsicHeight() * scale / 2;
        image.setBounds(Math.round(cx - hw), Math.round(cy - hh), Math.round(cx + hw), Math.round(cy + hh));
        image.draw(canvas);
        if (touching && !val_save) canvas.drawRect(image.getBounds(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ((ImageMakerActivity) getContext()).revealLayout();
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        border.setVisibility(touching && !val_save ? VISIBLE : GONE);

        // Only the first two pointers count; a third finger is ignored.
        int count = Math.min(event.getPointerCount(), 2);
        float x = event.getX(0), y = event.getY(0), dist = 0;
        if (count == 2) {
            dist = (float) Math.hypot(event.getX(1) - x, event.getY(1) - y);
            x = (x + event.getX(1)) / 2;
            y = (y + event.getY(1)) / 2;
        }
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            float f = count == 2 && lastDist > 0 && dist > 0 ? dist / lastDist : 1;
            // New centre = gesture point + old offset × f; for a drag f is 1, so the photo moves
            // by the finger's change in position.
            cx = x + (cx - lastX) * f;
            cy = y + (cy - lastY) * f;
            scale *= f;
        }
        // After a finger lifts the pointer indices shift, so the next move only records.
        lastCount = action == MotionEvent.ACTION_POINTER_UP ? 0 : count;
        lastX = x;
        lastY = y;
        lastDist = dist;
        invalidate();
        return true;
    }
}
