// Stand-in for the InMobi ads SDK, with only the members ADHelper calls. There is no ad network
// here: every load reports no fill through onAdLoadFailed, posted to the main thread after the load
// call returns. Only a test's own call sets InMobiStandIn.fill to make loads succeed.
package com.inmobi.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.ads.listeners.InterstitialAdEventListener

object InMobiStandIn {
    var fill = false

    internal fun report(loaded: () -> Unit, failed: (InMobiAdRequestStatus) -> Unit) {
        Handler(Looper.getMainLooper()).post { if (fill) loaded() else failed(InMobiAdRequestStatus("No fill")) }
    }
}

class InMobiAdRequestStatus(val message: String)

class InMobiInterstitial(context: Context, placementId: Long, private val listener: InterstitialAdEventListener) {
    var isReady = false
        private set
    /**
     * loads and shows count calls for tests; InMobi's InMobiInterstitial has no such counters.
     */
    var loads = 0
        private set
    var shows = 0
        private set

    fun load() {
        loads++
        InMobiStandIn.report({ isReady = true }) { listener.onAdLoadFailed(this, it) }
    }

    fun show() {
        if (isReady) {
            isReady = false
            shows++
        }
    }
}

class InMobiBanner(context: Context, placementId: Long) : View(context) {
    private var listener: BannerAdEventListener? = null
    var isDestroyed = false
        private set

    /**
     * Ignores the interval; InMobi's banner refreshes its ad every so many seconds.
     */
    fun setRefreshInterval(seconds: Int) {}

    fun setListener(listener: BannerAdEventListener) {
        this.listener = listener
    }

    fun load() {
        InMobiStandIn.report({}) { listener?.onAdLoadFailed(this, it) }
    }

    fun destroy() {
        isDestroyed = true
    }
}
