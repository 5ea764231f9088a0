/*
 * The launcher is found through the package manager from the manifest, not named in code, so
 * changing the manifest's launcher activity changes what this test starts. The main looper is
 * drained after the provider is registered, so work posted while App was created has run before
 * the activity starts.
 */
package com.velveza.christmas.newyear

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.mediastore.MediaStoreProvider
import java.io.File

/**
 * The app's start under Robolectric, the Android host here (README: `mvn -q test -Dtest=Start`):
 * Robolectric creates App from the manifest, the media provider stand-in is registered as Android
 * would have its own, then the manifest's launcher activity starts and its first screen is left
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        // Fails the run if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().visible().get()
        val decor = activity.window.decorView
        // Sized from the decor view after visible() has laid it out. A zero width or height would
        // make createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // A relative path under the working directory; the target folder must already exist, or
        // outputStream throws.
        val png = File("target/start-screen.png")
        // use closes the stream even if compress throws. PNG is lossless, so the quality of 100 is
        // ignored.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${app.javaClass.simpleName} started ${type.simpleName}; its screen: ${png.absolutePath}")
    }
}
