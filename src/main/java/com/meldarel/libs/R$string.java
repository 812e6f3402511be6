/*
 * Exposes one integer resource identifier as a compile-time constant for lookups.
 */
package com.meldarel.libs;

public final class R$string {
    public static final int app_name = 2131099648;
}
