package com.melririx.app;

/**
 * String resource IDs, used as keys for getString. The numbers may shift when strings are added or
 * removed, so persist the field name, never the number.
 */
public final class R$string {
    public static int ai_analysis = 2131951644;
    public static int ai_announcement = 2131951645;
    public static int ai_search_name = 2131951646;
    public static int all_search_name = 2131951648;
    public static int analysis = 2131951649;
    public static int answer = 2131951651;
    public static int app_intent_name = 2131951652;
    public static int app_name = 2131951653;
    public static int camera_search_answer_solution = 2131951668;
    public static int camera_search_answer_solution_empty = 2131951669;
    public static int camera_search_answer_title = 2131951670;
    /**
     * Each numbered empty-state line is an independent resource. Code that shows them in sequence
     * has to list every ID rather than count up from the first one.
     */
    public static int camera_search_empty_content1 = 2131951671;
    public static int camera_search_empty_content2 = 2131951672;
    public static int camera_search_empty_content3 = 2131951673;
    public static int camera_search_empty_title = 2131951674;
    public static int cancel = 2131951675;
    public static int change_papers = 2131951702;
    public static int choose_paper = 2131951706;
    public static int close = 2131951708;
    public static int copied = 2131951728;
    public static int copy = 2131951729;
    public static int crop_image_activity_no_permissions = 2131951730;
    public static int crop_image_activity_title = 2131951731;
    public static int crop_image_menu_crop = 2131951732;
    public static int crop_image_menu_flip = 2131951733;
    public static int crop_image_menu_flip_horizontally = 2131951734;
    public static int crop_image_menu_flip_vertically = 2131951735;
    public static int crop_image_menu_rotate_left = 2131951736;
    public static int crop_image_menu_rotate_right = 2131951737;
    public static int done = 2131951738;
    public static int dummy_button = 2131951739;
    public static int dummy_content = 2131951740;
    public static int hint_pinyin_search = 2131951804;
    public static int instantaneous_answers = 2131951808;
    public static int label_adjust = 2131951851;
    public static int label_brush = 2131951852;
    public static int label_emoji = 2131951853;
    public static int label_eraser = 2131951854;
    public static int label_eraser_mode = 2131951855;
    public static int label_filter = 2131951856;
    public static int label_line = 2131951857;
    public static int label_oval = 2131951858;
    public static int label_rectangle = 2131951859;
    public static int label_shape = 2131951860;
    public static int label_sticker = 2131951861;
    public static int label_text = 2131951862;
    public static int local_search_empty_content1 = 2131951866;
    public static int local_search_empty_content2 = 2131951867;
    public static int local_search_empty_content3 = 2131951868;
    public static int msg_save_image = 2131951910;
    public static int msg_save_image_to_share = 2131951911;
    public static int msg_share_image = 2131951912;
    public static int one_search_name = 2131951975;
    public static int permission_shortcut_reminder = 2131951982;
    public static int permission_shortcut_reminder_content = 2131951983;
    public static int photo_confirm_text = 2131951984;
    public static int pick_image_intent_chooser_title = 2131951985;
    /**
     * IDs follow alphabetical name order, so the pinyin_empty_* entries sit between pinyin_e and
     * pinyin_f. Don't derive a letter's ID from pinyin_a by offset: pinyin_a + 5 is 2131951991,
     * which is pinyin_empty_content1, while pinyin_f is 2131951997.
     */
    public static int pinyin_a = 2131951986;
    public static int pinyin_b = 2131951987;
    public static int pinyin_c = 2131951988;
    public static int pinyin_d = 2131951989;
    public static int pinyin_e = 2131951990;
    public static int pinyin_empty_content1 = 2131951991;
    public static int pinyin_empty_content2 = 2131951992;
    /**
     * pinyin_empty_content22 and pinyin_empty_content33 are separate strings from
     * pinyin_empty_content2 and pinyin_empty_content3, each with its own ID.
     */
    public static int pinyin_empty_content22 = 2131951993;
    public static int pinyin_empty_content3 = 2131951994;
    public static int pinyin_empty_content33 = 2131951995;
    public static int pinyin_empty_title = 2131951996;
    public static int pinyin_f = 2131951997;
    public static int pinyin_g = 2131951998;
    public static int pinyin_h = 2131951999;
    public static int pinyin_i = 2131952000;
    public static int pinyin_j = 2131952001;
    public static int pinyin_k = 2131952002;
    public static int pinyin_l = 2131952003;
    public static int pinyin_m = 2131952004;
    public static int pinyin_n = 2131952005;
    public static int pinyin_o = 2131952006;
    public static int pinyin_p = 2131952007;
    public static int pinyin_q = 2131952008;
    public static int pinyin_r = 2131952009;
    public static int pinyin_s = 2131952010;
    public static int pinyin_t = 2131952011;
    public static int pinyin_u = 2131952012;
    public static int pinyin_v = 2131952013;
    public static int pinyin_w = 2131952014;
    public static int pinyin_x = 2131952015;
    public static int pinyin_y = 2131952016;
    public static int pinyin_z = 2131952017;
    public static int re_generate = 2131952098;
    public static int reference_answer = 2131952099;
    public static int reference_answer_title = 2131952100;
    public static int save_error = 2131952104;
    public static int scan_search_empty_content1 = 2131952105;
    public static int scan_search_empty_content2 = 2131952106;
    public static int scan_search_empty_content3 = 2131952107;
    public static int scan_search_empty_content4 = 2131952108;
    public static int scan_search_empty_title = 2131952109;
    public static int scan_search_empty_title1 = 2131952110;
    public static int scan_search_empty_title2 = 2131952111;
    public static int scan_search_lock = 2131952112;
    /**
     * scan_search_result_1..3 and search_result_1..3 are two distinct sets of IDs. The shared
     * suffixes don't make them interchangeable.
     */
    public static int scan_search_result_1 = 2131952113;
    public static int scan_search_result_2 = 2131952114;
    public static int scan_search_result_3 = 2131952115;
    public static int screen_reading_search_empty_content1 = 2131952116;
    public static int screen_reading_search_empty_content2 = 2131952117;
    public static int screen_reading_search_empty_content3 = 2131952118;
    public static int screen_reading_search_empty_content4 = 2131952119;
    public static int screen_reading_search_empty_content5 = 2131952120;
    public static int search = 2131952122;
    public static int search_another = 2131952123;
    public static int search_result_1 = 2131952125;
    public static int search_result_2 = 2131952126;
    public static int search_result_3 = 2131952127;
    public static int take_photo_search = 2131952168;
    public static int take_photo_search_tip = 2131952169;
    public static int test_text_text = 2131952170;
    public static int title = 2131952219;
    public static int title_activity_camera_search = 2131952220;
    public static int to_set_up = 2131952221;
    public static int widget_search_label = 2131952233;

    /**
     * Private constructor: the class holds IDs and has no instances.
     */
    private R$string() {
    }
}
