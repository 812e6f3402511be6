package com.meldarel.bt.music;

/**
 * Layout ids; test and widget_main sit apart from the 2130903040 to 2130903048 run, so none can be
 * reached by arithmetic.
 */
public final class R$layout {
    public static final int activity_main = 2130903040;
    public static final int activity_main_x55 = 2130903041;
    public static final int avrcp14_page = 2130903042;
    public static final int bt_music = 2130903043;
    public static final int bt_music_controler = 2130903044;
    public static final int bt_music_cowin = 2130903045;
    public static final int bt_music_x55 = 2130903046;
    public static final int custom_toast = 2130903047;
    public static final int device_name = 2130903048;
    public static final int test = 2130903084;
    public static final int widget_main = 2130903101;
}
