// Stand-in for the FadingEdgeLayout library: a FrameLayout whose children fade out toward its
// edges. Each edge with a non-zero size is faded over that many px: alpha 0 at the edge, full
// alpha `size` px in.
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {
    private static final int TRANSPARENT = 0x00000000;
    private static final int OPAQUE = 0xFF000000;

    private final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int top;
    private int left;
    private int bottom;
    private int right;

    public FadingEdgeLayout(Context context) {
        this(context, null);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs only reach FrameLayout here. The library reads its faded edges and sizes from
        // them, so edges set in XML stay unfaded in this stub.
        super(context, attrs, defStyleAttr);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** Sets the fade length of each edge in px; 0 leaves that edge unfaded. */
    public void setFadeSizes(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (top == 0 && left == 0 && bottom == 0 && right == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int saved = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        if (top > 0) {
            fade(canvas, 0, 0, 0, top, 0, 0, w, top);
        }
        if (left > 0) {
            fade(canvas, 0, 0, left, 0, 0, 0, left, h);
        }
        if (bottom > 0) {
            fade(canvas, 0, h, 0, h - bottom, 0, h - bottom, w, h);
        }
        if (right > 0) {
            fade(canvas, w, 0, w - right, 0, w - right, 0, w, h);
        }
        canvas.restoreToCount(saved);
    }

    /** Multiplies the layer's alpha over the rect by a gradient from 0 at (x0, y0) to 1 at (x1, y1). */
    private void fade(Canvas canvas, int x0, int y0, int x1, int y1,
            int rectLeft, int rectTop, int rectRight, int rectBottom) {
        fadePaint.setShader(new LinearGradient(x0, y0, x1, y1, TRANSPARENT, OPAQUE, Shader.TileMode.CLAMP));
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, fadePaint);
    }
}
