/*
 * Hosts the music fragments in R.id.simple_fragment and starts with a BluetoothMusicFragment. The
 * static fm lets other code swap fragments through changeFragment. The first fragment is placed
 * without a back-stack entry and each later replacement adds one, so Back returns to the previous
 * fragment.
 */
package com.meldarel.x55.bt.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.meldarel.bt.music.R;
import com.meldarel.media.bluetooth_music.fragment.BluetoothMusicFragment;

public class BTMusicActivity extends FragmentActivity {
    /**
     * Set in onCreate; calling changeFragment before that or after onDestroy clears it fails with
     * a NullPointerException.
     */
    public static FragmentManager fm;
    private BTMusicView_X55 musicView;

    public static void changeFragment(Fragment fragment) {
        changeFragment(fragment, false);
    }

    private static void changeFragment(Fragment fragment, boolean isFirst) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.simple_fragment, fragment);
        if (!isFirst) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void fullScreen() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(3842);
    }

    public static void initFragment(Fragment fragment) {
        changeFragment(fragment, true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        fm = getSupportFragmentManager();
        initFragment(new BluetoothMusicFragment());
        fullScreen();
    }

    protected void onDestroy() {
        // Clears fm only while it still belongs to this instance, so a newer activity's manager is
        // not lost.
        if (fm == getSupportFragmentManager()) {
            fm = null;
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }
}
