package com.melririx.app;

/**
 * Style resource IDs. An underscore in a field name stands for a dot in the style name. So
 * AppTheme_Fullscreen is AppTheme.Fullscreen, whose name makes AppTheme its implicit parent.
 */
public final class R$style {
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

    private R$style() {
    }
}
