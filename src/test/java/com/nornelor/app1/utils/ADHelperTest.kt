/*
 * Robolectric tests of ADHelper's interstitial and banner flows across two ad networks. The fill
 * flags on AudienceNetworkStandIn and InMobiStandIn set whether each network's load succeeds.
 * ADHelper is an object whose ads and flags outlive one activity, so the tests drive loads, then
 * run the main looper, then destroy activities. They check which ad is shown, which listener is
 * called and when ads are released or remade.
 */
package com.nornelor.app1.utils

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.AdSize
import com.facebook.ads.AudienceNetworkStandIn
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiStandIn
import com.inmobi.sdk.InMobiSdk
import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ADHelperTest {
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity: AppCompatActivity = controller.get()
    /**
     * ADHelper receives the activity only through this WeakReference.
     */
    private val ref = WeakReference(activity)
    private var ends = 0
    /**
     * Counts onAdEnd calls so each test can assert how many times, if any, the listener ended.
     */
    private val listener = object : ADHelper.AdListener { override fun onAdEnd() { ends++ } }

    /**
     * ADHelper's fields and the fill flags are static. Resetting them before and after each test
     * stops one test's loaded ads or flags from carrying into the next.
     */
    @Before @After
    fun reset() {
        ADHelper.interstitialAd = null
        ADHelper.inmobiInterstitialAd = null
        ADHelper.isInitialized = false
        ADHelper.isAdLoading = false
        AudienceNetworkStandIn.fill = false
        InMobiStandIn.fill = false
    }

    /**
     * Ad callbacks are posted to the main looper, so loads only finish and listeners only fire
     * once this runs queued tasks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun banner(): Pair<ADHelper.BannerAd, FrameLayout> {
        val container = FrameLayout(activity)
        // The container is set as the content view before the BannerAd is built, so the banner
        // attaches to a live view.
        activity.setContentView(container)
        return ADHelper.BannerAd(activity, "banner-id", AdSize.BANNER_HEIGHT_50, container) to container
    }

    @Test
    fun interstitialLoadsOnceWhilePendingAndOnlyTheLoadingCallGetsTheListener() {
        ADHelper.showInterstitialAd(ref, listener)
        var pendingEnds = 0
        // This second call arrives while the first load is pending. It starts no new load, and its
        // listener is never called, as pendingEnds stays 0.
        ADHelper.showInterstitialAd(ref, object : ADHelper.AdListener { override fun onAdEnd() { pendingEnds++ } })
        val fb = ADHelper.interstitialAd!!
        assertEquals(1, fb.loads)
        assertEquals(0, ends)
        idle()
        assertEquals(1, fb.loads)
        assertEquals(1, ends)
        assertEquals(0, pendingEnds)
        // The loading flag is cleared after the failed load, so a later call can start a new load.
        assertEquals(false, ADHelper.isAdLoading)
    }

    @Test
    fun facebookErrorLoadsInMobiAndALaterErrorShowsIt() {
        // Only InMobi fills, so the Facebook load fails and the InMobi interstitial is loaded but
        // not shown. The listener still ends once.
        InMobiStandIn.fill = true
        ADHelper.showInterstitialAd(ref, listener)
        idle()
        val inMobi = ADHelper.inmobiInterstitialAd!!
        assertEquals(1, inMobi.loads)
        assertEquals(0, inMobi.shows)
        assertTrue(inMobi.isReady)
        assertEquals(1, ends)
        // The next call reloads Facebook, which fails again for 2 loads, and then shows the InMobi
        // ad already loaded, without loading it again.
        ADHelper.showInterstitialAd(ref, listener)
        idle()
        assertEquals(2, ADHelper.interstitialAd!!.loads)
        assertEquals(1, inMobi.loads)
        assertEquals(1, inMobi.shows)
        assertEquals(2, ends)
    }

    @Test
    fun loadedFacebookAdIsShownThenReusedFromCacheWithoutTheListener() {
        // Facebook fills, so its ad is shown after loading and InMobi is never created.
        AudienceNetworkStandIn.fill = true
        ADHelper.showInterstitialAd(ref, listener)
        idle()
        val fb = ADHelper.interstitialAd!!
        assertEquals(1, fb.shows)
        assertEquals(1, ends)
        ADHelper.showInterstitialAd(ref, listener)
        // The cached Facebook ad is shown at once, before idle, without a new load. The listener
        // is not called again, so ends stays 1.
        assertEquals(2, fb.shows)
        idle()
        assertEquals(1, fb.loads)
        assertEquals(1, ends)
        assertNull(ADHelper.inmobiInterstitialAd)
    }

    @Test
    fun bannerKeepsTheFilledFacebookBannerAndDestroysItWithTheActivity() {
        AudienceNetworkStandIn.fill = true
        val (ad, container) = banner()
        idle()
        assertEquals("banner-id", ad.adView.placementId)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
        assertSame(ad.adView, container.getChildAt(0))
        assertNull(ad.inmobiAdView)
        // Destroying the activity destroys the banner's Facebook view too.
        controller.destroy()
        assertTrue(ad.adView.isDestroyed)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun facebookBannerErrorSwapsInAnInMobiBannerAndBothAreDestroyedWithTheActivity() {
        InMobiStandIn.fill = true
        val (ad, container) = banner()
        idle()
        val inMobi: InMobiBanner = ad.inmobiAdView!!
        assertEquals(1, container.childCount)
        assertSame(inMobi, container.getChildAt(0))
        assertEquals(View.VISIBLE, container.visibility)
        // xxhdpi has a density of 3, so a 50 dp banner is 50 × 3 = 150 px high.
        assertEquals(150, inMobi.layoutParams.height)
        controller.destroy()
        assertTrue(ad.adView.isDestroyed)
        assertTrue(inMobi.isDestroyed)
    }

    @Test
    fun bannerContainerIsGoneWhenBothNetworksFail() {
        val (ad, container) = banner()
        idle()
        // When both networks fail, the InMobi view is still the container's child, but the
        // container is hidden.
        assertSame(ad.inmobiAdView, container.getChildAt(0))
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun initSetsConsentAndTheInterstitialIsReleasedWithTheActivityAndMadeAgainForTheNext() {
        ADHelper.init(ref)
        val consent = InMobiSdk.consent!!
        assertEquals(true, consent.getBoolean("gdpr_consent_available"))
        // init sets consent as available with gdpr "0", marks ADHelper initialised and creates the
        // Facebook interstitial.
        assertEquals("0", consent.getString("gdpr"))
        assertTrue(ADHelper.isInitialized)
        val fb = ADHelper.interstitialAd!!
        assertEquals("YOUR_PLACEMENT_ID", fb.placementId)
        ADHelper.showInterstitialAd(ref, listener)
        // Destroying the activity invalidates the Facebook interstitial and clears the field.
        controller.destroy()
        assertTrue(fb.isAdInvalidated)
        assertNull(ADHelper.interstitialAd)
        // The next show, with a fresh activity, builds a new interstitial and loads it once.
        ADHelper.showInterstitialAd(WeakReference(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
        assertNotSame(fb, ADHelper.interstitialAd)
        assertEquals(1, ADHelper.interstitialAd!!.loads)
    }

    @Test
    fun anInMobiInterstitialMadeForALaterActivityIsReleasedWithIt() {
        ADHelper.init(ref)
        val later = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The InMobi interstitial is tied to the later activity passed in, and destroying that
        // activity clears it.
        assertNotNull(ADHelper.getInMobiInterstitialAd(WeakReference(later.get())))
        later.destroy()
        assertNull(ADHelper.inmobiInterstitialAd)
    }

    @Test
    fun secondInitKeepsTheFacebookInterstitialButRepeatsTheSdkInit() {
        ADHelper.init(ref)
        val fb = ADHelper.interstitialAd
        val consent = InMobiSdk.consent
        // A second init leaves the Facebook interstitial alone but sets the InMobi SDK consent
        // again, as a new object.
        ADHelper.init(WeakReference(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
        assertSame(fb, ADHelper.interstitialAd)
        assertNotSame(consent, InMobiSdk.consent)
    }
}
