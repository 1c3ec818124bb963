package com.elvelix.freemessage.forios.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundAndImageUtils {

    /**
     * Scales down so that the longer side is maxSize, keeping the aspect ratio. A bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return image;
        }
        float ratio = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(image, Math.round(width * ratio), Math.round(height * ratio), true);
    }

    /**
     * JPEG at quality 80: attachments are sent as .jpg files.
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    /**
     * Reads until end of stream in 16 KB chunks. The stream is left open for the caller.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[16384];
        int nRead;
        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toByteArray();
    }

    /**
     * A blurred copy of the same size: a box blur of 2 * radius + 1 pixels, across and then down.
     */
    public static Bitmap blurImage(Context context, Bitmap image, int radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        int[] across = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, across, width, height, 1, width, radius);
        boxBlur(across, pixels, height, width, width, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each colour channel over a sliding window along each of the lines, repeating the
     * edge pixels. Pixel i of line n is at n * lineStep + i * step.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int size = 2 * radius + 1;
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            sum[0] = sum[1] = sum[2] = sum[3] = 0;
            for (int k = -radius; k <= radius; k++) {
                int pixel = in[start + Math.max(0, Math.min(length - 1, k)) * step];
                for (int c = 0; c < 4; c++) {
                    sum[c] += (pixel >>> (c * 8)) & 0xff;
                }
            }
            for (int i = 0; i < length; i++) {
                int value = 0;
                for (int c = 0; c < 4; c++) {
                    value |= (sum[c] / size) << (c * 8);
                }
                out[start + i * step] = value;
                int pixelOut = in[start + Math.max(0, i - radius) * step];
                int pixelIn = in[start + Math.min(length - 1, i + radius + 1) * step];
                for (int c = 0; c < 4; c++) {
                    sum[c] += ((pixelIn >>> (c * 8)) & 0xff) - ((pixelOut >>> (c * 8)) & 0xff);
                }
            }
        }
    }
}
