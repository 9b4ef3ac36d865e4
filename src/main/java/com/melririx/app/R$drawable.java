package com.melririx.app;

/**
 * Holds the integer IDs of this app's drawable resources, one static field per entry. Each value
 * has the form 0xPPTTEEEE: PP is the package byte, TT the resource type byte and EEEE the entry
 * index. Every field here shares the prefix 0x7f08, so only the low 16 bits tell two drawables
 * apart. Each field name must equal the entry name in the compiled resource table, and each value
 * must equal that entry's ID, or lookups return a different image or fail. Field names therefore
 * keep the resource naming rules: lowercase letters, digits and underscores only.
 */
public final class R$drawable {

	/**
	 * Worked example: 0x7f08009a splits into package 0x7f, type 0x08 and entry 0x009a, which is
	 * index 154. As a decimal int it is 0x7f080000 (2131230720) + 154 = 2131230874. Logs and
	 * debuggers may print that decimal form rather than the hex literal.
	 */
	public static int ai_analysis_icon = 0x7f08009a;

	public static int ai_analysis_query_answer = 0x7f08009b;

	public static int ai_query_answer = 0x7f08009c;

	public static int ai_vip_icon = 0x7f08009d;

	public static int analysis_need_vip_icon = 0x7f08009e;

	public static int announce = 0x7f08009f;

	public static int arrow_right = 0x7f0800a0;

	public static int arrow_yellow = 0x7f0800a1;

	/**
	 * The IDs are not consecutive. arrow_yellow is 0x7f0800a1 and back_1 is 0x7f0800a5, so the
	 * indices 0xa2 to 0xa4 belong to no field in this class. Never derive one drawable's ID by
	 * adding an offset to another's, or by counting fields.
	 */
	public static int back_1 = 0x7f0800a5;

	public static int back_del = 0x7f0800a6;

	public static int bg_00000099_circle_6_radius = 0x7f0800a7;

	public static int bg_1a22c78f_circle_4_radius = 0x7f0800a8;

	public static int bg_1afd7601_circle_4_radius = 0x7f0800a9;

	public static int bg_22c78f_circle_2_radius = 0x7f0800aa;

	public static int bg_29b4b4b4_circle_4_radius = 0x7f0800ab;

	public static int bg_333_circle_6_radius = 0x7f0800ac;

	public static int bg_9f9f9f_border_000000_solid_6_radius = 0x7f0800ad;

	public static int bg_black_66_circle_8_radius = 0x7f0800ae;

	public static int bg_button_round = 0x7f0800af;

	public static int bg_camera_search_select_box = 0x7f0800b0;

	public static int bg_circle_2_radius = 0x7f0800b1;

	public static int bg_fd7601_circle_2_radius = 0x7f0800b2;

	public static int bg_fd7601_circle_3_radius = 0x7f0800b3;

	public static int bg_float_button_result_selected = 0x7f0800b4;

	public static int bg_float_button_result_selector = 0x7f0800b5;

	public static int bg_float_button_result_unselected = 0x7f0800b6;

	public static int bg_loading = 0x7f0800b7;

	public static int bg_option_select = 0x7f0800b8;

	public static int bg_option_unselect = 0x7f0800b9;

	public static int bg_top_circle_radius_shadow = 0x7f0800ba;

	public static int bg_top_circle_white_20_radius = 0x7f0800bb;

	public static int bg_white_border_000000_solid_0_radius = 0x7f0800bc;

	public static int bg_white_border_search = 0x7f0800bd;

	public static int bg_white_circle_13_radius = 0x7f0800be;

	public static int bg_white_circle_3_radius = 0x7f0800bf;

	public static int bg_white_circle_6_radius = 0x7f0800c0;

	public static int bg_white_circle_8_radius = 0x7f0800c1;

	public static int bg_white_circle_shadow = 0x7f0800c2;

	public static int bg_widget = 0x7f0800c3;

	public static int blank_image = 0x7f0800c4;

	/**
	 * A gap again: blank_image is 0x7f0800c4 and btn_text_retake is 0x7f0800cd, so eight indices
	 * (0xc5 to 0xcc) have no name here.
	 */
	public static int btn_text_retake = 0x7f0800cd;

	public static int btn_text_rotate = 0x7f0800ce;

	public static int button_shape = 0x7f0800cf;

	public static int camera_back = 0x7f0800d0;

	public static int camera_permission_btn = 0x7f0800d1;

	public static int camera_seach_add_icon = 0x7f0800d2;

	public static int camera_search_close = 0x7f0800d3;

	public static int camera_search_empty_1 = 0x7f0800d4;

	public static int camera_search_empty_2 = 0x7f0800d5;

	public static int camera_search_photo = 0x7f0800d6;

	public static int camera_search_take = 0x7f0800d7;

	public static int camera_search_text = 0x7f0800d8;

	public static int camera_search_type_text = 0x7f0800d9;

	public static int close = 0x7f0800da;

	/**
	 * close is 0x7f0800da and copy_text is 0x7f0800ee. That skips 19 indices (0xdb to 0xed), so a
	 * loop over a numeric range of IDs would hit values with no field in this class.
	 */
	public static int copy_text = 0x7f0800ee;

	public static int corner_left_bottom = 0x7f0800ef;

	public static int corner_left_top = 0x7f0800f0;

	public static int corner_right_bottom = 0x7f0800f1;

	public static int corner_right_top = 0x7f0800f2;

	public static int crop_image_menu_flip = 0x7f0800f3;

	public static int crop_image_menu_rotate_left = 0x7f0800f4;

	public static int crop_image_menu_rotate_right = 0x7f0800f5;

	public static int crop_small_select_left_bottom = 0x7f0800f6;

	public static int crop_small_select_left_top = 0x7f0800f7;

	public static int crop_small_select_right_bottom = 0x7f0800f8;

	public static int crop_small_select_right_top = 0x7f0800f9;

	public static int custom_scrollbar_thumb = 0x7f0800fa;

	public static int custom_scrollbar_track = 0x7f0800fb;

	public static int delete = 0x7f0800fc;

	/**
	 * delete ends at 0x7f0800fc and dot_active starts at 0x7f080102, so indices 0xfd to 0x101 have
	 * no field here.
	 */
	public static int dot_active = 0x7f080102;

	public static int dot_inactive = 0x7f080103;

	public static int douyin_share_image = 0x7f080104;

	/**
	 * douyin_share_image is 0x7f080104 and float_search_shortcut is 0x7f080157, a jump of 0x53
	 * (83) indices. The fields run in name order, but their values do not step by one.
	 */
	public static int float_search_shortcut = 0x7f080157;

