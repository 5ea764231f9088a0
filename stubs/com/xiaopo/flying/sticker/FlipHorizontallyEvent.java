// Stand-in for the com.xiaopo.flying.sticker library: the icon action that mirrors a sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Mirrors the selected sticker left to right as soon as the icon is touched. */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // Flips on touch down; the library's flip event flips on touch up instead.
        stickerView.flipCurrentSticker();
    }
}
