package com.selvoria.header;

public final class R {
    public static final class anim {
        public static final int changelog = 2130968582;
        public static final int cycle_7 = 2130968583;
        public static final int in_animation1 = 2130968584;
        public static final int out_animation1 = 2130968585;
        public static final int shake = 2130968586;
    }

    public static final class color {
        public static final int background = 2131230723;
        public static final int backgroundinstructions = 2131230724;
        public static final int backgroundname = 2131230725;
        public static final int link = 2131230732;
        public static final int textauthor = 2131230729;
        public static final int textdemo = 2131230731;
        public static final int textinstructions = 2131230727;
        public static final int textlicense = 2131230730;
        public static final int textname = 2131230728;
        public static final int textpreview = 2131230726;
    }

    public static final class drawable {
        public static final int ad = 2130837591;
        public static final int background_edittext = 2130837609;
        public static final int background_stripe = 2130837610;
        public static final int background_stripe50 = 2130837611;
        public static final int border_head = 2130837612;
        public static final int border_toast = 2130837613;
        public static final int ic_action_action_about = 2130837614;
        public static final int ic_action_action_settings = 2130837615;
        public static final int ic_action_content_remove = 2130837616;
        public static final int ic_beewhale = 2130837618;
        public static final int ic_credits = 2130837619;
        public static final int ic_selvoria = 2130837620;
        public static final int ic_launcher = 2130837621;
        public static final int ic_menu_confirm = 2130837622;
        public static final int ic_menu_credits = 2130837623;
        public static final int ic_menu_info = 2130837625;
        public static final int ic_menu_mail = 2130837626;
        public static final int ic_menu_more = 2130837627;
        public static final int ic_menu_rate = 2130837628;
        public static final int ic_menu_web = 2130837630;
        public static final int scrollbar_vertical_thumb = 2130837631;
        public static final int scrollbar_vertical_track = 2130837632;
        public static final int stripe = 2130837635;
        public static final int stripe50 = 2130837636;
        public static final int textfield_default = 2130837637;
    }

    public static final class id {
        public static final int ImageButtonInfo = 2131099748;
        public static final int button1 = 2131099743;
        public static final int creditsImageButtonMail = 2131099736;
        public static final int creditsImageButtonMore = 2131099740;
        public static final int creditsImageButtonRate = 2131099738;
        public static final int creditsImageButtonWeb = 2131099735;
        public static final int creditsTextViewMail = 2131099737;
        public static final int creditsTextViewMore = 2131099741;
        public static final int creditsTextViewRate = 2131099739;
        public static final int credits_beewhale = 2131099733;
        public static final int credits_credits = 2131099734;
        public static final int credits_extra = 2131099731;
        public static final int credits_ic_beewhale = 2131099732;
        public static final int credits_linearlayout = 2131099730;
        public static final int help_head = 2131099744;
        public static final int imageButton1 = 2131099718;
        public static final int imageButton2 = 2131099719;
        public static final int imageViewHIcon = 2131099745;
        public static final int imageViewToast = 2131099754;
        public static final int linearLayoutToast = 2131099753;
        public static final int progressBar1 = 2131099749;
        public static final int textViewError = 2131099742;
        public static final int textViewHName = 2131099746;
        public static final int textViewToast = 2131099755;
        public static final int textview01 = 2131099715;
        public static final int textview1 = 2131099716;
        public static final int textview2 = 2131099717;
        public static final int viewFlipperProgress = 2131099747;
    }

    public static final class layout {
        public static final int changelog = 2130903066;
        public static final int dialog_credits = 2130903068;
        public static final int dialog_error = 2130903069;
        public static final int head = 2130903070;
        public static final int toast = 2130903074;
    }

    public static final class string {
        public static final int app_name = 2131427341;
    }

    public static final class style {
        public static final int DefaultTheme = 2131492995;
    }
}