	public static int float_window_icon = 0x7f080158;

	public static int float_window_shadow = 0x7f080159;

	public static int frame_select = 0x7f08015b;

	public static int frame_select_1 = 0x7f08015c;

	public static int frame_select_cancel = 0x7f08015d;

	public static int global_search_math = 0x7f080160;

	public static int global_search_mistake = 0x7f080161;

	public static int global_search_single = 0x7f080162;

	public static int ic_brush = 0x7f080167;

	public static int ic_close = 0x7f080170;

	public static int ic_colorfilter = 0x7f080171;

	public static int ic_eraser = 0x7f080173;

	public static int ic_outline_camera_front = 0x7f08017e;

	public static int ic_outline_camera_rear = 0x7f08017f;

	public static int ic_redo = 0x7f080180;

	public static int ic_smallcaps = 0x7f080183;

	public static int ic_sticker = 0x7f080184;

	public static int ic_take_picture = 0x7f080186;

	public static int ic_undo = 0x7f080187;

	public static int icon_back_1 = 0x7f080188;

	public static int icon_checked_1 = 0x7f080189;

	public static int icon_close_2 = 0x7f08018a;

	public static int icon_copied = 0x7f08018b;

	public static int icon_copy = 0x7f08018c;

	public static int icon_empty = 0x7f08018d;

	public static int icon_float_search_btn = 0x7f08018e;

	public static int icon_math_demo_btn = 0x7f08018f;

	public static int icon_mistake_camera_demo = 0x7f080190;

	public static int icon_select = 0x7f080191;

	public static int icon_select_1 = 0x7f080192;

	public static int icon_unselect = 0x7f080193;

	public static int icon_vip = 0x7f080194;

	public static int img = 0x7f080195;

	/**
	 * The index jumps from img at 0x195 to launch_screen at 0x296. The 256 indices from 0x196 to
	 * 0x295 are not named by any field here, and the package and type bytes stay 0x7f and 0x08
	 * across the jump.
	 */
	public static int launch_screen = 0x7f080296;

	public static int launch_screen_bottom = 0x7f080297;

	public static int light = 0x7f080298;

	public static int linear_shadow = 0x7f080299;

	public static int loading = 0x7f08029c;

	public static int location_black = 0x7f08029d;

	public static int location_orange = 0x7f08029e;

	public static int lock = 0x7f08029f;

	public static int lock_blue = 0x7f0802a0;

	public static int lock_white = 0x7f0802a1;

	public static int logo_1 = 0x7f0802a2;

	public static int math_guide_demo = 0x7f0802b8;

	public static int math_take_photo_demo = 0x7f0802b9;

	public static int mistake_guide_demo = 0x7f0802ba;

	/**
	 * These long names have the same shape as the rest: lowercase words joined by underscores.
	 * Java requires each field name in a class to be unique, so no two drawables in this class can
	 * share a name even when their images look alike.
	 */
	public static int node_modules_reactnativetinytoast_lib_icon_success = 0x7f0802e1;

	public static int node_modules_reactnativevideocontrols_assets_img_back = 0x7f0802e2;

	public static int node_modules_reactnativevideocontrols_assets_img_bottomvignette = 0x7f0802e3;

	public static int node_modules_reactnativevideocontrols_assets_img_erroricon = 0x7f0802e4;

	public static int node_modules_reactnativevideocontrols_assets_img_expand = 0x7f0802e5;

	public static int node_modules_reactnativevideocontrols_assets_img_loadericon = 0x7f0802e6;

	public static int node_modules_reactnativevideocontrols_assets_img_pause = 0x7f0802e7;

	public static int node_modules_reactnativevideocontrols_assets_img_play = 0x7f0802e8;

	public static int node_modules_reactnativevideocontrols_assets_img_shrink = 0x7f0802e9;

	public static int node_modules_reactnativevideocontrols_assets_img_topvignette = 0x7f0802ea;

	public static int node_modules_reactnativevideocontrols_assets_img_volume = 0x7f0802eb;

	public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f0802ec;

	public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f0802ed;

	public static int notification_logo = 0x7f0802f6;

	public static int paper_erasure_demo = 0x7f0802fc;

	public static int paper_erasure_guide_demo = 0x7f0802fd;

	public static int photo_album = 0x7f0802fe;

	/**
	 * The ps_ entries have gaps of their own: 0x30a, 0x32e, then 0x335 to 0x337. Treat each value
	 * as opaque and read it only through its field name.
	 */
	public static int ps_checkbox_selector = 0x7f08030a;

	public static int ps_item_select_bg = 0x7f08032e;

	public static int ps_preview_checkbox_selector = 0x7f080335;

	public static int ps_preview_gallery_bg = 0x7f080336;

	public static int ps_preview_gallery_frame = 0x7f080337;

	public static int question_bank_search_btn = 0x7f08033f;

	public static int question_bank_search_icon = 0x7f080340;

	public static int quick_search_float_btn = 0x7f080341;

	public static int quick_search_float_btn_small = 0x7f080342;

	public static int record_question_guide_demo = 0x7f080343;

	public static int record_title_guide_demo_icon = 0x7f080344;

	public static int retake = 0x7f080346;

	public static int right_arrow_1 = 0x7f080348;

	public static int rn_edit_text_material = 0x7f080349;

	public static int rounded_border_text_view = 0x7f08034b;

	public static int scan_camera_back = 0x7f08034d;

	public static int search = 0x7f08034e;

	public static int search_clear = 0x7f08034f;

	public static int search_close = 0x7f080350;

	public static int search_close_1 = 0x7f080351;

	public static int search_close_2 = 0x7f080352;

	public static int search_eye = 0x7f080353;

	public static int search_eye_1 = 0x7f080354;

	public static int search_eye_gray = 0x7f080355;

	public static int search_loading = 0x7f080356;

	public static int search_reset = 0x7f080357;

	public static int search_reset_1 = 0x7f080358;

	public static int search_scale = 0x7f080359;

	public static int search_scale_1 = 0x7f08035a;

	public static int small_close = 0x7f08035b;

	public static int splah_bg = 0x7f08035d;

	public static int splash_img = 0x7f08035e;

	/**
	 * From here the src_images_ entries run without gaps from 0x7f08035f up to
	 * src_images_yindao_vip at 0x7f0805a8. That is 0x5a8 - 0x35f + 1 = 586 consecutive indices,
	 * one per field. This is only how the values fall in this listing, so code must not assume it.
	 */
	public static int src_images_ad_banner = 0x7f08035f;

