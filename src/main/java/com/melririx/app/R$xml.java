package com.melririx.app;

/**
 * XML resource IDs for file-path, widget-info and accessibility-service config files, one ID per
 * file.
 */
public final class R$xml {
    public static int adsuyi_file_paths = 2132148224;
    public static int float_search_accessibility_service_config = 2132148227;
    public static int qq_file_paths = 2132148233;
    public static int search_horizontal_widget_info = 2132148235;
    public static int search_square_widget_info = 2132148236;
    public static int take_photo_search_widget_info = 2132148238;
    public static int weixin_file_paths = 2132148240;
    public static int xhs_file_paths = 2132148241;

    private R$xml() {
    }
}
