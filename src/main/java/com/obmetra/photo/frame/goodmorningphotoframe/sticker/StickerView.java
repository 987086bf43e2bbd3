/*
 * Keeps an ordered list of stickers drawn over the child views, the last one on top, plus one
 * current sticker that gets an outline and two corner icons: delete at its mapped top-left and
 * flip at its mapped top-right. Touch runs a small state machine in mode: a down on a sticker
 * starts TAP, moving past the touch slop makes DRAG, a second finger makes ZOOM, and a down on an
 * icon makes ICON, acted on at the up. Each gesture rebuilds the matrix from downMatrix and
 * reports to the optional listener.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** FrameLayout that draws stickers over its children; one finger drags, two zoom and rotate, corner icons delete and flip. */
public class StickerView extends FrameLayout {

    /**
     * Gesture states; ICON means the down hit a corner icon and the action waits for the up.
     */
    private static final int NONE = 0, TAP = 1, DRAG = 2, ZOOM = 3, ICON = 4;

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    /**
     * Stickers added before the view has a size wait here until onLayout.
     */
    private final List<Sticker> pending = new ArrayList<Sticker>();
    /**
     * Matrix of the current sticker at gesture start; each move sets the matrix from it and
     * applies the whole offset, so rounding does not build up over many events.
     */
    private final Matrix downMatrix = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private Sticker current, lastTapped;
    private long lastTapTime;
    private boolean locked, constrained;
    private int mode = NONE, icon;
    private float downX, downY, oldDistance, oldRotation;
    private PointF mid;
    private OnStickerOperationListener listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(Color.GRAY);
        iconPaint.setColor(Color.DKGRAY);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        // Before the first layout the size is 0 and the fit below would give scale 0, so the
        // sticker is parked in pending.
        if (getWidth() == 0 || getHeight() == 0) {
            pending.add(sticker);
            return;
        }
        // Fits the sticker into half the view: a 200x100 sticker in a 1000x800 view gets min(2.5,
        // 4) = 2.5, so it shows 500x250 and centred.
        float scale = Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight());
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.getMatrix().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void replace(Sticker sticker) {
        // Only the current sticker is replaced; the new one takes over its matrix and its place in
        // the stacking order. With no current sticker nothing changes apart from the redraw.
        if (current != null && current != sticker) {
            sticker.getMatrix().set(current.getMatrix());
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Drains pending in insertion order once the size is known; each addSticker makes its
        // sticker current, so the last one queued ends up current.
        while (getWidth() > 0 && getHeight() > 0 && !pending.isEmpty()) {
            addSticker(pending.remove(0));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null || locked) {
            return;
        }
        float[] p = current.getMappedPoints();
        // Joins corner i to corner i+1, with % 8 wrapping the last corner back to the first to
        // close the box.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], linePaint);
        }
        float h = iconRadius / 2, x = p[0], y = p[1];
        canvas.drawCircle(x, y, iconRadius, iconPaint);
        canvas.drawLines(new float[]{x - h, y - h, x + h, y + h, x - h, y + h, x + h, y - h}, markPaint);
        x = p[2];
        y = p[3];
        canvas.drawCircle(x, y, iconRadius, iconPaint);
        canvas.drawLines(new float[]{x - h, y, x + h, y, x - h, y, x - h / 2, y - h / 2, x - h, y, x - h / 2, y + h / 2,
                x + h, y, x + h / 2, y - h / 2, x + h, y, x + h / 2, y + h / 2}, markPaint);
    }

    private int findIcon(float x, float y) {
        if (current != null) {
            float[] p = current.getMappedPoints();
            for (int i = 0; i < 2; i++) {
                // The hit area is 1.5 times the drawn radius, and the delete icon (index 0) wins
                // when both icons overlap.
                if (Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= iconRadius * 1.5f) {
                    return i;
                }
            }
        }
        return -1;
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the end so the topmost sticker under the finger wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down is judged here; once this returns true, the rest of the gesture goes to
        // onTouchEvent.
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (findIcon(ev.getX(), ev.getY()) >= 0 || findSticker(ev.getX(), ev.getY()) != null) {
            return true;
        }
        if (current != null) {
            current = null;
            invalidate();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                icon = findIcon(x, y);
                if (icon >= 0) {
                    mode = ICON;
                    return true;
                }
                current = findSticker(x, y);
                invalidate();
                if (current == null) {
                    mode = NONE;
                    return false;
                }
                // Moving the touched sticker to the end of the list brings it to the front for
                // drawing and for hit tests.
                stickers.remove(current);
                stickers.add(current);
                downMatrix.set(current.getMatrix());
                mode = TAP;
                if (listener != null) {
                    listener.onStickerTouchedDown(current);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom; a third finger, or a second one during an
                // icon press, does nothing.
                if (current != null && mode != ICON && ev.getPointerCount() == 2) {
                    downMatrix.set(current.getMatrix());
                    // The pivot is the sticker centre, not the finger midpoint, so it scales and
                    // turns in place.
                    mid = current.getMappedCenter();
                    // At least 1, so the scale division below never divides by zero when two
                    // fingers start on one spot.
                    oldDistance = Math.max(distance(ev), 1f);
                    oldRotation = rotation(ev);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured per axis from the down point; a tap that wobbles less than that
                // stays a tap.
                if (mode == TAP && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    mode = DRAG;
                }
                if (mode == DRAG) {
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postTranslate(x - downX, y - downY);
                    // Clamps the centre into the view box: a centre at x = -40 is moved right by
                    // 40 to x = 0.
                    if (constrained) {
                        PointF c = current.getMappedCenter();
                        current.getMatrix().postTranslate(Math.min(Math.max(c.x, 0), getWidth()) - c.x,
                                Math.min(Math.max(c.y, 0), getHeight()) - c.y);
                    }
                    invalidate();
                } else if (mode == ZOOM && ev.getPointerCount() >= 2) {
                    // Ratio to the starting spread: fingers going from 100 px to 150 px apart give
                    // 1.5 times the matrix saved when the second finger landed.
                    float scale = distance(ev) / oldDistance;
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postScale(scale, scale, mid.x, mid.y);
                    current.getMatrix().postRotate(rotation(ev) - oldRotation, mid.x, mid.y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a zoom ends, mode stays NONE, so the remaining finger does not drag until
                // a new down.
                if (mode == ZOOM) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(current);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Acts only if the finger lifts on the same icon it went down on; sliding off it
                // cancels the action.
                if (mode == ICON && current != null && findIcon(x, y) == icon) {
                    Sticker sticker = current;
                    if (icon == 0) {
                        stickers.remove(sticker);
                        current = null;
                        if (listener != null) {
                            listener.onStickerDeleted(sticker);
                        }
                    } else {
                        sticker.setFlipped(!sticker.isFlipped());
                        if (listener != null) {
                            listener.onStickerFlipped(sticker);
                        }
                    }
                } else if (mode == DRAG && listener != null) {
                    listener.onStickerDragFinished(current);
                } else if (mode == TAP) {
                    // A double tap is the same sticker as the last single tap with the new down
                    // within the platform timeout after that tap's up; lastTapped is then cleared
                    // so a third tap starts a new pair.
                    boolean doubleTap = current == lastTapped
                            && ev.getDownTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    lastTapped = doubleTap ? null : current;
                    lastTapTime = ev.getEventTime();
                    if (listener != null) {
                        listener.onStickerClicked(current);
                        if (doubleTap) {
                            listener.onStickerDoubleTapped(current);
                        }
                    }
                }
                mode = NONE;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private static float rotation(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(0) - ev.getY(1), ev.getX(0) - ev.getX(1)));
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);
    }
}
