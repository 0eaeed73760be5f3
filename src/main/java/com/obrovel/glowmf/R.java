package com.obrovel.glowmf;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fullscreenBackgroundColor = 2130903563;
        public static int fullscreenTextColor = 2130903564;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int black_overlay = 2131034146;
        public static int bottom_nav_color = 2131034147;
        public static int color_background = 2131034162;
        public static int color_on_primary = 2131034163;
        public static int color_on_surface = 2131034164;
        public static int color_outline = 2131034165;
        public static int color_primary = 2131034166;
        public static int color_primary_variant = 2131034167;
        public static int color_secondary = 2131034168;
        public static int color_surface = 2131034169;
        public static int light_blue_600 = 2131034218;
        public static int light_blue_900 = 2131034219;
        public static int light_blue_A200 = 2131034220;
        public static int light_blue_A400 = 2131034221;
        public static int pink_accent = 2131034878;
        public static int purple_primary = 2131034887;
        public static int purple_primary_dark = 2131034888;
        public static int selector_category_text = 2131034895;
        public static int white = 2131034904;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_action_button = 2131165306;
        public static int bg_dialog_rounded = 2131165307;
        public static int bg_edittext_border = 2131165308;
        public static int bg_favorite_remove = 2131165309;
        public static int bg_rounded_translucent = 2131165310;
        public static int bg_search_input = 2131165311;
        public static int gradient_toolbar_bottom = 2131165325;
        public static int gradient_toolbar_top = 2131165326;
        public static int ic_anime = 2131165327;
        public static int ic_back_white = 2131165329;
        public static int ic_car = 2131165336;
        public static int ic_close_white = 2131165339;
        public static int ic_default_category = 2131165340;
        public static int ic_error = 2131165341;
        public static int ic_favorite = 2131165342;
        public static int ic_favorite_border = 2131165343;
        public static int ic_favorite_filled = 2131165344;
        public static int ic_file_download = 2131165345;
        public static int ic_launcher_background = 2131165347;
        public static int ic_launcher_foreground = 2131165348;
        public static int ic_menu_sort_by_size = 2131165352;
        public static int ic_nav_category = 2131165357;
        public static int ic_nav_home = 2131165358;
        public static int ic_nav_my = 2131165359;
        public static int ic_person = 2131165360;
        public static int ic_placeholder = 2131165361;
        public static int ic_scenery = 2131165362;
        public static int selector_category_background = 2131165437;

        private drawable() {
        }
    }

    public static final class id {
        public static int app_bar_layout = 2131230800;
        public static int app_title = 2131230801;
        public static int bottom_controls = 2131230816;
        public static int bottom_nav_view = 2131230817;
        public static int btn_agree = 2131230822;
        public static int btn_clear_cache = 2131230823;
        public static int btn_collect = 2131230824;
        public static int btn_contact_us = 2131230825;
        public static int btn_delete_download = 2131230826;
        public static int btn_disagree = 2131230827;
        public static int btn_download = 2131230828;
        public static int btn_feedback = 2131230829;
        public static int btn_my_downloads = 2131230830;
        public static int btn_my_favorites = 2131230831;
        public static int btn_privacy_policy = 2131230832;
        public static int btn_remove_favorite = 2131230833;
        public static int btn_set_wallpaper = 2131230834;
        public static int btn_submit_feedback = 2131230835;
        public static int btn_user_agreement = 2131230836;
        public static int card_category_switch_bar = 2131230841;
        public static int et_feedback_content = 2131230920;
        public static int fragment_container = 2131230938;
        public static int iv_collection_cover = 2131230973;
        public static int iv_download_image = 2131230974;
        public static int iv_favorite_image = 2131230975;
        public static int iv_focus_image = 2131230976;
        public static int iv_full_image = 2131230977;
        public static int iv_logo = 2131230978;
        public static int iv_wallpaper = 2131230979;
        public static int iv_wallpaper_detail = 2131230980;
        public static int linearLayoutActions = 2131230991;
        public static int nav_category = 2131231054;
        public static int nav_home = 2131231055;
        public static int nav_my = 2131231056;
        public static int progress_bar = 2131231111;
        public static int rv_category_tabs = 2131231125;
        public static int rv_collection_list = 2131231126;
        public static int rv_downloads = 2131231127;
        public static int rv_favorites = 2131231128;
        public static int rv_home = 2131231129;
        public static int rv_search_results = 2131231130;
        public static int swipe_refresh = 2131231192;
        public static int swipe_refresh_layout = 2131231193;
        public static int swipe_refresh_search = 2131231194;
        public static int toolbar = 2131231230;
        public static int toolbar_detail = 2131231231;
        public static int tv_app_version = 2131231246;
        public static int tv_category_tab = 2131231247;
        public static int tv_collection_title = 2131231248;
        public static int tv_current_category = 2131231249;
        public static int tv_empty = 2131231250;
        public static int tv_file_name = 2131231251;
        public static int tv_page_indicator = 2131231252;
        public static int tv_policy_links = 2131231253;
        public static int tv_title = 2131231254;
        public static int tv_wallpaper_title = 2131231255;
        public static int view_pager_images = 2131231263;
        public static int web_view_content = 2131231271;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_collection_detail = 2131427356;
        public static int activity_contact_us = 2131427357;
        public static int activity_detail = 2131427358;
        public static int activity_feedback = 2131427359;
        public static int activity_main = 2131427360;
        public static int activity_my_downloads = 2131427361;
        public static int activity_my_favorites = 2131427362;
        public static int activity_search = 2131427363;
        public static int activity_splash = 2131427364;
        public static int activity_web_view = 2131427365;
        public static int fragment_category = 2131427382;
        public static int fragment_home = 2131427383;
        public static int fragment_my = 2131427384;
        public static int fragment_privacy_policy_dialog = 2131427385;
        public static int item_category_grid = 2131427388;
        public static int item_category_tab = 2131427389;
        public static int item_collection_grid = 2131427390;
        public static int item_download_waterfall = 2131427391;
        public static int item_favorite_waterfall = 2131427392;
        public static int item_image_page = 2131427393;
        public static int item_wallpaper = 2131427394;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int policy_link_intro = 2131755168;
        public static int privacy_policy_content = 2131755169;
        public static int privacy_policy_name = 2131755170;
        public static int user_agreement_name = 2131755178;
        public static int version_label = 2131755179;

        private string() {
        }
    }

    public static final class style {
        public static int DividerStyle = 2131820834;
        public static int Theme_CustomDialog = 2131821090;
        public static int Theme_Splash = 2131821174;
        public static int Theme_WallpaperApp = 2131821175;
        public static int Widget_App_BottomNavigationView = 2131821290;
        public static int Widget_Theme_Wallpaper_ActionBar_Fullscreen = 2131821675;
        public static int Widget_Theme_Wallpaper_ButtonBar_Fullscreen = 2131821676;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] FullscreenAttrs = {2130903563, 2130903564};
        public static int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static int FullscreenAttrs_fullscreenTextColor = 1;

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