	public static int src_images_ad_bottom_buy = 0x7f080360;

	public static int src_images_ad_close_tip = 0x7f080361;

	public static int src_images_adicon_bnclose = 0x7f080362;

	public static int src_images_adicon_xxfankui = 0x7f080363;

	public static int src_images_adicon_xxmgg = 0x7f080364;

	public static int src_images_album_camera_loading = 0x7f080365;

	public static int src_images_album_search_none = 0x7f080366;

	public static int src_images_askai_cleartext = 0x7f080367;

	public static int src_images_askai_header = 0x7f080368;

	public static int src_images_audio_play = 0x7f080369;

	public static int src_images_audio_play_gif = 0x7f08036a;

	public static int src_images_back = 0x7f08036b;

	public static int src_images_back_icon = 0x7f08036c;

	public static int src_images_baiback = 0x7f08036d;

	public static int src_images_bentiku_cover_guide_bottom = 0x7f08036e;

	public static int src_images_bentiku_cover_guide_top = 0x7f08036f;

	public static int src_images_bentiku_diannao = 0x7f080370;

	public static int src_images_bentiku_duping = 0x7f080371;

	public static int src_images_bentiku_home_sou = 0x7f080372;

	public static int src_images_bentiku_paizhao = 0x7f080373;

	public static int src_images_bentiku_pinyin = 0x7f080374;

	public static int src_images_bentiku_saomiao = 0x7f080375;

	public static int src_images_bentiku_set = 0x7f080376;

	public static int src_images_bentiku_text_pai = 0x7f080377;

	public static int src_images_bentiku_text_yuyin = 0x7f080378;

	public static int src_images_bentiku_wenzi = 0x7f080379;

	public static int src_images_bentiku_xuanfu = 0x7f08037a;

	public static int src_images_bentiku_yuyin = 0x7f08037b;

	public static int src_images_btn_float_search = 0x7f08037c;

	public static int src_images_btn_math_demo = 0x7f08037d;

	public static int src_images_btn_text_search = 0x7f08037e;

	public static int src_images_btn_voice_search = 0x7f08037f;

	public static int src_images_buy_aiguidebuy = 0x7f080380;

	public static int src_images_buy_ali_pay_icon = 0x7f080381;

	public static int src_images_buy_back_con = 0x7f080382;

	public static int src_images_buy_back_title = 0x7f080383;

	public static int src_images_buy_backvip = 0x7f080384;

	public static int src_images_buy_buy = 0x7f080385;

	public static int src_images_buy_buychack = 0x7f080386;

	public static int src_images_buy_buynochack = 0x7f080387;

	public static int src_images_buy_close = 0x7f080388;

	public static int src_images_buy_delete = 0x7f080389;

	public static int src_images_buy_guidebuy = 0x7f08038a;

	public static int src_images_buy_hongbao = 0x7f08038b;

	public static int src_images_buy_icon_aiinstruction = 0x7f08038c;

	public static int src_images_buy_icon_aiupload = 0x7f08038d;

	public static int src_images_buy_icon_instruction = 0x7f08038e;

	public static int src_images_buy_icon_upload = 0x7f08038f;

	public static int src_images_buy_icon_uploaded = 0x7f080390;

	public static int src_images_buy_ka = 0x7f080391;

	public static int src_images_buy_lihe = 0x7f080392;

	public static int src_images_buy_pay_sel = 0x7f080393;

	public static int src_images_buy_pay_unsel = 0x7f080394;

	public static int src_images_buy_ti_vip = 0x7f080395;

	public static int src_images_buy_tui = 0x7f080396;

	public static int src_images_buy_wechat_pay_icon = 0x7f080397;

	public static int src_images_buy_xiatui = 0x7f080398;

	public static int src_images_category_question_album = 0x7f080399;

	public static int src_images_category_question_bank = 0x7f08039a;

	public static int src_images_checked = 0x7f08039b;

	public static int src_images_checked_unsel = 0x7f08039c;

	public static int src_images_class_add_tiku_icon = 0x7f08039d;

	public static int src_images_class_add_user = 0x7f08039e;

	public static int src_images_class_addper = 0x7f08039f;

	public static int src_images_class_addtik = 0x7f0803a0;

	public static int src_images_class_class_detail_add_icon = 0x7f0803a1;

	public static int src_images_class_cygl = 0x7f0803a2;

	public static int src_images_class_exit_class_icon = 0x7f0803a3;

	public static int src_images_class_exit_name = 0x7f0803a4;

	public static int src_images_class_fbks = 0x7f0803a5;

	public static int src_images_class_tklx = 0x7f0803a6;

	public static int src_images_class_xqkj = 0x7f0803a7;

	public static int src_images_classicly_chengjibg = 0x7f0803a8;

	public static int src_images_classicly_classic_tab_novip = 0x7f0803a9;

	public static int src_images_classicly_classic_tab_svip = 0x7f0803aa;

	public static int src_images_classicly_classic_tab_vip = 0x7f0803ab;

	public static int src_images_classicly_diannao = 0x7f0803ac;

	public static int src_images_classicly_exercime_summit = 0x7f0803ad;

	public static int src_images_classicly_exercise_by_classily = 0x7f0803ae;

	public static int src_images_classicly_exercise_by_error = 0x7f0803af;

	public static int src_images_classicly_exercise_by_favourite = 0x7f0803b0;

	public static int src_images_classicly_exercise_by_order = 0x7f0803b1;

	public static int src_images_classicly_exercise_by_random = 0x7f0803b2;

	public static int src_images_classicly_exercise_by_section = 0x7f0803b3;

	public static int src_images_classicly_exercise_by_wrong_list = 0x7f0803b4;

	public static int src_images_classicly_fenxiang = 0x7f0803b5;

	public static int src_images_classicly_jiqiao_tip = 0x7f0803b6;

	public static int src_images_classicly_logo_search = 0x7f0803b7;

	public static int src_images_classicly_lxlx = 0x7f0803b8;

	public static int src_images_classicly_new = 0x7f0803b9;

	public static int src_images_classicly_pk = 0x7f0803ba;

	public static int src_images_classicly_practice_grade_top = 0x7f0803bb;

	public static int src_images_classicly_question_biji = 0x7f0803bc;

	public static int src_images_classicly_question_detail_search = 0x7f0803bd;

	public static int src_images_classicly_question_export = 0x7f0803be;

	public static int src_images_classicly_question_favourite = 0x7f0803bf;

	public static int src_images_classicly_question_intro = 0x7f0803c0;

	public static int src_images_classicly_question_lgog = 0x7f0803c1;

