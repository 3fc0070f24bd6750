/*
 * Builds a request signature from a parameter map.
 */
package com.nornelor.app1.utils

import java.security.MessageDigest

object EncryptUtil {
    /**
     * Request signature: lower-case hex MD5 over every "key=value" entry of [params], in key order.
     */
    fun gsn(params: Map<String, String>): String {
        // Entries are sorted by key and values are not URL-encoded, so {b=2, a=1} is hashed as
        // "a=1&b=2".
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
