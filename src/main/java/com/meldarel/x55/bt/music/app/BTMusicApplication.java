/*
 * Application entry point that links the model and view proxies when the process starts and
 * releases them on termination. onCreate stores the application context statically, initializes
 * the media player manager, builds the MVC link, and then hands the context to the widget. initMVC
 * must run after the static context is set, because it passes that context to ModelProxy before
 * asking the view side to bind the service.
 */
package com.meldarel.x55.bt.music.app;

import android.app.Application;
import android.content.Context;

import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.mvcadapter.MVCCreator;
import com.meldarel.utils.ELog;
import com.meldarel.x55.bt.music.action.ViewAction;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.ViewProxy;
import com.meldarel.x55.bt.music.widget.BTMusicWidgetView;

public class BTMusicApplication extends Application {

    private MVCCreator mvcCreator;

    /**
     * Null until onCreate runs; getAppContext returns it to code that has no Context of its own.
     */
    private static Context context;

    public static Context getAppContext(){
        return context;
    }

    private void initMVC() {
        mvcCreator = new MVCCreator();

        if (mvcCreator != null) {
            mvcCreator = new MVCCreator();
            mvcCreator.setLogTag("MVC-BTMUSIC");
            mvcCreator.createMVC(ModelProxy.getInstance(), ViewProxy.getInstance());
            ModelProxy.getInstance().registerModel(ModelProxy.getInstance());

            ELog.setTag("BTMusic");
        }

        ModelProxy.getInstance().setContext(context);

        ViewProxy.getInstance().notifyMessage(ViewAction.ACTION_BIND_SERVICE);
    }

    private void releaseMVC() {
        try {
            // Wrapped so that a failure while unbinding still lets the MVC creator be released
            // below.
            ViewProxy.getInstance().notifyMessage(ViewAction.ACTION_UNBIND_SERVICE);
        } catch (Throwable t) {
            ELog.e(t);
        }

        if (mvcCreator != null) {
            mvcCreator.releaseMVC();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ELog.setTag("BTMusic");
        context = getApplicationContext();
        // BTMusicService takes audio focus through the media players, which MediaApplication sets
        // up in the media app.
        MediaPlayerManager.getInstance().init(context);
        initMVC();
        BTMusicWidgetView.getInstance().setContext(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        releaseMVC();
    }
}
