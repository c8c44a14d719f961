package com.neusoft.tmcpaysdk;

public final class R {

    public static final class anim {
        public static final int buttom_in = 2130968579;
        public static final int buttom_out = 2130968580;
        public static final int progress_loading_anim = 2130968583;
    }

    public static final class color {
        public static final int black = 2131165190;
        public static final int blue = 2131165189;
        public static final int color_bg_2code = 2131165197;
        public static final int color_bg_usb = 2131165196;
        public static final int color_btn_conerr_retry = 2131165207;
        public static final int color_btn_pay_confirm = 2131165210;
        public static final int color_listview_pay_bg = 2131165211;
        public static final int color_notokenflag_dialog_bg = 2131165214;
        public static final int color_notokenflag_dialog_confirm = 2131165215;
        public static final int color_pay_pop_confirm = 2131165212;
        public static final int color_text_2code = 2131165199;
        public static final int color_text_conerr_hint = 2131165206;
        public static final int color_text_neterr_hint = 2131165194;
        public static final int color_text_pay_hint = 2131165208;
        public static final int color_text_pay_red_hint = 2131165209;
        public static final int color_text_usb = 2131165198;
        public static final int color_text_warning_msg = 2131165213;
        public static final int color_title = 2131165192;
        public static final int common_bg = 2131165193;
        public static final int gray = 2131165191;
        public static final int ivory = 2131165186;
        public static final int orange = 2131165187;
        public static final int possible_result_points = 2131165204;
        public static final int red = 2131165188;
        public static final int result_view = 2131165203;
        public static final int text_hint = 2131165195;
        public static final int text_road = 2131165205;
        public static final int transparent = 2131165184;
        public static final int viewfinder_frame = 2131165200;
        public static final int viewfinder_laser = 2131165201;
        public static final int viewfinder_mask = 2131165202;
        public static final int white = 2131165185;
    }

    public static final class dimen {
        public static final int button_height = 2131230721;
        public static final int length1 = 2131230750;
        public static final int length10 = 2131230749;
        public static final int length45 = 2131230751;
        public static final int length5 = 2131230748;
        public static final int length8 = 2131230752;
        public static final int load_msg_padleft = 2131230729;
        public static final int load_padbot = 2131230728;
        public static final int load_padleft = 2131230727;
        public static final int margin10 = 2131230732;
        public static final int margin120 = 2131230737;
        public static final int margin15 = 2131230733;
        public static final int margin20 = 2131230734;
        public static final int margin25 = 2131230735;
        public static final int margin30 = 2131230736;
        public static final int margin5 = 2131230730;
        public static final int margin7 = 2131230731;
        public static final int margin_normal = 2131230722;
        public static final int navigation_bar_btn_size = 2131230720;
        public static final int padding10 = 2131230740;
        public static final int padding12 = 2131230741;
        public static final int padding15 = 2131230742;
        public static final int padding150 = 2131230747;
        public static final int padding2 = 2131230738;
        public static final int padding20 = 2131230743;
        public static final int padding25 = 2131230744;
        public static final int padding30 = 2131230745;
        public static final int padding40 = 2131230746;
        public static final int padding5 = 2131230739;
        public static final int text_20 = 2131230756;
        public static final int text_26 = 2131230757;
        public static final int text_big = 2131230724;
        public static final int text_btn_pay_confirm = 2131230760;
        public static final int text_btn_retry = 2131230759;
        public static final int text_carconerr_hint = 2131230758;
        public static final int text_hint = 2131230753;
        public static final int text_main_label = 2131230754;
        public static final int text_need_pay = 2131230761;
        public static final int text_notoken_dialog_btn = 2131230766;
        public static final int text_notoken_dialog_msg = 2131230765;
        public static final int text_progress_dialog = 2131230755;
        public static final int text_title = 2131230723;
        public static final int text_warning_dialog_btn = 2131230764;
        public static final int text_warning_dialog_msg = 2131230763;
        public static final int text_warning_dialog_title = 2131230762;
        public static final int title_max_width = 2131230725;
        public static final int width_min_title_btn = 2131230726;
    }

    public static final class drawable {
        public static final int car_connect_err = 2130837551;
        public static final int circle_c = 2130837559;
        public static final int circle_s = 2130837560;
        public static final int doing_01 = 2130837590;
        public static final int doing_02 = 2130837591;
        public static final int doing_03 = 2130837592;
        public static final int doing_04 = 2130837593;
        public static final int ic_launcher = 2130837682;
        public static final int icon_pay_pic = 2130837700;
        public static final int plane = 2130838096;
        public static final int return_normal = 2130838143;
        public static final int return_pushed = 2130838144;
        public static final int scan_bar = 2130838167;
        public static final int scan_code_pic = 2130838168;
        public static final int selector_back_btn = 2130838176;
        public static final int selector_pay_radio_icn = 2130838229;
        public static final int shape_carconerr_retry_bg = 2130838264;
        public static final int shape_dialog_camera_bg = 2130838266;
        public static final int shape_dialog_notokenflag_bg = 2130838267;
        public static final int shape_dialog_notokenflag_confirm = 2130838268;
        public static final int shape_main_2code_bg = 2130838269;
        public static final int shape_main_usb_bg = 2130838270;
        public static final int shape_pay_conifrm_bg = 2130838271;
        public static final int shape_pay_item_bg = 2130838272;
        public static final int shape_pay_pop_bg = 2130838273;
        public static final int shape_pay_pop_confirm_bg = 2130838274;
        public static final int usb_pic = 2130838456;
    }

