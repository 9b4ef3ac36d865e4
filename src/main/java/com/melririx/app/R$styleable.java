package com.melririx.app;

/**
 * Attribute tables for custom views. Each int[] lists attribute IDs. Each ViewName_attr field
 * gives that attribute's position in the array, for reading the TypedArray returned by
 * obtainStyledAttributes.
 */
public final class R$styleable {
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

    private R$styleable() {
    }
}
