package com.media.atkit;

public final class R {
    public static final class attr {
        public static int dl_keyboard_code = 0x7f0300bf;
        public static int drawableBottom = 0x7f0300c4;
        public static int drawableBottomHeight = 0x7f0300c6;
        public static int drawableBottomWidth = 0x7f0300c7;
        public static int drawableCenter = 0x7f0300c8;
        public static int drawableLeft = 0x7f0300ca;
        public static int drawableLeftHeight = 0x7f0300cc;
        public static int drawableLeftWidth = 0x7f0300cd;
        public static int drawableRight = 0x7f0300ce;
        public static int drawableRightHeight = 0x7f0300d0;
        public static int drawableRightWidth = 0x7f0300d1;
        public static int drawableSize = 0x7f0300d2;
        public static int drawableTop = 0x7f0300d6;
        public static int drawableTopHeight = 0x7f0300d8;
        public static int drawableTopWidth = 0x7f0300d9;
        public static int keyIcon = 0x7f03012e;
        public static int leftBottomRadius = 0x7f030177;
        public static int leftTopRadius = 0x7f030178;
        public static int radius = 0x7f0301ed;
        public static int rightBottomRadius = 0x7f0301fa;
        public static int rightTopRadius = 0x7f0301fb;
        public static int rockerArrow = 0x7f0301fc;
        public static int rockerBackground = 0x7f0301fd;
        public static int rockerRadius = 0x7f0301fe;
        public static int rockerScr = 0x7f0301ff;
        public static int tcg_backgroundDimAmount = 0x7f030247;
        public static int tcg_codes = 0x7f030248;
        public static int tcg_horizontalGap = 0x7f030249;
        public static int tcg_iconPreview = 0x7f03024a;
        public static int tcg_isModifier = 0x7f03024b;
        public static int tcg_isRepeatable = 0x7f03024c;
        public static int tcg_isSticky = 0x7f03024d;
        public static int tcg_keyBackground = 0x7f03024e;
        public static int tcg_keyEdgeFlags = 0x7f03024f;
        public static int tcg_keyHeight = 0x7f030250;
        public static int tcg_keyLabel = 0x7f030251;
        public static int tcg_keyOutputText = 0x7f030252;
        public static int tcg_keyPreviewHeight = 0x7f030253;
        public static int tcg_keyPreviewLayout = 0x7f030254;
        public static int tcg_keyPreviewOffset = 0x7f030255;
        public static int tcg_keyTextColor = 0x7f030256;
        public static int tcg_keyTextSize = 0x7f030257;
        public static int tcg_keyWidth = 0x7f030258;
        public static int tcg_keyboardMode = 0x7f030259;
        public static int tcg_keyboardViewStyle = 0x7f03025a;
        public static int tcg_labelTextSize = 0x7f03025b;
        public static int tcg_popupCharacters = 0x7f03025c;
        public static int tcg_popupKeyboard = 0x7f03025d;
        public static int tcg_popupLayout = 0x7f03025e;
        public static int tcg_rowEdgeFlags = 0x7f03025f;
        public static int tcg_shadowColor = 0x7f030260;
        public static int tcg_shadowRadius = 0x7f030261;
        public static int tcg_verticalCorrection = 0x7f030262;
        public static int tcg_verticalGap = 0x7f030263;
        public static int textColor = 0x7f030275;
        public static int textGravity = 0x7f030279;
        public static int textSize = 0x7f03027f;
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int color_10_black = 0x7f05002c;
        public static int color_14_black = 0x7f05002d;
        public static int color_16_black = 0x7f05002e;
        public static int color_17_black = 0x7f05002f;
        public static int color_20_black = 0x7f050030;
        public static int color_30_black = 0x7f050031;
        public static int color_36_black = 0x7f050032;
        public static int color_50_black = 0x7f050033;
        public static int color_55_black = 0x7f050034;
        public static int color_5_black = 0x7f050035;
        public static int color_60_black = 0x7f050036;
        public static int color_70_black = 0x7f050037;
        public static int color_75_black = 0x7f050038;
        public static int color_80_black = 0x7f050039;
        public static int color_8_black = 0x7f05003a;
        public static int dl_key_function_normal = 0x7f05003f;
        public static int dl_key_function_stroke = 0x7f050040;
        public static int dl_key_normal = 0x7f050041;
        public static int dl_key_press = 0x7f050042;
        public static int dl_key_preview_text_color = 0x7f050043;
        public static int dl_keyboard_bg = 0x7f050044;
        public static int purple_200 = 0x7f050080;
        public static int purple_500 = 0x7f050081;
        public static int purple_700 = 0x7f050082;
        public static int teal_200 = 0x7f05008f;
        public static int teal_700 = 0x7f050090;
        public static int white = 0x7f050093;
    }