    public static final class id {
        public static final int Btn_back = 2131427352;
        public static final int auto_focus = 2131427328;
        public static final int decode = 2131427329;
        public static final int decode_failed = 2131427330;
        public static final int decode_succeeded = 2131427331;
        public static final int encode_failed = 2131427332;
        public static final int encode_succeeded = 2131427333;
        public static final int iv_progress = 2131427529;
        public static final int launch_product_query = 2131427334;
        public static final int ll_data_active = 2131427402;
        public static final int ll_data_none = 2131427357;
        public static final int lv_package = 2131427403;
        public static final int message = 2131427530;
        public static final int navigation_bar = 2131427350;
        public static final int preview_view = 2131427397;
        public static final int quit = 2131427335;
        public static final int rb_ali = 2131428193;
        public static final int restart_preview = 2131427336;
        public static final int return_scan_result = 2131427337;
        public static final int rl_2code = 2131427401;
        public static final int rl_usb = 2131427400;
        public static final int search_book_contents_failed = 2131427338;
        public static final int search_book_contents_succeeded = 2131427339;
        public static final int tv_city = 2131427408;
        public static final int tv_coasttime = 2131427404;
        public static final int tv_confirm = 2131427436;
        public static final int tv_email = 2131427406;
        public static final int tv_msg = 2131427435;
        public static final int tv_msg1 = 2131427431;
        public static final int tv_msg2 = 2131427432;
        public static final int tv_msg3 = 2131427433;
        public static final int tv_name = 2131427484;
        public static final int tv_notoken_confirm = 2131427434;
        public static final int tv_phone = 2131427407;
        public static final int tv_price = 2131427485;
        public static final int tv_refresh = 2131427358;
        public static final int tv_retry = 2131427399;
        public static final int tv_supportcity = 2131427405;
        public static final int tv_title = 2131427354;
        public static final int view_center = 2131427353;
        public static final int view_left = 2131427351;
        public static final int view_right = 2131427355;
        public static final int viewfinder_view = 2131427398;
        public static final int work_area = 2131427356;
    }

    public static final class layout {
        public static final int activity_base_layout = 2130903040;
        public static final int activity_tmc_capture_layout = 2130903042;
        public static final int activity_tmc_carconerr_layout = 2130903043;
        public static final int activity_tmc_main_layout = 2130903044;
        public static final int activity_tmc_pay_layout = 2130903045;
        public static final int activity_tmc_supportcity_layout = 2130903046;
        public static final int dialog_pay_layout = 2130903053;
        public static final int dialog_warning_layout = 2130903054;
        public static final int item_list_package_adapter = 2130903068;
        public static final int layout_progress_dialog = 2130903082;
        public static final int pop_window_pay = 2130903197;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }

    public static final class string {
        public static final int btn_carconerr_retry = 2131296274;
        public static final int btn_refresh = 2131296261;
        public static final int dialog_btn_camera_confirm = 2131296297;
        public static final int dialog_btn_notoken_confirm = 2131296301;
        public static final int dialog_text_label_warning = 2131296295;
        public static final int dialog_text_label_wraningmsg = 2131296296;
        public static final int dialog_text_nocarid_msg1 = 2131296302;
        public static final int dialog_text_nocarid_msg2 = 2131296303;
        public static final int dialog_text_notoken_msg1 = 2131296298;
        public static final int dialog_text_notoken_msg2 = 2131296299;
        public static final int dialog_text_notoken_msg3 = 2131296300;
        public static final int progress_dialog_msg = 2131296256;
        public static final int text_carconerr_hint1 = 2131296272;
        public static final int text_carconerr_hint2 = 2131296273;
        public static final int text_comma_cn = 2131296304;
        public static final int text_main_2code = 2131296265;
        public static final int text_main_hint = 2131296266;
        public static final int text_main_hint1 = 2131296267;
        public static final int text_main_hint2 = 2131296268;
        public static final int text_main_hint3 = 2131296269;
        public static final int text_main_usb = 2131296264;
        public static final int text_neterr = 2131296258;
        public static final int text_neterr_label1 = 2131296259;
        public static final int text_neterr_label2 = 2131296260;
        public static final int text_pay_confirm = 2131296283;
        public static final int text_pay_fail = 2131296293;
        public static final int text_pay_hint1 = 2131296275;
        public static final int text_pay_hint2 = 2131296276;
        public static final int text_pay_hint3_1 = 2131296277;
        public static final int text_pay_hint3_2 = 2131296278;
        public static final int text_pay_hint3_3 = 2131296279;
        public static final int text_pay_hint4 = 2131296280;
        public static final int text_pay_hint5 = 2131296281;
        public static final int text_pay_hint6 = 2131296282;
        public static final int text_pay_load_fail = 2131296291;
        public static final int text_pay_money = 2131296284;
        public static final int text_pay_orderno_fail = 2131296289;
        public static final int text_pay_pop_ali = 2131296287;
        public static final int text_pay_pop_confirm = 2131296288;
        public static final int text_pay_pop_needpay = 2131296285;
        public static final int text_pay_pop_selectfunc = 2131296286;
        public static final int text_pay_progress_loading = 2131296290;
        public static final int text_pay_supportcity = 2131296294;
        public static final int text_pay_success = 2131296292;
        public static final int text_start_params_err = 2131296262;
        public static final int text_title = 2131296257;
        public static final int text_twocode_err = 2131296271;
        public static final int text_twocode_scan_hint = 2131296270;
        public static final int text_version = 2131296263;
    }

    public static final class style {
        public static final int AnimBottom = 2131361795;
        public static final int AppBaseTheme = 2131361797;
        public static final int CustomDialog = 2131361793;
        public static final int CustomProgressDialog = 2131361794;
        public static final int WarningDialog = 2131361796;
        public static final int textStyle_Title = 2131361792;
    }
}
