/*
 * Converts between Android bitmaps and ZXing barcodes, and packs QR module grids into byte arrays.
 * The decoders copy the bitmap's ARGB pixels into an RGBLuminanceSource, binarize it and hand it
 * to a ZXing reader, returning the text or Result, or null when ZXing reports a failure. The
 * encoders build a QR BitMatrix at a fixed version and error-correction level with no quiet zone.
 * They then either paint it into an RGB_565 bitmap or flatten its modules into a BitSet whose
 * toByteArray output is copied into a caller-supplied buffer. HINTS is static state built once by
 * the static block and read by syncDecodeQRCode.
 */
package com.melronia.carbot.bluetooth;

import android.graphics.Bitmap;

import com.melronia.carbot.util.Log;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRcodeUtil {
    private static final String TAG = "QRcodeUtil";
    /**
     * Shared decode hints passed to both MultiFormatReader.decode calls in syncDecodeQRCode; as a
     * public mutable map, changes made elsewhere reach those later decodes.
     */
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap(DecodeHintType.class);
    static {
        // POSSIBLE_FORMATS takes a collection of BarcodeFormat; these seventeen entries let the
        // multi-format reader try each of them, QR_CODE included.
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Returns the decoded text, or null. The first pass uses HybridBinarizer, which thresholds
     * locally. If it throws for any reason, decode failures included, the method retries once on
     * the same luminance source with GlobalHistogramBinarizer, which uses one global threshold. A
     * failure before the source exists, such as while reading pixels, leaves nothing to retry, and
     * null is returned.
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        Result result;
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            //新建一个RGBLuminanceSource对象
            source = new RGBLuminanceSource(width, height, pixels);
            //将图片转换成二进制图片
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();//初始化解析对象
            result = reader.decode(binaryBitmap, HINTS);//开始解析
        } catch (Exception e) {
            e.printStackTrace();
            if (source != null) {
                try {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    MultiFormatReader reader = new MultiFormatReader();//初始化解析对象
                    result = reader.decode(binaryBitmap, HINTS);//开始解析
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }

        // decode signals failure by throwing, so result is normally non-null here; the check only
        // keeps a null Result from becoming a NullPointerException.
        return result != null ? result.getText() : null;
    }

    /**
     * Reads only QR codes, with no hints and a single global threshold. When no code is found, its
     * checksum fails or its format is invalid, the error is logged and null is returned.
     */
    public Result parseInfoFromBitmap1(Bitmap bitmap) {
        Result result = null;
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        // copy pixel data from the Bitmap into the 'intArray' array
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);

        GlobalHistogramBinarizer binarizer = new GlobalHistogramBinarizer(source);
        BinaryBitmap bBitmap = new BinaryBitmap(binarizer);
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(bBitmap);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            Log.e(e.toString());
            Log.e("二维码", e.getMessage() + e.getLocalizedMessage());
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Same pipeline as parseInfoFromBitmap1, but through MultiFormatReader without hints, so the
     * reader picks its own formats. Only NotFoundException, the one this decode declares, is
     * caught, and it yields null.
     */
    public Result parseTextFromBitmap(Bitmap bitmap) {

        Result result = null;
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        // copy pixel data from the Bitmap into the 'intArray' array
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        MultiFormatReader reader = new MultiFormatReader();//初始化解析对象
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);

        GlobalHistogramBinarizer binarizer = new GlobalHistogramBinarizer(source);
        BinaryBitmap bBitmap = new BinaryBitmap(binarizer);

        try {
            result = reader.decode(bBitmap);//开始解析
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isEmpty(byte[] value) {
        return value == null || value.length == 0;
    }

    /**
     * Each byte becomes a space-prefixed two-digit uppercase hex value: {1, -1} gives " 0x01
     * 0xFF", since %X prints a negative byte as unsigned. Null or empty input gives "".
     */
    public static String byteToString(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (!isEmpty(value)) {

            for (byte b : value) {
                sb.append(String.format(" 0x%02X", b));
            }
        }
        return sb.toString();
    }

    /**
     * Encodes url as a version 3, level L QR code with no margin and packs its modules row by row
     * into bytes. Requesting 0x0 makes ZXing return the matrix at its natural size, 29x29 modules,
     * so one bit is one module. Returns false for a null or empty url and for any exception. If
     * encoding failed, bitMatrix stays null and the first get throws, which also ends in false.
     */
    public static boolean createQRImage(String url, int qrcode_width, int qrcode_hight, Bitmap bitmap, String s,
            byte[] bytes) {
        try {
            if (url == null || "".equals(url)) {
                return false;
            }

            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.QR_VERSION, 3);
            BitMatrix bitMatrix = null;

            try {
                bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 0,0, hints);
                Log.v("QRcodeUtil",
                        "createQRImage: " + bitMatrix.toString() + "bytes len:" + bitMatrix.toString().getBytes().length);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // 逐行把点阵写入位集
            BitSet bitSet = new BitSet();
            // Bit index is row * qrcode_width + column: in a 29-wide grid, column 3 of row 1 lands
            // at bit 29 + 3 = 32.
            int bitIndex = 0;
            for (int i = 0; i < qrcode_hight; i++) {
                for (int j = 0 ; j < qrcode_width; j++) {
                    // get takes column first. toByteArray later puts bit n into byte n / 8 at mask
                    // 1 << (n % 8), so bit 32 becomes 0x01 of byte 4.
                    if (bitMatrix.get(j, i)) {
                        bitSet.set(bitIndex, true);
                    } else {
                        bitSet.set(bitIndex, false);
                    }
                    bitIndex++;
                }
            }
            bitSet.set(bitIndex,bitIndex+7, false);
            Log.v("QRcodeUtil",
                    "createQRImage: " + ByteUtils.byteToString(bitSet.toByteArray()) + " byte len:" + bitSet.toByteArray().length
                            + "i:" + bitIndex + " bs len:" + bitSet.length() + " bs size" + bitSet.size());
            // toByteArray only reaches the highest set bit, so the result can be shorter than bitIndex/8
            // rounded up; bytes in the target beyond it keep their previous values. With 29x29 it
            // is at most 106 bytes, since 841 bits / 8 = 105.1.
            byte[] packed = bitSet.toByteArray();
            // The target must hold at least packed.length bytes, otherwise arraycopy throws and
            // false is returned.
            System.arraycopy(packed, 0, bytes, 0,  packed.length);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renders url as a version 4 (33x33 modules), level M QR code with no margin into a
     * qrcode_width by qrcode_hight RGB_565 bitmap. ZXing scales the modules by a whole-number
     * factor: for 100x100 the factor is 3 (33 * 3 = 99), and the spare pixel falls on the right
     * and bottom. Dark modules become opaque black and light ones opaque white. Returns null for
     * an empty url or on any exception.
     */
    public static Bitmap createQrImage(String url, int qrcode_width, int qrcode_hight) {
        try {
            if (url == null || "".equals(url)) {
                return null;
            }

            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.QR_VERSION, 4);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrcode_width,
                    qrcode_hight, hints);
            Log.v("QRcodeUtil",
                    "createQRImage: " + bitMatrix.toString() + "bytes len:" + bitMatrix.toString().getBytes().length);
            Log.d("QRcodeUtil",
                    "createQRImage: " + bitMatrix.getWidth() + ", " + bitMatrix.getHeight());

            // 把二维码的矩阵转化成像素点阵
            int[] pixels = new int[qrcode_width * qrcode_hight];
            for (int y = 0; y < qrcode_hight; y++) {
                for (int x = 0; x < qrcode_width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrcode_width + x] = 0xff000000;
                    } else {
                        pixels[y * qrcode_width + x] = 0xffffffff;
                    }
                }
            }

            // 用矩形像素点阵，生成Bitmap
            return Bitmap.createBitmap(pixels, qrcode_width, qrcode_hight, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Encodes url as a version 4, level M QR code with no margin, qrcode_width wide and 46 pixels
     * tall, and packs it column by column in bands of eight rows. For band m and column i, the
     * eight bits come from rows (m-1)*8 to m*8-1, so each output byte is one column slice with the
     * top row at mask 0x01. qrcode_hight / 8 truncates, so a height of 46 yields 5 bands covering
     * rows 0 to 39.
     */
    public static boolean createQRImage(String url, int qrcode_width, int qrcode_hight, byte[] bytes) {
        try {
            if (url == null || "".equals(url)) {
                return false;
            }

            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.QR_VERSION, 4);
            BitMatrix bitMatrix = null;
            try {
                bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrcode_width, 46,
                        hints);
                Log.v("QRcodeUtil",
                        "createQRImage: " + bitMatrix.toString() + "bytes len:" + bitMatrix.toString().getBytes().length);
                Log.d("QRcodeUtil",
                        "createQRImage: " + bitMatrix.getWidth() + ", " + bitMatrix.getHeight());
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // 按每 8 行一组、逐列写入位集
            BitSet bitSet = new BitSet();
            int bitIndex = 0;
            for (int m = 1; m <= qrcode_hight / 8; m++) {
                for (int i = 0; i < qrcode_width; i++) {
                    // One band's eight rows: m = 2 covers rows 8 to 15.
                    for (int j = (m - 1) * 8; j <= m * 8 - 1; j++) {
                        bitSet.set(bitIndex, bitMatrix.get(i, j));
                        bitIndex++;
                    }
                }
            }
            Log.v("QRcodeUtil",
                    "createQRImage: " + ByteUtils.byteToString(bitSet.toByteArray()) + ", byte len:" + bitSet.toByteArray().length
                            + ", l:" + bitIndex + ", bs len:" + bitSet.length() + ", bs size:" + bitSet.size());
            byte[] packed = bitSet.toByteArray();
            // As above, trailing zero bytes are not copied and the target must hold packed.length
            // bytes.
            System.arraycopy(packed, 0, bytes, 0,  packed.length);

            // Any failure, including a null matrix after a WriterException or a target shorter
            // than packed, ends in the catch below and returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
