/*
 * Abstract base for MCU transactions that hold a data buffer and a numeric ID. Subclasses supply
 * copying and parsing of the raw bytes, and setInvalid clears both fields.
 */
package com.meldarel.serial.mcu;

public abstract class McuTransBase {
    byte[] mDataBuf;
    long mlID;

    public abstract boolean copyTransData(byte[] inData, int inPos, byte[] outData);

    public boolean isInvalid(McuTransBase McuTransBase) {
        return this.mlID > 0;
    }

    public abstract void parsePacket(byte[] header, int body);

    public abstract boolean parseTrans(byte[] old, byte[] newCmd);

    public void setInvalid() {
        this.mDataBuf = null;
        this.mlID = 0;
    }
}
