package com.meldarel.bt.music;

/**
 * unknow_album (2131099649) and unknown_album (2131099659) are different strings, as are the two
 * artist pairs. The spelling picks the text.
 */
public final class R$string {
    public static final int action_settings = 2131099657;
    public static final int app_name = 2131099648;
    public static final int bt_disconnect = 2131099663;
    public static final int btn_radio = 2131099662;
    public static final int btn_usb = 2131099661;
    public static final int durationformatlong = 2131099653;
    public static final int durationformatlonglong = 2131099654;
    public static final int durationformatshort = 2131099652;
    public static final int error_music = 2131099655;
    public static final int hello_world = 2131099656;
    public static final int unknow = 2131099651;
    public static final int unknow_album = 2131099649;
    public static final int unknow_artist = 2131099650;
    public static final int unknown_album = 2131099659;
    public static final int unknown_artist = 2131099660;
    public static final int unknown_title = 2131099658;
}
