// Stands in for the head unit ROM's TextView.setFadeOutSide(int) / setFadeOutWidth(int), a vendor
// addition that android.widget.TextView in android-all does not have: the text fades out at a
// side over a given width. Here it is the framework's horizontal fading edge.
package com.meldarel.rom;

import android.widget.TextView;

public class TextViewFadeOut {

    /**
     * side 0 turns the fade off; any other side (1, 2) fades the edge where the text is cut.
     */
    public static void setFadeOutSide(TextView view, int side) {
        view.setHorizontalFadingEdgeEnabled(side != 0);
    }

    /**
     * width is the length of the fade in pixels.
     */
    public static void setFadeOutWidth(TextView view, int width) {
        view.setFadingEdgeLength(width);
    }
}
