/*
 * Parcelable record of one source: its name, code, media byte, valid flag and its intent and
 * package names. equals and hashCode use only the name, intent name and package name, each
 * compared null-safe, so nodes that differ only in code, media or validity are equal. The parcel
 * carries the name, the three bytes, the intent name and then the package name, and the Parcel
 * constructor reads them back in that same order.
 */
package com.meldarel.serial.mcu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class McuTrans$SrcNode implements Parcelable {
    public static final Creator CREATOR = new Creator<McuTrans$SrcNode>() {
        @Override
        public McuTrans$SrcNode createFromParcel(Parcel parcel) {
            return new McuTrans$SrcNode(parcel);
        }

        @Override
        public McuTrans$SrcNode[] newArray(int size) {
            return new McuTrans$SrcNode[size];
        }
    };
    public String mIntentName;
    public String mPackageName;
    public byte mSrcCode;
    public byte mSrcMedia;
    public String mSrcName;
    public byte mValid;

    public McuTrans$SrcNode() {
        this.mSrcName = null;
        this.mSrcCode = (byte) 0;
        this.mSrcMedia = (byte) 0;
        this.mValid = (byte) 0;
        this.mIntentName = null;
        this.mPackageName = null;
    }

    public McuTrans$SrcNode(Parcel parcel) {
        this.mSrcName = parcel.readString();
        this.mSrcCode = parcel.readByte();
        this.mSrcMedia = parcel.readByte();
        this.mValid = parcel.readByte();
        this.mIntentName = parcel.readString();
        this.mPackageName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The byte fields are ignored here, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o == null) {
            return false;
        }
        McuTrans$SrcNode node = (McuTrans$SrcNode)o;
        if (Objects.equals(this.mSrcName, node.mSrcName) && Objects.equals(this.mIntentName, node.mIntentName) && Objects.equals(this.mPackageName, node.mPackageName)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mSrcName, this.mIntentName, this.mPackageName);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(this.mSrcName);
        parcel.writeByte(this.mSrcCode);
        parcel.writeByte(this.mSrcMedia);
        parcel.writeByte(this.mValid);
        parcel.writeString(this.mIntentName);
        parcel.writeString(this.mPackageName);
    }
}
