// Stand-in for the com.xiaopo.flying.sticker library: a sticker showing text over a background.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Text laid out with a StaticLayout inside the bounds of a background drawable. */
public class TextSticker extends DrawableSticker {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private final float maxTextSize;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String text;

    public TextSticker(Context context) {
        super(transparentBox(context));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics);
        paint.setColor(Color.BLACK);
        paint.setTextSize(maxTextSize);
    }

    private static Drawable transparentBox(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.TRANSPARENT);
        box.setSize(Math.round(300 * density), Math.round(100 * density));
        return box;
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Picks the largest text size, from max down to min, at which the text fits the drawable. */
    public TextSticker resizeText() {
        float size = maxTextSize;
        paint.setTextSize(size);
        // Stops at the minimum size even when the text still overflows; the library then cuts the
        // text to the lines that fit and adds an ellipsis.
        while (size > minTextSize && hasText() && layout().getHeight() > getHeight()) {
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!hasText()) {
            return;
        }
        StaticLayout layout = layout();
        canvas.save();
        canvas.concat(getMatrix());
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private boolean hasText() {
        return text != null && !text.isEmpty();
    }

    private StaticLayout layout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, getWidth()))
                .setAlignment(alignment)
                .build();
    }
}
