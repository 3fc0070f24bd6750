// Stand-in for the InMobi SDK's start-up: it keeps the consent it is given and reports success.
package com.inmobi.sdk

import android.content.Context
import org.json.JSONObject

object InMobiSdk {
    var consent: JSONObject? = null
        private set

    fun init(context: Context, accountId: String, consent: JSONObject, listener: SdkInitializationListener) {
        this.consent = consent
        // Always succeeds, unlike the SDK, which can fail.
        listener.onInitializationComplete(null)
    }
}

interface SdkInitializationListener {
    fun onInitializationComplete(error: Error?)
}
