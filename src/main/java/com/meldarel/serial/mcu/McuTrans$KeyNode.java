/*
 * Describes one configured key as a Parcelable: the source, group and pin it comes from, the raw
 * values that identify it, and what it triggers (key code, long press, intent and package names).
 * It has two kinds of matching. equals and hashCode use only the key name and the long-press flag,
 * while isSameKey compares position exactly and values within a tolerance set by the source.
 * KeyTrans.setKeyNode fills a node's position and values from a received key event.
 */
package com.meldarel.serial.mcu;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Objects;

public class McuTrans$KeyNode implements Parcelable {
    public static final Creator CREATOR = new Creator<McuTrans$KeyNode>() {
        @Override
        public McuTrans$KeyNode createFromParcel(Parcel parcel) {
            return new McuTrans$KeyNode(parcel);
        }

        @Override
        public McuTrans$KeyNode[] newArray(int size) {
            return new McuTrans$KeyNode[size];
        }
    };
    public byte mGroup;
    Intent mIntent;
    String mIntentName;
    int mKeyCode;
    public String mKeyName;
    boolean mLongPress;
    String mPackageName;
    public short mPin;
    boolean mRepeatable;
    /**
     * Source code using the KeyTrans SOURCE_ values; isSameKey treats 2 (wheel), 1 (panel) and 5
     * (touch) specially.
     */
    public byte mSrc;
    public short mValue1;
    public short mValue2;
    public short mValue3;

    /**
     * Numeric fields and flags keep Java defaults of zero and false.
     */
    public McuTrans$KeyNode() {
        this.mKeyName = null;
        this.mIntentName = null;
        this.mPackageName = null;
        this.mIntent = null;
    }

    /**
     * The byte pin is widened to the short field.
     */
    public McuTrans$KeyNode(byte bKeySrc, byte bGroup, byte bPin, short sValue1, short sValue2, short sValue3, int iKeyCode, boolean bLongPress, boolean bRepeatable, String intentName) {
        this.mSrc = bKeySrc;
        this.mGroup = bGroup;
        this.mPin = bPin;
        this.mValue1 = sValue1;
        this.mValue2 = sValue2;
        this.mValue3 = sValue3;
        this.mKeyCode = iKeyCode;
        this.mLongPress = bLongPress;
        this.mRepeatable = bRepeatable;
        this.mIntentName = intentName;
        this.mPackageName = null;
        this.mIntent = null;
    }

    /**
     * Reads in the same order writeToParcel writes. Pin, values and key code arrive as ints and
     * are narrowed. mRepeatable, mIntentName, mPackageName and mIntent are not in the parcel, so
     * they stay false or null here.
     */
    public McuTrans$KeyNode(Parcel parcel) {
        this.mSrc = parcel.readByte();
        this.mGroup = parcel.readByte();
        this.mPin = (short)parcel.readInt();
        this.mValue1 = (short)parcel.readInt();
        this.mValue2 = (short)parcel.readInt();
        this.mValue3 = (short)parcel.readInt();
        this.mKeyCode = (short)parcel.readInt();
        boolean longPress = false;
        // writeToParcel writes 1 or 0, so only 1 comes back as a long press; here any positive
        // byte counts as true.
        if (((byte)(parcel.readByte() & 255)) > 0) {
            longPress = true;
        }
        this.mLongPress = longPress;
        this.mKeyName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two nodes are equal when their key names match (null-safe) and their long-press flags agree,
     * whatever their source or values; hashCode uses the same two fields so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        McuTrans$KeyNode keyNode = (McuTrans$KeyNode)o;
        if (Objects.equals(this.mKeyName, keyNode.mKeyName) && this.mLongPress == keyNode.mLongPress) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mKeyName, this.mLongPress);
    }

    public String getKeyName() {
        return this.mKeyName;
    }

    public byte getKeyType() {
        return this.mSrc;
    }

    public boolean getLongPress() {
        return this.mLongPress;
    }

    // ADC-based keys match within a tolerance, knob keys only on an exact value
    public boolean isSameKey(Object o) {
        boolean same = false;
        if (o == null) {
            return false;
        }
        McuTrans$KeyNode nodeKeyTmp = (McuTrans$KeyNode)o;
        if (nodeKeyTmp.mSrc != this.mSrc || nodeKeyTmp.mGroup != this.mGroup || nodeKeyTmp.mPin != this.mPin || nodeKeyTmp.mLongPress != this.mLongPress) {
            return false;
        }
        // Wheel keys need all three values within 30 of each other. For example, value1 of 500
        // against 529 passes and against 530 fails; the short subtraction is done in int, so it
        // cannot overflow.
        if (nodeKeyTmp.mSrc == (byte) 2) {
            Log.i("KeyNode", "wheel:" + nodeKeyTmp.mValue1 + " " + this.mValue1);
            if (Math.abs(nodeKeyTmp.mValue1 - this.mValue1) < 30 && Math.abs(nodeKeyTmp.mValue2 - this.mValue2) < 30 && Math.abs(nodeKeyTmp.mValue3 - this.mValue3) < 30) {
                same = true;
            }
            return same;
        } else if (nodeKeyTmp.mSrc == (byte) 1) {
            Log.i("KeyNode", "panel:" + nodeKeyTmp.mValue1 + " " + this.mValue1);
            if (Math.abs(nodeKeyTmp.mValue1 - this.mValue1) < 30) {
                same = true;
            }
            return same;
        } else if (nodeKeyTmp.mSrc == (byte) 5) {
            Log.i("KeyNode", "touch:" + nodeKeyTmp.mValue1 + " " + this.mValue1 + " " + nodeKeyTmp.mValue2 + " " + this.mValue2);
            if (Math.abs(nodeKeyTmp.mValue1 - this.mValue1) < 12 && Math.abs(nodeKeyTmp.mValue2 - this.mValue2) < 12) {
                same = true;
            }
            return same;
        } else {
            Log.i("KeyNode", "Knob:" + nodeKeyTmp.mValue1 + " " + this.mValue1);
            if (nodeKeyTmp.mValue1 == this.mValue1) {
                same = true;
            }
            return same;
        }
    }

    /**
     * The field order here and in the Parcel constructor must stay the same.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeByte(this.mSrc);
        parcel.writeByte(this.mGroup);
        parcel.writeInt(this.mPin);
        parcel.writeInt(this.mValue1);
        parcel.writeInt(this.mValue2);
        parcel.writeInt(this.mValue3);
        parcel.writeInt(this.mKeyCode);
        parcel.writeByte((byte)(this.mLongPress ? 1 : 0));
        parcel.writeString(this.mKeyName);
    }

    public void setGroup(byte bGroup) {
        this.mGroup = bGroup;
    }

    public void setIntentName(String name) {
        this.mIntentName = name;
    }

    public void setKeyCode(int code) {
        this.mKeyCode = code;
    }

    public void setKeyName(String keyName) {
        this.mKeyName = keyName;
    }

    public void setKeyType(byte bKeySrc) {
        this.mSrc = bKeySrc;
    }

    public void setLongPress(boolean longPress) {
        this.mLongPress = longPress;
    }

    public void setPackageName(String name) {
        this.mPackageName = name;
    }

    public void setPin(byte bPin) {
        this.mPin = bPin;
    }

    public void setRepeatable(boolean repeatable) {
        this.mRepeatable = repeatable;
    }

    public void setValue1(short sValue1) {
        this.mValue1 = sValue1;
    }

    public void setValue2(short sValue2) {
        this.mValue2 = sValue2;
    }

    public void setValue3(short sValue3) {
        this.mValue3 = sValue3;
    }
}
