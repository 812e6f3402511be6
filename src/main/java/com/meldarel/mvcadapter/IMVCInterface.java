/*
 * Declares an empty interface with no members or behaviour.
 */
package com.meldarel.mvcadapter;

public interface IMVCInterface {}
