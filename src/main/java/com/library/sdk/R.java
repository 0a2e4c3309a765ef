package com.library.sdk;

/**自定义资源库 */
public final class R {

    public static final class layout {

        public static final int view_banner=0x7f03003b;
        public static final int view_notify=0x7f03004a;
        public static final int view_popup=0x7f03004b;

    }


    public static final class style {

        public static final int mydialog=0x7f0a015d;

    }


    public static final class string {

        public static final int notification_error_ssl_cert_invalid=0x7f07002f;

    }

    public static final class id {

        public static final int banner_view=0x7f0d00c7;
        public static final int btn_open=0x7f0d00ca;
        public static final int folder_native_body=0x7f0d00f0;

        public static final int folder_native_icon=0x7f0d00ee;

        public static final int folder_native_title=0x7f0d00ef;

        public static final int img_banner=0x7f0d00c8;
        public static final int img_icon=0x7f0d00f1;
        public static final int tv_desc=0x7f0d00c9;
        public static final int tv_title=0x7f0d00a0;
    }

    public static final class drawable {

        public static final int banner_bg=0x7f02004e;
        public static final int btn_bg=0x7f020056;
        public static final int btn_normal=0x7f020057;
        public static final int btn_press=0x7f020058;
        public static final int close_btn=0x7f020059;
        public static final int default_ad_icon=0x7f020070;
        public static final int notify_icon=0x7f020095;
        public static final int popup_bg=0x7f020096;
    }
}
