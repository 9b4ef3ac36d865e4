/*
 * Streams microphone PCM into the output file on a writer thread, then writes a WAV header over
 * the file's start once the recording is stopped. Calls go create, setOutputPath, start and stop.
 * The status field is what start and stop use to run and end the writer's loop, and stop returns
 * only after the file is complete.
 */
package recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into a WAV file (16 kHz, 16-bit mono PCM) at the path given. After stop
 * the recorder is released and not ready again until it gets a path.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    private final AudioRecordListener listener;
    /**
     * Volatile because the writer thread polls it to know when to leave its loop.
     */
    private volatile RecorderStatus status = RecorderStatus.STATUS_NO_READY;
    private String outputPath;
    private AudioRecord audioRecord;
    private Thread writer;

    private AudioRecorder(AudioRecordListener listener) {
        this.listener = listener;
    }

    public static AudioRecorder create(AudioRecordListener listener) {
        return new AudioRecorder(listener);
    }

    public RecorderStatus getStatus() {
        return status;
    }

    public void setOutputPath(String path) {
        outputPath = path;
        status = RecorderStatus.STATUS_READY;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // The smallest buffer the device allows for this format; it sizes both the AudioRecord and
        // each read.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        status = RecorderStatus.STATUS_START;
        // Copied so the writer keeps to the path in force at start, even if setOutputPath is
        // called during the recording.
        String path = outputPath;
        writer = new Thread(() -> writeWav(path, bufferSize), TAG);
        writer.start();
    }

    /** Ends the recording, completes its file and tells the listener. */
    public void stop() {
        if (status != RecorderStatus.STATUS_START) {
            return;
        }
        // Dropped first so the writer's loop ends. The join then waits for the header to be
        // written, and only after that is the record stopped and released, so no read hits a
        // released record and the listener gets a finished file.
        status = RecorderStatus.STATUS_NO_READY;
        try {
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        listener.showPlay(outputPath);
    }

    private void writeWav(String path, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Cuts away any earlier recording; then 44 zero bytes hold the header's place until
            // the data size is known.
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
            while (status == RecorderStatus.STATUS_START) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    file.write(buffer, 0, read);
                }
            }
            file.seek(0);
            file.write(wavHeader((int) file.length() - HEADER_SIZE));
        } catch (IOException e) {
            Log.e(TAG, "recording to " + path + " failed", e);
        }
    }

    private static byte[] wavHeader(int dataSize) {
        // Mono 16-bit samples take 2 bytes each: 16000 × 2 = 32000 bytes per second. For one
        // second of audio, dataSize is 32000, the RIFF size is 32036 and the file is 32044 bytes.
        int byteRate = SAMPLE_RATE * 2;
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(byteRate).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
