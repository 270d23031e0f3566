package com.ixnelio.framework;

public final class R {

    public static final class attr {
        public static final int allowSingleTap = 2130771976;
        public static final int animateOnClick = 2130771977;
        public static final int animationDuration = 2130771981;
        public static final int bottomOffset = 2130771974;
        public static final int closedHandle = 2130771985;
        public static final int content = 2130771972;
        public static final int fillContent = 2130771980;
        public static final int handle = 2130771971;
        public static final int handlePosition = 2130771978;
        public static final int handlePositionOffset = 2130771979;
        public static final int linearFlying = 2130771982;
        public static final int openedHandle = 2130771984;
        public static final int position = 2130771973;
        public static final int topOffset = 2130771975;
        public static final int weight = 2130771983;
    }

    public static final class dimen {
        public static final int menu_header_line = 2131165190;
        public static final int menu_header_padding_top = 2131165189;
        public static final int menu_icon_side = 2131165191;
        public static final int menu_item_padding = 2131165188;
    }

    public static final class drawable {
        public static final int btn_default_disabled_focused_holo_light = 2130837542;
        public static final int btn_default_disabled_holo_light = 2130837543;
        public static final int btn_default_focused_holo_light = 2130837544;
        public static final int btn_default_normal_holo_light = 2130837545;
        public static final int btn_default_pressed_holo_light = 2130837546;
        public static final int ic_launcher = 2130837630;
        public static final int ic_pulltorefresh_arrow = 2130837631;
        public static final int lib_btn_back = 2130837709;
        public static final int lib_btn_back_active = 2130837710;
        public static final int lib_btn_back_disable = 2130837711;
        public static final int lib_btn_default_holo_light = 2130837712;
        public static final int lib_btn_forward = 2130837713;
        public static final int lib_btn_forward_active = 2130837714;
        public static final int lib_btn_forward_disable = 2130837715;
        public static final int lib_btn_quit = 2130837716;
        public static final int lib_btn_quit_active = 2130837717;
        public static final int lib_btn_refresh = 2130837718;
        public static final int lib_btn_refresh_active = 2130837719;
        public static final int lib_btn_share = 2130837720;
        public static final int lib_btn_share_active = 2130837721;
        public static final int lib_defaultshadow = 2130837722;
        public static final int lib_defaultshadowright = 2130837723;
        public static final int lib_line = 2130837724;
        public static final int lib_line_dashed = 2130837725;
        public static final int lib_page_control = 2130837727;
        public static final int lib_page_control_active = 2130837728;
        public static final int lib_web_bottom_bar = 2130837730;
        public static final int lib_web_btn_back_bg = 2130837731;
        public static final int lib_web_btn_forward_bg = 2130837732;
        public static final int lib_web_btn_quit_bg = 2130837733;
        public static final int lib_web_btn_refresh_bg = 2130837734;
        public static final int lib_web_btn_share_bg = 2130837735;
        public static final int progress_horizontal = 2130837829;
    }

    public static final class id {
        public static final int bottom = 2131361798;
        public static final int head_arrowImageView = 2131362448;
        public static final int head_contentLayout = 2131362447;
        public static final int head_lastUpdatedTextView = 2131362451;
        public static final int head_progressBar = 2131362449;
        public static final int head_tipsTextView = 2131362450;
        public static final int image = 2131362133;
        public static final int left = 2131361799;
        public static final int middle = 2131361802;
        public static final int name = 2131362134;
        public static final int progressbar = 2131362136;
        public static final int right = 2131361800;
        public static final int top = 2131361801;
        public static final int tv_progress = 2131362135;
        public static final int webbrowser_back = 2131361944;
        public static final int webbrowser_bottom_bar = 2131361943;
        public static final int webbrowser_close = 2131362225;
        public static final int webbrowser_forward = 2131361945;
        public static final int webbrowser_proress = 2131361941;
        public static final int webbrowser_refresh = 2131361947;
        public static final int webbrowser_webview = 2131361942;
    }

    public static final class layout {
        public static final int download_notification_layout = 2130903102;
        public static final int lib_web_browser_activity = 2130903132;
        public static final int line = 2130903133;
        public static final int pulltorefreshlistview_head = 2130903182;
    }

    public static final class string {
        public static final int app_name = 2131230727;
    }

    public static final class style {
        public static final int LibAppTheme = 2131296268;
        public static final int LibAutoCompleteTextView = 2131296267;
        public static final int LibButton = 2131296262;
        public static final int LibEditText = 2131296265;
        public static final int LibImageButton = 2131296263;
        public static final int LibListView = 2131296264;
        public static final int LibTextView = 2131296266;
        public static final int Lib_ProgressBar_Horizontal = 2131296269;
    }

    public static final class styleable {
        public static final int[] Panel = {2130771971, 2130771972, 2130771973, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985};
        public static final int Panel_animationDuration = 3;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 1;
        public static final int Panel_handle = 0;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 2;
        public static final int Panel_weight = 5;
        public static final int[] SliderView = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980};
        public static final int SliderView_allowSingleTap = 5;
        public static final int SliderView_animateOnClick = 6;
        public static final int SliderView_bottomOffset = 3;
        public static final int SliderView_content = 1;
        public static final int SliderView_fillContent = 9;
        public static final int SliderView_handle = 0;
        public static final int SliderView_handlePosition = 7;
        public static final int SliderView_handlePositionOffset = 8;
        public static final int SliderView_position = 2;
        public static final int SliderView_topOffset = 4;
    }
}
