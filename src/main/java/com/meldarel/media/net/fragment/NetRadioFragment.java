/*
 * Hosts a view built by the online-radio ViewCreator and forwards pause, resume, stop and destroy
 * to that creator. newInstance caches one fragment in a static field. On resume, when
 * MediaPlayerManager's current player is 1114, it sets the app's current source to 1, as
 * LocalRadioFragment does, and reselects player 1114 only if that player lacks audio focus.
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

public class NetRadioFragment extends Fragment {

    private static NetRadioFragment netRadioFragment;
    MediaApplication mApp;

    public static NetRadioFragment newInstance() {
        if (netRadioFragment == null) {
            netRadioFragment = new NetRadioFragment();
        }
        return netRadioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mApp is set here and read in onResume, which the fragment lifecycle runs after view
        // creation.
        mApp = (MediaApplication) getActivity().getApplicationContext();
        ViewCreator creator = ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO);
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
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).onResume();
        if (MediaPlayerManager.getInstance().getCurrentPlayer() == 1114) {
            mApp.getApplogicManager().setCurrentSource(1);
            if (!MediaPlayerManager.getInstance().isAudioFocus(1114)) {
                MediaPlayerManager.getInstance().selectCurrentPlayer(1114);
            }
        }
        // super.onResume runs last, after the creator's onResume and the player check.
        super.onResume();
    }

    @Override
    public void onStop() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).onStop();
        super.onStop();
    }
}
