/*
 * Orders strings so that digit runs compare by numeric value and other runs compare as text, so
 * "Chap 3" comes before "Chap 28". compare steps through both strings in parallel with getChunk,
 * which returns the longest run of only digits or only non-digits starting at a marker.
 */
package com.nornelor.app1.utils

/**
 * Nhằm mục đích so sánh chapter "Chap 3" < "Chap 28"
 * */
class AlphanumComparator : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {

        // If either side is null the result is 0, so nulls are treated as equal to anything.
        if (o1 == null || o2 == null) {
            return 0
        }
        var thisMarker = 0
        var thatMarker = 0
        // Any non-String argument throws ClassCastException.
        val s1Length = (o1 as String).length
        val s2Length = (o2 as String).length

        while (thisMarker < s1Length && thatMarker < s2Length) {
            val thisChunk: String = getChunk(o1, s1Length, thisMarker)
            thisMarker += thisChunk.length
            val thatChunk: String = getChunk(o2, s2Length, thatMarker)
            thatMarker += thatChunk.length

            // Among digit runs the longer one is larger, and runs of equal length compare digit by
            // digit. "3" against "28" gives 1 − 2 = −1. A leading zero counts as length, so "007"
            // sorts after "7".
            if (Character.isDigit(thisChunk[0]) && Character.isDigit(thatChunk[0])) {
                var result = thisChunk.length - thatChunk.length
                if (result == 0) {
                    for (i in thisChunk.indices) {
                        result = thisChunk[i] - thatChunk[i]
                        if (result != 0) {
                            return result
                        }
                    }
                }
                if (result != 0) {
                    return result
                }
            } else {
                // Mixed or text runs use String.compareTo, which is case-sensitive and goes by
                // UTF-16 code.
                val result = thisChunk.compareTo(thatChunk)
                if (result != 0) {
                    return result
                }
            }
        }
        // When all shared chunks are equal, the shorter string comes first: "a1" against "a1b"
        // gives 2 − 3 = −1.
        return s1Length - s2Length
    }

    /**
     * Needs marker < slength; compare's loop condition ensures that.
     */
    fun getChunk(s: String, slength: Int, marker: Int): String {
        var marker = marker
        val chunk = StringBuilder()
        var c = s[marker]
        chunk.append(c)
        marker++
        if (Character.isDigit(c)) {
            while (marker < slength) {
                c = s[marker]
                if (!Character.isDigit(c)) {
                    break
                }
                chunk.append(c)
                marker++
            }
        } else {
            while (marker < slength) {
                c = s[marker]
                if (Character.isDigit(c)) {
                    break
                }
                chunk.append(c)
                marker++
            }
        }
        return chunk.toString()
    }
}
