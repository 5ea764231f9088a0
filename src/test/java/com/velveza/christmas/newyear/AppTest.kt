/*
 * The helpers form a chain: photo writes a PNG, pickFromGallery feeds its Uri to MainActivity's
 * gallery result, cropResult answers ImageSelect's UCrop request by writing the crop file, and
 * editedPhoto runs all three.
 */
package com.velveza.christmas.newyear

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import com.velveza.christmas.newyear.activities.AboutActivity
import com.velveza.christmas.newyear.activities.AdmobInterstitial
import com.velveza.christmas.newyear.activities.App
import com.velveza.christmas.newyear.activities.ImageSelect
import com.velveza.christmas.newyear.activities.MainActivity
import com.velveza.christmas.newyear.activities.MyCreation
import com.velveza.christmas.newyear.utils.GlobalClass
import com.yalantis.ucrop.UCrop
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.mediastore.MediaStoreProvider
import java.io.File

/**
 * Base of the tests: App has started (Robolectric creates it from the manifest), the process-wide
 * state that outlives a test is reset, and the media provider stand-in is registered as Android
 * would have its own. The helpers take the user's way into the screens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Robolectric builds the application named in the manifest, so the cast fails if that isn't
     * App.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startApp() {
        // Companion-object fields keep their values from one test to the next, so each is put back
        // to its starting value here.
        GlobalClass.imgUri = null
        GlobalClass.cameraPicUri = null
        GlobalClass.uriImageAfterGalleryResult = null
        GlobalClass.fadingUri = null
        MyCreation.adCounter = 1
        MainActivity.facebookAd = null
        AdmobInterstitial.tInterstitialAd = null
        AboutActivity.Adcounters = 1
        ImageSelect.file = null
        // FileProvider caches its roots per process; each test has its own external files dir.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // Registered under the "media" authority, so MediaStore Uris resolve through it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // Runs whatever startup posted to the main looper before a test begins.
        idle()
    }

    /**
     * Runs every task already due on the paused main looper; delayed ones stay queued.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The gallery folder that CxEditor saves into and MyCreation lists. */
    val creations get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Christmas Editor")

    /** A real PNG of one colour in the app's cache, as a gallery or camera would leave it. */
    fun photo(color: Int, file: File = File(app.cacheDir, "photo${System.nanoTime()}.png")): Uri {
        // 200 by 150 pixels of one colour, so any pixel checked later shows that colour.
        val bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        // The target may be a crop output in a folder that doesn't exist yet.
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality argument has no effect and the colour is kept exactly.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** The launcher's gallery pick of [uri]; returns the ImageSelect that MainActivity opens. */
    fun pickFromGallery(uri: Uri): ActivityController<ImageSelect> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnGallery).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        // The ACTION_PICK request's own intent is handed back, so the result carries the gallery
        // request code.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // ImageSelect is built from the intent MainActivity started, then set up and made visible
        // so its views get sizes.
        return Robolectric.buildActivity(ImageSelect::class.java, shadowOf(main).nextStartedActivity).setup().visible()
    }

    /** UCrop's answer as Android hands it back: a crop of [color] written where ImageSelect asked. */
    fun cropResult(activity: ImageSelect, color: Int) {
        val crop = shadowOf(activity).nextStartedActivityForResult
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // The crop file is written before the result arrives, because ImageSelect reads it when
        // the result comes in.
        photo(color, File(out.path!!))
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
    }

    /** A photo picked from the gallery and cropped: ImageSelect ready to edit. */
    fun editedPhoto(color: Int): ImageSelect {
        val activity = pickFromGallery(photo(color)).get()
        cropResult(activity, color)
        // Lets work posted while handling the crop result finish before the test looks at views.
        idle()
        return activity
    }
}
