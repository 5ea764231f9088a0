/*
 * Shows an about screen with a toolbar-driven navigation drawer and, depending on App.banner, a
 * Facebook or AdMob banner inside ad_banner_50. onCreate wires the drawer toggle, registers the
 * activity as the drawer's item listener, picks the banner, and starts an interstitial load
 * through AdmobInterstitial when its shared tInterstitialAd slot is empty. Drawer selections
 * launch share, browser, store or MyCreation intents, and the download item also shows the cached
 * interstitial and requests the next one. testinapp counts taps to flip a persisted boolean flag.
 */
package com.velveza.christmas.newyear.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.velveza.christmas.newyear.R

class AboutActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private  var mInterstitialAd: InterstitialAd? = null
    var TAG = "Tag"
    private var mAdView : AdView? = null
    var relativeLayout : RelativeLayout? = null
    var relativeLayoutP : RelativeLayout? = null
    var toggle : ActionBarDrawerToggle? = null
    var toolbar : Toolbar? = null

    /**
     * Created in onCreate with the application context, so it exists before any drawer item calls
     * Interstital on it.
     */
    var admobInterstitialA : AdmobInterstitial? = null
    var drawerLayout : DrawerLayout? = null
    var nav : NavigationView? = null
    /**
     * Selects which counter testinapp advances: 0 counts toward saving true, 1 toward saving
     * false.
     */
    var vartest = 0
    var Adcounte = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        relativeLayout = findViewById(R.id.ad_banner_50)
        relativeLayoutP = findViewById(R.id.placeholder)
        toolbar = findViewById(R.id.appBar)
        setSupportActionBar(toolbar)
        admobInterstitialA = AdmobInterstitial(applicationContext)
        drawerLayout = findViewById(R.id.drawer)
        // Built after setSupportActionBar so its icon sits in the toolbar; syncState below matches
        // the icon to the drawer's current state.
        toggle = ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.Open,R.string.Close)
        drawerLayout?.addDrawerListener(toggle!!)

        nav = findViewById(R.id.navmenu)
        nav?.setNavigationItemSelectedListener(this)
        toggle!!.syncState()


        // At most one banner loads: "1" picks the Facebook banner, "2" the AdMob adaptive banner,
        // and any other value or null leaves the container empty.
        if ("1".equals(App.banner)) {
            loadAdFifty()
        }
        if ("2".equals(App.banner)) {
            loadAdmobBanner()
        }

        // A load starts only when no interstitial is cached, so an ad that is already loaded is
        // kept.
        if (AdmobInterstitial.tInterstitialAd == null){
            admobInterstitialA!!.Interstital()
        }


    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            R.id.nav_share -> {
                // Plain-text share whose body links to this app's store page, built from the
                // running package name.
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, """
                        Hey check out my app at 
                        
                        https://play.google.com/store/apps/details?id=${applicationContext.packageName}
                        """.trimIndent())
                    putExtra(Intent.EXTRA_SUBJECT, "Visionary HD Wallpaper")
                    type = "text/plain"
                }

                val shareIntent = Intent.createChooser(sendIntent, "Share via")
                startActivity(shareIntent)
                drawerLayout!!.closeDrawer(GravityCompat.START)

            }
            R.id.nav_privacy ->{

                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://apps-privacy.example/2019/01/privacy-policy.html")
                )
                startActivity(browserIntent)
            }
            R.id.nav_rate -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                startActivity(intent)
                drawerLayout!!.closeDrawer(GravityCompat.START)

            }
            // The interstitial is shown after MyCreation is started, then the slot is refilled
            // with a fresh load; with nothing cached, no ad shows and no load starts here.
            R.id.nav_download -> {
                startActivity(Intent(this, MyCreation::class.java))
                if (AdmobInterstitial.tInterstitialAd != null){
                    AdmobInterstitial.tInterstitialAd!!.show(this)
                    admobInterstitialA!!.Interstital()
                }
                drawerLayout!!.closeDrawer(GravityCompat.START)

            }
        }
        return true
    }

    /**
     * Shared by all instances, so Adcounters keeps its count across activity recreation and
     * isInappTest is readable from other classes.
     */
    companion object{
        var Adcounters = 1
        var isInappTest: Boolean = false
    }
    /**
     * Trace from vartest 0, Adcounters 1: taps one to four raise Adcounters to 5, and tap five
     * saves true under "name" in Prefs_First, sets vartest to 1 and resets Adcounters. Because the
     * second if runs after the first, that same tap also raises Adcounte from 1 to 2. Taps six to
     * eight bring it to 5, and tap nine saves false, resets Adcounte and sets vartest to 0.
     */
    fun testinapp(view: View?) {
        if (vartest == 0) {
            if (Adcounters == 5) {
                isInappTest = true
                val sharedPreferences = getSharedPreferences("Prefs_First", Context.MODE_PRIVATE)
                @SuppressLint("CommitPrefEdits") val editor = sharedPreferences.edit()
                editor.putBoolean("name", isInappTest)
                editor.apply()

                Toast.makeText(this, "countedtrue", Toast.LENGTH_SHORT).show()
                vartest = 1
                Adcounters = 1
            } else {
                Adcounters++
            }
        }
        if (vartest == 1) {
            if (Adcounte == 5) {
                isInappTest = false
                val sharedPreferences = getSharedPreferences("Prefs_First", Context.MODE_PRIVATE)
                @SuppressLint("CommitPrefEdits") val editor = sharedPreferences.edit()
                editor.putBoolean("name", isInappTest)
                editor.apply()

                Toast.makeText(this, "countedfasle", Toast.LENGTH_SHORT).show()
                vartest = 0
                Adcounte = 1
            } else Adcounte++
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Runs the banner setup later on the UI thread, through the container's message queue, rather
     * than directly inside onCreate.
     */
    private fun loadAdmobBanner(){

        relativeLayout!!.post(object : Runnable {
            override fun run() {
                loadBanner()
            }

            private fun loadBanner() {
                mAdView = AdView(applicationContext)
                mAdView!!.adUnitId = App.admobBannerStr
                // The container is cleared so it holds a single AdView, and the view is added
                // before its size is set because adSize reads mAdView.
                relativeLayout!!.removeAllViews()
                relativeLayout!!.addView(mAdView)
                // Set the adSize (width/height) on the Ad view
                mAdView!!.setAdSize(adSize)

                // Create an Ad Request
                val adRequest = AdRequest.Builder().build()

                // Start loading the ad
                mAdView!!.loadAd(adRequest)
            }

            // Adaptive width in dp. The new AdView usually reports width 0 before layout, so the
            // full screen width is used instead: 1080 px at density 2.75 gives 392 dp for the
            // current orientation.
            private val adSize: AdSize
                get() {

                    // Determine the screen width (less decorations) to use for the ad width.
                    val display = windowManager.defaultDisplay
                    val outMetrics = DisplayMetrics()
                    display.getMetrics(outMetrics)
                    val density = outMetrics.density
                    var adWidthPixels = mAdView!!.width.toFloat()

                    // If the ad hasn't been laid out, default to the full screen width
                    if (adWidthPixels == 0f) {
                        adWidthPixels = outMetrics.widthPixels.toFloat()
                    }
                    val adWidth = (adWidthPixels / density).toInt()

                    // Get Ad size
                    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, adWidth)
                }
        })





    }

    /**
     * Adds a 50dp-high Facebook banner straight into ad_banner_50 without clearing it; the
     * listener's callbacks are empty, so load results and clicks cause no action here.
     */
    private fun loadAdFifty(){
        val relativeLayout = findViewById<RelativeLayout>(R.id.ad_banner_50)
        val mAdView = com.facebook.ads.AdView(this, App.FBbannerStr, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        relativeLayout.addView(mAdView)

        // Create an ad listener to get notified when the ad is loaded.
        val adListener: AdListener = object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
            }

            override fun onAdLoaded(ad: Ad) {
                // Ad loaded callback
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }

        // Request an ad
        mAdView.loadAd(mAdView.buildLoadAdConfig().withAdListener(adListener).build())
    }

}
