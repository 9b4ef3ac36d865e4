package recorder;

/**
 * Where an AudioRecorder is: made but without a file, given its file, or recording.
 */
public enum RecorderStatus {
    STATUS_NO_READY,
    STATUS_READY,
    STATUS_START
}
