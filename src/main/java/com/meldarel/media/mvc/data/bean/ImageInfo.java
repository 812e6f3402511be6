/*
 * Image media item: getTitle returns the inherited title, and getDescriptor returns an empty
 * string.
 */
package com.meldarel.media.mvc.data.bean;

public class ImageInfo extends MediaInfo
{

    public ImageInfo()
    {
    }

    public String getDescriptor()
    {
        return "";
    }

    public String getTitle()
    {
        return title;
    }
}
