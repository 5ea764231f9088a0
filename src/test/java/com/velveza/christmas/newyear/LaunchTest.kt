/*
 * Covers what App does at start (notification channel, remote values copied into App's companion,
 * ad preloads), the launcher's gallery, camera, cancel and About paths, and AboutActivity's tap
 * counter in shared preferences. The launch helper plays the picked app: it taps a button, lets a
 * lambda act on the request, delivers the result and returns whatever the launcher started
 * afterwards.
 */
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
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The start, the launcher and About's tap switch. */
class LaunchTest : AppTest() {
    /** Taps [button] on the launcher, lets [answer] act as the app it starts, then hands back [result]. */
    private fun launch(button: Int, result: Int, answer: (Intent) -> Intent? = { null }): Pair<MainActivity, Intent?> {
        val main = buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(button).performClick()
        // The gallery or camera request the tap started.
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val data = answer(asked)
        // Drops earlier starts, so the activity read after the result can only be one the result
        // itself started.
        shadowOf(app).clearNextStartedActivities()
        shadowOf(main).receiveResult(asked, result, data)
        // Null when the result started nothing.
        return main to shadowOf(app).nextStartedActivity
    }

    /**
     * When nothing was started the safe-call chain yields null, so the assertion fails instead of
     * throwing.
     */
    private fun assertOpens(type: Class<*>, started: Intent?) = assertEquals(type.name, started?.component?.className)

    // Channel, Remote Config values in App's companion, AdMob preload (interstitial "2")
    @Test
    fun startMakesTheChannelFetchesTheAdSettingsAndPreloads() {
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(App.CHANNEL_ID))
        assertEquals(
            listOf("stub-facebook-banner", "stub-facebook-interstitial", "stub-admob-banner", "stub-admob-interstitial", "2", "2", 3),
            listOf(App.FBbannerStr, App.FacebookInterstitialStr, App.admobBannerStr, App.admobInterstitialStr, App.banner, App.interstitial, App.adCount))
        // A non-null value in the slot lets the test see getdata's preload empty it.
        AdmobInterstitial.tInterstitialAd = LoadedAd()
        App.getdata()
        idle()
        assertNull(AdmobInterstitial.tInterstitialAd) // the preload's no fill empties the slot
    }

    // A non-numeric "adcounter" keeps adCount; the other values and the Facebook preload still come
    @Test
    fun nonNumericAdcounterKeepsAdCountWhileTheOtherValuesArrive() {
        val published = File.createTempFile("remote", ".properties")
        // Published values with a non-numeric adcounter.
        published.writeText("adcounter=four\nbanner=1\ninterstitial=1\nfacebook_banner=fb-2\nfacebook_interstitial=fbi-2\n")
        App.adCount = 5
        FacebookInterstitial.interstitialAd_facebook = null
        // getdata takes its values from the file named by this property, as the checks below show.
        System.setProperty("remoteconfig.file", published.path)
        try {
            App.getdata()
            idle()
        } finally {
            // Cleared even if getdata throws, so later tests get the default values.
            System.clearProperty("remoteconfig.file")
            published.delete()
        }
        // "four" isn't a number, so adCount keeps the 5 set above while Adcounter holds the raw
        // string.
        assertEquals(5, App.adCount)
        assertEquals(listOf("four", "1", "1", "fb-2", "fbi-2"),
            listOf(App.Adcounter, App.banner, App.interstitial, App.FBbannerStr, App.FacebookInterstitialStr))
        // The Facebook preload still ran and filled its slot.
        assertNotNull(FacebookInterstitial.interstitialAd_facebook)
        assertNull(MainActivity.facebookAd) // never filled
    }

    // A gallery pick opens ImageSelect with that photo
    @Test
    fun galleryPickOpensImageSelectWithThatPhoto() {
        val photo = photo(Color.RED)
        // The picker answers with the photo's Uri as result data.
        val (_, started) = launch(R.id.btnGallery, Activity.RESULT_OK) { Intent().setData(photo) }
        assertOpens(ImageSelect::class.java, started)
        // Read in this order: gallery Uri, imgUri, cameraPicUri; the last stays null.
        assertEquals(listOf(photo, photo, null), with(GlobalClass) { listOf(uriImageAfterGalleryResult, imgUri, cameraPicUri) })
    }

    // A camera shot, written through the FileProvider Uri, opens ImageSelect with that photo
    @Test
    fun cameraShotOpensImageSelectWithThatPhoto() {
        val (main, started) = launch(R.id.btnCamera, Activity.RESULT_OK) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, it.action)
            // Writes through the FileProvider Uri from EXTRA_OUTPUT, as the camera app would, and
            // answers with no data.
            app.contentResolver.openOutputStream(it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!
                .use { out -> File(photo(Color.BLUE).path!!).inputStream().copyTo(out) }
            null
        }
        assertOpens(ImageSelect::class.java, started)
        // The bytes reached the launcher's own cameraFile.
        assertTrue(main.cameraFile!!.length() > 0)
        assertEquals(Uri.fromFile(main.cameraFile), GlobalClass.cameraPicUri)
        assertEquals(GlobalClass.cameraPicUri, GlobalClass.imgUri)
    }

    // A cancelled pick or shot stays on the launcher; About opens AboutActivity
    @Test
    fun cancelledPickOrShotStaysAndAboutOpensAboutActivity() {
        val (main, started) = launch(R.id.btnGallery, Activity.RESULT_CANCELED)
        // The camera launch runs only if the gallery one started nothing; both must leave nothing
        // started.
        assertNull(started ?: launch(R.id.btnCamera, Activity.RESULT_CANCELED).second)
        assertFalse(main.isFinishing)
        // Neither picture Uri was set.
        assertNull(GlobalClass.imgUri ?: GlobalClass.cameraPicUri)
        main.findViewById<View>(R.id.btnAbout).performClick()
        assertOpens(AboutActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    // From 1 the fifth tap stores true, the fourth after it false, and the cycle starts again
    @Test
    fun fifthTapStoresTrueTheFourthAfterStoresFalse() {
        val about = buildActivity(AboutActivity::class.java).setup().get()
        val prefs = about.getSharedPreferences("Prefs_First", Context.MODE_PRIVATE)
        // Fourteen taps from the counter's reset value of 1, recording after each tap what the
        // "name" key holds, or null while it is absent.
        val stored = (1..14).map {
            about.findViewById<View>(R.id.aboutText).performClick()
            if (prefs.contains("name")) prefs.getBoolean("name", false) else null
        }
        // Taps 1 to 4 store nothing, tap 5 stores true, tap 9 stores false and tap 14 stores true
        // again.
        assertEquals(List(4) { null } + List(4) { true } + List(5) { false } + true, stored)
    }
}
