package com.melririx.app;

/**
 * Layout resource IDs for this package. Each value is a lookup key into the compiled resource
 * table, so don't edit it by hand. The fields are not final, which means they can't be switch case
 * labels; compare them with if/else instead.
 */
public final class R$layout {
    public static int activity_camera_search = 2131558429;
    public static int activity_camera_search_result = 2131558430;
    public static int activity_global_search = 2131558431;
    /**
     * This is a separate resource from activity_global_search, with its own ID. Inflating one
     * never loads the other, so code that wants the landscape screen has to pass this ID itself.
     */
    public static int activity_global_search_landscape = 2131558432;
    public static int activity_image_crop = 2131558433;
    public static int activity_qbank_ocr = 2131558434;
    public static int activity_scan_search = 2131558435;
    /**
     * Inflated by TestScrollActivity, which looks up main, ll_empty_view, recyclerView and
     * ll_bottom_view by ID and casts them. The layout must keep views with those IDs and types.
     */
    public static int activity_test_scroll = 2131558437;
    public static int activity_transparent_permission = 2131558438;
    public static int activity_yolo_ocr2 = 2131558440;
    public static int add_text_dialog = 2131558441;
    public static int ai_anlysis_view = 2131558454;
    public static int album_permission_dialog = 2131558455;
    public static int anlysis_view = 2131558456;
    public static int bg_math_corner = 2131558459;
    public static int camera_search_card_item = 2131558460;
    public static int color_picker_item_list = 2131558461;
    public static int crop_image_activity = 2131558462;
    public static int crop_image_view = 2131558463;
    public static int custom_alert_dialog = 2131558464;
    public static int demo_main = 2131558467;
    public static int float_search_ai_item = 2131558495;
    public static int float_search_item = 2131558496;
    public static int float_search_layout = 2131558497;
    public static int float_window_item_tab_view = 2131558498;
    public static int float_window_page_num_view = 2131558499;
    public static int float_window_search_main_tab = 2131558500;
    public static int floating_search_layout = 2131558501;
    public static int fragment_bottom_custom_effect_dialog = 2131558503;
    public static int fragment_bottom_properties_dialog = 2131558504;
    public static int fragment_bottom_shapes_dialog = 2131558505;
    public static int fragment_bottom_sheet_item = 2131558506;
    public static int fragment_bottom_sticker_dialog = 2131558507;
    public static int image_crop_float = 2131558508;
    public static int item_text_type = 2131558511;
    public static int item_title = 2131558512;
    public static int item_title_landscape = 2131558513;
    public static int launch_screen = 2131558709;
    public static int math_demo_view = 2131558731;
    public static int mistake_demo_view = 2131558732;
    public static int option_view = 2131558780;
    public static int paper_erasure_demo_view = 2131558781;
    public static int photo_editor_view = 2131558782;
    public static int picker_view = 2131558783;
    public static int picker_view_alone = 2131558784;
    public static int picker_view_linkage = 2131558785;
    public static int pinyin_search_card_item = 2131558786;
    public static int pinyin_search_layout = 2131558787;
    public static int preview_frame_select_view = 2131558788;
    public static int preview_select_view = 2131558789;
    public static int ps_album_folder_item = 2131558791;
    public static int ps_title_bar = 2131558810;
    public static int record_question_demo_view = 2131558812;
    public static int remind_confirm_dialog = 2131558816;
    public static int rn_math_view = 2131558817;
    public static int row_editing_tools = 2131558818;
    public static int row_filter_view = 2131558819;
    public static int row_sticker = 2131558820;
    public static int scan_search_item = 2131558821;
    public static int scan_search_layout = 2131558822;
    public static int screen_reading_search_card_item = 2131558823;
    public static int screen_reading_search_layout = 2131558824;
    public static int search_float_btn_view = 2131558825;
    public static int shortcut_permission_dialog = 2131558829;
    public static int view_record_question = 2131558911;
    public static int widget_search_horizontal = 2131558912;
    public static int widget_search_square = 2131558913;
    public static int widget_take_photo_search = 2131558914;

    /**
     * Private constructor: this class only holds IDs and is never instantiated.
     */
    private R$layout() {
    }
}
