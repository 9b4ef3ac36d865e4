package com.melririx.app.questionbank.nsearch;

/**
 * Search sources, each mapped to the short code returned by getCode.
 */
public enum  SearchType {
    SCAN_SEARCH("sm"), // 扫码搜索
    TEXT_SEARCH("wz"), // 文字搜索
    VOICE_SEARCH("yy"), // 语音搜索
    PINYIN_SEARCH("py"), // 拼音搜索
    FLOAT_SEARCH("xf"), // 悬浮工具条搜索
    SCREEN_READING_SEARCH("dp"), // 点屏读题搜索
    CAMERA_SEARCH("pz"), // 拍照取题搜索
    OTHER(""); // 其它

    private final String code; // 对应的短代码

    SearchType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
