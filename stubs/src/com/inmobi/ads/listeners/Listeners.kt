// Stand-in for the InMobi SDK's ad listeners (see InMobiAds.kt).
package com.inmobi.ads.listeners

import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial

/**
 * InMobi's real listener also has onAdLoadSucceeded.
 */
abstract class BannerAdEventListener {
    open fun onAdLoadFailed(ad: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {}
}

abstract class InterstitialAdEventListener {
    open fun onAdLoadFailed(ad: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {}
}
