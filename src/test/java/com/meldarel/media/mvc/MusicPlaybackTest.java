/*
 * Drives music playback end to end under Robolectric: each test starts the media program with
 * MediaPlaybackService bound through PlayerModel, plays the four music files and checks the
 * current path, queue and position and what gets reported outward. Control reaches the service
 * through PlayerModel and MusicManager calls, broadcasts, start commands and audio-focus changes.
 * Results are read back as frames written to the MCU serial port, a global-data binding, sticky
 * broadcasts, a registered playback listener and the Views recorder. Waiting goes through
 * MediaMvcHost's waitFor, runFor and settle, because the main looper advances only when idled
 * while other work runs off it.
 */
package com.meldarel.media.mvc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;

import com.meldarel.activity.TiggerApplication;
import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.host.MediaHost;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.MusicContent.ListMode;
import com.meldarel.media.mvc.model.impl.IMediaPlaybackListener$Stub;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;
import com.meldarel.media.mvc.model.impl.MediaPlayerIntentService;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.model.impl.PlayerModelProxy;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.serial.SerialPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Music playback through PlayerModel, MusicManager and MediaPlaybackService, and what it reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class MusicPlaybackTest extends MediaMvcHost {
    /**
     * The music files in the full list's title order; an index into it picks the first track, so 1
     * is ADELE_1 and 3 is SINGLE.
     */
    private static final List<String> ALL = Arrays.asList(BEATLES, ADELE_1, ADELE_2, SINGLE);

    /**
     * Set by playAll, or by a test itself after startMedia(true), and replaced by restartPlayback
     * because the new model has its own manager.
     */
    private MusicManager manager;

    /**
     * Takes audio focus before playing and waits up to 5 s for playback to begin; the rest of each
     * test that calls it assumes playback is running.
     */
    private void playAll(int index) throws Exception {
        putMedia();
        startMedia(true);
        manager = model.getMusicManager();
        assertTrue(model.getAudioFocus());
        model.playAll(app, ALL, index);
        waitFor("playing", () -> model.isPlaying());
    }

    private String path() {
        return manager.getCurrentPath();
    }

    /**
     * Waits for a frame on key 0x60 with these data bytes, returning null after 3 s.
     */
    private static byte[] mcu(int... data) throws InterruptedException {
        return mcuFrame(0x60, data);
    }

    @Test
    public void playAllPausePlayNextPreviousSeekAndStepping() throws Exception {
        playAll(1);
        assertEquals(ADELE_1, path());
        model.pause();
        assertFalse(model.isPlaying());
        model.play();
        assertTrue(model.isPlaying());
        // From ADELE_1, one next gives ADELE_2, and two more give SINGLE and then wrap to BEATLES,
        // the first entry.
        model.next();
        assertEquals(ADELE_2, path());
        model.next();
        model.next();
        assertEquals("repeat all wraps", BEATLES, path());
        model.prev();
        assertEquals(SINGLE, path());

        // Positions are milliseconds and are polled with waitFor instead of being read once.
        model.seek(60000);
        waitFor("seek", () -> model.position() == 60000);
        model.forward();
        waitFor("forward 10 s", () -> model.position() == 70000);
        model.backward();
        waitFor("backward 10 s", () -> model.position() == 60000);
        // Fast forward and rewind step 5 s each half second, until stopped.
        model.pause();
        // The pause keeps normal playback from moving the position, so only the steps count: 60000
        // to 70000 takes two forward steps, then 70000 to 55000 takes three backward ones.
        manager.startForward();
        stepsReach(70000);
        manager.startBackward();
        stepsReach(55000);
    }

    /** Lets the stepping run until it reaches the position, then stops it there. */
    private void stepsReach(long position) throws InterruptedException {
        // Up to 50 rounds of 100 ms, 5 s in all, which is room for ten half-second steps.
        for (int i = 0; i < 50 && model.position() != position; i++) {
            runFor(100);
        }
        // The extra 600 ms is longer than one step, so an unchanged position shows the stepping
        // has stopped.
        manager.stopForOrBack();
        runFor(600);
        assertEquals(position, model.position());
    }

    @Test
    public void repeatAndShuffleModesDecideWhatComesNext() throws Exception {
        playAll(3);
        // SINGLE is last in ALL, so under REPEAT_NONE next has no track to move to.
        manager.setRepeatMode(MediaPlaybackService.REPEAT_NONE);
        model.next();
        assertEquals("no repeat stops at the end", SINGLE, path());
        assertFalse(model.isPlaying());
        // The mode frame sent after each change carries the repeat byte and then the shuffle byte:
        // 0,0 here, 2,0 under repeat current, and 1,1 under repeat all with shuffle.
        assertNotNull(mcu(0x06, 0, 0));

        model.play();
        manager.setRepeatMode(MediaPlaybackService.REPEAT_CURRENT);
        assertNotNull(mcu(0x06, 2, 0));
        // Each file plays 180000 ms, so seeking to 179000 leaves 1 s, and the 1.5 s of runFor
        // passes the end.
        model.seek(179000);
        runFor(1500);
        // A position under 5000 shows the same track started again instead of running on.
        waitFor("the track ends and starts again", () -> model.position() < 5000 && model.isPlaying());
        assertEquals(SINGLE, path());
        model.next();
        assertEquals("a user's next moves on under repeat one", BEATLES, path());

        manager.setRepeatMode(MediaPlaybackService.REPEAT_ALL);
        manager.setShuffleMode(MediaPlaybackService.SHUFFLE_NORMAL);
        assertNotNull(mcu(0x06, 1, 1));
        model.next();
        // With shuffle the next track can be any of the four, so only membership is checked.
        assertTrue(ALL.contains(path()) && model.isPlaying());
    }

    @Test
    public void playsAFolderAnAlbumAnArtistOrTheSinglesWithTheirQueueAndTrackInfo() throws Exception {
        putMedia();
        startMedia(true);
        manager = model.getMusicManager();
        model.getAudioFocus();
        MusicContent music = (MusicContent) MediaContentManager.getInstance().getMediaContent(1000);
        // Asks once for every list mode and then settles, so any grouping work these calls start
        // has finished before the lists are read again.
        for (ListMode mode : ListMode.values()) {
            music.getPlayList(ADELE_2, mode);
        }
        settle();

        List album = music.getPlayList(ADELE_2, ListMode.ALBUMS);
        // getPosition finds ADELE_2 at index 1 of the album, and the queue holds its two tracks'
        // MediaStore ids, 1 and 2.
        model.playAll(app, MusicContent.createPlayList(album), MusicContent.getPosition(album, ADELE_2));
        assertArrayEquals(new long[] {1, 2}, model.getQueue());
        assertEquals(1, model.getQueuePosition());
        assertEquals(ADELE_2, path());
        assertEquals("Someone Like You", manager.getCurrentTrackName());
        assertEquals("Adele", manager.getCurrentArtistName());
        assertEquals("21", manager.getCurrentAlbumName());

        List artist = music.getPlayList(BEATLES, ListMode.ARTISTS);
        model.playAll(app, MusicContent.createPlayList(artist), 0);
        assertArrayEquals(new long[] {3}, model.getQueue());
        assertEquals("Abbey Road", manager.getCurrentAlbumName());

        List folder = music.getPlayList(SINGLE, ListMode.BINARY_FOLDERS);
        model.playAll(app, MusicContent.createPlayList(folder), 0);
        // The singles folder holds only this file, id 4.
        assertArrayEquals(new long[] {4}, model.getQueue());
        assertEquals("Unknown artist", manager.getCurrentArtistName());

        List singles = music.getPlayList(SINGLE, ListMode.SINGLES);
        // Singles mode queues the whole list in title order, ids 3, 1, 2, 4, and index 2 starts at
        // ADELE_2.
        model.playAll(app, MusicContent.createPlayList(singles), 2);
        assertArrayEquals(new long[] {3, 1, 2, 4}, model.getQueue());
        assertEquals(ADELE_2, path());
        assertTrue(model.isPlaying());
    }

    @Test
    public void aFileThatFailsToPlayIsSkipped() throws Exception {
        // Marked before playAll, whose startMedia registers the playable files.
        MediaHost.broken(ADELE_2);
        playAll(1);
        model.next();
        // The error text names the track title.
        waitFor("the error is shown", () -> views.calls.contains("onMusicPlayError Someone Like You")
                && views.calls.contains("onShowErrorDialog"));
        assertNotNull("play status error", mcu(0x05, 1));
        // The skip comes only after time passes: 3 s of runFor, then SINGLE, the track after the
        // failed one.
        runFor(3000);
        waitFor("the next track plays", () -> SINGLE.equals(path()) && model.isPlaying());
    }

    @Test
    public void aQueuedTrackGoneFromTheMediaStoreIsSkipped() throws Exception {
        playAll(1);
        // The file is removed from the storage, so MediaStore no longer holds its id.
        assertTrue(new java.io.File(ADELE_2).delete());
        // The queue that playAll built still holds ADELE_2's id, so next reaches a track whose
        // file is gone.
        model.next();
        waitFor("the error is shown", () -> views.calls.contains("onShowErrorDialog"));
        runFor(3000);
        waitFor("the next track plays", () -> SINGLE.equals(path()) && model.isPlaying());
    }

    @Test
    public void commandIntentsKeysAndPositionBroadcastsDriveTheService() throws Exception {
        playAll(1);
        // Broadcasts are delivered on the main looper, so idle must run before the path is
        // checked.
        app.sendBroadcast(new Intent(MediaPlaybackService.NEXT_ACTION));
        idle();
        assertEquals(ADELE_2, path());
        app.sendBroadcast(new Intent(MediaPlaybackService.SERVICECMD).putExtra("command", "previous"));
        idle();
        assertEquals(ADELE_1, path());
        app.sendBroadcast(new Intent(MediaPlaybackService.TOGGLEPAUSE_ACTION));
        idle();
        assertFalse(model.isPlaying());

        // The widget starts the service with a command.
        command("play");
        assertTrue(model.isPlaying());
        command("next");
        assertEquals(ADELE_2, path());
        // The seek comes first, so the later wait shows that stop returns to position 0 instead of
        // only pausing.
        model.seek(30000);
        command("stop");
        assertFalse(model.isPlaying());
        waitFor("stop goes back to the start", () -> model.position() == 0);

        // The MCU's keys, one every 1.2 s at most.
        app.sendBroadcast(new Intent(MediaPlaybackService.ACTION_SOURCE_MEIDA).putExtra("state", "playpause"));
        idle();
        assertTrue(model.isPlaying());
        // 1.5 s passes the 1.2 s gap between keys, so the next key is taken.
        runFor(1500);
        app.sendBroadcast(new Intent(MediaPlaybackService.ACTION_SOURCE_MEIDA).putExtra("state", "next"));
        idle();
        // The stop command left ADELE_2 current and playpause resumed it, so next gives SINGLE.
        assertEquals(SINGLE, path());
        app.sendBroadcast(new Intent(MediaPlaybackService.ACTION_SOURCE_MEIDA).putExtra("state", "pre"));
        idle();
        assertEquals("a second key within 1.2 s is dropped", SINGLE, path());
        runFor(1500);
        app.sendBroadcast(new Intent(MediaPlaybackService.ACTION_SOURCE_MEIDA).putExtra("state", "pre"));
        idle();
        // After another 1.5 s the pre key is accepted and goes back to ADELE_2.
        assertEquals(ADELE_2, path());

        // A new music list: the service reads the folders again and opens one by its path.
        app.sendBroadcast(new Intent(MediaPlaybackService.UPDATA_MUSIC_LIST));
        settle();
        // The music list holds the folders with music, the same three as the two-level tree.
        assertEquals(Arrays.asList(USB + "/Adele/21", USB + "/Beatles/Abbey Road", USB + "/Singles"),
                manager.getService().getMusicList());
        // Opens the folder as the queue at index 1, which is ADELE_2.
        manager.getService().openMusic(USB + "/Adele/21", 1);
        assertEquals(ADELE_2, path());
        assertArrayEquals(new long[] {1, 2}, model.getQueue());

        // Speech picks a track of the queue.
        app.sendBroadcast(new Intent(MediaPlaybackService.ACTION_MEDIA_PLAY_POSITION).putExtra("position", 0));
        idle();
        // Position 0 of the queue {1, 2} is ADELE_1.
        assertEquals(ADELE_1, path());

        app.sendBroadcast(new Intent(MediaPlaybackService.STOP_ACTION));
        idle();
        assertFalse(model.playerIsInitialized());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> MediaPlaybackService.ACTION_MEDIA_EXIT.equals(i.getAction())));
    }

    private void command(String command) {
        // Start id 2 follows the 1 that startMedia used for the first start command.
        serviceController.withIntent(new Intent(app, MediaPlaybackService.class).putExtra("command", command)).startCommand(0, 2);
        idle();
    }

    @Test
    public void playStateTrackTimeModeAndSongNameReachTheMcuSystemUiBroadcastsListenersAndViews() throws Exception {
        playAll(1);
        // Filled from the listener's binder callbacks; mode changes add nothing.
        final List<String> heard = new ArrayList<String>();
        manager.getService().registerMediaPlaybackListener(new IMediaPlaybackListener$Stub() {
            public void onModeChanged(int mode) {
            }

            public void onPlaybackStateChanged(int state) {
                heard.add("state " + state);
            }

            public void onTrackProgress(long position, long duration) {
                heard.add("progress of " + duration);
            }
        });
        assertNotNull("playing", mcu(0x05, 2));
        // ADELE_1 is the second of the four in ALL, hence track 2 of 4.
        assertNotNull("track 2 of 4", mcu(0x02, 0, 2, 0, 4));
        assertNotNull("repeat all, no shuffle", mcu(0x06, 1, 0));
        // The name frame is 0x07 followed by the title's UTF-8 bytes, each widened to int for
        // mcuFrame; this title is plain ASCII, so each byte is its character code.
        byte[] name = "Rolling in the Deep".getBytes(StandardCharsets.UTF_8);
        int[] nameFrame = new int[name.length + 1];
        nameFrame[0] = 0x07;
        for (int i = 0; i < name.length; i++) {
            nameFrame[i + 1] = name[i];
        }
        assertNotNull("song name", mcu(nameFrame));
        model.seek(65000);
        // One second of runFor lets the time report go out after the seek to 65000 ms.
        runFor(1000);
        assertNotNull("USB music at 0:01:0x", mcu(0x04, 1, 1, 0, 1));

        SharedDataManager systemUi = new SharedDataManager(app);
        systemUi.bind();
        waitFor("global data", systemUi::isConnect);
        // The global data keeps the file name with its extension, while the broadcasts and views
        // carry the tag title.
        assertEquals("Rolling in the Deep.mp3", systemUi.getMediaInfo().readStrSongName());
        // Playing reads 1 here and paused reads 2 further on.
        assertEquals(1, systemUi.getMediaInfo().readByPlaySts());
        assertEquals(2, systemUi.getMediaInfo().readByCurSrc());

        // Registering a null receiver returns the last sticky broadcast that matches the filter,
        // which is how the META_CHANGED extras are read.
        Intent meta = app.registerReceiver(null, new IntentFilter(MediaPlaybackService.META_CHANGED));
        assertEquals("Rolling in the Deep", meta.getStringExtra("track"));
        assertEquals("Adele", meta.getStringExtra("artist"));
        assertEquals("21", meta.getStringExtra("album"));
        assertNotNull(app.registerReceiver(null, new IntentFilter(MediaPlaybackService.QUEUE_CHANGED)));
        assertTrue(app.registerReceiver(null, new IntentFilter(MediaPlaybackService.PLAYSTATE_CHANGED)).getBooleanExtra("playing", false));

        waitFor("the views hear of it", () -> views.calls.contains("palyIcon") && views.info != null);
        assertEquals("Rolling in the Deep", views.info.getString("title"));
        // 4 is the number of tracks in ALL.
        assertEquals(4, views.info.getInt("music_count"));

        model.pause();
        assertNotNull("paused", mcu(0x05, 3));
        assertEquals(2, systemUi.getMediaInfo().readByPlaySts());
        assertFalse(app.registerReceiver(null, new IntentFilter(MediaPlaybackService.PLAYSTATE_CHANGED)).getBooleanExtra("playing", true));
        waitFor("pause icon", () -> views.calls.contains("pauseIcon"));
        // The listener reports paused as state 1, and its progress carries the 180000 ms duration.
        waitFor("the listener hears progress and the pause", () -> heard.contains("progress of 180000") && heard.contains("state 1"));
        systemUi.unbind();
    }

    @Test
    public void theLastFolderTrackAndMcuTimeAreSavedAndResumedAfterARestart() throws Exception {
        playAll(2);
        model.seek(65000);
        runFor(1000);
        assertNotNull("the play time is saved on the MCU", mcu(0x04, 1, 1, 0, 1));
        // The MCU keeps the time it was sent, and hands it to the next start.
        SerialPort.opened().push(0x60, 0x04, 1, 1, 0, 1, 5);

        // The frame pushed just before waits on the serial port and is read by the restarted MCU
        // link as the saved play time.
        restartPlayback();
        waitFor("the queue is reloaded", () -> ADELE_2.equals(path()));
        // playAll(2) started ADELE_2 inside ALL, yet the reloaded queue holds only the tracks of
        // its folder, ids 1 and 2, with ADELE_2 at position 1.
        assertArrayEquals("the folder of the last track", new long[] {1, 2}, model.getQueue());
        assertEquals(1, model.getQueuePosition());
        waitFor("at the MCU's time", () -> model.position() == 65000);
        assertTrue(model.getAudioFocus());
        model.play();
        assertTrue(model.isPlaying());
    }

    /** The playback service and the MCU link stop and start again; the MCU program stays. */
    private void restartPlayback() throws Exception {
        // Tears down in stopMedia's order and builds again in startMedia's order, while the MCU
        // services and the content manager keep running.
        model.release();
        PlayerModelProxy.getInstance().unregisterModel(model);
        serviceController.destroy();
        MediaInfoManagerWrapper.getInstance().quit();
        settle();

        serviceController = MediaHost.servePlaybackService(app);
        service = serviceController.get();
        MediaInfoManagerWrapper.getInstance().init(app);
        // Unlike the model that startMedia makes, this one gets no handler.
        model = new PlayerModel(null);
        model.setContext(app);
        model.init();
        PlayerModelProxy.getInstance().registerModel(model);
        // Create and the first start command come after the model's init, as in startMedia.
        serviceController.create().startCommand(0, 1);
        settle();
        manager = model.getMusicManager();
    }

    @Test
    public void anotherPlayerTakingTheFocusPausesMusicAndTellsTheMcuGivingItBackResumes() throws Exception {
        playAll(1);
        // mp3 music is source 2 with state 33; the checks further on use source 6 for BT and 1 for
        // radio and skip the state.
        assertTrue("music: USB source, mp3 state", sourceState(2, 33));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the last focus request is the music player's; calling it directly acts
        // out the system's focus changes.
        AudioManager.OnAudioFocusChangeListener music = shadowOf(audio).getLastAudioFocusRequest().listener;

        // Video is selected before the loss, so the state frame that follows is video's.
        assertTrue(MediaPlayerManager.getInstance().selectCurrentPlayer(MediaPlayerManager.MEDIA_TYPE_VIDEO));
        // The system takes the focus from music.
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        waitFor("music pauses", () -> !model.isPlaying());
        assertTrue("video: mp4 state", sourceState(2, 65));
        assertNotNull(mcu(0x05, 3));

        MediaPlayerManager.getInstance().selectCurrentPlayer(MediaPlayerManager.MEDIA_TYPE_BT_MUSIC);
        assertTrue("BT source", sourceState(6, -1));
        MediaPlayerManager.getInstance().selectCurrentPlayer(MediaPlayerManager.MEDIA_TYPE_RADIO);
        assertTrue("radio source", sourceState(1, -1));

        // Runs the intent service once; its last broadcast reports the current player, which is
        // radio after the last selection.
        Robolectric.buildIntentService(MediaPlayerIntentService.class, new Intent(app, MediaPlayerIntentService.class))
                .create().handleIntent();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent info = sent.get(sent.size() - 1);
        assertEquals(MediaPlayerManager.BROADCAST_MEDIA_PLAYER_INFO, info.getAction());
        assertEquals(MediaPlayerManager.MEDIA_TYPE_RADIO, info.getIntExtra(MediaPlayerManager.EXTRA_VALUE_PLAYER, -1));

        // Radio is done and the system gives the focus back to music.
        MediaPlayerManager.getInstance().abandonCurrentPlayer(MediaPlayerManager.MEDIA_TYPE_RADIO);
        // Once radio is abandoned, a focus gain resumes music on the same track.
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor("music plays again", () -> model.isPlaying());
        assertEquals(ADELE_1, path());
    }

    /** Whether the ARM has told the MCU this source (and state, unless -1) on the applogic channel. */
    private static boolean sourceState(int source, int state) throws InterruptedException {
        // Polls 30 rounds of 100 ms over every frame written so far, so a frame sent before this
        // call also matches.
        for (int i = 0; i < 30; i++) {
            runFor(100);
            for (byte[] frame : SerialPort.opened().written()) {
                // Frames of 11 bytes or fewer give no data; longer ones give the bytes from index
                // 8 to the end.
                byte[] data = frame.length > 11 ? java.util.Arrays.copyOfRange(frame, 8, frame.length) : new byte[0];
                // The byte at index 5 and the first data byte must match fixed values, data[1]
                // must equal source, and data[3] must equal state unless state is negative.
                if ((frame[5] & 0xFF) == 0xA0 && data.length > 3 && (data[0] & 0xFF) == 0x86 && data[1] == source
                        && (state < 0 || (data[3] & 0xFF) == state)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void fastScanPlaybackReadsTheTagsAndRemovingTheStorageStopsItAndClearsTheLists() throws Exception {
        putMedia();
        startMedia(true);
        manager = model.getMusicManager();
        model.getAudioFocus();
        // The metadata retriever returns this title for ADELE_1, so the fast-scan track name comes
        // from the tag and not the file name.
        ShadowMediaMetadataRetriever.addMetadata(ADELE_1, MediaMetadataRetriever.METADATA_KEY_TITLE, "Rolling");
        // While the storage is still being scanned, the player plays the scanner's paths.
        assertTrue(model.fastPlay(new ArrayList<String>(ALL), ADELE_1, false));
        assertTrue(model.isPlaying());
        // All four scanner paths count toward the USB fast list.
        assertEquals(4, manager.getFastListUSBsize());
        assertEquals("Rolling", manager.getCurrentTrackName());

        // Storage is removed on the host before the broadcast, so no mounted storage is left when
        // the broadcast arrives.
        MediaHost.removeStorages();
        broadcastStorage(Intent.ACTION_MEDIA_REMOVED, USB);
        // MediaApplication's part of the same broadcast, once no storage is left.
        MediaContentManager.getInstance().onMediaStorageRemoved();

        // The removal broadcast together with the content manager's removal call stops playback,
        // empties the fast list, stops the service and leaves the music list null.
        assertFalse(model.isPlaying());
        assertEquals(0, manager.getFastListUSBsize());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(MediaContentManager.getInstance().getMediaContent(1000).getMediaInfoList());
    }
}
