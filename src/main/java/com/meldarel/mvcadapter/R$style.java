/*
 * Resource ID constants for the two application themes.
 */
package com.meldarel.mvcadapter;

public final class R$style {
    public static final int AppBaseTheme = 0x7F070000;

    public static final int AppTheme     = 0x7F070001;
}
