package com.velveza.christmas.newyear.utils

import android.graphics.Bitmap
import android.net.Uri

object GlobalClass {

    /**
     * n copies this value once, at object initialisation, while it is still null; later
     * assignments here never reach n.
     */
    var UriForImageSegmentation : Uri? = null

    var fadingUri : Uri? = null

    //  Initialised from UriForImageSegmentation
    var n: Uri? = UriForImageSegmentation

    // Image From Gallery Result
    var uriImageAfterGalleryResult : Uri? = null

    var ImgUri : Uri? = null

    var uriAfterAnanasEditor : Uri? = null

    var fadingBitmap: Bitmap? = null

    var bitmapForImageSegmentation: Bitmap? = null

    var cameraPicUri: Uri? = null

    var bitmapForCompareImage: Bitmap? = null

    var vBitmap: Bitmap? = null
}
