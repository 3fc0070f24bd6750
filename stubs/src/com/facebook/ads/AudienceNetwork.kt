// Stand-in for the Facebook Audience Network SDK, with only the members ADHelper calls. There is no
// ad network here: every load reports no fill through onError, posted to the main thread after the
// load call returns; destroy drops a report not yet made. Only a test's own call sets
// AudienceNetworkStandIn.fill to make loads succeed.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

object AudienceNetworkStandIn {
    var fill = false
    private val handler = Handler(Looper.getMainLooper())

    internal fun report(listener: AdListener?, ad: Ad, loaded: () -> Unit) {
        handler.postAtTime({
            if (fill) {
                loaded()
                listener?.onAdLoaded(ad)
            } else {
                listener?.onError(ad, AdError("No fill"))
            }
        }, ad, SystemClock.uptimeMillis())
    }

    internal fun cancel(ad: Ad) = handler.removeCallbacksAndMessages(ad)
}

interface Ad

class AdError(val errorMessage: String)

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}

interface AdListener {
    fun onError(ad: Ad?, adError: AdError)

    fun onAdLoaded(ad: Ad?)

    fun onAdClicked(ad: Ad?)

    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)

    fun onInterstitialDismissed(ad: Ad?)
}

class LoadAdConfig<L : AdListener>(val listener: L?) {
    class Builder<L : AdListener> {
        private var listener: L? = null

        fun withAdListener(listener: L) = apply { this.listener = listener }

        fun build() = LoadAdConfig(listener)
    }
}

class InterstitialAd(context: Context, val placementId: String) : Ad {
    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set
    /**
     * loads and shows count calls for tests; the SDK's InterstitialAd has no such counters.
     */
    var loads = 0
        private set
    var shows = 0
        private set

    fun buildLoadAdConfig() = LoadAdConfig.Builder<InterstitialAdListener>()

    fun loadAd(config: LoadAdConfig<InterstitialAdListener>?) {
        loads++
        AudienceNetworkStandIn.report(config?.listener, this) { isAdLoaded = true }
    }

    fun show(): Boolean {
        if (isAdLoaded) shows++
        return isAdLoaded
    }

    fun destroy() {
        isAdInvalidated = true
        AudienceNetworkStandIn.cancel(this)
    }
}

class AdView(context: Context, val placementId: String, val adSize: AdSize) : View(context), Ad {
    var isDestroyed = false
        private set

    fun buildLoadAdConfig() = LoadAdConfig.Builder<AdListener>()

    /**
     * Shows nothing even with fill; the SDK's AdView draws the loaded banner.
     */
    fun loadAd(config: LoadAdConfig<AdListener>) {
        AudienceNetworkStandIn.report(config.listener, this) {}
    }

    fun destroy() {
        isDestroyed = true
        AudienceNetworkStandIn.cancel(this)
    }
}
