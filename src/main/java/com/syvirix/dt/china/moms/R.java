package com.syvirix.dt.china.moms;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class id {
        public static final int action_settings=0x7f080007;
        public static final int dimLayout=0x7f080006;
        public static final int mainLayout=0x7f080003;
        public static final int mainWebView=0x7f080004;
        public static final int pageLoadingProgressBar=0x7f080005;
        public static final int progressMessage=0x7f080001;
        public static final int splashImage=0x7f080000;
        public static final int warningMessage=0x7f080002;
    }
    public static final class layout {
        public static final int activity_splash=0x7f030000;
        public static final int activity_webview=0x7f030001;
    }
    public static final class menu {
        public static final int menu_splash=0x7f070000;
        public static final int menu_webview=0x7f070001;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f020000;
        public static final int intro_screen=0x7f020001;
    }
    public static final class string {
        public static final int action_settings=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int check_essentialDirectory_error=0x7f050002;
        public static final int download_success_apk=0x7f050003;
        public static final int download_success_viewer=0x7f050004;
        public static final int downloading_apk=0x7f050005;
        public static final int downloading_error=0x7f050006;
        public static final int downloading_main=0x7f050007;
        public static final int downloading_viewer=0x7f050008;
        public static final int hello_world=0x7f050009;
        public static final int install_main_fail=0x7f05000a;
        public static final int install_main_success=0x7f05000b;
        public static final int install_new_apk=0x7f05000c;
        public static final int installing_main=0x7f05000d;
        public static final int network_connection_error=0x7f05000e;
        public static final int network_offline=0x7f05000f;
        public static final int noticeInputPassword=0x7f050010;
        public static final int noticeInputUserId=0x7f050011;
        public static final int title_activity_login=0x7f050012;
        public static final int title_activity_splash=0x7f050013;
        public static final int title_activity_web_view=0x7f050014;
        public static final int title_activity_web_view_camera=0x7f050015;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int Limchul_Fullscreen=0x7f060001;
        public static final int Limchul_PopupTheme=0x7f060002;
    }
}
