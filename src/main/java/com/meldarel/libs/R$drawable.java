/*
 * Exposes one integer resource identifier as a compile-time constant for lookups.
 */
package com.meldarel.libs;

public final class R$drawable {
    public static final int ic_launcher = 2130837617;
}
