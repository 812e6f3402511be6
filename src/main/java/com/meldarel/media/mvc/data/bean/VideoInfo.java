/*
 * Video record whose descriptor is its duration formatted by StringUtils.formatDuration, so an
 * unset duration formats the value 0.
 */
package com.meldarel.media.mvc.data.bean;

import com.meldarel.media.mvc.utils.StringUtils;

public class VideoInfo extends MediaInfo {
    public int duration;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescriptor() {
        return StringUtils.formatDuration(duration);
    }
}