    public static final class drawable {
        public static int black_back = 0x7f070054;
        public static int dl_bg_key_preview = 0x7f07005d;
        public static int dl_key_bg = 0x7f07005e;
        public static int dl_key_bg_cancel = 0x7f07005f;
        public static int dl_key_bg_function = 0x7f070060;
        public static int dl_key_win = 0x7f070061;
        public static int dl_press_key_delete = 0x7f070062;
        public static int ic_launcher_background = 0x7f07007a;
        public static int ic_launcher_foreground = 0x7f07007b;
        public static int img_arrow_pad = 0x7f07007c;
        public static int img_key_menu = 0x7f07007d;
        public static int img_key_menu_press = 0x7f07007e;
        public static int img_key_middle_bg = 0x7f07007f;
        public static int img_key_middle_bg_press = 0x7f070080;
        public static int img_key_round_bg_press = 0x7f070081;
        public static int img_key_setting = 0x7f070082;
        public static int img_key_setting_press = 0x7f070083;
        public static int img_letter_pad = 0x7f070084;
        public static int img_mouse_left = 0x7f070085;
        public static int img_mouse_left_press = 0x7f070086;
        public static int img_mouse_middle = 0x7f070087;
        public static int img_mouse_middle_press = 0x7f070088;
        public static int img_mouse_right = 0x7f070089;
        public static int img_mouse_right_press = 0x7f07008a;
        public static int img_pulley_down = 0x7f07008b;
        public static int img_pulley_down_press = 0x7f07008c;
        public static int img_pulley_up = 0x7f07008d;
        public static int img_pulley_up_press = 0x7f07008e;
        public static int img_rocker_arrow = 0x7f07008f;
        public static int img_rocker_bg = 0x7f070090;
        public static int img_rocker_cross_default = 0x7f070091;
        public static int img_rocker_cross_down = 0x7f070092;
        public static int img_rocker_cross_left = 0x7f070093;
        public static int img_rocker_cross_left_down = 0x7f070094;
        public static int img_rocker_cross_left_up = 0x7f070095;
        public static int img_rocker_cross_right = 0x7f070096;
        public static int img_rocker_cross_right_down = 0x7f070097;
        public static int img_rocker_cross_right_up = 0x7f070098;
        public static int img_rocker_cross_up = 0x7f070099;
        public static int img_rocker_default = 0x7f07009a;
        public static int img_rocker_l = 0x7f07009b;
        public static int img_rocker_r = 0x7f07009c;
        public static int img_roulette_key = 0x7f07009d;
        public static int rock_wasd_press = 0x7f0700ad;
        public static int selector_key_menu = 0x7f0700ae;
        public static int selector_key_middle_bg = 0x7f0700af;
        public static int selector_key_round_bg = 0x7f0700b0;
        public static int selector_key_setting = 0x7f0700b1;
        public static int selector_mouse_left = 0x7f0700b2;
        public static int selector_mouse_middle = 0x7f0700b3;
        public static int selector_mouse_right = 0x7f0700b4;
        public static int selector_pulley_down = 0x7f0700b5;
        public static int selector_pulley_up = 0x7f0700b6;
        public static int shape_key_label_bg = 0x7f0700b7;
        public static int shape_keyboard_select = 0x7f0700b8;
        public static int tcg_button_rename_close = 0x7f0700b9;
        public static int tcg_dpad_inner_normal = 0x7f0700ba;
        public static int tcg_dpad_inner_pressed = 0x7f0700bb;
        public static int tcg_dpad_inner_xbox_normal = 0x7f0700bc;
        public static int tcg_dpad_inner_xbox_pressed = 0x7f0700bd;
        public static int tcg_dpad_outer_updown = 0x7f0700be;
        public static int tcg_dpad_outer_wdsa = 0x7f0700bf;
        public static int tcg_dpad_outer_xbox = 0x7f0700c0;
        public static int tcg_edit_process_btn = 0x7f0700c1;
        public static int tcg_edit_rename = 0x7f0700c2;
        public static int tcg_edit_return = 0x7f0700c3;
        public static int tcg_gamepad_select_normal = 0x7f0700c4;
        public static int tcg_gamepad_select_pressed = 0x7f0700c5;
        public static int tcg_gamepad_start_normal = 0x7f0700c6;
        public static int tcg_gamepad_start_pressed = 0x7f0700c7;
        public static int tcg_kb_en_backspace_hover = 0x7f0700c8;
        public static int tcg_kb_en_backspace_normal = 0x7f0700c9;
        public static int tcg_kb_en_backspace_selector = 0x7f0700ca;
        public static int tcg_kb_game_selector = 0x7f0700cb;
        public static int tcg_kb_hover = 0x7f0700cc;
        public static int tcg_kb_icon_backspace = 0x7f0700cd;
        public static int tcg_kb_icon_game_hover = 0x7f0700ce;
        public static int tcg_kb_icon_game_normal = 0x7f0700cf;
        public static int tcg_kb_icon_left = 0x7f0700d0;
        public static int tcg_kb_icon_left_hover = 0x7f0700d1;
        public static int tcg_kb_icon_right = 0x7f0700d2;
        public static int tcg_kb_icon_right_hover = 0x7f0700d3;
        public static int tcg_kb_left_selector = 0x7f0700d4;
        public static int tcg_kb_middlekey_hover = 0x7f0700d5;
        public static int tcg_kb_middlekey_normal = 0x7f0700d6;
        public static int tcg_kb_middlekey_selector = 0x7f0700d7;
        public static int tcg_kb_normal = 0x7f0700d8;
        public static int tcg_kb_right_selector = 0x7f0700d9;
        public static int tcg_kb_selector = 0x7f0700da;
        public static int tcg_kb_space_hover = 0x7f0700db;
        public static int tcg_kb_space_normal = 0x7f0700dc;
        public static int tcg_kb_space_selector = 0x7f0700dd;
        public static int tcg_kb_symbol_backspace_hover = 0x7f0700de;
        public static int tcg_kb_symbol_backspace_normal = 0x7f0700df;
        public static int tcg_kb_symbol_backspace_selector = 0x7f0700e0;
        public static int tcg_mouse_down_normal = 0x7f0700e1;
        public static int tcg_mouse_down_pressed = 0x7f0700e2;
        public static int tcg_mouse_left_normal = 0x7f0700e3;
        public static int tcg_mouse_left_pressed = 0x7f0700e4;
        public static int tcg_mouse_middle_normal = 0x7f0700e5;
        public static int tcg_mouse_middle_pressed = 0x7f0700e6;
        public static int tcg_mouse_right_normal = 0x7f0700e7;
        public static int tcg_mouse_right_pressed = 0x7f0700e8;
        public static int tcg_mouse_up_normal = 0x7f0700e9;
        public static int tcg_mouse_up_pressed = 0x7f0700ea;
        public static int tcg_normal_btn_normal = 0x7f0700eb;
        public static int tcg_normal_btn_pressed = 0x7f0700ec;
        public static int tcg_ps4_a_normal = 0x7f0700ed;
        public static int tcg_ps4_a_pressed = 0x7f0700ee;
        public static int tcg_ps4_b_normal = 0x7f0700ef;
        public static int tcg_ps4_b_pressed = 0x7f0700f0;
        public static int tcg_ps4_x_normal = 0x7f0700f1;
        public static int tcg_ps4_x_pressed = 0x7f0700f2;
        public static int tcg_ps4_y_normal = 0x7f0700f3;
        public static int tcg_ps4_y_pressed = 0x7f0700f4;
        public static int tcg_select_xbox_bgview = 0x7f0700f5;
        public static int tcg_stick_left_normal = 0x7f0700f6;
        public static int tcg_stick_left_pressed = 0x7f0700f7;
        public static int tcg_stick_outer_xbox = 0x7f0700f8;
        public static int tcg_stick_right_normal = 0x7f0700f9;
        public static int tcg_stick_right_pressed = 0x7f0700fa;
    }

