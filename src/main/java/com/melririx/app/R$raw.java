package com.melririx.app;

/**
 * Raw resource IDs. Resources.openRawResource opens each one as a stream of the file's bytes,
 * unprocessed.
 */
public final class R$raw {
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

    private R$raw() {
    }
}
