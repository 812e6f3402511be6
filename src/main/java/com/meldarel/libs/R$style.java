/*
 * Exposes two integer resource identifiers as compile-time constants for style lookups.
 */
package com.meldarel.libs;

public final class R$style {
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
}
