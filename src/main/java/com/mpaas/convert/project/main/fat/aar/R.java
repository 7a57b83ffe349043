package com.mpaas.convert.project.main.fat.aar;

/** R 类，用于存放对应的 drawable 资源id
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int big_progress_bar = 2131231115;
        public static final int h5_title_bar_progress_bg = 2131231387;
        public static final int h5_title_bar_progress_bg_gold = 2131231388;
        public static final int ic_back_normal = 2131231389;
        public static final int ic_back_pressed = 2131231390;
        public static final int ic_flash_off = 2131231396;
        public static final int ic_flash_on = 2131231397;
        public static final int ic_refresh = 2131231414;
        public static final int ic_seek_dot = 2131231416;
        public static final int ic_stream_video_shadow = 2131231418;
        public static final int ic_video_pause = 2131231420;
        public static final int ic_video_play = 2131231421;
        public static final int ic_video_top_shadow = 2131231422;
        public static final int scan_ray = 2131231705;

        private drawable() {
        }
    }
}