    public static final class id {
        public static int bottom = 0x7f08005c;
        public static int center = 0x7f080066;
        public static int center_horizontal = 0x7f080067;
        public static int center_vertical = 0x7f080068;
        public static int end = 0x7f08009a;
        public static int fl_key_root_container = 0x7f0800a4;
        public static int iv_icon = 0x7f0800e1;
        public static int kb_alt_l = 0x7f0800e4;
        public static int kb_alt_r = 0x7f0800e5;
        public static int kb_ctrl_l = 0x7f0800e6;
        public static int kb_ctrl_r = 0x7f0800e7;
        public static int kb_shift = 0x7f0800e8;
        public static int kb_symbol = 0x7f0800e9;
        public static int kb_symbol_2_next = 0x7f0800ea;
        public static int kb_symbol_2_previous = 0x7f0800eb;
        public static int kb_symbol_2_return = 0x7f0800ec;
        public static int kb_symbol_next = 0x7f0800ed;
        public static int kb_symbol_previous = 0x7f0800ee;
        public static int kb_symbol_return = 0x7f0800ef;
        public static int kb_win = 0x7f0800f0;
        public static int kb_win_2_next = 0x7f0800f1;
        public static int kb_win_2_previous = 0x7f0800f2;
        public static int kb_win_2_return = 0x7f0800f3;
        public static int kb_win_next = 0x7f0800f4;
        public static int kb_win_previous = 0x7f0800f5;
        public static int kb_win_return = 0x7f0800f6;
        public static int keyboard = 0x7f0800f7;
        public static int layout_mask = 0x7f0800f9;
        public static int ll_keyboard_base = 0x7f080104;
        public static int ll_keyboard_symbol = 0x7f080105;
        public static int ll_keyboard_symbol_2 = 0x7f080106;
        public static int ll_keyboard_win = 0x7f080107;
        public static int ll_keyboard_win_2 = 0x7f080108;
        public static int start = 0x7f080169;
        public static int top = 0x7f08018b;
        public static int tv_label = 0x7f0801aa;
        public static int tv_name = 0x7f0801ab;
        public static int tv_preview = 0x7f0801ac;
        public static int view_hide_keyboard = 0x7f0801b9;
    }

