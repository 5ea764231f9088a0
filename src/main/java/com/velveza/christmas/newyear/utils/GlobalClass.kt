/*
 * Holds process-wide Uri and Bitmap slots, all null at start, that screens set and read to hand
 * images to each other. n copies uriForImageSegmentation once when the object initialises, so it
 * starts null and does not follow later changes.
 */
package com.velveza.christmas.newyear.utils

import android.graphics.Bitmap
import android.net.Uri

object GlobalClass {

    var uriForImageSegmentation : Uri? = null

    var fadingUri : Uri? = null

    //  Initialised from uriForImageSegmentation
    var n: Uri? = uriForImageSegmentation

    // Image From Gallery Result
    var uriImageAfterGalleryResult : Uri? = null

    var imgUri : Uri? = null

    var uriAfterAnanasEditor : Uri? = null

    var fadingBitmap: Bitmap? = null

    var bitmapForImageSegmentation: Bitmap? = null

    var cameraPicUri: Uri? = null

    var bitmapForCompareImage: Bitmap? = null

    var vBitmap: Bitmap? = null
}
