/*
 * Holds one key event decoded from a 12-byte segment of an MCU frame: source, key state, three
 * values, pin, group and a count. equals treats two events as the same key when source, group and
 * pin match and the values fall within a range that depends on the source. setKeyNode copies the
 * event's position and values into a KeyNode so later events can be matched with
 * KeyNode.isSameKey. Parcel support writes and reads the same eight fields in one fixed order.
 */
package com.meldarel.serial.mcu;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldarel.utility.Utility.ByteUtil;

public class McuTrans$KeyTrans  implements Parcelable {

    public static final Creator CREATOR = new Creator<McuTrans$KeyTrans>() {
        @Override
        public McuTrans$KeyTrans createFromParcel(Parcel parcel) {
            return new McuTrans$KeyTrans(parcel);
        }

        @Override
        public McuTrans$KeyTrans[] newArray(int size) {
            return new McuTrans$KeyTrans[size];
        }
    };
    /**
     * The two range constants equal the literals 30 and 12 used in equals and KeyNode.isSameKey;
     * KEY_DOWN, KEY_UP and KEY_LONGDOWN are the mKeySts values the isKey methods test.
     */
    public static final int KEY_ADC_RANGE = 30;
    public static final int KEY_DOWN = 1;
    public static final int KEY_LONGDOWN = 3;
    public static final int KEY_TOUCH_RANGE = 12;
    public static final int KEY_UP = 2;
    public static final byte SOURCE_CAN = (byte) 18;
    public static final byte SOURCE_IO = (byte) 17;
    public static final byte SOURCE_IR = (byte) 4;
    public static final byte SOURCE_KNOB = (byte) 3;
    public static final byte SOURCE_NONE = (byte) 0;
    public static final byte SOURCE_PANEL = (byte) 1;
    public static final byte SOURCE_TOUCH = (byte) 5;
    public static final byte SOURCE_WHEEL = (byte) 2;
    byte mCount;
    byte mGroup;
    byte mKeySts;
    short mPin;
    byte mSrc;
    short mValue1;
    short mValue2;
    short mValue3;

    public McuTrans$KeyTrans() {
        this.mSrc = (byte) 0;
        this.mKeySts = (byte) 0;
        this.mValue1 = (short) 0;
        this.mValue2 = (short) 0;
        this.mValue3 = (short) 0;
        this.mPin = (short) 0;
        this.mGroup = (byte) 0;
        this.mCount = (byte) 0;
    }

    public McuTrans$KeyTrans(Parcel parcel) {
        this.mSrc = parcel.readByte();
        this.mKeySts = parcel.readByte();
        this.mValue1 = (short)parcel.readInt();
        this.mValue2 = (short)parcel.readInt();
        this.mValue3 = (short)parcel.readInt();
        this.mPin = (short)parcel.readInt();
        this.mGroup = parcel.readByte();
        this.mCount = parcel.readByte();
    }

    /**
     * Reads the 12 bytes starting at pos: source, state, three 2-byte values, 2-byte pin, group,
     * count. The array must hold at least pos+12 bytes, or the count read throws
     * ArrayIndexOutOfBoundsException.
     */
    public McuTrans$KeyTrans(byte[] cmdData, int pos) {
        this.mSrc = (byte)(cmdData[pos + 0] & 255);
        this.mKeySts = (byte)(cmdData[pos + 1] & 255);
        this.mValue1 = (short)(ByteUtil.byte2Short(cmdData, pos + 2) & 65535);
        this.mValue2 = (short)(ByteUtil.byte2Short(cmdData, pos + 4) & 65535);
        this.mValue3 = (short)(ByteUtil.byte2Short(cmdData, pos + 6) & 65535);
        this.mPin = (short)(ByteUtil.byte2Short(cmdData, pos + 8) & 65535);
        this.mGroup = (byte)(cmdData[pos + 10] & 255);
        this.mCount = (byte)(cmdData[pos + 11] & 255);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        McuTrans$KeyTrans keyTransTmp = (McuTrans$KeyTrans)o;
        // mKeySts and mCount are left out, so the down and up events of one key are equal. Wheel
        // needs all three values within 30, touch needs two values within 12, and every other
        // source needs value1 within 30; e.g. panel value1 100 equals 129 but not 130.
        return keyTransTmp.mSrc == this.mSrc && keyTransTmp.mGroup == this.mGroup && keyTransTmp.mPin == this.mPin && (keyTransTmp.mSrc == (byte) 2 ? Math.abs(keyTransTmp.mValue1 - this.mValue1) < 30 && Math.abs(keyTransTmp.mValue2 - this.mValue2) < 30 && Math.abs(keyTransTmp.mValue3 - this.mValue3) < 30 : keyTransTmp.mSrc == 5 ? Math.abs(keyTransTmp.mValue1 - this.mValue1) < 12 && Math.abs(keyTransTmp.mValue2 - this.mValue2) < 12 : Math.abs(keyTransTmp.mValue1 - this.mValue1) < 30);
    }

    /**
     * Only the fields that equals matches exactly go in, so equal events hash alike.
     */
    @Override
    public int hashCode() {
        return (this.mSrc * 31 + this.mGroup) * 31 + this.mPin;
    }

    public boolean isKeyDown() {
        return this.mKeySts == (byte) 1;
    }

    public boolean isKeyLongDown() {
        return this.mKeySts == (byte) 3;
    }

    public boolean isKeyUp() {
        return this.mKeySts == (byte) 2;
    }

    /**
     * Returns whether anything was copied. The node's name, key code and long-press flag are never
     * touched. Sources other than wheel, panel, knob and touch copy nothing and return false.
     */
    public boolean setKeyNode(McuTrans$KeyNode node) {
        boolean copied = false;
        // A wheel event fills only a node that is already a wheel node and leaves its source as it
        // is; any other node is left unchanged.
        if (this.mSrc == (byte) 2) {
            if (node.mSrc == (byte) 2) {
                node.mGroup = this.mGroup;
                node.mPin = this.mPin;
                node.mValue1 = this.mValue1;
                node.mValue2 = this.mValue2;
                node.mValue3 = this.mValue3;
                copied = true;
            }
        } else if (this.mSrc == (byte) 1) {
            node.mSrc = (byte) 1;
            node.mGroup = this.mGroup;
            node.mPin = this.mPin;
            node.mValue1 = this.mValue1;
            node.mValue2 = this.mValue2;
            node.mValue3 = this.mValue3;
            copied = true;
        } else if (this.mSrc == (byte) 3) {
            node.mSrc = (byte) 3;
            node.mGroup = this.mGroup;
            node.mPin = this.mPin;
            // For knob events the state byte, not value1, becomes the node's value1, which
            // isSameKey then compares exactly.
            node.mValue1 = (short) this.mKeySts;
            node.mValue2 = this.mValue2;
            node.mValue3 = this.mValue3;
            copied = true;
        } else if (this.mSrc == (byte) 5) {
            node.mSrc = (byte) 5;
            node.mGroup = this.mGroup;
            node.mPin = this.mPin;
            node.mValue1 = this.mValue1;
            node.mValue2 = this.mValue2;
            node.mValue3 = this.mValue3;
            copied = true;
        }
        return copied;
    }

    /**
     * The field order here and in the Parcel constructor must stay the same.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeByte(this.mSrc);
        parcel.writeByte(this.mKeySts);
        parcel.writeInt(this.mValue1);
        parcel.writeInt(this.mValue2);
        parcel.writeInt(this.mValue3);
        parcel.writeInt(this.mPin);
        parcel.writeByte(this.mGroup);
        parcel.writeByte(this.mCount);
    }
}
