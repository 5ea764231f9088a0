/*
 * Checks behaviour that several screens share: ImageSelect's back, each screen's navigation
 * drawer, the banner picked by App.banner, and interstitial pacing by MyCreation.adCounter. open
 * builds an activity, makes it visible and calls idle before any check. ImageSelect with a picked
 * photo comes from pickFromGallery or editedPhoto. Ads loaded through the SDK classes never fill,
 * so a LoadedAd is put in AdmobInterstitial.tInterstitialAd before each step. Its show count then
 * tells when the app chose to show an ad.
 */
package com.velveza.christmas.newyear

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.velveza.christmas.newyear.activities.*
import com.velveza.christmas.newyear.utils.GlobalClass
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A filled AdMob interstitial, as the network would hand one over; counts its shows. */
class LoadedAd : InterstitialAd() {
    /**
     * Counted instead of displayed, so a test can tell how often the app asked to show this ad.
     */
    var shows = 0
    override fun show(activity: Activity) {
        shows++
    }
}

/**
 * ImageSelect's back, the drawers and the ads, on screens that include ImageSelect:
 * NATIVE, since under LEGACY its setImageURI of the picked photo fails in ImageDecoder.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest : AppTest() {
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) =
        buildActivity(type, intent).setup().visible().get().also { idle() }

    /**
     * MyCreationDetail reads its picture from the "image" extra, here the path of a fresh red
     * picture from photo.
     */
    private fun detail() = open(MyCreationDetail::class.java, Intent().putExtra("image", photo(Color.RED).path))

    // ImageSelect's back clears the picked photo and returns to MainActivity
    @Test
    fun imageSelectBackReturnsToMainActivity() {
        val select = pickFromGallery(photo(Color.GREEN)).get()
        select.onBackPressed()
        assertTrue(select.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(GlobalClass.imgUri)
    }

    // Each screen's drawer shares the app, shows the policy, rates, opens My Creations
    @Test
    fun everyDrawerSharesTheAppShowsPolicyAndRatingAndOpensMyCreations() {
        val link = "https://play.google.com/store/apps/details?id=${app.packageName}"
        // Each screen is paired with its own NavigationView id: ImageSelect uses navmenuIS,
        // CxEditor uses navmenuCX and the others use navmenu.
        val screens = listOf(open(AboutActivity::class.java) to R.id.navmenu, pickFromGallery(photo(Color.BLUE)).get() to R.id.navmenuIS,
            open(CxEditor::class.java) to R.id.navmenuCX, open(MyCreation::class.java) to R.id.navmenu, detail() to R.id.navmenu)
        for ((screen, nav) in screens) {
            fun tap(item: Int): Intent? {
                // Cleared first, so an item that starts nothing reads as null instead of as an
                // Intent left over from an earlier item.
                shadowOf(app).clearNextStartedActivities()
                // Runs the item as if it were tapped, which reaches the screen's navigation item
                // listener.
                screen.findViewById<NavigationView>(nav).menu.performIdentifierAction(item, 0)
                return shadowOf(app).nextStartedActivity
            }
            val chooser = tap(R.id.nav_share)!!
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(listOf(Intent.ACTION_SEND, "text/plain"), listOf(send.action, send.type))
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))
            val policy = tap(R.id.nav_privacy)!!
            assertEquals(Intent.ACTION_VIEW, policy.action)
            // Only the shape of the policy link is fixed: an https host and a path ending in
            // privacy-policy.html.
            assertTrue(policy.dataString!!.matches(Regex("https://[^/]+/.*privacy-policy\\.html")))
            val rate = tap(R.id.nav_rate)!!
            assertEquals(listOf(Intent.ACTION_VIEW, link), listOf(rate.action, rate.dataString))
            // My Creations itself only closes its drawer
            assertEquals(if (screen is MyCreation) null else MyCreation::class.java.name, tap(R.id.nav_download)?.component?.className)
        }
    }

    // Banner "1" Facebook 50dp, "2" AdMob as wide as the screen in dp, else none; none fills
    @Test
    @Config(qualifiers = "xhdpi") // dp and px differ
    fun bannerOneIsFacebookTwoIsAdMobAdaptiveAndNeitherFills() {
        // At xhdpi the density is 2, so 50 dp is 100 px and a width in dp is half the width in
        // pixels. A check that mixed dp and px would fail.
        val metrics = app.resources.displayMetrics
        for (mode in listOf("1", "2", "0")) {
            // Set before the screens are built, and they are rebuilt for every mode.
            App.banner = mode
            val screens = listOf(open(AboutActivity::class.java) to R.id.ad_banner_50, pickFromGallery(photo(Color.BLUE)).get() to R.id.ad_banner_50,
                open(MyCreation::class.java) to R.id.MY_ad_banner_50, detail() to R.id.MYD_ad_banner_50)
            for ((screen, id) in screens) {
                idle()
                val box = screen.findViewById<ViewGroup>(id)
                assertEquals(mode == "0", box.childCount == 0)
                if (mode == "0") continue
                // The box keeps its 50 dp height, 100 px here, while the ad view inside it
                // measures 0 because it is never filled.
                assertEquals((50 * metrics.density).toInt(), box.height)
                val ad = box.getChildAt(0)
                assertEquals(0, ad.height)
                if (mode == "1") assertEquals(App.FBbannerStr, (ad as com.facebook.ads.AdView).placementId)
                else {
                    assertEquals(App.admobBannerStr, (ad as AdView).adUnitId)
                    // The adaptive width is the screen width in dp. For example, a 720 px wide
                    // screen at density 2 gives 360.
                    assertEquals((metrics.widthPixels / metrics.density).toInt(), ad.adSize.width)
                }
            }
        }
    }

    // The shared MyCreation.adCounter counts up to adCount; the turn shows a loaded ad and resets it
    @Test
    fun everyScreenPacesAdsByTheSameCounter() {
        App.adCount = 2
        val ad = LoadedAd()
        val select = editedPhoto(Color.BLUE)
        GlobalClass.fadingUri = photo(Color.RED)
        // a screen's own load never fills, so the filled ad is handed over once it is open
        fun <T : Activity> turn(screen: T, action: T.() -> Unit): String {
            // Put back before every step, so each step sees a loaded ad whatever the step before
            // did with it.
            AdmobInterstitial.tInterstitialAd = ad
            screen.action()
            idle()
            // Counter and show count are joined as "counter:shows", so the whole run compares as
            // one list.
            return "${MyCreation.adCounter}:${ad.shows}"
        }
        fun tool(id: Int) = turn(select) { findViewById<View>(id).performClick() }
        val seen = listOf(tool(R.id.btnFading), tool(R.id.btntext), // the text tool's turn passes without an ad
            turn(detail()) { onBackPressed() }, turn(detail()) { onBackPressed() }, tool(R.id.btnStickers),
            turn(open(CxEditor::class.java)) { onBackPressed() }, turn(open(CxEditor::class.java)) { onBackPressed() },
            turn(open(MyCreation::class.java)) { onBackPressed() },
            turn(open(MyCreation::class.java)) { AdmobInterstitial.tInterstitialAd = null; onBackPressed() })
        // Each entry is counter:shows after one step. A show happens only at a turn that has an ad
        // loaded, and the turn drops the counter to 1: the fourth step goes from 2:0 to 1:1. The
        // text tool's turn, the second step, resets to 1:0 without a show. The last step clears
        // the ad, so its turn resets the counter while shows stays at 2.
        assertEquals(listOf("2:0", "1:0", "2:0", "1:1", "2:1", "1:2", "1:2", "2:2", "1:2"), seen)
    }
}
