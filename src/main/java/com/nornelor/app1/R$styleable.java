/*
 * Holds the styleable array for CoverImageView, containing only the platform orientation
 * attribute.
 */
package com.nornelor.app1;

public final class R$styleable {
    public static final int[] CoverImageView = new int[] { android.R.attr.orientation };
}