    public static final class integer {
        public static int key_at = 0x7f090004;
        public static int key_capital = 0x7f090005;
        public static int key_confirm = 0x7f090006;
        public static int key_delete = 0x7f090007;
        public static int key_input = 0x7f090008;
        public static int key_language = 0x7f090009;
        public static int key_line_feed = 0x7f09000a;
        public static int key_page_down = 0x7f09000b;
        public static int key_point = 0x7f09000c;
        public static int key_point_com = 0x7f09000d;
        public static int key_spacing = 0x7f09000e;
        public static int key_symbol = 0x7f09000f;
        public static int key_symbol_1 = 0x7f090010;
        public static int key_symbol_10 = 0x7f090011;
        public static int key_symbol_1018 = 0x7f090012;
        public static int key_symbol_11 = 0x7f090013;
        public static int key_symbol_12 = 0x7f090014;
        public static int key_symbol_13 = 0x7f090015;
        public static int key_symbol_14 = 0x7f090016;
        public static int key_symbol_15 = 0x7f090017;
        public static int key_symbol_16 = 0x7f090018;
        public static int key_symbol_17 = 0x7f090019;
        public static int key_symbol_18 = 0x7f09001a;
        public static int key_symbol_19 = 0x7f09001b;
        public static int key_symbol_2 = 0x7f09001c;
        public static int key_symbol_20 = 0x7f09001d;
        public static int key_symbol_2034 = 0x7f09001e;
        public static int key_symbol_2035 = 0x7f09001f;
        public static int key_symbol_2036 = 0x7f090020;
        public static int key_symbol_2037 = 0x7f090021;
        public static int key_symbol_21 = 0x7f090022;
        public static int key_symbol_22 = 0x7f090023;
        public static int key_symbol_23 = 0x7f090024;
        public static int key_symbol_24 = 0x7f090025;
        public static int key_symbol_25 = 0x7f090026;
        public static int key_symbol_26 = 0x7f090027;
        public static int key_symbol_27 = 0x7f090028;
        public static int key_symbol_28 = 0x7f090029;
        public static int key_symbol_29 = 0x7f09002a;
        public static int key_symbol_3 = 0x7f09002b;
        public static int key_symbol_30 = 0x7f09002c;
        public static int key_symbol_3001 = 0x7f09002d;
        public static int key_symbol_3002 = 0x7f09002e;
        public static int key_symbol_3003 = 0x7f09002f;
        public static int key_symbol_3004 = 0x7f090030;
        public static int key_symbol_3005 = 0x7f090031;
        public static int key_symbol_3006 = 0x7f090032;
        public static int key_symbol_3007 = 0x7f090033;
        public static int key_symbol_3009 = 0x7f090034;
        public static int key_symbol_3010 = 0x7f090035;
        public static int key_symbol_3011 = 0x7f090036;
        public static int key_symbol_3012 = 0x7f090037;
        public static int key_symbol_3013 = 0x7f090038;
        public static int key_symbol_3014 = 0x7f090039;
        public static int key_symbol_3015 = 0x7f09003a;
        public static int key_symbol_3016 = 0x7f09003b;
        public static int key_symbol_3017 = 0x7f09003c;
        public static int key_symbol_3018 = 0x7f09003d;
        public static int key_symbol_31 = 0x7f09003e;
        public static int key_symbol_32 = 0x7f09003f;
        public static int key_symbol_33 = 0x7f090040;
        public static int key_symbol_4 = 0x7f090041;
        public static int key_symbol_5 = 0x7f090042;
        public static int key_symbol_6 = 0x7f090043;
        public static int key_symbol_7 = 0x7f090044;
        public static int key_symbol_8 = 0x7f090045;
        public static int key_symbol_9 = 0x7f090046;
        public static int key_symbol_F1 = 0x7f090047;
        public static int key_symbol_F10 = 0x7f090048;
        public static int key_symbol_F11 = 0x7f090049;
        public static int key_symbol_F12 = 0x7f09004a;
        public static int key_symbol_F2 = 0x7f09004b;
        public static int key_symbol_F3 = 0x7f09004c;
        public static int key_symbol_F4 = 0x7f09004d;
        public static int key_symbol_F5 = 0x7f09004e;
        public static int key_symbol_F6 = 0x7f09004f;
        public static int key_symbol_F7 = 0x7f090050;
        public static int key_symbol_F8 = 0x7f090051;
        public static int key_symbol_F9 = 0x7f090052;
        public static int key_symbol_language = 0x7f090053;
        public static int key_symbol_q = 0x7f090054;
        public static int key_symbol_return = 0x7f090055;
        public static int key_symbol_tab = 0x7f090056;
        public static int key_unknow = 0x7f090057;
        public static int key_upturning = 0x7f090058;
        public static int key_win = 0x7f090059;
        public static int key_win_back = 0x7f09005a;
        public static int key_www_point = 0x7f09005b;
    }

