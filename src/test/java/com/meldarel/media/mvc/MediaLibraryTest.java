/*
 * Checks, under Robolectric, how the media content that MediaMvcHost.startMedia builds lists the
 * files on the USB storage. It covers the music, video and image lists, the fast-scan list used
 * while the scanner runs, the album, artist and two-level folder groupings, the CharacterParser
 * letter index and the no-media callbacks. Each test puts files through the host, starts the
 * program without the playback service, registers listeners on the music content and calls settle
 * so background work ends before it asserts. Callback names are collected in heard, so a test can
 * assert which groupings finished.
 */
package com.meldarel.media.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldarel.activity.TiggerApplication;
import com.meldarel.host.MediaHost;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.utils.CharacterParser;
import com.meldarel.rom.MediaScannerConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding and listing the media of the USB storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class MediaLibraryTest extends MediaMvcHost {
    /**
     * Names of finished music-content callbacks in arrival order; JUnit makes a new test object
     * per method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<String>();

    /**
     * Records only the album, artist, two-level tree and full-list completions; the folder-tree
     * and fast-scan callbacks add nothing, so no test can assert on them.
     */
    private final MusicContent.MusicStatusListener listener = new MusicContent.MusicStatusListener() {
        public void onAlbumListCompltete() {
            heard.add("albums");
        }

        public void onArtistListComplete() {
            heard.add("artists");
        }

        public void onFolderTreeComplete() {
        }

        public void onBinaryLayerFolderTreeComplete() {
            heard.add("tree");
        }

        public void onListComplete() {
            heard.add("list");
        }

        public void onFastScanListComplete() {
        }
    };

    /**
     * MediaNode items give getPath and every other item is cast to MediaInfo for its data field,
     * so an item of any other type throws ClassCastException and a null list throws
     * NullPointerException.
     */
    private static List<String> paths(List list) {
        List<String> out = new ArrayList<String>();
        for (Object info : list) {
            out.add(info instanceof MediaNode ? ((MediaNode) info).getPath() : ((MediaInfo) info).data);
        }
        return out;
    }

    /**
     * The content under key 1000, cast to MusicContent; the cast throws if the manager returns
     * another type for that key.
     */
    private MusicContent music() {
        return (MusicContent) MediaContentManager.getInstance().getMediaContent(1000);
    }

    @Test
    public void mountedStorageListsMusicVideoAndImagesFullAndWhileScanning() throws Exception {
        putMedia();
        startMedia(false);
        MediaContent video = MediaContentManager.getInstance().getMediaContent(1100);
        MediaContent image = MediaContentManager.getInstance().getMediaContent(1110);
        music().registerStatusListener(listener);
        settle();

        // The order is by title (Come Together, Rolling in the Deep, Someone Like You, Yesterday),
        // not the order in which putMedia made the files, which puts Adele first.
        assertEquals(Arrays.asList(BEATLES, ADELE_1, ADELE_2, SINGLE), paths(music().getMediaInfoList()));
        assertEquals(Arrays.asList(VIDEO), paths(video.getMediaInfoList()));
        assertEquals(Arrays.asList(IMAGE), paths(image.getMediaInfoList()));
        // Full-list entries carry MediaStore ids; ADELE_1, at index 1, has id 1.
        assertEquals(1L, ((MediaInfo) music().getMediaInfoList().get(1)).id);

        // While the scanner scans, the list is the fast-scan one: paths it reported, no ids yet.
        String newSong = MediaHost.putFile(USB + "/New/Zebra.mp3");
        // The new file exists before the scan starts, so the scanner reports it and it appears at
        // the end of the fast list.
        MediaScannerConnection.scan(USB);
        settle();
        List fast = music().getMediaInfoList();
        assertEquals(Arrays.asList(BEATLES, ADELE_1, ADELE_2, SINGLE, newSong), paths(fast));
        // An id of 0 marks an entry built only from a path the scanner reported.
        assertEquals(0L, ((MediaInfo) fast.get(0)).id);

        // The scan is over and MediaStore has changed: the full list is read again.
        MediaScannerConnection.scanFinished(USB);
        provider.rescan();
        // Moves the main looper's clock 6 s forward, so delayed work posted after the rescan runs
        // before settle waits on the background tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertTrue(heard.contains("list"));
        assertEquals(5, music().getMediaInfoList().size());
        // The new file, fifth by title, now has a MediaStore id above zero.
        assertTrue(((MediaInfo) music().getMediaInfoList().get(4)).id > 0);
    }

    @Test
    public void albumsArtistsAndTheTwoLevelFolderTreeAreGroupedAndSorted() throws Exception {
        putMedia();
        startMedia(false);
        music().registerStatusListener(listener);
        settle();
        // The three groupings are built only after the full list has settled, and each reports
        // through the listener when it is done.
        music().createAlbumList();
        music().createArtistList();
        music().createBinaryLayerFolderTree();
        settle();

        assertTrue(heard.containsAll(Arrays.asList("albums", "artists", "tree")));
        // Headers sort as strings, so the digit-led "21" comes before "Abbey Road".
        assertEquals(Arrays.asList("21", "Abbey Road", "Singles"), music().getAlbumHeaderList());
        assertEquals(Arrays.asList(ADELE_1, ADELE_2), paths((List) music().getAlbumChildList().get("21")));
        // "<unknown>" sorts first because '<' comes before every letter in character order.
        assertEquals(Arrays.asList("<unknown>", "Adele", "Beatles"), music().getArtistHeaderList());
        assertEquals(Arrays.asList(BEATLES), paths((List) music().getArtistChildList().get("Beatles")));

        List folders = music().getBinaryLayerRootFolderMediaNodeList();
        // Each top folder is the direct parent of its tracks, so the Adele and Beatles levels
        // above them are not listed.
        assertEquals(Arrays.asList(USB + "/Adele/21", USB + "/Beatles/Abbey Road", USB + "/Singles"), paths(folders));
        assertEquals(Arrays.asList(ADELE_1, ADELE_2),
                paths(music().getBinaryLayerFolderMediaNodeList((MediaNode) folders.get(0))));
        // The first top folder also passes MediaContent's static top-node check.
        assertTrue(MediaContent.isBinaryLayerFolderTopNode((MediaNode) folders.get(0)));

        // The letter index of the track list; Chinese titles go under the pinyin's letter.
        CharacterParser letters = CharacterParser.getInstance();
        // Chinese converts to lower-case pinyin with no tones or separators.
        assertEquals("yueliang", letters.convert("月亮"));
        // A copy, so adding the extra track leaves the content's own list as it was.
        List tracks = new ArrayList(music().getMediaInfoList());
        MusicInfo beijing = new MusicInfo();
        beijing.title = "北京欢迎你";
        tracks.add(beijing);
        letters.parseSingerList(tracks);
        // Positions are indexes into the list as given: R is at 1 (Rolling in the Deep), B at 4
        // (the added title, filed under its pinyin's first letter), and no title starts with Z,
        // which gives -1.
        assertEquals(1, letters.getMapPosition("R"));
        assertEquals(4, letters.getMapPosition("B"));
        assertEquals(-1, letters.getMapPosition("Z"));
    }

    @Test
    public void emptyStorageTellsNoMediaAfterFifteenSecondsOrAtTheEndOfTheFastScan() throws Exception {
        // Only the empty storage folder exists, so there is nothing to find.
        new File(USB).mkdirs();
        startMedia(false);
        final List<String> noMedia = new ArrayList<String>();
        music().registerNoMediaFoundListener(new MediaContent.NoMediaFoundListener() {
            public void onNoMediaFound() {
                noMedia.add("music");
            }
        });
        // The media scanner has finished and found nothing.
        MediaContentManager.getInstance().onMediaScanFinished();
        settle();
        // With nothing found, the list stays null rather than empty.
        assertNull(music().getMediaInfoList());
        assertTrue(noMedia.isEmpty());
        // Nothing is reported until 15 s of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Arrays.asList("music"), noMedia);

        MediaContent video = MediaContentManager.getInstance().getMediaContent(1100);
        video.registerNoMediaFoundListener(new MediaContent.NoMediaFoundListener() {
            public void onNoMediaFound() {
                noMedia.add("video");
            }
        });
        // The fast-scan start and end reach the listeners with no idle or settle in between; music
        // is told a second time.
        MediaContentManager.getInstance().onMediaFastScanStarted();
        MediaContentManager.getInstance().onMediaFastScanFinished();
        // The end of the fast scan tells every content that found nothing.
        assertEquals(Arrays.asList("music", "music", "video"), noMedia);
    }
}
