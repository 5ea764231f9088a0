// Stand-in for the com.xiaopo.flying.sticker library: what an icon does when touched.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Receives the gesture that started on an icon of the selected sticker; each step defaults to nothing. */
public interface StickerIconEvent {

    /**
     * The library's interface has no default bodies, so its implementers must define all three
     * steps.
     */
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    default void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
