/*
 * Shows full-screen interstitial ads from the Facebook ads SDK, falling back to an InMobi
 * interstitial when a Facebook load fails, and builds banner ads with the same fallback. The
 * singleton holds both interstitials and two flags shared by every caller. showInterstitialAd runs
 * init when needed, then either shows an already loaded Facebook ad or starts one load whose
 * listener shows it. The object observes the lifecycle of the activity the ads were created with,
 * and onDestroy releases the ads and resets the flags so the next call rebuilds them. BannerAd
 * does all its work on construction: it adds a Facebook banner to a container, loads it once the
 * activity is started and swaps in an InMobi banner on error.
 */
package com.nornelor.app1.utils

import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.nornelor.app1.BuildConfig
import com.nornelor.app1.R
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object ADHelper : LifecycleObserver {
    /**
     * onAdEnd is called only from the load callbacks below, after a Facebook load fails or
     * succeeds; the branch that shows an already loaded ad does not call it.
     */
    interface AdListener {
        fun onAdEnd()
    }

    /**
     * Set by init; stays null before init, after onDestroy, or when the activity reference was
     * already cleared at init.
     */
    var interstitialAd: InterstitialAd? = null
    var inmobiInterstitialAd: InMobiInterstitial? = null
    var isInitialized = false
    /**
     * Blocks a second load while one is in flight; both load callbacks and onDestroy clear it.
     */
    var isAdLoading = false
    fun showInterstitialAd(activity: WeakReference<AppCompatActivity>, listener: AdListener? = null) {
        if (!isInitialized) {
            init(activity)
        }

        // If interstitialAd is null, this chain and the later calls all yield null, so nothing
        // loads or shows. The listener captures this call's activity and listener.
        val loadAdConfig = interstitialAd?.buildLoadAdConfig()?.withAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad?, adError: AdError) {
                Timber.d("fbAdError: ${adError.errorMessage}")
                isAdLoading = false
                // Shows the InMobi ad only if it is already ready; otherwise it only starts a
                // load. Nothing here shows that ad when the load finishes, so a later Facebook
                // failure finds it ready and shows it.
                if (getInMobiInterstitialAd(activity)?.isReady == true) {
                    getInMobiInterstitialAd(activity)?.show()
                } else {
                    getInMobiInterstitialAd(activity)?.load()
                }
                listener?.onAdEnd()
            }

            override fun onInterstitialDisplayed(ad: Ad?) {

            }

            override fun onAdLoaded(ad: Ad?) {
                isAdLoading = false
                interstitialAd?.show()
                listener?.onAdEnd()

            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onInterstitialDismissed(ad: Ad?) {
            }
        })?.build()

        // A loaded ad that has been invalidated falls through to a fresh load.
        if (interstitialAd?.isAdLoaded == true && interstitialAd?.isAdInvalidated == false) {
            interstitialAd?.show()
        } else {
            // Two quick calls: the first sets the flag and loads, the second does nothing. Only
            // the first call's listener then gets onAdEnd.
            if (!isAdLoading) {
                isAdLoading = true
                interstitialAd?.loadAd(loadAdConfig)
            }
        }
    }

    /**
     * Created on the first call with a live activity and reused afterwards, even for later
     * activities, until onDestroy releases it. Returns null only once the reference is cleared.
     */
    fun getInMobiInterstitialAd(activity: WeakReference<AppCompatActivity>): InMobiInterstitial? {
        val currentActivity = activity.get()
        return if (currentActivity != null) {
            if (inmobiInterstitialAd == null) {
                // The observer is added only when the ad is created, so its release follows the
                // destruction of that first activity.
                currentActivity.lifecycle.addObserver(this)
                inmobiInterstitialAd = InMobiInterstitial(currentActivity, 1598485718593, object : InterstitialAdEventListener() {

                })
            }
            inmobiInterstitialAd!!
        } else {
            null
        }
    }

    fun init(activity: WeakReference<AppCompatActivity>) {
        // Only the Facebook interstitial is guarded by the flag; the InMobi SDK init below runs on
        // every call to init.
        if (!isInitialized) {
            isInitialized = true
            // With a cleared reference the flag is still set while interstitialAd stays null, so
            // no interstitial is created until onDestroy resets the flag.
            interstitialAd = activity.get()?.let {
                it.lifecycle.addObserver(this)
                InterstitialAd(it, it.getString(R.string.fb_interstitial_ad_id))
            }
        }

        // A failing put is only logged, and the SDK init still runs with whatever keys were added.
        val consent = JSONObject()
        try {
            consent.put("gdpr_consent_available", true)
            consent.put("gdpr", "0")
            consent.put("gdpr_consent", "")
        } catch (e: JSONException) {
            Timber.wtf(e)
        }
        activity.get()?.let { InMobiSdk.init(it, "YOUR_INMOBI_ACCOUNT_ID", consent, object : SdkInitializationListener {
            override fun onInitializationComplete(error: Error?) {
                if (error != null) {
                    Timber.wtf(error)
                } else {
                    Timber.d("inmobi init successfully")
                }

            }
        }) }
    }

    /**
     * Runs when an activity an interstitial was created with is destroyed. Releases both
     * interstitials and any pending load, so the next call creates them with a live activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Only the Facebook ad gets destroy(); the InMobi interstitial is just dropped.
        interstitialAd?.destroy()
        interstitialAd = null
        inmobiInterstitialAd = null
        isInitialized = false
        isAdLoading = false
    }

    class BannerAd(activity: AppCompatActivity, placementId: String, bannerSize: AdSize, adContainer: ViewGroup) : LifecycleObserver {
        /**
         * A debug build of the app requests the test placement instead of placementId.
         */
        val adView = AdView(activity, if (BuildConfig.DEBUG) "YOUR_PLACEMENT_ID" else placementId, bannerSize)
        var inmobiAdView: InMobiBanner? = null

        init {
            // Shares the singleton's init, so the SDKs are set up before the first banner loads.
            if (!isInitialized) {
                init(WeakReference(activity))
            }
            activity.lifecycle.addObserver(this)
            adContainer.visibility = View.VISIBLE
            adContainer.addView(adView)
            val config = adView.buildLoadAdConfig()
                .withAdListener(object : com.facebook.ads.AdListener {
                    override fun onError(ad: Ad?, adError: AdError) {
                        // The fallback changes the view hierarchy, so it is posted to the
                        // activity's UI thread.
                        activity.runOnUiThread {

                            adContainer.removeView(adView)
                            inmobiAdView = InMobiBanner(activity, 1597515630905)
                            // Width is the full display width, not the container's. Height is 50
                            // dp in pixels: at densityDpi 480 it is 50 × 480 / 160 = 150 px.
                            adContainer.addView(inmobiAdView, ViewGroup.LayoutParams(Resources.getSystem().displayMetrics.widthPixels,
                                (50f * (adContainer.context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()))
                            inmobiAdView?.setRefreshInterval(60)
                            inmobiAdView?.setListener(object : BannerAdEventListener() {
                                override fun onAdLoadFailed(ad: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {
                                    super.onAdLoadFailed(ad, inMobiAdRequestStatus)
                                    activity.runOnUiThread {
                                        // When the fallback also fails, the container is hidden,
                                        // so it takes no space.
                                        adContainer.visibility = View.GONE
                                        Timber.wtf("inmobi banner ad failed: ${inMobiAdRequestStatus.message}")
                                    }
                                }
                            })
                            activity.lifecycleScope.launchWhenStarted {
                                inmobiAdView?.load()
                            }
                        }


                    }

                    override fun onAdLoaded(ad: Ad?) {
                    }

                    override fun onAdClicked(ad: Ad?) {
                    }

                    override fun onLoggingImpression(ad: Ad?) {
                    }

                }).build()
            // launchWhenStarted holds the load until the activity is at least started.
            activity.lifecycleScope.launchWhenStarted {
                adView.loadAd(config)
            }

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            adView.destroy()
            inmobiAdView?.destroy()
        }
    }
}