	public static int src_images_classicly_question_practice_test = 0x7f0803c2;

	public static int src_images_classicly_question_sm = 0x7f0803c3;

	public static int src_images_classicly_question_tip = 0x7f0803c4;

	public static int src_images_classicly_question_unfavourite = 0x7f0803c5;

	public static int src_images_classicly_set_tip = 0x7f0803c6;

	public static int src_images_classicly_setting = 0x7f0803c7;

	public static int src_images_classicly_sharebg = 0x7f0803c8;

	public static int src_images_classicly_shoucang = 0x7f0803c9;

	public static int src_images_classicly_time = 0x7f0803ca;

	public static int src_images_classicly_tipbuy = 0x7f0803cb;

	public static int src_images_classicly_tiptitle = 0x7f0803cc;

	public static int src_images_classicly_tipvip = 0x7f0803cd;

	public static int src_images_classicly_zhan = 0x7f0803ce;

	/**
	 * Names that differ only by suffix, such as src_images_close, src_images_close_circle and
	 * src_images_close_white, are separate entries with separate IDs. Picking the wrong one
	 * compiles fine and shows a different image.
	 */
	public static int src_images_clear = 0x7f0803cf;

	public static int src_images_close = 0x7f0803d0;

	public static int src_images_close_circle = 0x7f0803d1;

	public static int src_images_close_hui_yuan = 0x7f0803d2;

	public static int src_images_close_quan = 0x7f0803d3;

	public static int src_images_close_white = 0x7f0803d4;

	public static int src_images_close_yuan = 0x7f0803d5;

	public static int src_images_copy = 0x7f0803d6;

	public static int src_images_createntrance_class = 0x7f0803d7;

	public static int src_images_createntrance_cuoti = 0x7f0803d8;

	public static int src_images_createntrance_jiyika = 0x7f0803d9;

	public static int src_images_createntrance_kaoshi = 0x7f0803da;

	public static int src_images_createntrance_pai = 0x7f0803db;

	public static int src_images_createntrance_ti = 0x7f0803dc;

	public static int src_images_delete_circle_style = 0x7f0803dd;

	public static int src_images_delete_gray = 0x7f0803de;

	public static int src_images_delete_white = 0x7f0803df;

	public static int src_images_diannao_copy = 0x7f0803e0;

	public static int src_images_diannao_copyurl = 0x7f0803e1;

	public static int src_images_diannao_pct = 0x7f0803e2;

	public static int src_images_diannao_ruhe = 0x7f0803e3;

	public static int src_images_diannao_title = 0x7f0803e4;

	public static int src_images_diannao_wint = 0x7f0803e5;

	public static int src_images_downexel_a3 = 0x7f0803e6;

	public static int src_images_downexel_a4 = 0x7f0803e7;

	public static int src_images_downexel_daan = 0x7f0803e8;

	public static int src_images_downexel_daanw = 0x7f0803e9;

	public static int src_images_downexel_excel = 0x7f0803ea;

	public static int src_images_downexel_p1 = 0x7f0803eb;

	public static int src_images_downexel_p2 = 0x7f0803ec;

	public static int src_images_downexel_p3 = 0x7f0803ed;

	public static int src_images_downexel_w1 = 0x7f0803ee;

	public static int src_images_downexel_w2 = 0x7f0803ef;

	public static int src_images_downexel_w3 = 0x7f0803f0;

	public static int src_images_draft_guide = 0x7f0803f1;

	public static int src_images_exercise_all_icon = 0x7f0803f2;

	public static int src_images_exercise_all_icon_h = 0x7f0803f3;

	public static int src_images_exercise_collect_icon = 0x7f0803f4;

	public static int src_images_exercise_collect_icon_h = 0x7f0803f5;

	public static int src_images_exercise_collect_no_icon = 0x7f0803f6;

	public static int src_images_exercise_error_cion = 0x7f0803f7;

	public static int src_images_exercise_right_icon = 0x7f0803f8;

	public static int src_images_exercise_share_icon = 0x7f0803f9;

	public static int src_images_exercise_share_icon_b = 0x7f0803fa;

	public static int src_images_exercise_share_icon_h = 0x7f0803fb;

	public static int src_images_exercise_wen_cion = 0x7f0803fc;

	public static int src_images_first_allcuo = 0x7f0803fd;

	public static int src_images_first_beidanci = 0x7f0803fe;

	public static int src_images_first_class = 0x7f0803ff;

	public static int src_images_first_class_p = 0x7f080400;

	public static int src_images_first_creatfile = 0x7f080401;

	public static int src_images_first_creatti = 0x7f080402;

	public static int src_images_first_input = 0x7f080403;

	public static int src_images_first_jiyika = 0x7f080404;

	public static int src_images_first_logo = 0x7f080405;

	public static int src_images_first_moban = 0x7f080406;

	public static int src_images_first_mypaper = 0x7f080407;

	public static int src_images_first_mypk = 0x7f080408;

	public static int src_images_first_paizhao = 0x7f080409;

	public static int src_images_first_pk = 0x7f08040a;

	public static int src_images_first_sao = 0x7f08040b;

	public static int src_images_first_wenzi = 0x7f08040c;

	public static int src_images_first_xufu = 0x7f08040d;

	public static int src_images_first_yuyin = 0x7f08040e;

	public static int src_images_free_vip_1 = 0x7f08040f;

	public static int src_images_free_vip_2 = 0x7f080410;

	public static int src_images_free_vip_3 = 0x7f080411;

	public static int src_images_free_vip_4 = 0x7f080412;

	public static int src_images_free_vip_5 = 0x7f080413;

	public static int src_images_free_vip_6 = 0x7f080414;

	public static int src_images_free_vip_7 = 0x7f080415;

	public static int src_images_free_vip_8 = 0x7f080416;

	public static int src_images_free_vip_join = 0x7f080417;

	public static int src_images_help = 0x7f080418;

	public static int src_images_home_ai = 0x7f080419;

	public static int src_images_home_allcuo = 0x7f08041a;

	public static int src_images_home_beidc = 0x7f08041b;

	public static int src_images_home_book = 0x7f08041c;

	public static int src_images_home_class = 0x7f08041d;

	public static int src_images_home_creatcuoti = 0x7f08041e;

	public static int src_images_home_creatti = 0x7f08041f;

	public static int src_images_home_faxian = 0x7f080420;

	public static int src_images_home_fbks = 0x7f080421;

	public static int src_images_home_gotibutton = 0x7f080422;

	public static int src_images_home_kechen = 0x7f080423;

	public static int src_images_home_loading = 0x7f080424;

