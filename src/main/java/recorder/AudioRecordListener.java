package recorder;

/**
 * Told by AudioRecorder when a recording is finished and its file can be played.
 */
public interface AudioRecordListener {

    /** path: the finished recording. */
    void showPlay(String path);
}
