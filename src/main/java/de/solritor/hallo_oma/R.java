package de.solritor.hallo_oma;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050021;
        public static int cornell_red = 0x7f05003b;
        public static int liver = 0x7f050075;
        public static int menu_color = 0x7f0502ae;
        public static int platinum = 0x7f0502e8;
        public static int purple_200 = 0x7f0502f1;
        public static int purple_700 = 0x7f0502f2;
        public static int teal_200 = 0x7f0502ff;
        public static int teal_700 = 0x7f050300;
        public static int white = 0x7f050303;
        private color() {}
    }

    public static final class dimen {
        public static int nav_header_height = 0x7f0602fd;
        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f0700ac;
        public static int ic_launcher_foreground = 0x7f0700ad;
        public static int icn_camera = 0x7f0700b6;
        public static int icn_close = 0x7f0700b7;
        public static int icn_delete_account = 0x7f0700b8;
        public static int icn_fab_pen = 0x7f0700b9;
        public static int icn_faq = 0x7f0700ba;
        public static int icn_grannys_navbar = 0x7f0700bb;
        public static int icn_img_delete = 0x7f0700bc;
        public static int icn_imprint = 0x7f0700bd;
        public static int icn_logout = 0x7f0700be;
        public static int icn_messages = 0x7f0700bf;
        public static int icn_my_data = 0x7f0700c0;
        public static int icn_privacy = 0x7f0700c1;
        public static int logo_ks = 0x7f0700c2;
        public static int logo_omaopa = 0x7f0700c3;
        public static int oma_opa_papierflieger_dankeschoen = 0x7f07010b;
        public static int platzhalter_fotoauswahl_large = 0x7f07010c;
        private drawable() {}
    }

    public static final class id {
        public static int action_messageCreationFragment_to_messageSentFragment = 0x7f080040;
        public static int action_nav_messages_to_nav_message_detailed = 0x7f080044;
        public static int app_bar_main = 0x7f080055;
        public static int app_name_text_view = 0x7f080056;
        public static int back_button = 0x7f08005e;
        public static int cancel_button = 0x7f08006d;
        public static int close_button = 0x7f08007f;
        public static int counter_text_view = 0x7f08008c;
        public static int creation_time_text_view = 0x7f08008f;
        public static int delete_account_button = 0x7f08009a;
        public static int delete_button = 0x7f08009b;
        public static int description_text_view = 0x7f08009e;
        public static int drawer_layout = 0x7f0800b4;
        public static int email_edit_text = 0x7f0800c2;
        public static int email_input_layout = 0x7f0800c3;
        public static int email_text_view = 0x7f0800c4;
        public static int forgot_password_button = 0x7f0800db;
        public static int headline_text_view = 0x7f0800e9;
        public static int image_view = 0x7f0800f6;
        public static int ks_logo_image_view = 0x7f080101;
        public static int login_button = 0x7f08010e;
        public static int logo_oma_opa_image_view = 0x7f08010f;
        public static int lost_password_text_view = 0x7f080110;
        public static int messageOutboxFragment = 0x7f080130;
        public static int message_creation_fab = 0x7f080131;
        public static int message_creation_navigation = 0x7f080132;
        public static int message_edit_text = 0x7f080133;
        public static int message_input_layout = 0x7f080134;
        public static int message_section_text_view = 0x7f080135;
        public static int message_text_view = 0x7f080136;
        public static int mobile_navigation = 0x7f080139;
        public static int my_name_edit_text = 0x7f080159;
        public static int my_name_layout = 0x7f08015a;
        public static int nav_faq = 0x7f08015c;
        public static int nav_host_fragment_content_main = 0x7f08015e;
        public static int nav_host_fragment_message_creation = 0x7f08015f;
        public static int nav_imprint = 0x7f080160;
        public static int nav_logout = 0x7f080161;
        public static int nav_message_creation = 0x7f080162;
        public static int nav_message_detailed = 0x7f080163;
        public static int nav_message_sent = 0x7f080164;
        public static int nav_messages = 0x7f080165;
        public static int nav_my_data = 0x7f080166;
        public static int nav_privacy = 0x7f080167;
        public static int nav_view = 0x7f080168;
        public static int next_button = 0x7f080173;
        public static int next_button_footer_text_view = 0x7f080174;
        public static int pager = 0x7f080184;
        public static int password_edit_text = 0x7f08018a;
        public static int password_input_layout = 0x7f08018b;
        public static int pdf_download_button = 0x7f08018f;
        public static int photo_selection_button = 0x7f080192;
        public static int photo_selection_headline_text_view = 0x7f080193;
        public static int privacy_button = 0x7f080198;
        public static int recipient_name_text_view = 0x7f08019e;
        public static int recipient_section_text_view = 0x7f08019f;
        public static int recycler_view = 0x7f0801a2;
        public static int refresh_layout = 0x7f0801a3;
        public static int register_button = 0x7f0801a4;
        public static int register_button_headline_text_view = 0x7f0801a5;
        public static int relative_name_edit_text = 0x7f0801a6;
        public static int relative_name_input_layout = 0x7f0801a7;
        public static int repeat_password_edit_text = 0x7f0801a8;
        public static int repeat_password_input_layout = 0x7f0801a9;
        public static int residence_input_layout = 0x7f0801ab;
        public static int residence_name = 0x7f0801ac;
        public static int residence_picker = 0x7f0801ad;
        public static int residence_text_view = 0x7f0801ae;
        public static int save_button = 0x7f0801b7;
        public static int send_button = 0x7f0801dd;
        public static int sentMessagesFragment = 0x7f0801de;
        public static int subject_edit_text = 0x7f080204;
        public static int subject_input_layout = 0x7f080205;
        public static int subject_section_text_view = 0x7f080206;
        public static int subject_text_view = 0x7f080207;
        public static int tab_layout = 0x7f08020c;
        public static int title_text_view = 0x7f08022e;
        public static int toolbar = 0x7f08022f;
        public static int toolbar_layout = 0x7f080230;
        public static int webview = 0x7f08024f;
        private id() {}
    }

    public static final class layout {
        public static int activity_login = 0x7f0b001c;
        public static int activity_lost_password = 0x7f0b001d;
        public static int activity_main = 0x7f0b001e;
        public static int activity_message_creation = 0x7f0b001f;
        public static int activity_registration = 0x7f0b0020;
        public static int activity_reset_password = 0x7f0b0021;
        public static int alert_loading = 0x7f0b0022;
        public static int app_bar_main = 0x7f0b0023;
        public static int content_main = 0x7f0b0024;
        public static int fragment_faq = 0x7f0b003b;
        public static int fragment_imprint = 0x7f0b003c;
        public static int fragment_message_creation = 0x7f0b003d;
        public static int fragment_message_creation_step_one = 0x7f0b003e;
        public static int fragment_message_creation_step_three = 0x7f0b003f;
        public static int fragment_message_creation_step_two = 0x7f0b0040;
        public static int fragment_message_detail = 0x7f0b0041;
        public static int fragment_message_outbox = 0x7f0b0042;
        public static int fragment_message_sent = 0x7f0b0043;
        public static int fragment_messages = 0x7f0b0044;
        public static int fragment_my_data = 0x7f0b0045;
        public static int fragment_privacy = 0x7f0b0046;
        public static int fragment_sent_messages = 0x7f0b0047;
        public static int list_item_image = 0x7f0b0048;
        public static int list_item_image_small = 0x7f0b0049;
        public static int list_item_message = 0x7f0b004a;
        public static int list_item_residence = 0x7f0b004b;
        public static int nav_header_main = 0x7f0b007f;
        private layout() {}
    }

    public static final class menu {
        public static int activity_main_drawer = 0x7f0d0000;
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_background = 0x7f0e0001;
        public static int ic_launcher_foreground = 0x7f0e0002;
        public static int ic_launcher_round = 0x7f0e0003;
        private mipmap() {}
    }

    public static final class navigation {
        public static int message_creation_navigation = 0x7f0f0000;
        public static int mobile_navigation = 0x7f0f0001;
        private navigation() {}
    }

    public static final class string {
        public static int account_deletion_alert_message = 0x7f11001b;
        public static int account_deletion_alert_title = 0x7f11001c;
        public static int account_deletion_delete_button_text = 0x7f11001d;
        public static int alert_ok_button_text = 0x7f11001e;
        public static int app_name = 0x7f110020;
        public static int back_button_text = 0x7f110022;
        public static int cancel_alert_message = 0x7f110030;
        public static int cancel_alert_title = 0x7f110031;
        public static int cancel_button_text = 0x7f110032;
        public static int email_hint = 0x7f11005d;
        public static int error_alert_account_deletion_failed = 0x7f11005f;
        public static int error_alert_internet_connection_required = 0x7f110060;
        public static int error_alert_invalid_email = 0x7f110061;
        public static int error_alert_login_missing_data_message = 0x7f110062;
        public static int error_alert_login_wrong_credentials = 0x7f110063;
        public static int error_alert_lost_password_missing_data_message = 0x7f110064;
        public static int error_alert_message_deleting_failed = 0x7f110065;
        public static int error_alert_message_loading_failed = 0x7f110066;
        public static int error_alert_message_posting_failed = 0x7f110067;
        public static int error_alert_message_retrieve_failed = 0x7f110068;
        public static int error_alert_message_saving_failed = 0x7f110069;
        public static int error_alert_missing_infos = 0x7f11006a;
        public static int error_alert_missing_infos_button_text = 0x7f11006b;
        public static int error_alert_my_data_missing_data_message = 0x7f11006c;
        public static int error_alert_my_data_residence_loading_failed = 0x7f11006d;
        public static int error_alert_my_data_saving_user_settings_failed = 0x7f11006e;
        public static int error_alert_password_not_good_enough = 0x7f11006f;
        public static int error_alert_password_reset_failed = 0x7f110070;
        public static int error_alert_passwords_not_equal = 0x7f110071;
        public static int error_alert_registration_failed = 0x7f110072;
        public static int error_alert_registration_missing_data_message = 0x7f110073;
        public static int error_alert_request_password_reset_email_failed = 0x7f110074;
        public static int error_alert_reset_password_missing_data = 0x7f110075;
        public static int error_alert_title = 0x7f110076;
        public static int error_alert_user_settings_loading_failed = 0x7f110077;
        public static int fragment_messages_title = 0x7f11007c;
        public static int fragment_my_data_title = 0x7f11007d;
        public static int link_faq = 0x7f110081;
        public static int link_imprint = 0x7f110082;
        public static int link_privacy = 0x7f110083;
        public static int login_button_text = 0x7f110084;
        public static int lost_password_button_text = 0x7f110085;
        public static int lost_password_text = 0x7f110086;
        public static int message_count_text = 0x7f1100ac;
        public static int message_creation_step_three_message_section = 0x7f1100ad;
        public static int message_creation_step_three_subject_section = 0x7f1100ae;
        public static int message_creation_step_three_to_section = 0x7f1100af;
        public static int message_creation_step_two_footer = 0x7f1100b0;
        public static int message_creation_step_two_headline = 0x7f1100b1;
        public static int message_creation_step_two_selection_headline = 0x7f1100b2;
        public static int message_creation_time = 0x7f1100b3;
        public static int message_creation_title = 0x7f1100b4;
        public static int message_deletion_alert_title = 0x7f1100b5;
        public static int message_detail_pdf_download_button_text = 0x7f1100b6;
        public static int message_hint = 0x7f1100b7;
        public static int message_outbox_title = 0x7f1100b8;
        public static int message_sent_headline = 0x7f1100b9;
        public static int message_sent_text = 0x7f1100ba;
        public static int message_sync_toast_text = 0x7f1100bb;
        public static int message_uncompleted_alert_text = 0x7f1100bc;
        public static int my_data_saved_alert_message = 0x7f1100fb;
        public static int my_name_hint = 0x7f1100fc;
        public static int nav_delete_account = 0x7f1100ff;
        public static int nav_faq = 0x7f110100;
        public static int nav_imprint = 0x7f110101;
        public static int nav_logout = 0x7f110102;
        public static int nav_my_data = 0x7f110103;
        public static int nav_new_messages = 0x7f110104;
        public static int nav_privacy = 0x7f110105;
        public static int new_password_hint = 0x7f110106;
        public static int next_button_footer = 0x7f110107;
        public static int next_button_text = 0x7f110108;
        public static int password_hint = 0x7f110109;
        public static int photo_selection_button_text = 0x7f11010f;
        public static int privacy_button_text = 0x7f110110;
        public static int register_button_text = 0x7f110111;
        public static int register_headline = 0x7f110112;
        public static int relatives_name_hint = 0x7f110113;
        public static int repeat_password_hint = 0x7f110114;
        public static int residence_hint = 0x7f110115;
        public static int save_button_text = 0x7f110116;
        public static int send_button_text = 0x7f11011b;
        public static int sent_messages_title = 0x7f11011c;
        public static int subject_hint = 0x7f110120;
        private string() {}
    }

    public static final class style {
        public static int ClearButton = 0x7f12011c;
        public static int EditTextField = 0x7f12011d;
        public static int FilledButton = 0x7f12011e;
        public static int Theme_HalloOma = 0x7f120221;
        public static int Theme_HalloOma_AppBarOverlay = 0x7f120222;
        public static int Theme_HalloOma_NoActionBar = 0x7f120223;
        public static int Theme_HalloOma_PopupOverlay = 0x7f120224;
        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f140000;
        private xml() {}
    }
}
