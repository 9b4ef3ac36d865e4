package text;

/**
 * Cleans text streamed from the server before it is shown: the search highlight tags go, escaped
 * line breaks become real ones, and Windows line ends become plain newlines.
 */
public class ContentCleaner {

    public static String clean(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("</?em>", "")
                .replace("\\r\\n", "\n")
                .replace("\\n", "\n")
                .replace("\r\n", "\n");
    }
}
