/*
 * Checks ToastCustom's text and the two thumbnail loader tasks against an application whose
 * storage holds one song, its cover image and one video. Each task first puts its default drawable
 * into the ImageView and, once loading ends, replaces it with a TransitionDrawable whose second
 * layer holds the loaded bitmap; the test waits for that swap. albumId queries MediaStore for the
 * song's album so the cover task gets the id the provider assigned.
 */
package com.meldarel.media.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.host.MediaHost;
import com.meldarel.media.R;
import com.meldarel.media.music.MusicHost;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ToastCustom, and the album art and video thumbnails that the lists load through Glide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ToastAndThumbnailTest.ArtApp.class)
public class ToastAndThumbnailTest extends MusicHost {
    static final String SONG = "/storage/udisk/Adele/21/Rolling in the Deep.mp3";
    /**
     * Placed in the same folder as SONG.
     */
    static final String COVER = "/storage/udisk/Adele/21/cover.jpg";
    static final String VIDEO = "/storage/udisk/Movies/trip.mp4";

    /** An album with its cover, and a video. */
    public static class ArtApp extends HostedMediaApplication {
        @Override
        protected String[] files() {
            return new String[] {SONG, COVER, VIDEO};
        }
    }

    private ImageView imageView() {
        ImageView view = new ImageView(app());
        // Fixed 64 by 64 layout params give the image requests a definite target size without a
        // layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return view;
    }

    private long albumId() {
        // try-with-resources closes the cursor; moveToFirst's result is not checked, so a missing
        // row makes getLong fail.
        try (Cursor c = app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?", new String[] {SONG}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void aToastShowsItsTextAndTheTasksLoadTheAlbumCoverAndTheVideoThumbnail() throws Exception {
        settle();
        ToastCustom.showToast("Playlist saved");
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_layout_description);
        assertEquals("Playlist saved", text.getText().toString());

        ImageView cover = imageView();
        // Right after execute, before any loading, the view already shows the default
        // R.drawable.album.
        new ImageMusicThumnailLoaderTask(R.drawable.album, cover).execute(albumId());
        assertEquals(R.drawable.album, shadowOf(cover.getDrawable()).getCreatedFromResId());
        waitFor("the album cover", () -> cover.getDrawable() instanceof TransitionDrawable);
        TransitionDrawable fadeIn = (TransitionDrawable) cover.getDrawable();
        // Layer 0 is transparent, so the fade-in starts from nothing rather than from the default
        // image.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) fadeIn.getDrawable(0)).getColor());
        assertNotNull(((BitmapDrawable) fadeIn.getDrawable(1)).getBitmap());
        // The loaded cover leaves the scale type at FIT_CENTER.
        assertEquals(ImageView.ScaleType.FIT_CENTER, cover.getScaleType());

        // The video's thumbnail is in the app's cache already.
        MediaHost.putFile(FileHelper.getVideoThumbnailPath(app(), VIDEO));
        ImageView thumbnail = imageView();
        new ImageVideoPreviewLoaderTask(R.drawable.video_thumb_default, thumbnail).execute(VIDEO);
        assertEquals(R.drawable.video_thumb_default, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        waitFor("the video thumbnail", () -> thumbnail.getDrawable() instanceof TransitionDrawable);
        Drawable loaded = ((TransitionDrawable) thumbnail.getDrawable()).getDrawable(1);
        // Here the loaded layer is a GlideBitmapDrawable, unlike the cover's plain BitmapDrawable.
        assertNotNull(((GlideBitmapDrawable) loaded).getBitmap());
    }
}
