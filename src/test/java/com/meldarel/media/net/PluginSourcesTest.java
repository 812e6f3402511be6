/*
 * Runs MediaActivity under Robolectric on one landscape screen for three plug-in sources, each
 * opened by mediaType through open(), and reads the text of the view each source embeds. With
 * PluginsApp the plug-ins are installed before the host application starts, so each source shows a
 * TextView whose text follows the activity's lifecycle and its audio focus. NoPluginsApp installs
 * nothing, so the source shows a fallback view instead. The media field keeps the controller that
 * open() built last, so closeMedia() can tear down an activity a test leaves running.
 */
package com.meldarel.media.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarel.host.MediaHost;
import com.meldarel.media.MediaActivity;
import com.meldarel.media.R;
import com.meldarel.media.music.MusicHost;
import com.meldarel.refutils.ViewCreator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The radio, net radio and net music sources of MediaActivity, with and without their plug-in apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginSourcesTest.PluginsApp.class, qualifiers = "w1024dp-h600dp-land-mdpi")
public class PluginSourcesTest extends MusicHost {

    /** The media program on a head unit without the plug-in apps. */
    public static class NoPluginsApp extends HostedMediaApplication {
        @Override
        public void onCreate() {
            // Clears the static ViewCreator instance before the host starts, so whatever an
            // earlier test left there is not reused by this application.
            ReflectionHelpers.setStaticField(ViewCreator.class, "instance", null);
            super.onCreate();
        }
    }

    /** The media program on a head unit with the radio, online radio and online music apps. */
    public static class PluginsApp extends NoPluginsApp {
        @Override
        public void onCreate() {
            // The plug-ins are installed before super.onCreate(), which also runs the ViewCreator
            // reset, so they are in place when the host application starts.
            MediaHost.installPlugins(this);
            super.onCreate();
        }
    }

    private ActivityController<MediaActivity> media;

    private ActivityController<MediaActivity> open(int mediaType) throws Exception {
        // Pending work is finished before the activity is built; after setup() the runFor(600)
        // wait lets the source fragment and its plug-in view come up before the caller reads them.
        settle();
        media = Robolectric.buildActivity(MediaActivity.class,
                new Intent("com.meldarel.media.main_activity").putExtra("mediaType", mediaType)).setup();
        runFor(600);
        return media;
    }

    @After
    public void closeMedia() {
        // The first test destroys its radio activity itself, and the loop destroys each later one,
        // so the isDestroyed() check keeps a second destroy from running; only the controller
        // open() stored last is handled here.
        if (media != null && !media.get().isDestroyed()) {
            media.pause().stop().destroy();
        }
    }

    /** The source's view in MediaActivity's content container (inside the fragment's frame). */
    private static View source(ActivityController<MediaActivity> media) {
        // Assumes the container's first child is the fragment's frame and the frame's first child
        // is the source view; any other layout fails here with a cast or null error.
        ViewGroup frame = (ViewGroup) ((ViewGroup) media.get().findViewById(R.id.media_content_container)).getChildAt(0);
        return frame.getChildAt(0);
    }

    private static String text(View view) {
        // Valid only when a plug-in view is shown; the fallback view is not a TextView and would
        // fail the cast.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theSourcesEmbedThePluginViewAndPassOnItsLifecycleAndFocus() throws Exception {
        // The view for mediaType 1112 reports resumed as soon as setup() has run the activity
        // through resume.
        ActivityController<MediaActivity> radio = open(1112);
        View view = source(radio);
        assertEquals("FM radio: resumed", text(view));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The last focus request's listener is the one the radio source registered; calling it
        // directly plays the system's focus changes, where a transient loss mutes and a regain
        // plays again.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("FM radio: muted", text(view));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals("FM radio: playing", text(view));
        // Each lifecycle step of the controller must reach the embedded view, which prints it in
        // its text.
        radio.pause();
        assertEquals("FM radio: paused", text(view));
        radio.stop();
        assertEquals("FM radio: stopped", text(view));
        radio.destroy();
        assertEquals("FM radio: closed", text(view));

        // Each row pairs a mediaType with the label its plug-in view prints; open() stores each
        // controller in media, so closeMedia() still tears it down if an assertion in the loop
        // fails.
        String[][] sources = {{"1114", "Net radio"}, {"1113", "Net music"}};
        for (String[] source : sources) {
            open(Integer.parseInt(source[0]));
            view = source(media);
            assertEquals(source[1] + ": resumed", text(view));
            media.pause();
            assertEquals(source[1] + ": paused", text(view));
            // Only the closed text after destroy is asserted for these two sources, not a stopped
            // text.
            media.stop().destroy();
            assertEquals(source[1] + ": closed", text(view));
        }
    }

    @Test
    @Config(application = NoPluginsApp.class)
    public void withoutThePluginAppTheSourceShowsTheFallbackView() throws Exception {
        ActivityController<MediaActivity> radio = open(1112);
        View view = source(radio);
        // Without plug-ins the source is not a TextView; its background is identified by the
        // drawable resource Robolectric's shadow records it was created from.
        assertFalse(view instanceof TextView);
        assertEquals(R.drawable.net_plugin_fallback_bg, shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
