package com.velveza.christmas.newyear

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.velveza.christmas.newyear.activities.*
import com.velveza.christmas.newyear.utils.GlobalClass
import com.yalantis.ucrop.UCrop
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Jobs 1 (start), 2 (launcher) and 13 (About's tap switch). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest : AppTest() {
    /** Taps [button] on the launcher, lets [answer] act as the app it starts, then hands back [result]. */
    private fun launch(button: Int, result: Int, answer: (Intent) -> Intent? = { null }): Pair<MainActivity, Intent?> {
        val main = buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(button).performClick()
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val data = answer(asked)
        shadowOf(app).clearNextStartedActivities()
        shadowOf(main).receiveResult(asked, result, data)
        return main to shadowOf(app).nextStartedActivity
    }

    /** [started] is ImageSelect, and it crops [photo]. */
    private fun assertCrops(started: Intent?, photo: Uri?) {
        assertEquals(ImageSelect::class.java.name, started!!.component!!.className)
        val crop = shadowOf(buildActivity(ImageSelect::class.java, started).setup().get()).nextStartedActivityForResult
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))
    }

    @Test
    fun startMakesTheChannelFetchesTheAdSettingsAndPreloads() {
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(App.CHANNEL_ID))
        assertEquals(
            listOf("stub-facebook-banner", "stub-facebook-interstitial", "stub-admob-banner", "stub-admob-interstitial", "2", "2", 3),
            listOf(App.FBbannerStr, App.FacebookInterstitialStr, App.admobBannerStr, App.admobInterstitialStr, App.banner, App.interstitial, App.adCount))
        // interstitial "2": the AdMob preload asks the network, whose no fill empties the slot
        AdmobInterstitial.tInterstitialAd = LoadedAd()
        App.getdata()
        idle()
        assertNull(AdmobInterstitial.tInterstitialAd)
    }

    @Test
    fun nonNumericAdcounterKeepsAdCountWhileTheOtherValuesArrive() {
        val published = File.createTempFile("remote", ".properties")
        published.writeText("adcounter=four\nbanner=1\ninterstitial=1\nfacebook_banner=fb-2\nfacebook_interstitial=fbi-2\n")
        App.adCount = 5
        FacebookInterstitial.interstitialAd_facebook = null
        System.setProperty("remoteconfig.file", published.path)
        try {
            App.getdata()
            idle()
        } finally {
            System.clearProperty("remoteconfig.file")
            published.delete()
        }
        assertEquals(5, App.adCount)
        assertEquals(listOf("four", "1", "1", "fb-2", "fbi-2"),
            listOf(App.Adcounter, App.banner, App.interstitial, App.FBbannerStr, App.FacebookInterstitialStr))
        // interstitial "1": the Facebook preload ran and never filled
        assertNotNull(FacebookInterstitial.interstitialAd_facebook)
        assertNull(MainActivity.facebookAd)
    }

    @Test
    fun galleryPickOpensImageSelectWithThatPhoto() {
        val photo = photo(Color.RED)
        val (_, started) = launch(R.id.btnGallery, Activity.RESULT_OK) { Intent().setData(photo) }
        assertEquals(listOf(photo, photo, null), with(GlobalClass) { listOf(uriImageAfterGalleryResult, imgUri, cameraPicUri) })
        assertCrops(started, photo)
    }

    @Test
    fun cameraShotOpensImageSelectWithThatPhoto() {
        val (main, started) = launch(R.id.btnCamera, Activity.RESULT_OK) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, it.action)
            // the camera app writes its picture where it is asked to
            app.contentResolver.openOutputStream(it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!
                .use { out -> File(photo(Color.BLUE).path!!).inputStream().copyTo(out) }
            null
        }
        assertTrue(main.cameraFile!!.length() > 0)
        assertEquals(Uri.fromFile(main.cameraFile), GlobalClass.cameraPicUri)
        assertEquals(GlobalClass.cameraPicUri, GlobalClass.imgUri)
        assertCrops(started, GlobalClass.cameraPicUri)
    }

    @Test
    fun cancelledPickOrShotStaysAndAboutOpensAboutActivity() {
        val (main, started) = launch(R.id.btnGallery, Activity.RESULT_CANCELED)
        assertNull(started ?: launch(R.id.btnCamera, Activity.RESULT_CANCELED).second)
        assertFalse(main.isFinishing)
        assertNull(GlobalClass.imgUri ?: GlobalClass.cameraPicUri)
        main.findViewById<View>(R.id.btnAbout).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun imageSelectBackReturnsToMainActivity() {
        val select = pickFromGallery(photo(Color.GREEN)).get()
        select.onBackPressed()
        assertTrue(select.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(GlobalClass.imgUri)
    }

    @Test
    fun fifthTapStoresTrueTheFourthAfterStoresFalse() {
        val about = buildActivity(AboutActivity::class.java).setup().get()
        val prefs = about.getSharedPreferences("Prefs_First", Context.MODE_PRIVATE)
        val stored = (1..14).map {
            about.findViewById<View>(R.id.aboutText).performClick()
            if (prefs.contains("name")) prefs.getBoolean("name", false) else null
        }
        assertEquals(List(4) { null } + List(4) { true } + List(5) { false } + true, stored)
    }
}
