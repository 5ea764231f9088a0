// Stand-in for the com.xiaopo.flying.sticker library: the layout that shows and edits stickers.
package com.xiaopo.flying.sticker;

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

/**
 * Draws stickers over its children. A touch on a sticker selects and drags it, a tap clicks it,
 * and a touch on an icon of the selected sticker runs that icon's event. Other touches fall
 * through to whatever lies below.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerTouchedDown(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * Starts empty, so no icons show until setIcons is called; the library's view starts with its
     * own delete, zoom and flip icons.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private OnStickerOperationListener listener;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    private boolean moved;
    private float downX;
    private float downY;
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconPaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public List<BitmapStickerIcon> getIcons() {
        return icons;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isConstrained() {
        return constrained;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** The selected sticker, or null. */
    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** Adds the sticker centred and at most half the view's size, and selects it. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        handlingSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Puts the given sticker where the selected one is, at its size; false if none is selected. */
    public boolean replace(Sticker sticker) {
        Sticker old = handlingSticker;
        if (old == null) {
            return false;
        }
        // Fits the new sticker into the old one's size; the library, when it keeps state, copies
        // the old matrix as it is, without rescaling.
        float scale = Math.min(old.getWidth() / (float) sticker.getWidth(),
                old.getHeight() / (float) sticker.getHeight());
        Matrix matrix = new Matrix(old.getMatrix());
        matrix.preTranslate(old.getWidth() / 2f, old.getHeight() / 2f);
        matrix.preScale(scale, scale);
        matrix.preTranslate(-sticker.getWidth() / 2f, -sticker.getHeight() / 2f);
        sticker.getMatrix().set(matrix);
        sticker.setFlippedHorizontally(old.isFlippedHorizontally());
        stickers.set(stickers.indexOf(old), sticker);
        if (unplaced.remove(old)) {
            unplaced.add(sticker);
        }
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    private void place(Sticker sticker) {
        // The cap at 1 never enlarges a sticker; the library scales it to half the size that fits
        // the view, even when that enlarges it.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(),
                getHeight() / 2f / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        placeIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon != null) {
                icon.draw(canvas, iconPaint);
            }
        }
    }

    /** Moves each icon onto its corner of the selected sticker. */
    private void placeIcons() {
        float[] corners = handlingSticker.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            if (icon != null) {
                int i = Math.max(0, Math.min(3, icon.getGravity())) * 2;
                icon.setPosition(corners[i], corners[i + 1]);
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        placeIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon != null && icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                onUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            // Second pointers land here and do nothing; the library zooms and rotates the selected
            // sticker with two fingers.
            default:
                return mode != NONE;
        }
    }

    private boolean onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            downMatrix.set(handlingSticker.getMatrix());
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionDown(this, event);
            }
            return true;
        }
        handlingSticker = findSticker(downX, downY);
        invalidate();
        if (handlingSticker == null) {
            mode = NONE;
            return false;
        }
        mode = DRAG;
        downMatrix.set(handlingSticker.getMatrix());
        if (listener != null) {
            listener.onStickerTouchedDown(handlingSticker);
        }
        return true;
    }

    private void onMove(MotionEvent event) {
        if (mode == ICON && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionMove(this, event);
        } else if (mode == DRAG && handlingSticker != null) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            moved |= Math.hypot(dx, dy) > touchSlop;
            if (moved) {
                Matrix matrix = handlingSticker.getMatrix();
                matrix.set(downMatrix);
                matrix.postTranslate(dx, dy);
                if (constrained) {
                    PointF c = handlingSticker.getMappedCenter();
                    matrix.postTranslate(clamp(c.x, getWidth()) - c.x, clamp(c.y, getHeight()) - c.y);
                }
                invalidate();
            }
        }
    }

    private static float clamp(float value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    private void onUp(MotionEvent event) {
        if (mode == ICON && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionUp(this, event);
        } else if (mode == DRAG && handlingSticker != null && listener != null) {
            Sticker sticker = handlingSticker;
            if (moved) {
                listener.onStickerDragFinished(sticker);
            } else {
                boolean doubleTap = sticker == lastTapped
                        && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                lastTapped = doubleTap ? null : sticker;
                lastTapTime = event.getEventTime();
                listener.onStickerClicked(sticker);
                if (doubleTap) {
                    listener.onStickerDoubleTapped(sticker);
                }
            }
        }
        mode = NONE;
        currentIcon = null;
    }

    /**
     * Package-private and void here; the library's removeCurrentSticker is public and returns
     * whether a sticker was removed.
     */
    void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        unplaced.remove(sticker);
        handlingSticker = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
    }

    /**
     * Flips only horizontally; the library's flipCurrentSticker takes a direction and can also
     * flip vertically.
     */
    void flipCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        sticker.getMatrix().preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(sticker);
        }
    }

    /** Scales and rotates the selected sticker around its centre, following the pointer. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        float[] c = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        downMatrix.mapPoints(c);
        float startDistance = (float) Math.hypot(downX - c[0], downY - c[1]);
        if (startDistance < 1) {
            return;
        }
        float scale = (float) Math.hypot(event.getX() - c[0], event.getY() - c[1]) / startDistance;
        double turn = Math.atan2(event.getY() - c[1], event.getX() - c[0]) - Math.atan2(downY - c[1], downX - c[0]);
        Matrix matrix = sticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, c[0], c[1]);
        matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
        invalidate();
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }
}
