// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL call type, which is not available
// here. A plain holder (not Parcelable) with only the members this project uses.
package com.nforetek.bt.aidl;

public class NfHfpClientCall {
    private final String mNumber;
    private final int mState;

    public NfHfpClientCall(String number, int state) {
        this.mNumber = number;
        this.mState = state;
    }

    public String getNumber() {
        return this.mNumber;
    }

    public int getState() {
        return this.mState;
    }
}
