/*
 * Shows the images saved in a "Christmas Editor" folder on external storage as a grid, opens a
 * detail screen for a tapped image, and hosts a navigation drawer plus banner and interstitial
 * ads. onCreate sets up the drawer, fills the path list f through getFromSdcard, and then attaches
 * ImageAdapter, which reads f for both its count and its bitmaps. App.banner decides which banner
 * loads. The companion adCounter is shared by back presses and image taps, so both advance one
 * interstitial cadence.
 */
package com.velveza.christmas.newyear.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.google.android.material.navigation.NavigationView
import com.velveza.christmas.newyear.R

import java.io.File

class MyCreation : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    var toggle: ActionBarDrawerToggle? = null
    /**
     * Assigned only when the storage folder exists, and read only inside getFromSdcard.
     */
    lateinit var allFiles: Array<File>
    var imageView: ImageView? = null
    /**
     * Absolute paths in listFiles order. ImageAdapter uses the size as the grid count and the
     * entries as decode sources, so f must be filled before the adapter is attached.
     */
    var f: ArrayList<String> = ArrayList()
    var textViewN: TextView? = null
    var imageAdapter: ImageAdapter? = null
    var relativeLayout: RelativeLayout? = null
    var textViewAd: TextView? = null
    private var mAdView: AdView? = null
    var tv_adbanenr: TextView? = null
    var admobInterstitialspl: AdmobInterstitial? = null
    var toolbar: Toolbar? = null
    var nav: NavigationView? = null
    var drawerLayout: DrawerLayout? = null
    var relativeLayoutP: RelativeLayout? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_creation)
        textViewAd = findViewById(R.id.textViewAddownload)
        toolbar = findViewById(R.id.appBar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawer)
        relativeLayoutP = findViewById(R.id.placeholder)
        relativeLayout = findViewById(R.id.MY_ad_banner_50)
        toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.Open, R.string.Close
        )
        if (drawerLayout != null) {
            drawerLayout!!.addDrawerListener(toggle!!)
        }
        nav = findViewById(R.id.navmenu)
        nav?.setNavigationItemSelectedListener(this)


        textViewN = findViewById(R.id.textViewN)

        // Called after the toggle is registered as a drawer listener, so the toolbar icon matches
        // the drawer's current state.
        toggle?.syncState()

        // Must run before the adapter is created, because the adapter reads f directly and nothing
        // notifies it of later changes.
        getFromSdcard()
        val grid = findViewById<GridView>(R.id.PhoneImageGrid)
        imageAdapter = ImageAdapter()
        grid.adapter = imageAdapter

        // A value of "1" loads the 50 dp Facebook banner and "2" loads the adaptive AdMob banner.
        // Any other value leaves the container without a banner.
        if ("1" == App.banner) {
            loadAdFifty()
        }
        if ("2" == App.banner) {
            loadAdmobBanner()
        }

        if ("2" == App.interstitial) {
            admobInterstitialspl = AdmobInterstitial(applicationContext)
            admobInterstitialspl!!.Interstital()
        }
    }

    fun getFromSdcard() {
        // On Q and later the folder is looked up under the public DCIM directory, and on older
        // versions directly under the storage root. Both use the same folder name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val SD_CARD_IMAGE_PATH: String =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path +
                        "/Christmas Editor"
            val file = File(SD_CARD_IMAGE_PATH)
            if (file.isDirectory) {
                // listFiles returns null on an I/O error, so an empty array keeps the copy loop
                // below from failing.
                allFiles = file.listFiles() ?: emptyArray()
            }
        } else {
            val sdCard = Environment.getExternalStorageDirectory()
            val directory = File(sdCard.absolutePath + "/Christmas Editor")
            if (directory.isDirectory) {
                allFiles = directory.listFiles() ?: emptyArray()
            }
        }
        // If the folder was absent, allFiles was never assigned and reading it throws
        // UninitializedPropertyAccessException. That is caught here, which leaves f empty and the
        // grid with no cells.
        try {
            for (i in allFiles.indices) {
                f.add(allFiles[i].absolutePath)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Every matched branch closes the drawer. The method returns true for any id, including ids
     * with no branch.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_download -> drawerLayout!!.closeDrawer(GravityCompat.START)
            R.id.nav_rate -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
                startActivity(intent)
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }

            R.id.nav_share -> {
                val sendInt = Intent(Intent.ACTION_SEND)
                sendInt.type = "text/plain"
                val body = """
                        
                        Hey check out my app at 
                        
                        https://play.google.com/store/apps/details?id=${applicationContext.packageName}
                        """.trimIndent()
                sendInt.putExtra(Intent.EXTRA_TEXT, body)
                sendInt.putExtra(Intent.EXTRA_SUBJECT, "Visionary HD Wallpaper")
                startActivity(Intent.createChooser(sendInt, "Share via"))
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }

            R.id.nav_privacy -> {
                val url = "https://developer.example/2019/01/privacy-policy.html"
                val privacyIntent = Intent(Intent.ACTION_VIEW)
                privacyIntent.data = Uri.parse(url)
                startActivity(privacyIntent)
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
        }

        return true
    }

    override fun onBackPressed() {
        finish()
        // With App.adCount at 3 and the counter starting at 1, the first two qualifying actions
        // raise it to 2 and then 3. The third one shows an ad and resets the counter to 1.
        if (adCounter == App.adCount) {
            if (AdmobInterstitial.tInterstitialAd != null) {
                AdmobInterstitial.tInterstitialAd!!.show(this)
                admobInterstitialspl!!.Interstital()
            }
            if (MainActivity.facebookAd != null) {
                try {
                    FacebookInterstitial.interstitialAd_facebook!!.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            adCounter = 1
        } else {
            adCounter++
        }
    }

    /**
     * Finishing and restarting with the same intent reruns onCreate, so files saved while the user
     * was away are rescanned. The zero transitions hide the swap.
     */
    override fun onRestart() {
        super.onRestart()
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    private fun loadAdmobBanner() {
        // Posting defers the work until after a layout pass, so the container exists with its size
        // before the banner is built.
        relativeLayout!!.post(object : Runnable {
            override fun run() {
                loadBanner()
            }

            private fun loadBanner() {
                mAdView = AdView(this@MyCreation.applicationContext)
                mAdView!!.adUnitId = App.admobBannerStr
                // Clears whatever the container held so that only this banner remains.
                relativeLayout!!.removeAllViews()
                relativeLayout!!.addView(mAdView)
                mAdView!!.setAdSize(adSize)
                val adRequest = AdRequest.Builder().build()
                mAdView!!.loadAd(adRequest)
            }

            private val adSize: AdSize
                get() {
                    val display = this@MyCreation.windowManager.defaultDisplay
                    val outMetrics = DisplayMetrics()
                    display.getMetrics(outMetrics)

                    val density = outMetrics.density

                    // mAdView was just created and not laid out, so its width is usually 0 and the
                    // screen width is used instead. For example, 1080 px at density 2.625 gives
                    // 411 dp.
                    var adWidthPixels = mAdView!!.width.toFloat()
                    if (adWidthPixels == 0f) {
                        adWidthPixels = outMetrics.widthPixels.toFloat()
                    }

                    // toInt truncates, so the requested width never exceeds the available dp.
                    val adWidth = (adWidthPixels / density).toInt()

                    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, adWidth)                }
        })
        if (textViewAd != null) {
            textViewAd!!.visibility = View.GONE
        }
    }

    private fun loadAdFifty() {
        val mAdContainer = findViewById<RelativeLayout>(R.id.MY_ad_banner_50)

        // Fixed 50 dp height. Every listener callback is empty, so a failed load just leaves the
        // container blank.
        val fanAdView = com.facebook.ads.AdView(this, App.FBbannerStr, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        mAdContainer.addView(fanAdView)
        val adListener: AdListener = object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        }

        val loadAdConfig = fanAdView.buildLoadAdConfig().withAdListener(adListener).build()
        fanAdView.loadAd(loadAdConfig)
        // Hidden as soon as the load is requested, not when it succeeds.
        if (textViewAd != null) {
            textViewAd!!.visibility = View.GONE
        }
    }

    /**
     * Adapter over f. getItem returns the position rather than the path, so the click handler
     * reads f[position] itself.
     */
    inner class ImageAdapter : BaseAdapter() {
        private val mInflater: LayoutInflater

        override fun getCount(): Int {
            return f.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ViewHolder
            // A recycled row already carries its ViewHolder in the tag, so only new rows are
            // inflated.
            if (convertView == null) {
                holder = ViewHolder()
                convertView = mInflater.inflate(R.layout.creation_img, null)
                holder.imageview = convertView.findViewById(R.id.thumbImage)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            // decodeFile returns null for an unreadable or non-image file, and passing null to
            // setImageBitmap leaves the cell empty.
            val myBitmap = BitmapFactory.decodeFile(f[position])
            holder.imageview!!.setImageBitmap(myBitmap)
            // Any rendered cell hides textViewN, so it stays visible only while f is empty.
            textViewN!!.visibility = View.GONE
            holder.imageview!!.setOnClickListener {
                // Shares adCounter with the back press but only tries the Facebook interstitial
                // here. The detail screen opens whether or not an ad was shown.
                if (adCounter == App.adCount) {
                    if (MainActivity.facebookAd != null) {
                        try {
                            FacebookInterstitial.interstitialAd_facebook!!.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    adCounter = 1
                } else {
                    adCounter++
                }
                val picIntent = Intent(this@MyCreation, MyCreationDetail::class.java)
                // The detail screen receives the absolute file path under the "image" key.
                picIntent.putExtra("image", f[position])
                startActivity(picIntent)
            }
            return convertView
        }

        init {
            // The inflater is fetched once per adapter and reused for every new row.
            mInflater = this@MyCreation.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    inner class ViewHolder {
        var imageview: ImageView? = null
    }

    companion object {
        /**
         * Kept in the companion so the count survives new instances of this activity, including
         * the ones onRestart creates.
         */
        var adCounter: Int = 1
    }
}
