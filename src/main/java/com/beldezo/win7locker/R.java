package com.beldezo.win7locker;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int battery_charging=0x7f020000;
        public static final int central_separator=0x7f020001;
        public static final int footer_header=0x7f020002;
        public static final int header_footer=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int info=0x7f020005;
        public static final int locker_disabled=0x7f020006;
        public static final int locker_enabled=0x7f020007;
        public static final int main_logo=0x7f020008;
        public static final int manage=0x7f020009;
        public static final int menu_background=0x7f02000a;
        public static final int menu_logo=0x7f02000b;
        public static final int message=0x7f02000c;
        public static final int phone=0x7f02000d;
        public static final int sound=0x7f02000e;
        public static final int star=0x7f02000f;
        public static final int swipe_arrow=0x7f020010;
        public static final int swipe_ruban=0x7f020011;
        public static final int vcard=0x7f020012;
        public static final int wireless_connection=0x7f020013;
    }
    public static final class id {
        public static final int adView=0x7f06001c;
        public static final int batteryImage=0x7f060002;
        public static final int batteryText=0x7f060003;
        public static final int buttonAboutUs=0x7f06001b;
        public static final int buttonActivate=0x7f060018;
        public static final int buttonMoreThemes=0x7f060019;
        public static final int buttonRateUs=0x7f06001a;
        public static final int centralLayout=0x7f06000c;
        public static final int centralSeparator=0x7f060010;
        public static final int centralSeparatorLayout=0x7f06000f;
        public static final int content=0x7f060013;
        public static final int dateText=0x7f060007;
        public static final int footerHeaderLine=0x7f06000b;
        public static final int footerLayout=0x7f060008;
        public static final int headerFooterLine=0x7f06000a;
        public static final int headerLayout=0x7f060005;
        public static final int imageView1=0x7f060016;
        public static final int imageView2=0x7f060017;
        public static final int mainLayout=0x7f060009;
        public static final int mainLogo=0x7f06000e;
        public static final int mainLogoLayout=0x7f06000d;
        public static final int notificationBar=0x7f060001;
        public static final int rootView=0x7f060000;
        public static final int slidingDrawer=0x7f060012;
        public static final int swipeArrowImage=0x7f060015;
        public static final int swipeLayout=0x7f060011;
        public static final int swipeRubanImage=0x7f060014;
        public static final int timeText=0x7f060006;
        public static final int wifiImage=0x7f060004;
    }
    public static final class layout {
        public static final int custom_locker=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class raw {
        public static final int startup=0x7f040000;
    }
    public static final class string {
        public static final int activity_name=0x7f05000a;
        public static final int app_name=0x7f050000;
        public static final int app_name_default=0x7f050001;
        public static final int app_package_name=0x7f050002;
        public static final int contact_group=0x7f05000d;
        public static final int contact_method_email=0x7f050012;
        public static final int contact_method_im=0x7f050013;
        public static final int contact_method_phone=0x7f050011;
        public static final int contact_method_postal=0x7f050014;
        public static final int credits=0x7f050004;
        public static final int dismiss=0x7f050005;
        public static final int display_group=0x7f050010;
        public static final int info_message_header=0x7f050015;
        public static final int lock_screen_name=0x7f05000b;
        public static final int lockscreen_emergency_call=0x7f050017;
        public static final int lockscreen_missing_sim_message=0x7f050018;
        public static final int lockscreen_screen_locked=0x7f050016;
        public static final int longcatlabs=0x7f050003;
        public static final int permdesc_read_settings=0x7f050007;
        public static final int permdesc_write_settings=0x7f050009;
        public static final int permlab_read_settings=0x7f050006;
        public static final int permlab_write_settings=0x7f050008;
        public static final int select_contact=0x7f05000e;
        public static final int select_contact_summary=0x7f05000f;
        public static final int service_name=0x7f05000c;
    }
}