	public static int src_images_home_localup = 0x7f080425;

	public static int src_images_home_moban = 0x7f080426;

	public static int src_images_home_mypaper = 0x7f080427;

	public static int src_images_home_mypk = 0x7f080428;

	public static int src_images_home_noclass = 0x7f080429;

	public static int src_images_home_pmath = 0x7f08042a;

	public static int src_images_home_practice = 0x7f08042b;

	public static int src_images_home_pwrong = 0x7f08042c;

	public static int src_images_home_questionsearch = 0x7f08042d;

	public static int src_images_home_scan_logo = 0x7f08042e;

	public static int src_images_home_shili = 0x7f08042f;

	public static int src_images_home_shoucang = 0x7f080430;

	public static int src_images_home_success = 0x7f080431;

	public static int src_images_home_time = 0x7f080432;

	public static int src_images_home_update = 0x7f080433;

	public static int src_images_home_wechatup = 0x7f080434;

	public static int src_images_ic_ablum = 0x7f080435;

	public static int src_images_ic_add = 0x7f080436;

	public static int src_images_icon_class = 0x7f080437;

	public static int src_images_icon_class_icon = 0x7f080438;

	public static int src_images_icon_class_join = 0x7f080439;

	public static int src_images_icon_melririx = 0x7f08043a;

	public static int src_images_img_search = 0x7f08043b;

	public static int src_images_left_bottom_corner = 0x7f08043c;

	public static int src_images_left_top_corner = 0x7f08043d;

	public static int src_images_light = 0x7f08043e;

	public static int src_images_login_apple = 0x7f08043f;

	public static int src_images_login_apple_icon = 0x7f080440;

	public static int src_images_login_logo = 0x7f080441;

	public static int src_images_login_phone = 0x7f080442;

	public static int src_images_login_wechat = 0x7f080443;

	public static int src_images_login_wechat_icon = 0x7f080444;

	public static int src_images_login_zhanghao = 0x7f080445;

	public static int src_images_login_zyt_copy = 0x7f080446;

	public static int src_images_login_zyt_gzh = 0x7f080447;

	public static int src_images_login_zyt_yz = 0x7f080448;

	public static int src_images_logo_gray = 0x7f080449;

	public static int src_images_math_take_photo_demo = 0x7f08044a;

	public static int src_images_mine_allco = 0x7f08044b;

	public static int src_images_mine_buyvip = 0x7f08044c;

	public static int src_images_mine_check = 0x7f08044d;

	public static int src_images_mine_check_sel = 0x7f08044e;

	public static int src_images_mine_dcy_01 = 0x7f08044f;

	public static int src_images_mine_dcy_02 = 0x7f080450;

	public static int src_images_mine_dcy_03 = 0x7f080451;

	public static int src_images_mine_dcy_04 = 0x7f080452;

	public static int src_images_mine_dcy_down = 0x7f080453;

	public static int src_images_mine_dcy_goxhs = 0x7f080454;

	public static int src_images_mine_dcy_kefu = 0x7f080455;

	public static int src_images_mine_dcy_top = 0x7f080456;

	public static int src_images_mine_float_permission_guide_all = 0x7f080457;

	public static int src_images_mine_float_search_guide = 0x7f080458;

	public static int src_images_mine_float_search_guide_1 = 0x7f080459;

	public static int src_images_mine_goto = 0x7f08045a;

	public static int src_images_mine_header = 0x7f08045b;

	public static int src_images_mine_hu = 0x7f08045c;

	public static int src_images_mine_hul = 0x7f08045d;

	public static int src_images_mine_myclass = 0x7f08045e;

	public static int src_images_mine_myti = 0x7f08045f;

	public static int src_images_mine_nophone = 0x7f080460;

	public static int src_images_mine_per_back = 0x7f080461;

	public static int src_images_mine_per_bianji = 0x7f080462;

	public static int src_images_mine_per_tiku = 0x7f080463;

	public static int src_images_mine_personalbg = 0x7f080464;

	public static int src_images_mine_practice_cang = 0x7f080465;

	public static int src_images_mine_practice_delete = 0x7f080466;

	public static int src_images_mine_practice_ischeck = 0x7f080467;

	public static int src_images_mine_practice_jia = 0x7f080468;

	public static int src_images_mine_practice_jian = 0x7f080469;

	public static int src_images_mine_practice_nocheck = 0x7f08046a;

	public static int src_images_mine_practice_tiku = 0x7f08046b;

	public static int src_images_mine_practice_word = 0x7f08046c;

	public static int src_images_mine_practice_wordsvip = 0x7f08046d;

	public static int src_images_mine_practice_wrong = 0x7f08046e;

	public static int src_images_mine_practice_wrongicon = 0x7f08046f;

	public static int src_images_mine_qian = 0x7f080470;

	public static int src_images_mine_qianl = 0x7f080471;

	public static int src_images_mine_quick_search_step_1 = 0x7f080472;

	public static int src_images_mine_quick_search_step_2 = 0x7f080473;

	public static int src_images_mine_quick_search_step_3 = 0x7f080474;

	public static int src_images_mine_share_link = 0x7f080475;

	public static int src_images_mine_share_more = 0x7f080476;

	public static int src_images_mine_share_pyq = 0x7f080477;

	public static int src_images_mine_share_save = 0x7f080478;

	public static int src_images_mine_share_weixin = 0x7f080479;

	public static int src_images_mine_share_xhs = 0x7f08047a;

	public static int src_images_mine_shen = 0x7f08047b;

	public static int src_images_mine_shenl = 0x7f08047c;

	public static int src_images_mine_shoucang = 0x7f08047d;

	public static int src_images_mine_svip = 0x7f08047e;

	public static int src_images_mine_swiper1 = 0x7f08047f;

	public static int src_images_mine_swiper2 = 0x7f080480;

	public static int src_images_mine_vip = 0x7f080481;

	public static int src_images_mine_xufutitle = 0x7f080482;

	public static int src_images_mine_xuvip = 0x7f080483;

	public static int src_images_mine_zhengshu = 0x7f080484;

	public static int src_images_more = 0x7f080485;

	public static int src_images_no_class_data = 0x7f080486;

	public static int src_images_no_member = 0x7f080487;

	public static int src_images_no_question_bank = 0x7f080488;

	public static int src_images_no_search_result = 0x7f080489;

	public static int src_images_notification_song_bg = 0x7f08048a;

	public static int src_images_paper_hebing = 0x7f08048b;

	public static int src_images_paper_lixian = 0x7f08048c;

	public static int src_images_paper_more = 0x7f08048d;

