// Stand-in for the com.xiaopo.flying.sticker library: the base of everything a StickerView draws.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/** Content of a fixed local size (0,0)-(width,height), placed on screen by its matrix. */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in view coordinates, i.e. through its matrix. */
    public abstract void draw(Canvas canvas);

    /** The live matrix; changing it moves the sticker. */
    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    /**
     * Package-private and void here; the library's setter is public and returns the sticker.
     */
    void setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
    }

    /**
     * The corners as seen on screen, in the order left-top, right-top, left-bottom, right-bottom
     * (x, y pairs). "Left" is the sticker's own left, so a flipped sticker keeps its corners.
     */
    public float[] getMappedCorners() {
        float left = flippedHorizontally ? getWidth() : 0;
        float right = flippedHorizontally ? 0 : getWidth();
        float[] points = {left, 0, right, 0, left, getHeight(), right, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Whether the view point (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
