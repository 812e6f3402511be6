package com.meldarel.bt.music;

/**
 * Style ids; each must equal the packaged style's id.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
    public static final int Widget_SeekBar_Normal = 2131165186;
}