	public static int src_images_paper_nocheck = 0x7f08048e;

	public static int src_images_paper_now = 0x7f08048f;

	public static int src_images_paper_xia = 0x7f080490;

	public static int src_images_paper_you = 0x7f080491;

	public static int src_images_paper_youhui = 0x7f080492;

	public static int src_images_phone = 0x7f080493;

	public static int src_images_pk_copy = 0x7f080494;

	public static int src_images_pk_cuo = 0x7f080495;

	public static int src_images_pk_dui = 0x7f080496;

	public static int src_images_pk_duiti = 0x7f080497;

	public static int src_images_pk_fenshu = 0x7f080498;

	public static int src_images_pk_header = 0x7f080499;

	public static int src_images_pk_hot = 0x7f08049a;

	public static int src_images_pk_ispk = 0x7f08049b;

	public static int src_images_pk_isplay = 0x7f08049c;

	public static int src_images_pk_lefty = 0x7f08049d;

	public static int src_images_pk_lose = 0x7f08049e;

	public static int src_images_pk_me = 0x7f08049f;

	public static int src_images_pk_next = 0x7f0804a0;

	public static int src_images_pk_other = 0x7f0804a1;

	public static int src_images_pk_ping = 0x7f0804a2;

	public static int src_images_pk_pkleft = 0x7f0804a3;

	public static int src_images_pk_pkright = 0x7f0804a4;

	public static int src_images_pk_pkwin = 0x7f0804a5;

	public static int src_images_pk_righty = 0x7f0804a6;

	public static int src_images_pk_s = 0x7f0804a7;

	public static int src_images_pk_share = 0x7f0804a8;

	public static int src_images_pk_sharebottom = 0x7f0804a9;

	public static int src_images_pk_sharefriend = 0x7f0804aa;

	public static int src_images_pk_shareju = 0x7f0804ab;

	public static int src_images_pk_shuapk = 0x7f0804ac;

	public static int src_images_pk_textbg = 0x7f0804ad;

	public static int src_images_pk_v = 0x7f0804ae;

	public static int src_images_question_bank = 0x7f0804af;

	public static int src_images_record_title_guide_icon = 0x7f0804b0;

	public static int src_images_redo = 0x7f0804b1;

	public static int src_images_right_arrow_delete = 0x7f0804b2;

	public static int src_images_right_arrow_gray = 0x7f0804b3;

	public static int src_images_right_bottom_corner = 0x7f0804b4;

	public static int src_images_right_top_corner = 0x7f0804b5;

	public static int src_images_rightlogo = 0x7f0804b6;

	public static int src_images_rightlogo_bai = 0x7f0804b7;

	public static int src_images_saq_right_select = 0x7f0804b8;

	public static int src_images_saq_right_unselect = 0x7f0804b9;

	public static int src_images_saq_wrong_select = 0x7f0804ba;

	public static int src_images_saq_wrong_unselect = 0x7f0804bb;

	public static int src_images_search = 0x7f0804bc;

	public static int src_images_search_ai = 0x7f0804bd;

	public static int src_images_search_arrow_next = 0x7f0804be;

	public static int src_images_search_arrow_next_end = 0x7f0804bf;

	public static int src_images_search_arrow_prev = 0x7f0804c0;

	public static int src_images_search_arrow_prev_end = 0x7f0804c1;

	public static int src_images_search_bg_blur = 0x7f0804c2;

	public static int src_images_search_bg_slash = 0x7f0804c3;

	/**
	 * src_images_search_close and src_images_search_close_1 are 0x7f0804c4 and 0x7f0804c5. They
	 * are distinct from the top-level search_close and search_close_1 (0x7f080350 and 0x7f080351),
	 * even though the names overlap.
	 */
	public static int src_images_search_close = 0x7f0804c4;

	public static int src_images_search_close_1 = 0x7f0804c5;

	public static int src_images_search_compare = 0x7f0804c6;

	public static int src_images_search_computer = 0x7f0804c7;

	public static int src_images_search_continue_take_photo = 0x7f0804c8;

	public static int src_images_search_duping_search = 0x7f0804c9;

	public static int src_images_search_erasure_loading = 0x7f0804ca;

	public static int src_images_search_fdj = 0x7f0804cb;

	public static int src_images_search_float_1 = 0x7f0804cc;

	public static int src_images_search_float_b = 0x7f0804cd;

	public static int src_images_search_float_permission_title = 0x7f0804ce;

	public static int src_images_search_float_search = 0x7f0804cf;

	public static int src_images_search_float_search_guide = 0x7f0804d0;

	public static int src_images_search_ic_ai = 0x7f0804d1;

	public static int src_images_search_ic_math = 0x7f0804d2;

	public static int src_images_search_ic_mistake = 0x7f0804d3;

	public static int src_images_search_ic_search = 0x7f0804d4;

	public static int src_images_search_icon_album = 0x7f0804d5;

	public static int src_images_search_icon_pdf = 0x7f0804d6;

	public static int src_images_search_icon_word = 0x7f0804d7;

	public static int src_images_search_image_search = 0x7f0804d8;

	public static int src_images_search_loading = 0x7f0804d9;

	public static int src_images_search_loading_st = 0x7f0804da;

	public static int src_images_search_pinyin_search = 0x7f0804db;

	public static int src_images_search_pinyin_search_guide = 0x7f0804dc;

	public static int src_images_search_pinyin_search_instruction = 0x7f0804dd;

	public static int src_images_search_pinyin_title = 0x7f0804de;

	public static int src_images_search_quan = 0x7f0804df;

	public static int src_images_search_question_bank_loading = 0x7f0804e0;

	public static int src_images_search_scan_search = 0x7f0804e1;

	public static int src_images_search_scan_search_guide = 0x7f0804e2;

	public static int src_images_search_scan_search_guide_video = 0x7f0804e3;

	public static int src_images_search_scan_search_instruction = 0x7f0804e4;

	public static int src_images_search_scan_search_title = 0x7f0804e5;

	public static int src_images_search_screen1 = 0x7f0804e6;

	public static int src_images_search_screen_next = 0x7f0804e7;

	public static int src_images_search_screen_nouse = 0x7f0804e8;

	public static int src_images_search_screen_reading_guide = 0x7f0804e9;

	public static int src_images_search_screen_reading_instruction = 0x7f0804ea;

	public static int src_images_search_screen_reading_title = 0x7f0804eb;

	public static int src_images_search_screen_xian = 0x7f0804ec;

	public static int src_images_search_search_islike = 0x7f0804ed;

	public static int src_images_search_search_like = 0x7f0804ee;

