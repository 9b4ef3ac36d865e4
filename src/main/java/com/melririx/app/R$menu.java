package com.melririx.app;

/**
 * Menu resource IDs. Each value is a lookup key, not a count or index.
 */
public final class R$menu {
    public static int crop_image_menu = 2131689472;

    private R$menu() {
    }
}