    public static final class layout {
        public static int at_dl_include_keyboard_base = 0x7f0b001c;
        public static int at_dl_include_keyboard_symbol = 0x7f0b001d;
        public static int at_dl_include_keyboard_symbol_2 = 0x7f0b001e;
        public static int at_dl_include_keyboard_win = 0x7f0b001f;
        public static int at_dl_include_keyboard_win_2 = 0x7f0b0020;
        public static int at_keyboard = 0x7f0b0021;
        public static int at_view_combine_key = 0x7f0b0022;
        public static int at_view_game_controller = 0x7f0b0023;
        public static int at_view_key = 0x7f0b0024;
        public static int dl_view_text_keyboard = 0x7f0b0026;
    }

    public static final class mipmap {
        public static int dl_ic_delete = 0x7f0c0000;
        public static int dl_ic_win = 0x7f0c0001;
    }

    public static final class string {
        public static int Error_000001 = 0x7f0e0000;
        public static int Error_000002 = 0x7f0e0001;
        public static int Error_000003 = 0x7f0e0002;
        public static int Error_000004 = 0x7f0e0003;
        public static int Error_000005 = 0x7f0e0004;
        public static int Error_000006 = 0x7f0e0005;
        public static int Error_000008 = 0x7f0e0006;
        public static int Error_201003 = 0x7f0e0007;
        public static int STATUS_CHARGE_FAILED_FORCE_STOP = 0x7f0e0008;
        public static int STATUS_CONNECT_TIME_OUT = 0x7f0e0009;
        public static int STATUS_FINISH_WAIT = 0x7f0e000a;
        public static int STATUS_FIRST_FRAME_TIMEOUT = 0x7f0e000b;
        public static int STATUS_GAME_ERROR = 0x7f0e000c;
        public static int STATUS_INSUFFICIENT_STOP = 0x7f0e000d;
        public static int app_name = 0x7f0e002a;
        public static int char123 = 0x7f0e0032;
        public static int char_123 = 0x7f0e0033;
        public static int char_124 = 0x7f0e0034;
        public static int char_125 = 0x7f0e0035;
        public static int char_126 = 0x7f0e0036;
        public static int char_300 = 0x7f0e0037;
        public static int char_33 = 0x7f0e0038;
        public static int char_34 = 0x7f0e0039;
        public static int char_35 = 0x7f0e003a;
        public static int char_36 = 0x7f0e003b;
        public static int char_37 = 0x7f0e003c;
        public static int char_38 = 0x7f0e003d;
        public static int char_39 = 0x7f0e003e;
        public static int char_40 = 0x7f0e003f;
        public static int char_41 = 0x7f0e0040;
        public static int char_42 = 0x7f0e0041;
        public static int char_43 = 0x7f0e0042;
        public static int char_44 = 0x7f0e0043;
        public static int char_45 = 0x7f0e0044;
        public static int char_46 = 0x7f0e0045;
        public static int char_47 = 0x7f0e0046;
        public static int char_58 = 0x7f0e0047;
        public static int char_59 = 0x7f0e0048;
        public static int char_60 = 0x7f0e0049;
        public static int char_61 = 0x7f0e004a;
        public static int char_62 = 0x7f0e004b;
        public static int char_63 = 0x7f0e004c;
        public static int char_64 = 0x7f0e004d;
        public static int char_91 = 0x7f0e004e;
        public static int char_92 = 0x7f0e004f;
        public static int char_93 = 0x7f0e0050;
        public static int char_94 = 0x7f0e0051;
        public static int char_95 = 0x7f0e0052;
        public static int char_96 = 0x7f0e0053;
        public static int char_abc = 0x7f0e0054;
        public static int char_bigPoint = 0x7f0e0055;
        public static int char_pound = 0x7f0e0056;
        public static int char_renmingbi = 0x7f0e0057;
        public static int click_window_screen = 0x7f0e0058;
        public static int dl_key_capital = 0x7f0e005a;
        public static int dl_key_confirm = 0x7f0e005b;
        public static int dl_key_language = 0x7f0e005c;
        public static int dl_key_line_feed = 0x7f0e005d;
        public static int dl_key_lower_case = 0x7f0e005e;
        public static int dl_key_page_down = 0x7f0e005f;
        public static int dl_key_return = 0x7f0e0060;
        public static int dl_key_spacing = 0x7f0e0061;
        public static int dl_key_upturning = 0x7f0e0062;
        public static int keyboardview_keycode_alt = 0x7f0e00cf;
        public static int keyboardview_keycode_cancel = 0x7f0e00d0;
        public static int keyboardview_keycode_delete = 0x7f0e00d1;
        public static int keyboardview_keycode_done = 0x7f0e00d2;
        public static int keyboardview_keycode_enter = 0x7f0e00d3;
        public static int keyboardview_keycode_mode_change = 0x7f0e00d4;
        public static int keyboardview_keycode_shift = 0x7f0e00d5;
        public static int strsign1 = 0x7f0e00de;
        public static int strsign2 = 0x7f0e00df;
    }

