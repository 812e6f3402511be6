/*
 * Music track record whose descriptor is the artist, which stays null until that field is
 * assigned.
 */
package com.meldarel.media.mvc.data.bean;

public class MusicInfo extends MediaInfo {
    public int duration;
    public long albumId;
    public String album;
    public String artist;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescriptor() {
        return artist;
    }
}
