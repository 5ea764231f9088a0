/*
 * Sets up app-wide state at process start: a notification channel, two interstitial helper
 * objects, and a Firebase Remote Config instance that skips fetch throttling. onCreate stores the
 * application context and config instance in companion fields before calling getdata, because
 * getdata dereferences both with !!. getdata fetches and activates remote values asynchronously,
 * copies them into companion fields read elsewhere, then preloads one interstitial depending on
 * the "interstitial" key. Those fields stay at their defaults, or uninitialized for the lateinit
 * ones, until a fetch succeeds.
 */
package com.velveza.christmas.newyear.activities

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class App : Application() {
    var facebookInterstitial: FacebookInterstitial? = null
    var admobInterstitialspl: AdmobInterstitial? = null
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        facebookInterstitial = FacebookInterstitial(this@App)
        admobInterstitialspl = AdmobInterstitial(this@App)
        // Must be assigned before getdata, whose "2" branch builds an AdmobInterstitial from this
        // context with !!.
        context = this
        FirebaseApp.initializeApp(context!!)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // An interval of 0 lets each fetchAndActivate go to the server instead of reusing cached
        // values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        getdata()
    }

    private fun createNotificationChannel() {
        // NotificationChannel exists only from API 26 (Android O), so older devices skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                "exampleServiceChannel",
                "Example Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(
                NotificationManager::class.java
            )
            manager.createNotificationChannel(serviceChannel)
        }
    }

    companion object {
        const val CHANNEL_ID = "exampleServiceChannel"
        var context: Context? = null
        var firebaseRemoteConfig: FirebaseRemoteConfig? = null
        var FacebookInterstitialStr: String? = null
        var FBbannerStr: String? = null
        /**
         * Reading any of these lateinit ids before a successful fetch throws
         * UninitializedPropertyAccessException.
         */
        lateinit var FBNativeStr: String
        lateinit var admobInterstitialStr: String
        lateinit var admobBannerStr: String
        lateinit var AdmobNativeStr: String
        var Adcounter: String? = null
        var int: Int? = 0
        var interstitial: String? = null
        var banner: String? = null
        /**
         * Holds the parsed "adcounter" value; stays 0 until a numeric value is fetched.
         */
        var adCount = 0
        var NativeStr: String? = null

        // Fetches the ad unit ids and ad settings from remote config, then preloads an interstitial
        fun getdata() {
            // The listener runs asynchronously after fetch and activation; if the task fails, none
            // of the fields below are assigned.
            firebaseRemoteConfig!!.fetchAndActivate()
                .addOnCompleteListener { task: Task<Boolean?> ->
                    if (task.isSuccessful) {
                        FBbannerStr = firebaseRemoteConfig!!.getString("facebook_banner");
                        Log.i(
                            "TAG",
                            "run: vl1$FBbannerStr"
                        )
                        FacebookInterstitialStr =
                            firebaseRemoteConfig!!.getString("facebook_interstitial");
                        Log.i(
                            "TAG",
                            "run: vl2$FacebookInterstitialStr"
                        )
                        FBNativeStr = firebaseRemoteConfig!!.getString("facebook_native");
                        Log.i(
                            "TAG",
                            "run: vl2$FBNativeStr"
                        )
                        admobBannerStr = firebaseRemoteConfig!!.getString("admob_banner");
                        Log.i(
                            "TAG",
                            "run: vl3$admobBannerStr"
                        )
                        admobInterstitialStr =
                            firebaseRemoteConfig!!.getString("admob_interstitial");
                        Log.i(
                            "TAG",
                            "run: vl4$admobInterstitialStr"
                        )
                        AdmobNativeStr = firebaseRemoteConfig!!.getString("admob_native");
                        Log.i(
                            "TAG",
                            "run: vl4$AdmobNativeStr"
                        )
                        Adcounter = firebaseRemoteConfig!!.getString("adcounter");
                        Log.i(
                            "TAG",
                            "run: vl5$Adcounter"
                        )
                        // "3" parses to adCount 3; a non-numeric value such as "abc" throws
                        // NumberFormatException, which is caught, so adCount keeps its previous
                        // value.
                        try {
                            adCount = Adcounter?.toInt()!!
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        banner = firebaseRemoteConfig!!.getString("banner");
                        Log.i("TAG", "run: vl6$banner")
                        interstitial = firebaseRemoteConfig!!.getString("interstitial");
                        Log.i(
                            "TAG",
                            "run: vl7$interstitial"
                        )
                        NativeStr = firebaseRemoteConfig!!.getString("native");
                        Log.i(
                            "TAG",
                            "run: vl7$NativeStr"
                        )
                        // "1" preloads through FacebookInterstitial only while
                        // MainActivity.facebookAd is still null, so a second successful fetch does
                        // not start another load.
                        if ("1" == interstitial && MainActivity.facebookAd == null) {
                            FacebookInterstitial.interstialLoad()
                        }
                        // "2" creates a fresh AdmobInterstitial on each successful fetch and calls
                        // Interstital on it; any other value preloads nothing.
                        if ("2" == interstitial) {
                            AdmobInterstitial(context!!).Interstital()
                        }
                    }
                }
        }
    }
}
