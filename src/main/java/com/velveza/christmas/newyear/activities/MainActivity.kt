/*
 * Starts the gallery picker or the camera for a result, records the chosen picture's Uri in
 * GlobalClass and only then opens ImageSelect; the ImageSelect intent carries no data, so
 * GlobalClass is the only handoff between the two screens.
 */
package com.velveza.christmas.newyear.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.facebook.ads.Ad
import com.velveza.christmas.newyear.R
import com.velveza.christmas.newyear.utils.GlobalClass

import java.io.File

/**
 * Launcher: picks a photo from the gallery or takes one with the camera, then opens ImageSelect
 * with it. A cancelled pick stays here.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Set on each camera tap and read back in onActivityResult; the camera branch ignores the
     * result data and relies on this file alone.
     */
    var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<View>(R.id.btnGallery).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            startActivityForResult(intent, GALLERY_REQUEST_CODE)
        }

        // The camera app writes the photo into a file of this app, handed over through FileProvider.
        findViewById<View>(R.id.btnCamera).setOnClickListener {
            // Named from the current millis, so each shot gets a new file under the app's external
            // Pictures dir.
            cameraFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.jpg")
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // getUriForFile throws if the authority has no matching provider or the file lies
            // outside the provider's configured roots.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.provider", cameraFile!!))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        }

        findViewById<View>(R.id.btnAbout).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick changes no shared state and opens nothing.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == GALLERY_REQUEST_CODE && data?.data != null) {
            // crop() prefers a camera picture, so an older one must not stay behind.
            GlobalClass.cameraPicUri = null
            GlobalClass.uriImageAfterGalleryResult = data.data
            GlobalClass.imgUri = data.data
        } else if (requestCode == CAMERA_REQUEST_CODE && cameraFile != null) {
            // The camera branch leaves uriImageAfterGalleryResult as it was; only cameraPicUri and
            // imgUri change.
            GlobalClass.cameraPicUri = Uri.fromFile(cameraFile)
            GlobalClass.imgUri = GlobalClass.cameraPicUri
        } else {
            // An unknown request code, or a gallery result without a Uri, also stays on this
            // screen.
            return
        }
        startActivity(Intent(this, ImageSelect::class.java))
    }

    companion object {
        const val GALLERY_REQUEST_CODE = 1
        const val CAMERA_REQUEST_CODE = 2

        /**
         * The Facebook interstitial once it has loaded; null while none is ready.
         */
        var facebookAd: Ad? = null
    }
}
