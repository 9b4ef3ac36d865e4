// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition: its recognisers write the
// image to a PNG and run Debian's `tesseract` CLI on it (packages tesseract-ocr and
// tesseract-ocr-chi-sim) in the languages of the options, off the calling thread; the task fails
// when tesseract cannot run or ends with an error.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TextRecognition {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "tesseract");
        thread.setDaemon(true);
        return thread;
    });

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TesseractRecognizer(options.getTesseractLanguages());
    }

    private static final class TesseractRecognizer implements TextRecognizer {
        private final String languages;
        private volatile boolean closed;

        TesseractRecognizer(String languages) {
            this.languages = languages;
        }

        @Override
        public Task<Text> process(InputImage image) {
            TaskCompletionSource<Text> source = new TaskCompletionSource<>();
            if (closed) {
                source.setException(new IllegalStateException("Recognizer closed"));
                return source.getTask();
            }
            WORKERS.execute(() -> {
                try {
                    source.setResult(new Text(read(image.getBitmapInternal())));
                } catch (Exception e) {
                    source.setException(e);
                }
            });
            return source.getTask();
        }

        private String read(Bitmap bitmap) throws IOException, InterruptedException {
            File png = File.createTempFile("ocr_", ".png");
            try {
                try (OutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", languages)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    in.transferTo(text);
                }
                int code = process.waitFor();
                if (code != 0) {
                    throw new IOException("tesseract exited with " + code);
                }
                return text.toString(StandardCharsets.UTF_8).trim();
            } finally {
                png.delete();
            }
        }

        /**
         * Unlike ML Kit's close(), which releases the recogniser's resources, this only sets the
         * flag, so later process() calls fail at once while reads already handed to the workers
         * still run to the end.
         */
        @Override
        public void close() {
            closed = true;
        }
    }
}
