package com.vivo.tipssdk;

public final class R {

    public static final class anim {
        public static final int tips_sdk_dialog_enter = 2130772000;
        public static final int tips_sdk_dialog_exit = 2130772001;

        private anim() {
        }
    }

    public static final class attr {
        public static final int maxHeight = 2130903669;

        private attr() {
        }
    }

    public static final class color {
        public static final int load_more_color = 2131034231;
        public static final int more_title_color = 2131034266;
        public static final int net_exception_tip_color = 2131034328;
        public static final int night_mode_nav_color = 2131034329;
        public static final int tips_sdk_author_homepage_article_bgcolor = 2131034386;
        public static final int tips_sdk_color_sl_continue = 2131034387;
        public static final int tips_sdk_color_sl_know_more = 2131034388;
        public static final int tips_sdk_dialog_bg_color = 2131034389;
        public static final int tips_sdk_dialog_continue_btn_bg_color = 2131034390;
        public static final int tips_sdk_dialog_continue_btn_color = 2131034391;
        public static final int tips_sdk_dialog_continue_btn_pressed_bg_color = 2131034392;
        public static final int tips_sdk_dialog_continue_btn_pressed_color = 2131034393;
        public static final int tips_sdk_dialog_know_more_color = 2131034394;
        public static final int tips_sdk_dialog_know_more_pressed_color = 2131034395;
        public static final int tips_sdk_dialog_title_color = 2131034396;
        public static final int tips_sdk_divide_line_bg = 2131034397;
        public static final int tips_sdk_item_content_color = 2131034398;
        public static final int tips_sdk_item_title_color = 2131034399;
        public static final int tips_sdk_navigationBar_bgcolor = 2131034400;
        public static final int tips_sdk_pm_bgcolor = 2131034401;
        public static final int tips_sdk_tips_title_color = 2131034402;
        public static final int tips_sdk_title_bg = 2131034403;

        private color() {
        }
    }

    public static final class dimen {
        public static final int horizontal_edge = 2131099825;
        public static final int on_loading_textsize = 2131100103;
        public static final int tips_sdk_author_homepage_top_pic_height = 2131100127;
        public static final int tips_sdk_dialog_continue_btn_bg_corner = 2131100128;
        public static final int tips_sdk_dialog_continue_btn_size = 2131100129;
        public static final int tips_sdk_dialog_continue_height = 2131100130;
        public static final int tips_sdk_dialog_edge_gap = 2131100131;
        public static final int tips_sdk_dialog_features_height = 2131100132;
        public static final int tips_sdk_dialog_height = 2131100133;
        public static final int tips_sdk_dialog_item_content_text_size = 2131100134;
        public static final int tips_sdk_dialog_item_gap_know_more = 2131100135;
        public static final int tips_sdk_dialog_item_gap_size = 2131100136;
        public static final int tips_sdk_dialog_item_gap_title = 2131100137;
        public static final int tips_sdk_dialog_item_height = 2131100138;
        public static final int tips_sdk_dialog_item_icon_height = 2131100139;
        public static final int tips_sdk_dialog_item_icon_width = 2131100140;
        public static final int tips_sdk_dialog_item_title_text_size = 2131100141;
        public static final int tips_sdk_dialog_know_more_drawable_padding = 2131100142;
        public static final int tips_sdk_dialog_know_more_margin_bottom = 2131100143;
        public static final int tips_sdk_dialog_know_more_margin_top = 2131100144;
        public static final int tips_sdk_dialog_know_more_size = 2131100145;
        public static final int tips_sdk_dialog_title_margin_top = 2131100146;
        public static final int tips_sdk_dialog_title_text_size = 2131100147;
        public static final int tips_sdk_dialog_top_corner = 2131100148;
        public static final int tips_sdk_item_gap_start = 2131100149;
        public static final int tips_sdk_item_gap_title_content = 2131100150;
        public static final int tips_sdk_title_view_divider_height = 2131100151;
        public static final int tips_sdk_title_view_height = 2131100152;
        public static final int tips_sdk_title_view_left_iv_height = 2131100153;
        public static final int tips_sdk_title_view_left_iv_width = 2131100154;
        public static final int tips_sdk_title_view_left_margin_start = 2131100155;
        public static final int tips_sdk_title_view_title_margin_start = 2131100156;
        public static final int tips_sdk_title_view_title_text_size = 2131100157;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_network_exception_tv = 2131165303;
        public static final int icon_network_exception = 2131165324;
        public static final int tips_sdk_bg_dialog = 2131165378;
        public static final int tips_sdk_know_more_next_pressed_svg = 2131165379;
        public static final int tips_sdk_know_more_next_svg = 2131165380;
        public static final int tips_sdk_sl_continue_btn = 2131165381;
        public static final int tips_sdk_sl_know_more = 2131165382;

        private drawable() {
        }
    }

    public static final class id {
        public static final int author_homepage_fl_content_container = 2131230803;
        public static final int exception_view = 2131230922;
        public static final int iv_exception_icon = 2131230999;
        public static final int ll_network_exception = 2131231012;
        public static final int load_text = 2131231014;
        public static final int loading_view = 2131231015;
        public static final int network_exception_tv_refresh = 2131231088;
        public static final int network_exception_tv_set = 2131231089;
        public static final int progress = 2131231126;
        public static final int tips_sdk_continue_btn = 2131231240;
        public static final int tips_sdk_dialog_title = 2131231241;
        public static final int tips_sdk_features = 2131231242;
        public static final int tips_sdk_item_content = 2131231243;
        public static final int tips_sdk_item_icon = 2131231244;
        public static final int tips_sdk_item_title = 2131231245;
        public static final int tips_sdk_know_more = 2131231246;
        public static final int tv_net_exception_tip = 2131231267;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_author_homepage = 2131427356;
        public static final int tips_sdk_layout_dialog = 2131427460;
        public static final int tips_sdk_layout_dialog_item = 2131427461;
        public static final int tips_sdk_layout_dialog_item_rtl = 2131427462;
        public static final int widget_loading_view = 2131427470;
        public static final int widget_network_exception = 2131427471;

        private layout() {
        }
    }

    public static final class raw {
        public static final int night_mode_js = 2131623936;

        private raw() {
        }
    }

    public static final class string {
        public static final int error_net = 2131689525;
        public static final int net_no_connect = 2131689604;
        public static final int network_exception_refresh = 2131689605;
        public static final int network_exception_set = 2131689606;
        public static final int network_exception_tips = 2131689607;
        public static final int on_loading_ellipsize = 2131689612;
        public static final int server_exception_tip = 2131689639;
        public static final int set_net = 2131689640;
        public static final int tips_sdk_dialog_continue = 2131689645;
        public static final int tips_sdk_features = 2131689646;
        public static final int tips_sdk_new_features = 2131689647;
        public static final int tips_sdk_new_function = 2131689648;
        public static final int want_know_more = 2131689652;

        private string() {
        }
    }

    public static final class style {
        public static final int AuthorHomepageStyle = 2131755017;
        public static final int tips_sdk_dialog_anim_style = 2131755754;
        public static final int tips_sdk_dialog_features = 2131755755;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] MaxHeightListView = {2130903669};
        public static final int MaxHeightListView_maxHeight = 0;

        private styleable() {
        }
    }

    private R() {
    }
}
