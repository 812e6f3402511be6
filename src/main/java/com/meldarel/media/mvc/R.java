package com.meldarel.media.mvc;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837617;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int durationformatlong = 2131099653;
        public static final int durationformatlonglong = 2131099654;
        public static final int durationformatshort = 2131099652;
        public static final int error_music = 2131099655;
        public static final int unknow = 2131099651;
        public static final int unknow_album = 2131099649;
        public static final int unknow_artist = 2131099650;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
