package com.meldarel.bt.music;

/**
 * Drawable resource ids; each value must equal the id of the packaged drawable, or lookups by it
 * fail.
 */
public final class R$drawable {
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
