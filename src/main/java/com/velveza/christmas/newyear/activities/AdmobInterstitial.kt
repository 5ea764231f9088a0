/*
 * Loads an AdMob interstitial into the companion's static tInterstitialAd, which callers check,
 * show and refill. Interstital starts an asynchronous load: success stores the ad and failure
 * clears the slot, so a null slot means nothing is ready.
 */
package com.velveza.christmas.newyear.activities

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdmobInterstitial (var context: Context) {





    /**
     * Exceptions thrown while starting the load are printed and swallowed; the callback results
     * arrive later.
     */
    fun Interstital() {
        val adRequest = AdRequest.Builder().build()
        try {
            InterstitialAd.load(context, App.admobInterstitialStr, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    tInterstitialAd = interstitialAd
                    Log.i("TAG", "onAdLoaded")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.i("TAG", loadAdError.message)
                    tInterstitialAd = null
                }
            })
        }catch (e : Exception){
            e.printStackTrace()
        }

    }
    companion object{
        var tInterstitialAd: InterstitialAd? = null

    }


}
