package com.melririx.app;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int act_enter = 0x7f01000c;
        public static int act_exit = 0x7f01000d;
        public static int picker_enter = 0x7f01005a;
        public static int picker_exit = 0x7f01005b;
        public static int shake = 0x7f010087;
    }

    public static final class array {
        private array() {}

        public static int cpugpu_array = 0x7f030000;
        public static int model_array = 0x7f030002;
    }

    public static final class attr {
        private attr() {}

        public static int cropAspectRatioX = 0x7f040179;
        public static int cropAspectRatioY = 0x7f04017a;
        public static int cropAutoZoomEnabled = 0x7f04017b;
        public static int cropBackgroundColor = 0x7f04017c;
        public static int cropBorderCornerColor = 0x7f04017d;
        public static int cropBorderCornerLength = 0x7f04017e;
        public static int cropBorderCornerOffset = 0x7f04017f;
        public static int cropBorderCornerThickness = 0x7f040180;
        public static int cropBorderLineColor = 0x7f040181;
        public static int cropBorderLineThickness = 0x7f040182;
        public static int cropFixAspectRatio = 0x7f040183;
        public static int cropFlipHorizontally = 0x7f040184;
        public static int cropFlipVertically = 0x7f040185;
        public static int cropGuidelines = 0x7f040186;
        public static int cropGuidelinesColor = 0x7f040187;
        public static int cropGuidelinesThickness = 0x7f040188;
        public static int cropInitialCropWindowPaddingRatio = 0x7f040189;
        public static int cropMaxCropResultHeightPX = 0x7f04018a;
        public static int cropMaxCropResultWidthPX = 0x7f04018b;
        public static int cropMaxZoom = 0x7f04018c;
        public static int cropMinCropResultHeightPX = 0x7f04018d;
        public static int cropMinCropResultWidthPX = 0x7f04018e;
        public static int cropMinCropWindowHeight = 0x7f04018f;
        public static int cropMinCropWindowWidth = 0x7f040190;
        public static int cropMultiTouchEnabled = 0x7f040191;
        public static int cropSaveBitmapToInstanceState = 0x7f040192;
        public static int cropScaleType = 0x7f040193;
        public static int cropShape = 0x7f040194;
        public static int cropShowCropOverlay = 0x7f040195;
        public static int cropShowProgressBar = 0x7f040196;
        public static int cropSnapRadius = 0x7f040197;
        public static int cropTouchRadius = 0x7f040198;
        public static int fullscreenBackgroundColor = 0x7f040251;
        public static int fullscreenTextColor = 0x7f040252;
        public static int hideOneTypeSearch = 0x7f040264;
        public static int iconHeight = 0x7f040273;
        public static int iconPaddingBottom = 0x7f040275;
        public static int iconPaddingStart = 0x7f040276;
        public static int iconPaddingTop = 0x7f040277;
        public static int iconSrc = 0x7f040279;
        public static int iconWidth = 0x7f04027d;
        public static int isAiAnalysis = 0x7f040293;
        public static int isVip = 0x7f040299;
        public static int loadingGifSrc = 0x7f0403d6;
        public static int normalSrc = 0x7f040477;
        public static int searchIcon = 0x7f0404f7;
        public static int showAnnouncement = 0x7f04050e;
        public static int showCopyTv = 0x7f040510;
        public static int showReGenerateTv = 0x7f040519;
        public static int title = 0x7f04060b;
    }

    public static final class color {
        private color() {}

        public static int background = 0x7f060020;
        public static int black = 0x7f060025;
        public static int black_overlay = 0x7f060026;
        public static int blue_color_picker = 0x7f060027;
        public static int brown_color_picker = 0x7f06002e;
        public static int colorAccent = 0x7f060039;
        public static int colorButtonGreyBg = 0x7f06003a;
        public static int colorPrimary = 0x7f06003b;
        public static int colorPrimaryDark = 0x7f06003c;
        public static int color_141414 = 0x7f06003d;
        public static int color_333333 = 0x7f06003e;
        public static int color_515151 = 0x7f06003f;
        public static int color_51C165 = 0x7f060040;
        public static int color_80FF961F = 0x7f060041;
        public static int color_80FFFFFF = 0x7f060042;
        public static int color_888888 = 0x7f060043;
        public static int color_9c9e9d = 0x7f060044;
        public static int color_F4F4F4 = 0x7f060045;
        public static int color_FF9217 = 0x7f060046;
        public static int color_FF961F = 0x7f060047;
        public static int deep_dark = 0x7f060053;
        public static int green_color_picker = 0x7f06008b;
        public static int light_blue_600 = 0x7f0600b7;
        public static int light_blue_900 = 0x7f0600b8;
        public static int light_blue_A200 = 0x7f0600b9;
        public static int light_blue_A400 = 0x7f0600ba;
        public static int orange_color_picker = 0x7f06034c;
        public static int pinyin_search_bg = 0x7f06034d;
        public static int pri = 0x7f06034e;
        public static int primary_dark = 0x7f06034f;
        public static int ps_color_0077F6 = 0x7f060358;
        public static int ps_color_20 = 0x7f06035a;
        public static int ps_color_20c064 = 0x7f06035b;
        public static int ps_color_33 = 0x7f06035c;
        public static int ps_color_394a3e = 0x7f06035e;
        public static int ps_color_4d = 0x7f060360;
        public static int ps_color_4e4d4e = 0x7f060361;
        public static int ps_color_529BeA = 0x7f060362;
        public static int ps_color_53575e = 0x7f060363;
        public static int ps_color_66 = 0x7f060364;
        public static int ps_color_70 = 0x7f060365;
        public static int ps_color_80 = 0x7f060366;
        public static int ps_color_8D57FC = 0x7f060367;
        public static int ps_color_99_black = 0x7f060368;
        public static int ps_color_9b = 0x7f060369;
        public static int ps_color_E4E4E4 = 0x7f06036a;
        public static int ps_color_a83 = 0x7f06036c;
        public static int ps_color_aab2bd = 0x7f06036d;
        public static int ps_color_ba3 = 0x7f06036e;
        public static int ps_color_bd = 0x7f06036f;
        public static int ps_color_bfe85d = 0x7f060370;
        public static int ps_color_black = 0x7f060371;
        public static int ps_color_blue = 0x7f060372;
        public static int ps_color_e = 0x7f060373;
        public static int ps_color_e0ff6100 = 0x7f060374;
        public static int ps_color_eb = 0x7f060375;
        public static int ps_color_ec = 0x7f060376;
        public static int ps_color_f0 = 0x7f060377;
        public static int ps_color_f2 = 0x7f060378;
        public static int ps_color_fa = 0x7f060379;
        public static int ps_color_fa632d = 0x7f06037a;
        public static int ps_color_ff572e = 0x7f06037b;
        public static int ps_color_ffd042 = 0x7f06037c;
        public static int ps_color_ffe85d = 0x7f06037d;
        public static int ps_color_grey = 0x7f06037e;
        public static int ps_color_grey_3e = 0x7f06037f;
        public static int ps_color_half_grey = 0x7f060380;
        public static int ps_color_half_white = 0x7f060381;
        public static int ps_color_light_grey = 0x7f060382;
        public static int ps_color_transparent = 0x7f060383;
        public static int ps_color_transparent_e0db = 0x7f060384;
        public static int ps_color_transparent_white = 0x7f060385;
        public static int ps_color_white = 0x7f060386;
        public static int red_color_picker = 0x7f06038a;
        public static int red_orange_color_picker = 0x7f06038b;
        public static int semi_black_transparent = 0x7f060392;
        public static int sky_blue_color_picker = 0x7f060393;
        public static int tool_bg = 0x7f0603a3;
        public static int violet_color_picker = 0x7f0603c2;
        public static int white = 0x7f0603c3;
        public static int yellow_color_picker = 0x7f0603c4;
        public static int yellow_green_color_picker = 0x7f0603c5;
    }

    public static final class dimen {
        private dimen() {}

        public static int button_size_big = 0x7f070055;
        public static int button_size_shutter = 0x7f070056;
        public static int button_size_small = 0x7f070057;
        public static int count_down_text_size = 0x7f070063;
        public static int double_margin = 0x7f070097;
        public static int editor_size = 0x7f070098;
        public static int fab_margin = 0x7f0700bc;
        public static int half_margin = 0x7f0700c0;
        public static int large_margin = 0x7f0701b9;
        public static int medium_margin = 0x7f070363;
        public static int normal_margin = 0x7f07042a;
        public static int top_tool_icon_width = 0x7f07044b;
    }

    public static final class id {
        private id() {}

        public static int CropOverlayView = 0x7f0a0004;
        public static int CropProgressBar = 0x7f0a0005;
        public static int ImageView_image = 0x7f0a0007;
        public static int add_text_color_picker_recycler_view = 0x7f0a0055;
        public static int add_text_color_picker_relative_layout = 0x7f0a0056;
        public static int add_text_done_tv = 0x7f0a0057;
        public static int add_text_edit_text = 0x7f0a0058;
        public static int aiAnalysis = 0x7f0a0093;
        public static int analysis_view = 0x7f0a0099;
        public static int appwidget_text = 0x7f0a00a2;
        public static int barLayout = 0x7f0a00b2;
        public static int bottom_line = 0x7f0a00bc;
        public static int brushRadioButton = 0x7f0a00c3;
        public static int btnOk = 0x7f0a00c5;
        public static int btnSave = 0x7f0a00c6;
        public static int btnSwitchCamera = 0x7f0a00c7;
        public static int btnTakePicture = 0x7f0a00c8;
        public static int btn_query = 0x7f0a00cb;
        public static int btn_relaunch = 0x7f0a00cc;
        public static int btn_result1 = 0x7f0a00cd;
        public static int btn_result2 = 0x7f0a00ce;
        public static int btn_result3 = 0x7f0a00cf;
        public static int btn_scan = 0x7f0a00d0;
        public static int buttonSwitchCamera = 0x7f0a00d2;
        public static int camera_bottom_area = 0x7f0a00d5;
        public static int cameraview = 0x7f0a00d6;
        public static int cancel = 0x7f0a00d7;
        public static int cancel_button = 0x7f0a00d9;
        public static int cardScrollView = 0x7f0a00da;
        public static int center = 0x7f0a00de;
        public static int centerCrop = 0x7f0a00e1;
        public static int centerInside = 0x7f0a00e2;
        public static int circleNumberView = 0x7f0a00ed;
        public static int cl_ai_image_title = 0x7f0a00ef;
        public static int cl_bottom_area = 0x7f0a00f0;
        public static int cl_camera_permission = 0x7f0a00f1;
        public static int cl_crop_image_container = 0x7f0a00f2;
        public static int cl_lines = 0x7f0a00f3;
        public static int cl_scan_root = 0x7f0a00f4;
        public static int cl_type_text = 0x7f0a00f5;
        public static int color_picker_view = 0x7f0a00fd;
        public static int confirm = 0x7f0a0103;
        public static int container_ll = 0x7f0a0107;
        public static int cropImageView = 0x7f0a0112;
        public static int crop_bottom_area = 0x7f0a0113;
        public static int crop_image_menu_crop = 0x7f0a0114;
        public static int crop_image_menu_flip = 0x7f0a0115;
        public static int crop_image_menu_flip_horizontally = 0x7f0a0116;
        public static int crop_image_menu_flip_vertically = 0x7f0a0117;
        public static int crop_image_menu_rotate_left = 0x7f0a0118;
        public static int crop_image_menu_rotate_right = 0x7f0a0119;
        public static int crop_iv = 0x7f0a011a;
        public static int dialog_message = 0x7f0a012e;
        public static int dialog_title = 0x7f0a012f;
        public static int dotContainer = 0x7f0a0138;
        public static int edit_bank_input = 0x7f0a014a;
        public static int edit_text = 0x7f0a014c;
        public static int erasureNumberView = 0x7f0a0157;
        public static int et_input = 0x7f0a0159;
        public static int fbl_letter_container1 = 0x7f0a018f;
        public static int fbl_letter_container2 = 0x7f0a0190;
        public static int fbl_letter_container3 = 0x7f0a0191;
        public static int first_image = 0x7f0a0199;
        public static int fitCenter = 0x7f0a019c;
        public static int fl_close = 0x7f0a01a4;
        public static int fl_delete = 0x7f0a01a5;
        public static int fl_eye = 0x7f0a01a6;
        public static int fl_frame_select = 0x7f0a01a7;
        public static int fl_pageNumView2 = 0x7f0a01a8;
        public static int fl_preview_frame_select = 0x7f0a01a9;
        public static int fl_resize_handle = 0x7f0a01aa;
        public static int fl_small_lock = 0x7f0a01ab;
        public static int fl_title = 0x7f0a01ac;
        public static int fl_top_view = 0x7f0a01ad;
        public static int gridHorizontal1 = 0x7f0a01c1;
        public static int gridHorizontal2 = 0x7f0a01c2;
        public static int gridVertical1 = 0x7f0a01c3;
        public static int gridVertical2 = 0x7f0a01c4;
        public static int groupGridLines = 0x7f0a01c5;
        public static int guideline = 0x7f0a01c9;
        public static int guideline_end = 0x7f0a01ca;
        public static int guideline_start = 0x7f0a01cb;
        public static int ib_close = 0x7f0a01d5;
        public static int ib_search = 0x7f0a01d6;
        public static int id_rich_tv = 0x7f0a01da;
        public static int iltv_answer = 0x7f0a01de;
        public static int imgClose = 0x7f0a01e5;
        public static int imgFilterView = 0x7f0a01e6;
        public static int imgRedo = 0x7f0a01e9;
        public static int imgSticker = 0x7f0a01ea;
        public static int imgToolIcon = 0x7f0a01eb;
        public static int imgUndo = 0x7f0a01ec;
        public static int itemTabView = 0x7f0a01f9;
        public static int item_btn = 0x7f0a01fa;
        public static int iv_ai_analysis = 0x7f0a0200;
        public static int iv_ai_analysis_ii = 0x7f0a0201;
        public static int iv_analysis_icon = 0x7f0a0202;
        public static int iv_analysis_ii = 0x7f0a0203;
        public static int iv_answer_ii = 0x7f0a0204;
        public static int iv_back = 0x7f0a0205;
        public static int iv_btn_close = 0x7f0a0206;
        public static int iv_btn_retake = 0x7f0a0207;
        public static int iv_btn_rotate = 0x7f0a0208;
        public static int iv_camera_close = 0x7f0a0209;
        public static int iv_camera_icon = 0x7f0a020a;
        public static int iv_camera_permission_btn = 0x7f0a020b;
        public static int iv_camera_photo = 0x7f0a020c;
        public static int iv_camera_search_type = 0x7f0a020d;
        public static int iv_clear = 0x7f0a020e;
        public static int iv_close = 0x7f0a020f;
        public static int iv_create_question_bank_action = 0x7f0a0210;
        public static int iv_demo_btn = 0x7f0a0211;
        public static int iv_eye = 0x7f0a0212;
        public static int iv_float_window_icon = 0x7f0a0213;
        public static int iv_frame_select = 0x7f0a0214;
        public static int iv_gif = 0x7f0a0215;
        public static int iv_icon = 0x7f0a0216;
        public static int iv_init_add_icon = 0x7f0a0217;
        public static int iv_init_search_icon = 0x7f0a0218;
        public static int iv_light = 0x7f0a0219;
        public static int iv_loading = 0x7f0a021a;
        public static int iv_lock = 0x7f0a021b;
        public static int iv_logo = 0x7f0a021c;
        public static int iv_record_photo = 0x7f0a0221;
        public static int iv_reset = 0x7f0a0222;
        public static int iv_resize_handle = 0x7f0a0223;
        public static int iv_result_close = 0x7f0a0224;
        public static int iv_right_arrow = 0x7f0a0225;
        public static int iv_search_icon = 0x7f0a0226;
        public static int iv_small_lock = 0x7f0a0227;
        public static int iv_take_crop = 0x7f0a0228;
        public static int iv_take_photo = 0x7f0a0229;
        public static int iv_take_photo_action = 0x7f0a022a;
        public static int iv_text_loading = 0x7f0a022b;
        public static int iv_text_search_action = 0x7f0a022c;
        public static int iv_title = 0x7f0a022d;
        public static int iv_title_ii = 0x7f0a022e;
        public static int iv_vip = 0x7f0a022f;
        public static int iv_voice_icon = 0x7f0a0230;
        public static int iv_voice_search_action = 0x7f0a0231;
        public static int iv_wrong_topic = 0x7f0a0232;
        public static int lineRadioButton = 0x7f0a04ff;
        public static int lineView = 0x7f0a0500;
        public static int llFlashOptions = 0x7f0a0506;
        public static int llTimerOptions = 0x7f0a0507;
        public static int ll_ai_analysis_ii = 0x7f0a0508;
        public static int ll_all_close = 0x7f0a0509;
        public static int ll_all_search_content = 0x7f0a050a;
        public static int ll_analysis_ii = 0x7f0a050b;
        public static int ll_announcement = 0x7f0a050c;
        public static int ll_answer = 0x7f0a050d;
        public static int ll_answer_ii = 0x7f0a050e;
        public static int ll_bottom_view = 0x7f0a050f;
        public static int ll_content = 0x7f0a0510;
        public static int ll_create_question_bank_action = 0x7f0a0511;
        public static int ll_detail = 0x7f0a0512;
        public static int ll_drag_area = 0x7f0a0513;
        public static int ll_empty_close = 0x7f0a0514;
        public static int ll_empty_view = 0x7f0a0515;
        public static int ll_item_name = 0x7f0a0516;
        public static int ll_letter = 0x7f0a0517;
        public static int ll_loading = 0x7f0a0518;
        public static int ll_options = 0x7f0a0519;
        public static int ll_page = 0x7f0a051a;
        public static int ll_paper_title = 0x7f0a051b;
        public static int ll_record_question_root = 0x7f0a051d;
        public static int ll_result_view = 0x7f0a051e;
        public static int ll_right_arrow = 0x7f0a051f;
        public static int ll_rootView = 0x7f0a0520;
        public static int ll_root_view = 0x7f0a0521;
        public static int ll_search_area = 0x7f0a0522;
        public static int ll_take_photo_action = 0x7f0a0523;
        public static int ll_text_search_action = 0x7f0a0524;
        public static int ll_title = 0x7f0a0525;
        public static int ll_title_ii = 0x7f0a0526;
        public static int ll_top_all_search_type = 0x7f0a0527;
        public static int ll_top_one_search_type = 0x7f0a0528;
        public static int ll_voice_search_action = 0x7f0a0529;
        public static int loading = 0x7f0a052a;
        public static int loopViewOne = 0x7f0a052b;
        public static int loopViewThree = 0x7f0a052c;
        public static int loopViewTwo = 0x7f0a052d;
        public static int main = 0x7f0a0531;
        public static int mainTabView = 0x7f0a0532;
        public static int mathDemoView = 0x7f0a054d;
        public static int mistakeDemoView = 0x7f0a0556;
        public static int nestedScrollView = 0x7f0a057f;
        public static int off = 0x7f0a058c;
        public static int on = 0x7f0a058d;
        public static int onTouch = 0x7f0a058f;
        public static int oval = 0x7f0a05a1;
        public static int ovalRadioButton = 0x7f0a05a2;
        public static int overlay = 0x7f0a05a3;
        public static int pageNumView1 = 0x7f0a05a6;
        public static int pageNumView2 = 0x7f0a05a7;
        public static int paperErasureDemoView = 0x7f0a05a8;
        public static int photoEditorView = 0x7f0a05b4;
        public static int pickerLayout = 0x7f0a05b5;
        public static int pickerViewAlone = 0x7f0a05b6;
        public static int pickerViewAloneLayout = 0x7f0a05b7;
        public static int pickerViewLinkage = 0x7f0a05b8;
        public static int positive_button = 0x7f0a05bd;
        public static int preview_view = 0x7f0a05c1;
        public static int ps_fl_left_back = 0x7f0a05c7;
        public static int ps_iv_arrow = 0x7f0a05c8;
        public static int ps_iv_delete = 0x7f0a05c9;
        public static int ps_iv_left_back = 0x7f0a05ca;
        public static int ps_rl_album_bg = 0x7f0a05cb;
        public static int ps_rl_album_click = 0x7f0a05cc;
        public static int ps_tv_cancel = 0x7f0a05cd;
        public static int ps_tv_title = 0x7f0a05d5;
        public static int recordQuestionDemoView = 0x7f0a05db;
        public static int record_question_animator_iv = 0x7f0a05dc;
        public static int rectRadioButton = 0x7f0a05dd;
        public static int rectangle = 0x7f0a05de;
        public static int recyclerView = 0x7f0a05e1;
        public static int recyclerView_label = 0x7f0a05e2;
        public static int referenceAnswerView = 0x7f0a05e4;
        public static int rl_root_view = 0x7f0a05f4;
        public static int rl_text_search = 0x7f0a05f5;
        public static int rl_tip = 0x7f0a05f6;
        public static int rl_title_bar = 0x7f0a05f7;
        public static int rootView = 0x7f0a0603;
        public static int rvColors = 0x7f0a060f;
        public static int rvConstraintTools = 0x7f0a0610;
        public static int rvFilterView = 0x7f0a0611;
        public static int rvSticker = 0x7f0a0612;
        public static int rv_item = 0x7f0a0613;
        public static int sbOpacity = 0x7f0a0618;
        public static int sbRotate = 0x7f0a0619;
        public static int sbSize = 0x7f0a061a;
        public static int shapeColors = 0x7f0a0632;
        public static int shapeOpacity = 0x7f0a0633;
        public static int shapeRadioGroup = 0x7f0a0634;
        public static int shapeSize = 0x7f0a0635;
        public static int shapeType = 0x7f0a0636;
        public static int sl_empty = 0x7f0a0640;
        public static int spinnerCPUGPU = 0x7f0a064e;
        public static int spinnerModel = 0x7f0a064f;
        public static int takePhotoLottieView = 0x7f0a067f;
        public static int test_text = 0x7f0a0680;
        public static int title = 0x7f0a0768;
        public static int titleView = 0x7f0a076a;
        public static int title_bar_line = 0x7f0a076c;
        public static int top_blank_v = 0x7f0a0773;
        public static int top_shadow_iv = 0x7f0a0775;
        public static int top_status_bar = 0x7f0a0776;
        public static int tv1 = 0x7f0a079d;
        public static int tv_a = 0x7f0a07a4;
        public static int tv_ai_analysis_ii = 0x7f0a07a5;
        public static int tv_ai_content = 0x7f0a07a6;
        public static int tv_ai_text_title = 0x7f0a07a7;
        public static int tv_ai_title = 0x7f0a07a8;
        public static int tv_analysis_ii = 0x7f0a07a9;
        public static int tv_answer = 0x7f0a07aa;
        public static int tv_answer_ii = 0x7f0a07ab;
        public static int tv_answer_label = 0x7f0a07ac;
        public static int tv_b = 0x7f0a07ae;
        public static int tv_c = 0x7f0a07af;
        public static int tv_cancel = 0x7f0a07b0;
        public static int tv_change_papers = 0x7f0a07b1;
        public static int tv_content = 0x7f0a07b2;
        public static int tv_copy = 0x7f0a07b3;
        public static int tv_d = 0x7f0a07b6;
        public static int tv_date = 0x7f0a07b8;
        public static int tv_date_other = 0x7f0a07b9;
        public static int tv_e = 0x7f0a07bb;
        public static int tv_empty_step1 = 0x7f0a07bc;
        public static int tv_f = 0x7f0a07bd;
        public static int tv_folder_name = 0x7f0a07be;
        public static int tv_g = 0x7f0a07bf;
        public static int tv_h = 0x7f0a07c0;
        public static int tv_i = 0x7f0a07c1;
        public static int tv_item_name = 0x7f0a07c2;
        public static int tv_j = 0x7f0a07c3;
        public static int tv_k = 0x7f0a07c4;
        public static int tv_l = 0x7f0a07c5;
        public static int tv_local_paper_name = 0x7f0a07c6;
        public static int tv_m = 0x7f0a07c7;
        public static int tv_n = 0x7f0a07c9;
        public static int tv_o = 0x7f0a07ca;
        public static int tv_options = 0x7f0a07cb;
        public static int tv_p = 0x7f0a07cc;
        public static int tv_paper_name = 0x7f0a07cd;
        public static int tv_q = 0x7f0a07ce;
        public static int tv_r = 0x7f0a07cf;
        public static int tv_re_generate = 0x7f0a07d0;
        public static int tv_result = 0x7f0a07d1;
        public static int tv_s = 0x7f0a07d2;
        public static int tv_search = 0x7f0a07d3;
        public static int tv_search_area = 0x7f0a07d4;
        public static int tv_search_other = 0x7f0a07d5;
        public static int tv_search_text = 0x7f0a07d6;
        public static int tv_select_tag = 0x7f0a07d7;
        public static int tv_set_up = 0x7f0a07d8;
        public static int tv_solution = 0x7f0a07d9;
        public static int tv_t = 0x7f0a07da;
        public static int tv_take_photo_label = 0x7f0a07db;
        public static int tv_text = 0x7f0a07dc;
        public static int tv_tip = 0x7f0a07dd;
        public static int tv_title = 0x7f0a07de;
        public static int tv_title_ii = 0x7f0a07df;
        public static int tv_top_all_search_text = 0x7f0a07e0;
        public static int tv_top_one_search_text = 0x7f0a07e1;
        public static int tv_u = 0x7f0a07e3;
        public static int tv_v = 0x7f0a07e4;
        public static int tv_w = 0x7f0a07e5;
        public static int tv_x = 0x7f0a07e6;
        public static int tv_y = 0x7f0a07e7;
        public static int tv_z = 0x7f0a07e8;
        public static int txtBrushSize = 0x7f0a07e9;
        public static int txtClose = 0x7f0a07ea;
        public static int txtCurrentTool = 0x7f0a07eb;
        public static int txtDone = 0x7f0a07ec;
        public static int txtFilterName = 0x7f0a07ed;
        public static int txtOpacity = 0x7f0a07ee;
        public static int txtRotation = 0x7f0a07ef;
        public static int txtShapeSize = 0x7f0a07f0;
        public static int txtTool = 0x7f0a07f1;
        public static int v_erasure = 0x7f0a07fb;
        public static int v_photo_area = 0x7f0a07fc;
        public static int v_record_question = 0x7f0a07fd;
        public static int v_split_line = 0x7f0a07fe;
        public static int v_top_all_search_select = 0x7f0a07ff;
        public static int v_top_one_search_select = 0x7f0a0800;
        public static int viewBg2 = 0x7f0a0806;
        public static int viewFinder = 0x7f0a0808;
        public static int viewpager = 0x7f0a0815;
        public static int viewpager1 = 0x7f0a0816;
        public static int viewpager2 = 0x7f0a0817;
    }

    public static final class integer {
        private integer() {}

        public static int react_native_dev_server_port = 0x7f0b0047;
    }

    /**
     * Holds the integer IDs of this app's drawable resources, one static field per entry. Each value
     * has the form 0xPPTTEEEE: PP is the package byte, TT the resource type byte and EEEE the entry
     * index. Every field here shares the prefix 0x7f08, so only the low 16 bits tell two drawables
     * apart. Each field name must equal the entry name in the compiled resource table, and each value
     * must equal that entry's ID, or lookups return a different image or fail. Field names therefore
     * keep the resource naming rules: lowercase letters, digits and underscores only.
     */
    public static final class drawable {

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
    	private drawable() {}

    }

    /**
     * Layout resource IDs for this package. Each value is a lookup key into the compiled resource
     * table, so don't edit it by hand. The fields are not final, which means they can't be switch case
     * labels; compare them with if/else instead.
     */
    public static final class layout {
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
        private layout() {
        }
    }

    /**
     * Menu resource IDs. Each value is a lookup key, not a count or index.
     */
    public static final class menu {
        public static int crop_image_menu = 2131689472;

        private menu() {
        }
    }

    /**
     * Mipmap resource IDs. Every *_gray field is its own resource with its own ID, separate from the
     * field of the same name without the suffix.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;
        public static int icon_take_photo = 2131755010;
        public static int icon_widget = 2131755011;
        public static int widget_camera = 2131755014;
        public static int widget_create_question_bank_action = 2131755015;
        public static int widget_create_question_bank_action_gray = 2131755016;
        public static int widget_search = 2131755017;
        public static int widget_take_photo_action = 2131755018;
        public static int widget_take_photo_action_gray = 2131755019;
        public static int widget_text_search_action = 2131755020;
        public static int widget_text_search_action_gray = 2131755021;
        public static int widget_voice = 2131755022;
        public static int widget_voice_search_action = 2131755023;
        public static int widget_voice_search_action_gray = 2131755024;

        private mipmap() {
        }
    }

    /**
     * Raw resource IDs. Resources.openRawResource opens each one as a stream of the file's bytes,
     * unprocessed.
     */
    public static final class raw {
        public static int cuo = 2131886080;
        public static int dui = 2131886081;
        public static int keeppackage = 2131886083;
        public static int search_scan_loading_anim = 2131886086;
        public static int search_take_photo_button_loading = 2131886087;
        public static int search_take_photo_button_orange_loading = 2131886088;
        public static int src_images_diannao_pc = 2131886089;
        public static int src_images_diannao_win = 2131886090;
        public static int src_images_mine_ios = 2131886091;
        public static int src_song_fake_song = 2131886092;
        public static int zhan = 2131886094;

        private raw() {
        }
    }

    /**
     * String resource IDs, used as keys for getString. The numbers may shift when strings are added or
     * removed, so persist the field name, never the number.
     */
    public static final class string {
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
        private string() {
        }
    }

    /**
     * Style resource IDs. An underscore in a field name stands for a dot in the style name. So
     * AppTheme_Fullscreen is AppTheme.Fullscreen, whose name makes AppTheme its implicit parent.
     */
    public static final class style {
        public static int AppTheme = 2132017167;
        public static int AppTheme_Fullscreen = 2132017168;
        public static int CustomAlertDialogTheme = 2132017453;
        public static int Dialog_Full_Screen = 2132017460;
        public static int EditText = 2132017468;
        public static int MySplashTheme = 2132017524;
        public static int PickerAnim = 2132017525;
        public static int PictureThemeDialogWindowStyle = 2132017531;
        public static int Picture_Theme_AlertDialog = 2132017526;
        public static int Picture_Theme_Dialog = 2132017527;
        public static int SplashScreenTheme = 2132017631;
        public static int SplashScreen_Fullscreen = 2132017632;
        public static int SplashScreen_SplashAnimation = 2132017633;
        public static int SplashScreen_SplashTheme = 2132017634;
        public static int ThemeOverlay_MelriRix_FullscreenContainer = 2132017992;
        public static int TransparentActivityTheme = 2132017994;
        public static int Widget_AppTheme_ActionBar_Fullscreen = 2132018070;
        public static int Widget_AppTheme_ButtonBar_Fullscreen = 2132018071;

        private style() {
        }
    }

    /**
     * Attribute tables for custom views. Each int[] lists attribute IDs. Each ViewName_attr field
     * gives that attribute's position in the array, for reading the TypedArray returned by
     * obtainStyledAttributes.
     */
    public static final class styleable {
        public static int AiAnalysisView_isAiAnalysis = 0;
        public static int AiAnalysisView_isVip = 1;
        public static int AiAnalysisView_showAnnouncement = 2;
        public static int AiAnalysisView_showCopyTv = 3;
        public static int AiAnalysisView_showReGenerateTv = 4;
        /**
         * title is index 5, the sixth entry of AiAnalysisView. If the array is reordered without
         * renumbering these fields, every read returns the wrong attribute.
         */
        public static int AiAnalysisView_title = 5;
        public static int CropImageView_cropAspectRatioX = 0;
        public static int CropImageView_cropAspectRatioY = 1;
        public static int CropImageView_cropAutoZoomEnabled = 2;
        public static int CropImageView_cropBackgroundColor = 3;
        public static int CropImageView_cropBorderCornerColor = 4;
        public static int CropImageView_cropBorderCornerLength = 5;
        public static int CropImageView_cropBorderCornerOffset = 6;
        public static int CropImageView_cropBorderCornerThickness = 7;
        public static int CropImageView_cropBorderLineColor = 8;
        public static int CropImageView_cropBorderLineThickness = 9;
        public static int CropImageView_cropFixAspectRatio = 10;
        public static int CropImageView_cropFlipHorizontally = 11;
        public static int CropImageView_cropFlipVertically = 12;
        public static int CropImageView_cropGuidelines = 13;
        public static int CropImageView_cropGuidelinesColor = 14;
        public static int CropImageView_cropGuidelinesThickness = 15;
        public static int CropImageView_cropInitialCropWindowPaddingRatio = 16;
        public static int CropImageView_cropMaxCropResultHeightPX = 17;
        public static int CropImageView_cropMaxCropResultWidthPX = 18;
        public static int CropImageView_cropMaxZoom = 19;
        public static int CropImageView_cropMinCropResultHeightPX = 20;
        public static int CropImageView_cropMinCropResultWidthPX = 21;
        public static int CropImageView_cropMinCropWindowHeight = 22;
        public static int CropImageView_cropMinCropWindowWidth = 23;
        public static int CropImageView_cropMultiTouchEnabled = 24;
        public static int CropImageView_cropSaveBitmapToInstanceState = 25;
        public static int CropImageView_cropScaleType = 26;
        public static int CropImageView_cropShape = 27;
        public static int CropImageView_cropShowCropOverlay = 28;
        public static int CropImageView_cropShowProgressBar = 29;
        public static int CropImageView_cropSnapRadius = 30;
        /**
         * CropImageView has 32 entries, so valid indices run from 0 to 31, and cropTouchRadius is the
         * last one.
         */
        public static int CropImageView_cropTouchRadius = 31;
        public static int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static int FullscreenAttrs_fullscreenTextColor = 1;
        public static int IconLabelTextView_iconHeight = 0;
        public static int IconLabelTextView_iconPaddingBottom = 1;
        public static int IconLabelTextView_iconPaddingStart = 2;
        public static int IconLabelTextView_iconPaddingTop = 3;
        public static int IconLabelTextView_iconSrc = 4;
        public static int IconLabelTextView_iconWidth = 5;
        public static int LoadingButtonImageView_loadingGifSrc = 0;
        public static int LoadingButtonImageView_normalSrc = 1;
        /**
         * Single-attribute tables such as MainTabView use only index 0.
         */
        public static int MainTabView_hideOneTypeSearch = 0;
        public static int PreviewFrameSelectView_searchIcon = 0;
        /**
         * These arrays are public and mutable, so writing into one changes it for every view that
         * reads it. Entries are in ascending order, and each index field points into the array named
         * by its prefix.
         */
        public static int[] AiAnalysisView = {2130969235, 2130969241, 2130969870, 2130969872, 2130969881, 2130970123};
        public static int[] CropImageView = {2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
                2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967,
                2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976,
                2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984};
        public static int[] FullscreenAttrs = {2130969169, 2130969170};
        public static int[] IconLabelTextView = {2130969203, 2130969205, 2130969206, 2130969207, 2130969209, 2130969213};
        public static int[] LoadingButtonImageView = {2130969558, 2130969719};
        public static int[] MainTabView = {2130969188};
        public static int[] PreviewFrameSelectView = {2130969847};

        private styleable() {
        }
    }

    /**
     * XML resource IDs for file-path, widget-info and accessibility-service config files, one ID per
     * file.
     */
    public static final class xml {
        public static int adsuyi_file_paths = 2132148224;
        public static int float_search_accessibility_service_config = 2132148227;
        public static int qq_file_paths = 2132148233;
        public static int search_horizontal_widget_info = 2132148235;
        public static int search_square_widget_info = 2132148236;
        public static int take_photo_search_widget_info = 2132148238;
        public static int weixin_file_paths = 2132148240;
        public static int xhs_file_paths = 2132148241;

        private xml() {
        }
    }
}
