/*
 * Hosts a view built by the local-radio ViewCreator and forwards pause, resume, stop and destroy
 * to that creator. newInstance caches one fragment in a static field. On resume, when
 * MediaPlayerManager's current player is 1112, it sets the app's current source to 1 and reselects
 * player 1112 only if that player lacks audio focus.
 */
package com.meldarel.media.net.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldarel.media.R;
import com.meldarel.media.MediaApplication;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.refutils.ViewCreator;

public class LocalRadioFragment extends Fragment {
    private static LocalRadioFragment localRadioFragment;
    MediaApplication mApp;

    public static LocalRadioFragment newInstance() {
        if (localRadioFragment == null) {
            localRadioFragment = new LocalRadioFragment();
        }
        return localRadioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mApp is set here and read in onResume, which the fragment lifecycle runs after view
        // creation.
        mApp = (MediaApplication) getActivity().getApplicationContext();
        ViewCreator creator = ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO);
        View view = creator.createView(getActivity(), new Object[]{2131165199});
        // When the creator yields no view, a plain view with a fallback background is shown
        // instead.
        if (view == null) {
            view = new View(getActivity());
            view.setBackgroundResource(R.drawable.net_plugin_fallback_bg);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Here super.onResume runs before the creator's onResume; NetMusicFragment and
        // NetRadioFragment call super last.
        super.onResume();
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).onResume();
        if (MediaPlayerManager.getInstance().getCurrentPlayer() == 1112) {
            mApp.getApplogicManager().setCurrentSource(1);
            if (!MediaPlayerManager.getInstance().isAudioFocus(1112)) {
                MediaPlayerManager.getInstance().selectCurrentPlayer(1112);
            }
        }
    }

    @Override
    public void onStop() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).onStop();
        super.onStop();
    }
}