	public static int src_images_search_search_share = 0x7f0804ef;

	public static int src_images_search_svip = 0x7f0804f0;

	public static int src_images_search_tuwen = 0x7f0804f1;

	public static int src_images_search_voice_search = 0x7f0804f2;

	public static int src_images_search_xiaoguo = 0x7f0804f3;

	public static int src_images_searchnew = 0x7f0804f4;

	public static int src_images_select = 0x7f0804f5;

	public static int src_images_selected_black = 0x7f0804f6;

	public static int src_images_set_1 = 0x7f0804f7;

	public static int src_images_set_2 = 0x7f0804f8;

	public static int src_images_set_4 = 0x7f0804f9;

	public static int src_images_set_close = 0x7f0804fa;

	public static int src_images_set_dou = 0x7f0804fb;

	public static int src_images_set_logo = 0x7f0804fc;

	public static int src_images_set_open = 0x7f0804fd;

	public static int src_images_set_setimg = 0x7f0804fe;

	public static int src_images_set_title = 0x7f0804ff;

	public static int src_images_share_canyu = 0x7f080500;

	public static int src_images_share_dtitle = 0x7f080501;

	public static int src_images_share_dy = 0x7f080502;

	public static int src_images_share_dyb = 0x7f080503;

	public static int src_images_share_h = 0x7f080504;

	public static int src_images_share_htitle = 0x7f080505;

	public static int src_images_share_pyq = 0x7f080506;

	public static int src_images_share_pyqb = 0x7f080507;

	public static int src_images_share_share1 = 0x7f080508;

	public static int src_images_share_share2 = 0x7f080509;

	public static int src_images_share_tb_null = 0x7f08050a;

	public static int src_images_share_tg_des = 0x7f08050b;

	public static int src_images_share_tg_share = 0x7f08050c;

	public static int src_images_share_tg_shareb = 0x7f08050d;

	public static int src_images_share_tg_tipa = 0x7f08050e;

	public static int src_images_share_tg_tipb = 0x7f08050f;

	public static int src_images_share_tg_wc = 0x7f080510;

	public static int src_images_share_title = 0x7f080511;

	public static int src_images_share_xb_can = 0x7f080512;

	public static int src_images_share_xb_dui = 0x7f080513;

	public static int src_images_share_xb_duil = 0x7f080514;

	public static int src_images_share_xb_mj = 0x7f080515;

	public static int src_images_share_xb_null = 0x7f080516;

	public static int src_images_share_xb_wc = 0x7f080517;

	public static int src_images_share_xbclose = 0x7f080518;

	public static int src_images_share_xbguize = 0x7f080519;

	public static int src_images_share_xbpyq = 0x7f08051a;

	public static int src_images_share_xhs = 0x7f08051b;

	public static int src_images_share_xhsb = 0x7f08051c;

	public static int src_images_share_xuebibg = 0x7f08051d;

	public static int src_images_sharebg_192 = 0x7f08051e;

	public static int src_images_sharebg_class_code = 0x7f08051f;

	public static int src_images_sharebg_share_app_base = 0x7f080520;

	public static int src_images_sharebg_share_app_qr = 0x7f080521;

	public static int src_images_sharebg_share_bg = 0x7f080522;

	public static int src_images_sharebg_share_bottom = 0x7f080523;

	public static int src_images_sharebg_share_logo = 0x7f080524;

	public static int src_images_sharebg_share_pkcode = 0x7f080525;

	public static int src_images_sharebg_share_pks = 0x7f080526;

	public static int src_images_sharebg_share_qrbg = 0x7f080527;

	public static int src_images_sharebg_share_tiku_base = 0x7f080528;

	public static int src_images_sharebg_share_tiku_qr = 0x7f080529;

	public static int src_images_sharebg_share_tj = 0x7f08052a;

	public static int src_images_sharebg_share_yq_base = 0x7f08052b;

	public static int src_images_sharebg_share_yq_qr = 0x7f08052c;

	public static int src_images_shua_ai_daan = 0x7f08052d;

	public static int src_images_shua_ai_mathjx = 0x7f08052e;

	public static int src_images_shua_aijx = 0x7f08052f;

	public static int src_images_shua_ailoading = 0x7f080530;

	public static int src_images_shua_biji = 0x7f080531;

	public static int src_images_shua_bj_moni = 0x7f080532;

	public static int src_images_shua_bj_moni_q = 0x7f080533;

	public static int src_images_shua_book = 0x7f080534;

	public static int src_images_shua_book_mn = 0x7f080535;

	public static int src_images_shua_book_mn_x = 0x7f080536;

	public static int src_images_shua_book_x = 0x7f080537;

	public static int src_images_shua_botbg = 0x7f080538;

	public static int src_images_shua_box = 0x7f080539;

	public static int src_images_shua_box_c = 0x7f08053a;

	public static int src_images_shua_cao_b = 0x7f08053b;

	public static int src_images_shua_cao_h = 0x7f08053c;

	public static int src_images_shua_chack = 0x7f08053d;

	public static int src_images_shua_delcuo = 0x7f08053e;

	public static int src_images_shua_delcuo_b = 0x7f08053f;

	public static int src_images_shua_ding = 0x7f080540;

	public static int src_images_shua_fenge = 0x7f080541;

	public static int src_images_shua_fpy = 0x7f080542;

	public static int src_images_shua_haopin = 0x7f080543;

	public static int src_images_shua_ischack = 0x7f080544;

	public static int src_images_shua_jisuanqi = 0x7f080545;

	public static int src_images_shua_juyi = 0x7f080546;

	public static int src_images_shua_love = 0x7f080547;

	public static int src_images_shua_lxtj = 0x7f080548;

	public static int src_images_shua_modal = 0x7f080549;

	public static int src_images_shua_nolove = 0x7f08054a;

	public static int src_images_shua_open = 0x7f08054b;

	public static int src_images_shua_openh = 0x7f08054c;

	public static int src_images_shua_openhu = 0x7f08054d;

	public static int src_images_shua_paper = 0x7f08054e;

	public static int src_images_shua_pause = 0x7f08054f;

	public static int src_images_shua_pause_b = 0x7f080550;

	public static int src_images_shua_sai_daan = 0x7f080551;

	public static int src_images_shua_sai_jiexi = 0x7f080552;

	public static int src_images_shua_sai_math = 0x7f080553;

	public static int src_images_shua_sai_mathjx = 0x7f080554;

	public static int src_images_shua_saijx_sou = 0x7f080555;

	public static int src_images_shua_sc_moni = 0x7f080556;

