/*
 * Stores a sticker drawable id in a process-wide companion field through setBitmap3.
 */
package com.velveza.christmas.newyear.activities

/**
 * Keeps the drawable id of the last picked sticker for the whole process.
 */
class BitmapTransfer {
    fun setBitmap3(id: Int) {
        bitmap3 = id
    }

    companion object {
        var bitmap3 = 0
    }
}
