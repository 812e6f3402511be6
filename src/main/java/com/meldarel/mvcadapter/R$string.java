/*
 * Resource ID constant for the application name string.
 */
package com.meldarel.mvcadapter;

public final class R$string {
    public static final int app_name = 0x7F060000;
}