    public static final class style {
        public static int KBBase = 0x7f0f00a5;
        public static int LLKeyboardBaseRowContainer = 0x7f0f00a6;
        public static int privilio_virtual_dialog = 0x7f0f0186;
    }

    public static final class styleable {
        public static int[] CustomRadiusImageView = {0x7f030177,
            0x7f030178,
            0x7f0301ed,
            0x7f0301fa,
            0x7f0301fb
        };

        public static int[] DLKeyboard = {0x7f0300bf};

        public static int[] DrawableTextView = {0x7f0300c4,
            0x7f0300c6,
            0x7f0300c7,
            0x7f0300ca,
            0x7f0300cc,
            0x7f0300cd,
            0x7f0300ce,
            0x7f0300d0,
            0x7f0300d1,
            0x7f0300d2,
            0x7f0300d6,
            0x7f0300d8,
            0x7f0300d9
        };

        public static int[] KeyboardViewInternal = {0x7f03024e,
            0x7f030253,
            0x7f030254,
            0x7f030255,
            0x7f030256,
            0x7f030257,
            0x7f03025a,
            0x7f03025b,
            0x7f03025e,
            0x7f030260,
            0x7f030261,
            0x7f030262
        };

        public static int[] RockerView = {0x7f0301fc,
            0x7f0301fd,
            0x7f0301fe,
            0x7f0301ff
        };

