package com.ht.sdk.oaid;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ht_loading_progress = 2131099794;
        public static final int ht_mid_btn_select_bg = 2131099803;
        public static final int ht_mid_ic_loading = 2131099804;
        public static final int ht_mid_page_bg = 2131099805;
        public static final int ht_privacy_policy_bg = 2131099811;
        private drawable() {}
    }

    public static final class id {
        public static final int ht_dialog_title_tv = 2131165305;
        public static final int ht_mid_close_tv = 2131165374;
        public static final int ht_mid_title_tv = 2131165375;
        public static final int ht_mid_web = 2131165376;
        public static final int ht_privacy_content_layout = 2131165398;
        public static final int ht_privacy_ll_container = 2131165399;
        public static final int ht_privacy_tv_cancel = 2131165400;
        public static final int ht_privacy_tv_confirm = 2131165401;
        public static final int ht_privacy_tv_content = 2131165402;
        public static final int ht_privacy_tv_content2 = 2131165403;
        public static final int ht_privacy_tv_tips1 = 2131165404;
        public static final int ht_privacy_tv_tips2 = 2131165405;
        public static final int tv_loadview_msg = 2131165514;
        private id() {}
    }

    public static final class layout {
        public static final int ht_dialog_loading = 2131296312;
        public static final int ht_mid_webview_dialog = 2131296334;
        public static final int ht_privacy_policy_dialog = 2131296338;
        private layout() {}
    }

    public static final class string {
        public static final int ht_fcm_tips = 2131427370;
        public static final int ht_juveniles_tips = 2131427371;
        private string() {}
    }

    public static final class style {
        public static final int ht_mid_loading_style = 2131493225;
        public static final int ht_sdk_base_dialog = 2131493226;
        private style() {}
    }
}
