/*
 * Shows one saved image whose path arrives in the "image" intent extra, and lets the user delete
 * it or send it to another app through a share chooser. onCreate wires the views, the navigation
 * drawer and its toggle. It then picks a banner source from App.banner: "1" loads a 50-pixel-high
 * Facebook banner and "2" an adaptive AdMob banner. When App.interstitial is "2", it also prepares
 * an AdmobInterstitial. The back button closes the screen and advances MyCreation.adCounter, which
 * is shared with other screens, and it tries a prepared interstitial only when that counter equals
 * App.adCount.
 */
package com.velveza.christmas.newyear.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.velveza.christmas.newyear.R

import java.io.File

class MyCreationDetail : AppCompatActivity() , NavigationView.OnNavigationItemSelectedListener {

    var textView: TextView? = null
    var relativeLayoutP: RelativeLayout? = null
    var relativeLayout: RelativeLayout? = null
    var buttonShareImg: ImageView? = null
    var buttonDltImg: ImageView? = null
    var logo: ImageView? = null
    var toolbar: Toolbar? = null
    /**
     * Raw path from the "image" extra. It is parsed as a Uri for display and sharing and wrapped
     * as a File for deletion, so it must be a string both readers accept.
     */
    var imagePath: String? = null
    var drawerLayout: DrawerLayout? = null
    var toggle: ActionBarDrawerToggle? = null
    var nav: NavigationView? = null
    private var mAdView: AdView? = null
    var TAG = "Tag"
    /**
     * Created at most once per onCreate, and only when App.interstitial is "2". onBackPressed
     * starts a new load through it after showing an ad.
     */
    var admobInterstitialspl: AdmobInterstitial? = null
    var imageFile: File? = null
    var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_creation_detail)

        textView = findViewById(R.id.textViewAd)

        buttonDltImg = findViewById(R.id.btnDltImg)
        buttonShareImg = findViewById(R.id.btnShareImg)
        logo = findViewById(R.id.img_down_detail)
        relativeLayoutP = findViewById(R.id.placeholder)
        relativeLayout = findViewById(R.id.MYD_ad_banner_50)

        // The path is read once here, and imageFile and imageUri below are built from this same
        // string.
        imagePath = intent.getStringExtra("image")
        logo?.setImageURI(Uri.parse(imagePath));


        toolbar = findViewById(R.id.appBar)
        setSupportActionBar(toolbar)

        drawerLayout = findViewById(R.id.drawer)
        toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.Open, R.string.Close)
        // The toggle must be registered as a drawer listener so its icon follows the drawer.
        // syncState further down then aligns the icon with the drawer's current open or closed
        // state.
        drawerLayout?.addDrawerListener(toggle!!)

        nav = findViewById(R.id.navmenu)
        nav?.setNavigationItemSelectedListener(this)

        imageFile = File(imagePath)
        imageUri = Uri.parse(imagePath)

        toggle!!.syncState()

        buttonDltImg?.setOnClickListener {

            // A new File is built from imagePath on each click. If the file no longer exists,
            // nothing happens and the screen stays open.
            val file = File(imagePath)
            if (file.exists()) {
                // The toast and finish follow whatever boolean delete() returns.
                file.delete()
                Toast.makeText(this, "Deleted", Toast.LENGTH_LONG).show()

                kill_activity()
            }
        }

        buttonShareImg?.setOnClickListener {
            share();
        }


        // App.banner picks one banner source, "1" for Facebook and "2" for AdMob. Any other value
        // loads no banner and leaves the textViewAd placeholder visible.
        if ("1" == App.banner) {
            loadAdFifty()
            textView?.visibility=View.GONE
        }
        if ("2" == App.banner) {
            loadAdmobBanner()
            textView?.visibility=View.GONE
        }

        // The null check keeps a single interstitial helper for this activity instance.
        if ("2" == App.interstitial) {
            if (admobInterstitialspl == null) {
                admobInterstitialspl = AdmobInterstitial(applicationContext)
                admobInterstitialspl!!.Interstital()
            }
        }
    }


    /**
     * Each matched branch closes the drawer after launching its intent, and true is returned for
     * every item.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_download -> {
                startActivity(Intent(this, MyCreation::class.java))
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            R.id.nav_privacy -> {
                val uri = Uri.parse("https://policy-host.example/privacy-policy.html")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            R.id.nav_rate -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // The store listing URL is built from this app's package name at run time.
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                startActivity(intent)

                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            R.id.nav_share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // trimIndent strips the shared leading whitespace and the blank first and last
                // lines, leaving the greeting, one empty line and the store link.
                intent.putExtra(Intent.EXTRA_TEXT, """
                        Hey check out my app at 
                        
                        https://play.google.com/store/apps/details?id=${applicationContext.packageName}
                        """.trimIndent())
                intent.putExtra(Intent.EXTRA_SUBJECT, "Phone Alarm System")
                startActivity(Intent.createChooser(intent, "Share via"))

                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
        }
        return true
    }

    /**
     * finish only schedules the close, so the ad logic below still runs against this activity.
     */
    override fun onBackPressed() {
        finish()
        // MyCreation.adCounter counts back presses across screens. For example, with App.adCount 3
        // the counter goes 1, 2, and on the third press it equals 3, so an ad is attempted and the
        // counter resets to 1.
        if (MyCreation.adCounter == App.adCount) {
            if (AdmobInterstitial.tInterstitialAd != null) {
                AdmobInterstitial.tInterstitialAd!!.show(this)
                // Right after showing, a new interstitial load is started so one can be ready for
                // the next cycle.
                admobInterstitialspl!!.Interstital()
            }
            // The Facebook interstitial is tried when MainActivity.facebookAd is set, and any
            // exception thrown while showing it is only printed.
            if (MainActivity.facebookAd != null) {
                try {
                    FacebookInterstitial.interstitialAd_facebook!!.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            MyCreation.adCounter = 1
        } else {
            MyCreation.adCounter++
        }
    }

    /**
     * Coming back to this activity from the background finishes it and relaunches it with the same
     * intent, with both transitions suppressed. onCreate therefore runs again and reloads the
     * image and the ads.
     */
    override fun onRestart() {
        super.onRestart()
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    fun kill_activity() {
        finish()
    }

    /**
     * Both branches build the same ACTION_SEND intent with the image Uri as data and as
     * EXTRA_STREAM. Only the branch for versions below Q catches exceptions, and it logs them
     * under TAG.
     */
    private fun share() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.data = imageUri
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                startActivityForResult(Intent.createChooser(shareIntent, "Share Via"), 1)
            } else {
                try {
                    val shareIntent = Intent(Intent.ACTION_SEND)

                    shareIntent.data = imageUri

                    shareIntent.type = "image/*"

                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                    startActivityForResult(Intent.createChooser(shareIntent, "Share Via"), 1)

                } catch (e: Exception) {
                    Log.d(TAG, "share: $e")
                }
        }
    }


    private fun loadAdmobBanner() {
        // Loading runs in a Runnable posted to the banner container, so it happens on a later pass
        // of the main thread, after onCreate has returned.
        relativeLayout!!.post(object : Runnable {
            override fun run() {
                loadBanner()
            }

            private fun loadBanner() {
                mAdView = AdView(this@MyCreationDetail.applicationContext)
                mAdView!!.adUnitId = App.admobBannerStr
                // Clearing the container first leaves exactly one AdView in it.
                this@MyCreationDetail.relativeLayout!!.removeAllViews()
                this@MyCreationDetail.relativeLayout!!.addView(mAdView)
                // The size has to be set before loadAd is called.
                mAdView!!.setAdSize(adSize)
                val adRequest = AdRequest.Builder().build()
                mAdView!!.loadAd(adRequest)
            }

            private val adSize: AdSize
                get() {
                    val display = windowManager.defaultDisplay
                    val outMetrics = DisplayMetrics()
                    display.getMetrics(outMetrics)
                    val density = outMetrics.density
                    // A view that has not been laid out reports width 0, so the screen width in
                    // pixels is used instead.
                    var adWidthPixels = mAdView!!.width.toFloat()
                    if (adWidthPixels == 0f) {
                        adWidthPixels = outMetrics.widthPixels.toFloat()
                    }
                    // Adaptive sizes take a width in dp. For example, 1080 px at density 2.75
                    // gives 392.7, which is truncated to 392.
                    val adWidth = (adWidthPixels / density).toInt()
                    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@MyCreationDetail.applicationContext, adWidth)
                }
        })
    }

    /**
     * These are the same steps as the loader inside loadAdmobBanner's Runnable, run directly. The
     * Runnable calls its own copy, not this method.
     */
    private fun loadBanner() {
        mAdView = AdView(applicationContext)
        mAdView!!.adUnitId = App.admobBannerStr
        relativeLayout!!.removeAllViews()
        relativeLayout!!.addView(mAdView)
        mAdView!!.setAdSize(adSize)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
    }

    // Adaptive banner size based on the ad view width, or the screen width before layout
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = mAdView!!.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, adWidth)
        }


    // ------------FACEBOOK----------------

    private fun loadAdFifty() {
        // The Facebook banner goes into the same MYD_ad_banner_50 container used for AdMob, but
        // the container is not cleared first.
        val adContainer = findViewById<RelativeLayout>(R.id.MYD_ad_banner_50)
        val adView = com.facebook.ads.AdView(this, App.FBbannerStr, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        adContainer.addView(adView)

        // Every callback is empty, so load errors, clicks and impressions trigger nothing, and the
        // view stays in the container in every case.
        val adListener: com.facebook.ads.AdListener = object : com.facebook.ads.AdListener {
            override fun onError(ad: Ad, adError: AdError) {}
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }

        val adConfig: com.facebook.ads.AdView.AdViewLoadConfig = adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build()
        adView.loadAd(adConfig)
    }

    companion object {
        var contentUri: Uri? = null
    }
}
