/*
 * An empty Fragment with no layout or behaviour of its own.
 */
package com.meldarel.media.bluetooth_music.fragment_empty;

import android.support.v4.app.Fragment;

public class BluetoothMusicFragment extends Fragment {
}
