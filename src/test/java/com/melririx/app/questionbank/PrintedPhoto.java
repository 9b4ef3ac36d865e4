package com.melririx.app.questionbank;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Test photos: printed lines of text on white, drawn with the JDK's headless java.awt. */
public final class PrintedPhoto {
    private PrintedPhoto() {
    }

    /** A white PNG with each line printed in black; no lines gives a blank photo. */
    public static File write(File dir, String... lines) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(1000, 160 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 52));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 60, 130 + 90 * i);
        }
        g.dispose();
        File file = new File(dir, "photo_" + System.nanoTime() + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Runs the main looper until the condition holds (tesseract works off the main thread and the
     * task library finishes on it), for at most a minute; answers the condition.
     */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Registers one back camera with the camera service, as a device that has one. */
    public static void registerBackCamera(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }
}
