/*
 * Declares an empty class with no fields or methods.
 */
package com.meldarel.serial.mcu;

public class McuTrans {
}
