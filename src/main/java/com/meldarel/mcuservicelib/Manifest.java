/*
 * Declares a permission name string as a constant inside a nested permission holder.
 */
package com.meldarel.mcuservicelib;

public final class Manifest {
    public static final class permission {
        public static final String START_SERVICE = "young.permission.START_SERVICE";
    }
}
