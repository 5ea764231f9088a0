// Stand-in for the com.xiaopo.flying.sticker library: the icon action that removes a sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Removes the selected sticker as soon as the icon is touched. */
public class DeleteIconEvent implements StickerIconEvent {

    /**
     * Removes on touch down here, while the library removes on touch up.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