        public static int[] TcgKeyboard = {0x7f030249,
            0x7f030250,
            0x7f030258,
            0x7f030263
        };

        public static int[] TcgTheme = {0x7f030247};

        public static int[] Tcg_Keyboard_Key = {0x7f03012e,
            0x7f030248,
            0x7f03024a,
            0x7f03024b,
            0x7f03024c,
            0x7f03024d,
            0x7f03024f,
            0x7f030251,
            0x7f030252,
            0x7f030259,
            0x7f03025c,
            0x7f03025d
        };

        public static int[] Tcg_Keyboard_Row = {0x7f030259,
            0x7f03025f
        };

        public static int[] TextBanner = {0x7f030275,
            0x7f030279,
            0x7f03027f
        };

        public static int CustomRadiusImageView_leftBottomRadius = 0;
        public static int CustomRadiusImageView_leftTopRadius = 1;
        public static int CustomRadiusImageView_radius = 2;
        public static int CustomRadiusImageView_rightBottomRadius = 3;
        public static int CustomRadiusImageView_rightTopRadius = 4;
        public static int DLKeyboard_dl_keyboard_code = 0;
        public static int DrawableTextView_drawableBottom = 0;
        public static int DrawableTextView_drawableBottomHeight = 1;
        public static int DrawableTextView_drawableBottomWidth = 2;
        public static int DrawableTextView_drawableLeft = 3;
        public static int DrawableTextView_drawableLeftHeight = 4;
        public static int DrawableTextView_drawableLeftWidth = 5;
        public static int DrawableTextView_drawableRight = 6;
        public static int DrawableTextView_drawableRightHeight = 7;
        public static int DrawableTextView_drawableRightWidth = 8;
        public static int DrawableTextView_drawableSize = 9;
        public static int DrawableTextView_drawableTop = 10;
        public static int DrawableTextView_drawableTopHeight = 11;
        public static int DrawableTextView_drawableTopWidth = 12;
        public static int KeyboardViewInternal_tcg_keyBackground = 0;
        public static int KeyboardViewInternal_tcg_keyPreviewHeight = 1;
        public static int KeyboardViewInternal_tcg_keyPreviewLayout = 2;
        public static int KeyboardViewInternal_tcg_keyPreviewOffset = 3;
        public static int KeyboardViewInternal_tcg_keyTextColor = 4;
        public static int KeyboardViewInternal_tcg_keyTextSize = 5;
        public static int KeyboardViewInternal_tcg_keyboardViewStyle = 6;
        public static int KeyboardViewInternal_tcg_labelTextSize = 7;
        public static int KeyboardViewInternal_tcg_popupLayout = 8;
        public static int KeyboardViewInternal_tcg_shadowColor = 9;
        public static int KeyboardViewInternal_tcg_shadowRadius = 10;
        public static int KeyboardViewInternal_tcg_verticalCorrection = 11;
        public static int RockerView_rockerArrow = 0;
        public static int RockerView_rockerBackground = 1;
        public static int RockerView_rockerRadius = 2;
        public static int RockerView_rockerScr = 3;
        public static int TcgKeyboard_tcg_horizontalGap = 0;
        public static int TcgKeyboard_tcg_keyHeight = 1;
        public static int TcgKeyboard_tcg_keyWidth = 2;
        public static int TcgKeyboard_tcg_verticalGap = 3;
        public static int TcgTheme_tcg_backgroundDimAmount = 0;
        public static int Tcg_Keyboard_Key_keyIcon = 0;
        public static int Tcg_Keyboard_Key_tcg_codes = 1;
        public static int Tcg_Keyboard_Key_tcg_iconPreview = 2;
        public static int Tcg_Keyboard_Key_tcg_isModifier = 3;
        public static int Tcg_Keyboard_Key_tcg_isRepeatable = 4;
        public static int Tcg_Keyboard_Key_tcg_isSticky = 5;
        public static int Tcg_Keyboard_Key_tcg_keyEdgeFlags = 6;
        public static int Tcg_Keyboard_Key_tcg_keyLabel = 7;
        public static int Tcg_Keyboard_Key_tcg_keyOutputText = 8;
        public static int Tcg_Keyboard_Key_tcg_keyboardMode = 9;
        public static int Tcg_Keyboard_Key_tcg_popupCharacters = 10;
        public static int Tcg_Keyboard_Key_tcg_popupKeyboard = 11;
        public static int Tcg_Keyboard_Row_tcg_keyboardMode = 0;
        public static int Tcg_Keyboard_Row_tcg_rowEdgeFlags = 1;
        public static int TextBanner_textColor = 0;
        public static int TextBanner_textGravity = 1;
        public static int TextBanner_textSize = 2;
    }

    public static final class xml {
        public static int accessibility_service_config = 0x7f110000;
        public static int backup_rules = 0x7f110001;
        public static int keyboard_en = 0x7f110004;
        public static int keyboard_en_cap = 0x7f110005;
        public static int keyboard_symbol = 0x7f110006;
    }
}
