// Stand-in for the WeChat mapping server: the screenshots it sends, drawn as solid shapes and a QR code and written as PNG.
package carbot.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * An RGB canvas: the remote window's screenshot. Avatars and message bubbles are solid
 * rectangles at the positions the page JSON names, so the app's crops find them.
 */
final class Picture {
    final int width;
    final int height;
    private final int[] pixels;

    Picture(int width, int height, int background) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
        Arrays.fill(pixels, background);
    }

    /** Fills the rectangle, clipped to the canvas. */
    void fill(int x, int y, int w, int h, int rgb) {
        for (int row = Math.max(0, y); row < Math.min(height, y + h); row++) {
            for (int col = Math.max(0, x); col < Math.min(width, x + w); col++) {
                pixels[row * width + col] = rgb;
            }
        }
    }

    /** Draws a QR code of the text into a size x size square (quiet zone included). */
    void qr(String text, int x, int y, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 2);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("QR code of " + text, e);
        }
        for (int row = 0; row < matrix.getHeight(); row++) {
            for (int col = 0; col < matrix.getWidth(); col++) {
                fill(x + col, y + row, 1, 1, matrix.get(col, row) ? 0x000000 : 0xFFFFFF);
            }
        }
    }

    /**
     * Whether a scanner that looks for any code format on the whole canvas reads the text back;
     * a small share of codes it misreads.
     */
    boolean readsBack(String text) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        for (Binarizer binarizer : new Binarizer[]{new HybridBinarizer(source), new GlobalHistogramBinarizer(source)}) {
            try {
                if (text.equals(new MultiFormatReader().decode(new BinaryBitmap(binarizer), hints).getText())) {
                    return true;
                }
            } catch (ReaderException e) {
                // not read with this binarizer
            }
        }
        return false;
    }

    /**
     * Average hash of a region as 64 '0'/'1' characters (8x8 cells, a cell is 1 when brighter
     * than the mean), the form the app compares avatar hashes in.
     */
    String hash(int x, int y, int w, int h) {
        double[] cells = new double[64];
        double sum = 0;
        for (int i = 0; i < 64; i++) {
            int x0 = x + (i % 8) * w / 8;
            int y0 = y + (i / 8) * h / 8;
            int x1 = Math.max(x0 + 1, x + (i % 8 + 1) * w / 8);
            int y1 = Math.max(y0 + 1, y + (i / 8 + 1) * h / 8);
            double lum = 0;
            for (int row = y0; row < y1; row++) {
                for (int col = x0; col < x1; col++) {
                    int p = pixels[Math.min(height - 1, row) * width + Math.min(width - 1, col)];
                    lum += 0.299 * (p >> 16 & 0xFF) + 0.587 * (p >> 8 & 0xFF) + 0.114 * (p & 0xFF);
                }
            }
            cells[i] = lum / ((x1 - x0) * (y1 - y0));
            sum += cells[i];
        }
        StringBuilder bits = new StringBuilder(64);
        for (double cell : cells) {
            // A cell within half a step of the mean counts as not brighter, so a flat area hashes to zeros.
            bits.append(cell > sum / 64 + 0.5 ? '1' : '0');
        }
        return bits.toString();
    }

    byte[] png() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
