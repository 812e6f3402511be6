package com.meldarel.bt.music;

/**
 * View ids; the values follow no name order and must match the ids the layouts declare. bt_music
 * here (2131427409) differs from R$layout.bt_music (2130903043), and album (2131427369) differs
 * from R$drawable.album (2130837504).
 */
public final class R$id {
    public static final int action_settings = 2131427533;
    public static final int album = 2131427369;
    public static final int artist = 2131427370;
    public static final int artistImage = 2131427380;
    public static final int avrcp14_status_bar = 2131427356;
    public static final int bt_music = 2131427409;
    public static final int bt_music_cowin = 2131427355;
    public static final int btn_next = 2131427384;
    public static final int btn_player = 2131427383;
    public static final int btn_pre = 2131427382;
    public static final int btn_start = 2131427531;
    public static final int button_avrcp14_path_return = 2131427357;
    public static final int button_avrcp14_player = 2131427358;
    public static final int button_back = 2131427367;
    public static final int button_enter = 2131427366;
    public static final int device = 2131427374;
    public static final int leftTitle = 2131427392;
    public static final int list_avrcp14_folders = 2131427363;
    public static final int list_avrcp14_media = 2131427365;
    public static final int list_avrcp14_players = 2131427361;
    public static final int mBtMusicView = 2131427354;
    public static final int mPlayView = 2131427393;
    public static final int next = 2131427373;
    public static final int playSeekbar = 2131427388;
    public static final int play_pause = 2131427371;
    public static final int prev = 2131427372;
    public static final int rela_play = 2131427381;
    public static final int rightView = 2131427376;
    public static final int simple_fragment = 2131427499;
    public static final int textView1 = 2131427394;
    public static final int text_avrcp_browse_path = 2131427359;
    public static final int timeShow = 2131427389;
    public static final int title = 2131427368;
    public static final int title_folders = 2131427362;
    public static final int title_media = 2131427364;
    public static final int title_players = 2131427360;
    public static final int toneButton = 2131427391;
    public static final int toneRelay = 2131427390;
    public static final int topView = 2131427375;
    public static final int tv_album_name = 2131427378;
    public static final int tv_music_name = 2131427377;
    public static final int tv_singer_name = 2131427379;
    public static final int txt_name = 2131427532;
    public static final int valumLinelayout = 2131427385;
    public static final int vertical_Seekbar = 2131427387;
    public static final int volum = 2131427386;
}