	public static int src_images_shua_sc_moni_q = 0x7f080557;

	public static int src_images_shua_search_back = 0x7f080558;

	public static int src_images_shua_search_logo = 0x7f080559;

	public static int src_images_shua_set_b = 0x7f08055a;

	public static int src_images_shua_set_h = 0x7f08055b;

	public static int src_images_shua_share = 0x7f08055c;

	public static int src_images_shua_share_z = 0x7f08055d;

	public static int src_images_shua_sm = 0x7f08055e;

	public static int src_images_shua_tiku = 0x7f08055f;

	public static int src_images_shua_tiku_l = 0x7f080560;

	public static int src_images_shua_zhan = 0x7f080561;

	public static int src_images_shua_zhan_l = 0x7f080562;

	public static int src_images_switch_close_icon = 0x7f080563;

	public static int src_images_switch_off = 0x7f080564;

	public static int src_images_switch_on = 0x7f080565;

	public static int src_images_switch_on_orange = 0x7f080566;

	public static int src_images_switch_open_icon = 0x7f080567;

	public static int src_images_tab_create_icon = 0x7f080568;

	public static int src_images_tab_icons_classify = 0x7f080569;

	public static int src_images_tab_icons_classify_select = 0x7f08056a;

	public static int src_images_tab_icons_home = 0x7f08056b;

	public static int src_images_tab_icons_home_select = 0x7f08056c;

	public static int src_images_tab_icons_mine = 0x7f08056d;

	public static int src_images_tab_icons_mine_select = 0x7f08056e;

	public static int src_images_tab_icons_pai = 0x7f08056f;

	public static int src_images_tab_icons_practice = 0x7f080570;

	public static int src_images_tab_icons_practice_select = 0x7f080571;

	public static int src_images_tab_icons_search = 0x7f080572;

	public static int src_images_tab_icons_search_select = 0x7f080573;

	public static int src_images_tab_image_search = 0x7f080574;

	public static int src_images_tab_xufu_search = 0x7f080575;

	public static int src_images_tab_yyicon = 0x7f080576;

	public static int src_images_take_camera_photo = 0x7f080577;

	public static int src_images_take_photo = 0x7f080578;

	public static int src_images_tan = 0x7f080579;

	public static int src_images_task_haibao = 0x7f08057a;

	public static int src_images_task_nozl = 0x7f08057b;

	public static int src_images_task_yaoqing = 0x7f08057c;

	public static int src_images_task_yqshare = 0x7f08057d;

	public static int src_images_ti_loading = 0x7f08057e;

	public static int src_images_tiku = 0x7f08057f;

	public static int src_images_tts_start_1 = 0x7f080580;

	public static int src_images_tts_stop_1 = 0x7f080581;

	public static int src_images_undo = 0x7f080582;

	public static int src_images_unselect = 0x7f080583;

	public static int src_images_unselected_white = 0x7f080584;

	public static int src_images_uploading = 0x7f080585;

	public static int src_images_upti_damow = 0x7f080586;

	public static int src_images_upti_danti = 0x7f080587;

	public static int src_images_upti_delete = 0x7f080588;

	public static int src_images_upti_dfzj = 0x7f080589;

	public static int src_images_upti_edit = 0x7f08058a;

	public static int src_images_upti_excel = 0x7f08058b;

	public static int src_images_upti_moban = 0x7f08058c;

	public static int src_images_upti_pdf = 0x7f08058d;

	public static int src_images_upti_rengong = 0x7f08058e;

	public static int src_images_upti_success = 0x7f08058f;

	public static int src_images_upti_sutips = 0x7f080590;

	public static int src_images_upti_take_photo_record_title = 0x7f080591;

	public static int src_images_upti_title = 0x7f080592;

	public static int src_images_upti_twotitle = 0x7f080593;

	public static int src_images_upti_upbox = 0x7f080594;

	public static int src_images_upti_upda = 0x7f080595;

	public static int src_images_upti_upwd = 0x7f080596;

	public static int src_images_upti_word = 0x7f080597;

	public static int src_images_upti_yangli = 0x7f080598;

	public static int src_images_upti_yikao = 0x7f080599;

	public static int src_images_voice_record_stop = 0x7f08059a;

	public static int src_images_voice_recording = 0x7f08059b;

	public static int src_images_voice_search = 0x7f08059c;

	public static int src_images_widget_ic_widget_search_horizontal = 0x7f08059d;

	public static int src_images_widget_ic_widget_search_square = 0x7f08059e;

	public static int src_images_widget_ic_widget_take_photo = 0x7f08059f;

	public static int src_images_widget_iosadd = 0x7f0805a0;

	public static int src_images_wrong_book_add_success = 0x7f0805a1;

	public static int src_images_yindao_close = 0x7f0805a2;

	public static int src_images_yindao_context = 0x7f0805a3;

	public static int src_images_yindao_isc = 0x7f0805a4;

	public static int src_images_yindao_noc = 0x7f0805a5;

	public static int src_images_yindao_svip = 0x7f0805a6;

	public static int src_images_yindao_tit = 0x7f0805a7;

	public static int src_images_yindao_vip = 0x7f0805a8;

	/**
	 * stripe_loading at 0x7f0805a9 picks up directly after src_images_yindao_vip at 0x7f0805a8,
	 * with no gap between the two groups.
	 */
	public static int stripe_loading = 0x7f0805a9;

	public static int take_photo = 0x7f0805aa;

	public static int take_photo_1 = 0x7f0805ab;

	public static int take_photo_2 = 0x7f0805ac;

	public static int take_photo_orange = 0x7f0805ad;

	/**
	 * text_loading is 0x7f0805af, and take_photo_orange before it is 0x7f0805ad, so index 0x5ae
	 * has no field here.
	 */
	public static int text_loading = 0x7f0805af;

	/**
	 * unlock jumps from 0x5af to 0x63b, leaving 139 indices (0x5b0 to 0x63a) with no field in this
	 * class.
	 */
	public static int unlock = 0x7f08063b;

	public static int widget_preview_search_horizontal = 0x7f08063c;

	public static int widget_preview_search_square = 0x7f08063d;

	public static int widget_preview_take_photo = 0x7f08063e;

	/**
	 * This is the highest ID in the class. Its entry index 0x63f is 1599, well inside the 16-bit
	 * entry range of 0 to 65535, so the type and package bytes are not affected.
	 */
	public static int wrong_topic_enter = 0x7f08063f;

	/**
	 * The private constructor stops instances from being created; this class is only a holder for
	 * its static IDs.
	 */
	private R$drawable() {}

}
