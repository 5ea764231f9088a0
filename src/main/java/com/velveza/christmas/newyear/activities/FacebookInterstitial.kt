/*
 * Loads Facebook interstitials into a process-wide slot and keeps one ready: a loaded ad is
 * published through MainActivity.facebookAd, and closing a shown ad clears it and starts the next
 * load at once.
 */
package com.velveza.christmas.newyear.activities

import android.content.Context
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FacebookInterstitial(var context: Context) {

    companion object {
        /**
         * One slot for the whole process, shown by the screens once MainActivity.facebookAd is set.
         */
        var interstitialAd_facebook: InterstitialAd? = null

        /**
         * Loads an interstitial for App.FacebookInterstitialStr. MainActivity.facebookAd is set
         * only when the ad has loaded, and cleared once it has been shown and closed.
         */
        fun interstialLoad() {
            val interstitialAd = InterstitialAd(App.context, App.FacebookInterstitialStr)
            // The slot is replaced before the load finishes, so it may hold an ad that never
            // loads.
            interstitialAd_facebook = interstitialAd
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(ad: Ad) {
                    MainActivity.facebookAd = ad
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // A failed load is only logged: no retry is made and facebookAd keeps whatever
                    // it held.
                    Log.i("TAG", "onError: " + adError.errorMessage)
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    MainActivity.facebookAd = null
                    // Reloading here makes a loop: every dismissed ad is followed by a new
                    // request.
                    interstialLoad()
                }

                override fun onInterstitialDisplayed(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }).build())
        }
    }
}
