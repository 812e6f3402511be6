/*
 * Resource ID constant for the launcher icon drawable.
 */
package com.meldarel.mvcadapter;

public final class R$drawable {
    public static final int ic_launcher = 0x7F020071;
}
