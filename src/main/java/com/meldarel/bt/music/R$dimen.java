package com.meldarel.bt.music;

/**
 * Dimension resource ids; each value must equal the packaged resource's id.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 2131230720;
    public static final int activity_vertical_margin = 2131230721;
}
