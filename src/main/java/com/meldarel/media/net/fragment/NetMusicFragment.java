/*
 * Hosts a view built by the online-music ViewCreator and forwards pause, resume, stop and destroy
 * to that creator. newInstance caches one fragment in a static field. On resume, when
 * MediaPlayerManager's current player is 1113, it sets the app's current source to 2 and reselects
 * player 1113 only if that player lacks audio focus.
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

public class NetMusicFragment extends Fragment {
    private static NetMusicFragment netMusicFragment;
    MediaApplication mApp;

    public static NetMusicFragment newInstance() {
        if (netMusicFragment == null) {
            netMusicFragment = new NetMusicFragment();
        }
        return netMusicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mApp is set here and read in onResume, which the fragment lifecycle runs after view
        // creation.
        mApp = (MediaApplication) getActivity().getApplicationContext();
        ViewCreator creator = ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC);
        // Unlike the two radio fragments, the view is built with the container's context, not the
        // activity.
        View view = creator.createView(container.getContext(), new Object[]{2131165199});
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
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).onResume();
        if (MediaPlayerManager.getInstance().getCurrentPlayer() == 1113) {
            mApp.getApplogicManager().setCurrentSource(2);
            if (!MediaPlayerManager.getInstance().isAudioFocus(1113)) {
                MediaPlayerManager.getInstance().selectCurrentPlayer(1113);
            }
        }
        // super.onResume runs last, after the creator's onResume and the player check.
        super.onResume();
    }

    @Override
    public void onStop() {
        ViewCreator.getInstance(ViewCreator.ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).onStop();
        super.onStop();
    }
}
