// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL interface, which is not available
// here. Only the members this project calls are declared.
package com.nforetek.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackAvrcp extends IInterface {

    void onAvrcpServiceReady() throws RemoteException;

    void onAvrcpStateChanged(String address, int prevState, int newState) throws RemoteException;

    void onAvrcp13RegisterEventWatcherSuccess(byte eventId) throws RemoteException;

    void onAvrcp13RegisterEventWatcherFail(byte eventId) throws RemoteException;

    void onAvrcp13EventPlaybackStatusChanged(byte statusId) throws RemoteException;

    void onAvrcp13EventTrackChanged(long elementId) throws RemoteException;

    void onAvrcp13EventTrackReachedEnd() throws RemoteException;

    void onAvrcp13EventTrackReachedStart() throws RemoteException;

    void onAvrcp13EventPlaybackPosChanged(long songPos) throws RemoteException;

    void onAvrcp13EventBatteryStatusChanged(byte statusId) throws RemoteException;

    void onAvrcp13EventSystemStatusChanged(byte statusId) throws RemoteException;

    void onAvrcp13EventPlayerSettingChanged(byte[] attributeId, byte[] valueId) throws RemoteException;

    void onAvrcp14EventNowPlayingContentChanged() throws RemoteException;

    void onAvrcp14EventAvailablePlayerChanged() throws RemoteException;

    void onAvrcp14EventAddressedPlayerChanged(int playerId, int uidCounter) throws RemoteException;

    void onAvrcp14EventUidsChanged(int uidCounter) throws RemoteException;

    void onAvrcp14EventVolumeChanged(byte volume) throws RemoteException;

    void retAvrcp13CapabilitiesSupportEvent(byte[] eventId) throws RemoteException;

    void retAvrcp13PlayerSettingAttributesList(byte[] attributeId) throws RemoteException;

    void retAvrcp13PlayerSettingValuesList(byte attributeId, byte[] valueId) throws RemoteException;

    void retAvrcp13PlayerSettingCurrentValues(byte[] attributeId, byte[] valueId) throws RemoteException;

    void retAvrcp13SetPlayerSettingValueSuccess() throws RemoteException;

    void retAvrcp13ElementAttributesPlaying(int[] metadataAtrributeIds, String[] texts) throws RemoteException;

    void retAvrcp13PlayStatus(long songLen, long songPos, byte statusId) throws RemoteException;

    void retAvrcp14SetAddressedPlayerSuccess() throws RemoteException;

    void retAvrcp14SetBrowsedPlayerSuccess(String[] path, int uidCounter, long itemCount) throws RemoteException;

    void retAvrcp14ChangePathSuccess(long itemCount) throws RemoteException;

    void retAvrcp14ItemAttributes(int[] metadataAtrributeIds, String[] texts) throws RemoteException;

    void retAvrcp14PlaySelectedItemSuccess() throws RemoteException;

    void retAvrcp14SearchResult(int uidCounter, long itemCount) throws RemoteException;

    void retAvrcp14AddToNowPlayingSuccess() throws RemoteException;

    void retAvrcp14SetAbsoluteVolumeSuccess(byte volume) throws RemoteException;

    void retAvrcp14FolderItems(int uidCounter, long itemCount) throws RemoteException;

    void retAvrcp14MediaItems(int uidCounter, long itemCount) throws RemoteException;

    void onAvrcpErrorResponse(int opId, int reason, byte eventId) throws RemoteException;

    /**
     * Unlike a Stub that AIDL generates, this one does not override onTransact, so a call that
     * comes over binder from another process reaches none of the methods above; only code in the
     * same process that holds the object can call them.
     */
    public static abstract class Stub extends Binder implements INfCallbackAvrcp {
        private static final String DESCRIPTOR = "com.nforetek.bt.aidl.INfCallbackAvrcp";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local interface of an in-process service; there is no Proxy, so a remote
         * binder gives null.
         */
        public static INfCallbackAvrcp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INfCallbackAvrcp) {
                return (INfCallbackAvrcp) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
