/*
 * Pushes AVRCP track metadata to the binder. The two arrays are walked in step, so texts[i] is the
 * value for metadataAttributeIds[i], and only the title, artist and album ids lead to a call.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.bt.music.R;
import com.meldarel.utils.CatchRunnable;

class BTMusicBinder$8$4 extends CatchRunnable {
    private final int[] metadataAttributeIds;
    private final String[] texts;
    final BTMusicBinder$8 parent;

    BTMusicBinder$8$4(BTMusicBinder$8 outer, String name, int[] metadataAttributeIds, String[] texts) {
        super(name);
        this.parent = outer;
        this.metadataAttributeIds = metadataAttributeIds;
        this.texts = texts;
    }

    @Override
    public void catchRun() {
        // Attribute ids: 1 title, 2 artist, 3 album
        for (int i = 0; i < this.metadataAttributeIds.length; i++) {
            if (this.metadataAttributeIds[i] == 1) {
                String title = this.texts[i];
                // A null, empty or all-whitespace value is replaced with the localized
                // unknown-title string, so onTitleChanged never receives a blank. For example, a
                // title of "  " becomes R.string.unknown_title. Artist and album below follow the
                // same rule with their own strings.
                if (title == null || title.trim().length() == 0) {
                    title = this.parent.binder.mService.getResources().getString(R.string.unknown_title);
                }
                this.parent.binder.onTitleChanged(title);
            } else if (this.metadataAttributeIds[i] == 2) {
                String artist = this.texts[i];
                if (artist == null || artist.trim().length() == 0) {
                    artist = this.parent.binder.mService.getResources().getString(R.string.unknown_artist);
                }
                this.parent.binder.onArtistChanged(artist);
            } else if (this.metadataAttributeIds[i] == 3) {
                String albumName = this.texts[i];
                if (albumName == null || albumName.trim().length() == 0) {
                    albumName = this.parent.binder.mService.getResources().getString(R.string.unknown_album);
                }
                this.parent.binder.onAlbumChanged(albumName);
            } else if (this.metadataAttributeIds[i] == 4) {
            } else {
                if (this.metadataAttributeIds[i] == 5) {
                } else {
                    if (this.metadataAttributeIds[i] == 6) {
                    } else {
                        if (this.metadataAttributeIds[i] == 7) {
                        }
                    }
                }
            }
        }
    }
}
