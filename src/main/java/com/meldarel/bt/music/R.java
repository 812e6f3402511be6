package com.meldarel.bt.music;

public final class R {
    /**
     * Dimension resource ids; each value must equal the packaged resource's id.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }

    /**
     * Drawable resource ids; each value must equal the id of the packaged drawable, or lookups by it
     * fail.
     */
    public static final class drawable {
        public static final int album = 2130837504;
        /**
         * an00 through an29 take consecutive values, 2130837505 to 2130837534, thirty in a row. Adding
         * n to an00 reaches anNN only while this run stays unbroken.
         */
        public static final int an00 = 2130837505;
        public static final int an01 = 2130837506;
        public static final int an02 = 2130837507;
        public static final int an03 = 2130837508;
        public static final int an04 = 2130837509;
        public static final int an05 = 2130837510;
        public static final int an06 = 2130837511;
        public static final int an07 = 2130837512;
        public static final int an08 = 2130837513;
        public static final int an09 = 2130837514;
        public static final int an10 = 2130837515;
        public static final int an11 = 2130837516;
        public static final int an12 = 2130837517;
        public static final int an13 = 2130837518;
        public static final int an14 = 2130837519;
        public static final int an15 = 2130837520;
        public static final int an16 = 2130837521;
        public static final int an17 = 2130837522;
        public static final int an18 = 2130837523;
        public static final int an19 = 2130837524;
        public static final int an20 = 2130837525;
        public static final int an21 = 2130837526;
        public static final int an22 = 2130837527;
        public static final int an23 = 2130837528;
        public static final int an24 = 2130837529;
        public static final int an25 = 2130837530;
        public static final int an26 = 2130837531;
        public static final int an27 = 2130837532;
        public static final int an28 = 2130837533;
        public static final int an29 = 2130837534;
        /**
         * The values jump here from 2130837534 to 2130837556, and gaps recur further down. Outside the
         * an run, no id may be computed from a neighbour.
         */
        public static final int bg = 2130837556;
        public static final int bg_1 = 2130837557;
        public static final int bg_bt_music = 2130837558;
        public static final int bg_list = 2130837559;
        public static final int bt_music_background = 2130837562;
        public static final int bt_music_device = 2130837563;
        public static final int bt_music_device_d = 2130837564;
        public static final int bt_music_device_n = 2130837565;
        public static final int bt_music_icon = 2130837566;
        public static final int bt_music_mode_all = 2130837567;
        /**
         * bt_music_next, bt_music_next_d and bt_music_next_n are three separate ids. The base name and
         * each suffixed name select different drawables, and so do the play_pause and prev groups.
         */
        public static final int bt_music_next = 2130837568;
        public static final int bt_music_next_d = 2130837569;
        public static final int bt_music_next_n = 2130837570;
        public static final int bt_music_pause = 2130837571;
        public static final int bt_music_play = 2130837572;
        public static final int bt_music_play_list = 2130837573;
        public static final int bt_music_play_list_focus = 2130837574;
        public static final int bt_music_play_list_normal = 2130837575;
        public static final int bt_music_play_pause = 2130837576;
        public static final int bt_music_play_pause_d = 2130837577;
        public static final int bt_music_play_pause_n = 2130837578;
        public static final int bt_music_prev = 2130837579;
        public static final int bt_music_prev_d = 2130837580;
        public static final int bt_music_prev_n = 2130837581;
        public static final int bt_music_return = 2130837582;
        public static final int bt_music_volume = 2130837583;
        public static final int bt_music_volume_mute = 2130837584;
        public static final int bt_music_volume_mute_focus = 2130837585;
        public static final int bt_music_volume_mute_normal = 2130837586;
        public static final int bt_sequential = 2130837587;
        public static final int bt_volume_bar_thumb = 2130837588;
        public static final int btmusic_base = 2130837589;
        public static final int btn_music_next_h = 2130837590;
        public static final int btn_music_next_n = 2130837591;
        public static final int btn_music_pause_h = 2130837592;
        public static final int btn_music_pause_n = 2130837593;
        public static final int btn_music_play_h = 2130837594;
        public static final int btn_music_play_n = 2130837595;
        public static final int btn_music_prev_h = 2130837596;
        public static final int btn_music_prev_n = 2130837597;
        public static final int btn_shape_bg = 2130837598;
        public static final int btn_toast_bg = 2130837599;
        public static final int com_pop_up_progress_bar_bg = 2130837600;
        public static final int com_pop_up_progress_bar_bt_bg = 2130837601;
        public static final int com_popa_up_progress_bar = 2130837602;
        public static final int com_popa_up_progress_bt_bar = 2130837603;
        /**
         * R$drawable.album and R$id.album share a name but not a value. The class decides which one is
         * meant.
         */
        public static final int default_image = 2130837605;
        public static final int ic_launcher = 2130837617;
        public static final int icon_album = 2130837619;
        public static final int icon_artist = 2130837620;
        public static final int icon_bt_pop_up = 2130837623;
        public static final int icon_full_circle_h = 2130837624;
        public static final int icon_full_circle_n = 2130837625;
        public static final int icon_more = 2130837626;
        public static final int icon_mute_h = 2130837629;
        public static final int icon_random_cycle_h = 2130837636;
        public static final int icon_random_cycle_n = 2130837637;
        public static final int icon_return_h = 2130837638;
        public static final int icon_return_n = 2130837639;
        public static final int icon_sequential_play_h = 2130837640;
        public static final int icon_sequential_play_n = 2130837641;
        public static final int icon_single_tune_circulation_h = 2130837642;
        public static final int icon_single_tune_circulation_n = 2130837643;
        public static final int icon_title = 2130837644;
        public static final int icon_volume_h = 2130837647;
        public static final int icon_volume_n = 2130837648;
        public static final int img_cd = 2130837669;
        public static final int mainbg = 2130837674;
        public static final int music_play_progress_arc_background = 2130837814;
        public static final int music_play_progress_arc_forground = 2130837815;
        public static final int music_play_progress_arc_point = 2130837816;
        public static final int musicname = 2130837827;
        public static final int seekbar_horizontal = 2130837837;
        public static final int seekbar_horizontal_bt = 2130837838;
        public static final int singer = 2130837840;
        public static final int split_line = 2130837844;
        public static final int toast_bg = 2130837849;
        public static final int volume_bar = 2130837880;
        public static final int volume_drag_bar = 2130837881;
        public static final int volume_point = 2130837882;
        public static final int volume_point_bt = 2130837883;
    }

    /**
     * View ids; the values follow no name order and must match the ids the layouts declare. bt_music
     * here (2131427409) differs from R$layout.bt_music (2130903043), and album (2131427369) differs
     * from R$drawable.album (2130837504).
     */
    public static final class id {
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

    /**
     * Layout ids; test and widget_main sit apart from the 2130903040 to 2130903048 run, so none can be
     * reached by arithmetic.
     */
    public static final class layout {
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

    /**
     * Menu resource id; must equal the packaged menu's id.
     */
    public static final class menu {
        public static final int main = 2131361792;
    }

    /**
     * unknow_album (2131099649) and unknown_album (2131099659) are different strings, as are the two
     * artist pairs. The spelling picks the text.
     */
    public static final class string {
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

    /**
     * Style ids; each must equal the packaged style's id.
     */
    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int Widget_SeekBar_Normal = 2131165186;
    }

    /**
     * XML resource id; must equal the packaged file's id.
     */
    public static final class xml {
        public static final int widget_provider = 2131034113;
    }
}
