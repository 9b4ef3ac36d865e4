package com.melririx.app;

/**
 * Mipmap resource IDs. Every *_gray field is its own resource with its own ID, separate from the
 * field of the same name without the suffix.
 */
public final class R$mipmap {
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

    private R$mipmap() {
    }
}
