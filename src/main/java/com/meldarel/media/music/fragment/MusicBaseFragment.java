package com.meldarel.media.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.model.impl.PlayerModel;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of the music screens: the subscription to EventBus for the screens that have onEvent
 * methods, and the music manager of the application's player model.
 */
public class MusicBaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // EventBus 2.4 refuses a class without onEvent methods: that screen takes no events.
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * null while the playback service is not bound.
     */
    protected MusicManager getMusicManager() {
        MediaApplication application = (MediaApplication) MediaApplication.getContext();
        PlayerModel playerModel = application == null ? null : application.getPlayerModel();
        return playerModel == null ? null : playerModel.getMusicManager();
    }
}
