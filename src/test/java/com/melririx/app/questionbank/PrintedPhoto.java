package com.melririx.app.questionbank;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import com.melririx.app.questionbank.model.AnswerItem;
import com.melririx.app.questionbank.model.QuestionItem;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import questionui.QuestionType;

import static org.robolectric.Shadows.shadowOf;

/** Test photos: printed lines of text on white, drawn with the JDK's headless java.awt. */
public final class PrintedPhoto {
    private PrintedPhoto() {
    }

    /** A white PNG with each line printed in black; no lines gives a blank photo. */
    public static File write(File dir, String... lines) throws IOException {
        return print(new File(dir, "photo_" + System.nanoTime() + ".png"), 1000, 160 + 90 * lines.length, 130, lines);
    }

    /**
     * Runs the main looper until the condition holds (tesseract works off the main thread and the
     * task library finishes on it), for at most a minute; answers the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * A camera frame of a printed page that fills a 320x470 preview held sideways: 940x640,
     * upright as the sensor delivers it (rotation 0). Robolectric's bitmaps keep no pixels through
     * a turned matrix, so the frame needs no turn.
     */
    public static File writeFrame(File dir, String... lines) throws IOException {
        return print(new File(dir, "frame_" + System.nanoTime() + ".png"), 940, 640, 200, lines);
    }

    /** White, with the lines printed in black from the first baseline down, 90 px apart. */
    private static File print(File file, int width, int height, int firstBaseline, String... lines) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 52));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 60, firstBaseline + 90 * i);
        }
        g.dispose();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A question of the local index whose searchable text is its wording. */
    public static QuestionItem question(String tid, String text) {
        QuestionItem item = new QuestionItem();
        item.setTid(tid);
        item.setType(QuestionType.SHORT_ANSWER.getValue());
        item.setQuestion(text);
        item.setQuestionSearchOption(text);
        AnswerItem answer = new AnswerItem();
        answer.setValues(Collections.singletonList("answer of " + tid));
        item.setAnswers(answer);
        return item;
    }

    /** Registers one back camera with the camera service, with the stream sizes CameraX needs to bind it. */
    public static void registerBackCamera(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[]{new Size(1920, 1080), new Size(320, 180), new Size(320, 240)}) {
            sizes.addOutputSize(ImageFormat.YUV_420_888, size)
                    .addOutputSize(0x21 /* BLOB: JPEG */, size)
                    .addOutputSize(0x22 /* IMPLEMENTATION_DEFINED: PRIVATE */, size);
        }
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }
}
