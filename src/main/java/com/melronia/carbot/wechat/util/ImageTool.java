/*
 * Resamples and enhances Android bitmaps with per-pixel arithmetic on packed 0xAARRGGBB ints.
 * filter scales a source to destW by destH by weighting a 4×4 neighbourhood with the kernel chosen
 * by type, so setDestWidth, setDestHeight and, if wanted, setType must be called before it. The
 * enhancement path is a chain: gammaProcess runs mathProcess, which combines a Laplacian-sharpened
 * copy (laplaceAddProcess) with a blurred Sobel edge mask (meanValueProcess) and the original,
 * then brightens with a square-root curve. laplaceAddProcess, sobelProcess, meanValueProcess and
 * mathProcess read pixels through bitmapToRgbColor, which repacks the bitmap's raw bytes, and
 * computed channels are clamped to 0..255.
 */
package com.melronia.carbot.wechat.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ImageTool {
    /**
     * Kernel codes for setType; filter's switch matches them exactly, so a sum such as 3 is not
     * read as two kernels but falls to the default Catmull-Rom case, as does any other unknown
     * value.
     */
    private final static int TRIANGLE__INTERPOLATION = 1;
    private final static int BELL__INTERPOLATION = 2;
    private final static int BSPLINE__INTERPOLATION = 4;
    private final static int CATMULLROOM__INTERPOLATION = 8;
    /**
     * B and C parameterise the cubic in CatMullRomInterpolation; with B = 0 and C = 0.5 it reduces
     * to 1.5|x|³ − 2.5|x|² + 1 for |x| < 1 and −0.5|x|³ + 2.5|x|² − 4|x| + 2 for 1 ≤ |x| < 2.
     */
    private final static double B = 0;
    private final static double C = 0.5;
    /**
     * Defaults to 4, the B-spline kernel, when setType is never called.
     */
    private int type = 4;
    /**
     * Output size for filter, used both to create the destination and to size its pixel array;
     * both start at 0, so they must be set before filter is called.
     */
    private int destW, destH;

    public void setType(int type) {
        this.type = type;
    }

    public void setDestHeight(int destH) {
        this.destH = destH;
    }

    public void setDestWidth(int destW) {
        this.destW = destW;
    }

    /**
     * 双线性插值
     */
    private double triangleInterpolation(double x) {
        // Returns 1 − |x|/2: weight 1 at x = 0, 0.5 at ±1 and 0 at ±2. filter only passes values
        // in [−2, 2], so it never goes negative there, and the four taps on one axis always add up
        // to 2, which filter cancels by dividing by the weight total.
        double x1 = (x / 2);
        if (x1 < 0) {
            return (1 + x1);
        } else {
            return (1 - x1);
        }
    }

    /**
     * Bell 插值
     */
    private double bellInterpolation(double x) {
        // Scales x by 0.75 so the bell's support of ±1.5 matches filter's reach of ±2, then uses
        // 0.75 − f² in the middle and 0.5·(|f| − 1.5)² on each side; x = 0 gives 0.75, and x = 1
        // gives f = 0.75 and 0.5·0.5625 = 0.28125.
        double f = (x / 2) * 1.5;
        if (f > -1.5 && f < -0.5) {
            return (0.5 * Math.pow(f + 1.5, 2));
        } else if (f > -0.5 && f < 0.5) {
            return 3f / 4f - (f * f);
        } else if ((f > 0.5 && f < 1.5)) {
            return (0.5 * Math.pow(f - 1.5, 2));
        }
        return 0;
    }

    /**
     * 三次 B 样条插值
     */
    private double bspLineInterpolation(double x) {
        // Cubic B-spline on |x|: 0.5|x|³ − |x|² + 2/3 up to 1 and (2 − |x|)³/6 up to 2. At integer
        // offsets the weights are 2/3 at 0 and 1/6 at ±1, adding up to 1, so neighbours are
        // blended in even when the sample lands exactly on a source pixel.
        if (x < 0) {
            x = -x;
        }
        double t;
        if (x >= 0 && x <= 1) {
            t = (0.5 * x * x * x) - (x * x) + (2 / 3.0);
        } else if (x > 1 && x <= 2) {
            t = (1 / 6.0) * (Math.pow(2 - x, 3));
        } else {
            // Only reached for |x| > 2; filter's offsets stay within [−2, 2], so it never gets
            // here from filter.
            t = 1;
        }
        return t;

    }

    /**
     * Catmull-Rom 插值
     */
    private double CatMullRomInterpolation(double x) {
        if (x < 0) {
            x = Math.abs(x);
        }
        // At x = 0.5 this gives 0.1875 − 0.625 + 1 = 0.5625, and at x = 1.5 the outer branch gives
        // −0.0625, a negative lobe that can push filtered channels outside 0..255.
        if (x < 1) {
            return ((12 - 9 * B - 6 * C) * (x * x * x) + (-18 + 12 * B + 6 * C)
                    * (x * x) + (6 - 2 * B)) / 6;
        } else if (x >= 1 && x < 2) {
            return ((-1 * B - 6 * C) * (x * x * x) + (6 * B + 30 * C)
                    * (x * x) + (-12 * B - 48 * C) * x + (8 * B + 24 * C)) / 6;
        } else {
            return 0;
        }
    }

    /**
     * Resizes sourceBitmap to destW by destH. Each output pixel (x, y) maps back to source
     * position (x·horRatio, y·verRatio); the integer part picks a 4×4 block from one pixel before
     * to two after, and the fraction sets each pixel's weight as the product of a row weight and a
     * column weight.
     */
    public Bitmap filter(Bitmap sourceBitmap, Bitmap gDest) {
        int sWidth = sourceBitmap.getWidth();
        int sHeight = sourceBitmap.getHeight();
        Bitmap destBitmap;
        // A supplied gDest is used as is; setPixels below writes a destW by destH region into it,
        // so it must be mutable and at least that large.
        if (gDest == null) {
            destBitmap = Bitmap.createBitmap(destW, destH, sourceBitmap.getConfig());
        } else {
            destBitmap = gDest;
        }

        int[] src = new int[sWidth * sHeight];
        int[] dest = new int[destW * destH];
        sourceBitmap.getPixels(src, 0, sWidth, 0, 0, sWidth, sHeight);
        // Source pixels per output pixel on each axis; e.g. a 100-pixel-wide source with destW =
        // 200 gives horRatio 0.5, so output column 3 maps to ox = 1.5, dox = 1, xx = 0.5 and reads
        // source columns 0 to 3.
        float verRatio = (float) sHeight / destH;
        float horRatio = (float) sWidth / destW;
        for (int y = 0; y < destH; y++) {
            double oy = y * verRatio;
            double doy = Math.floor(oy);
            //需要拟合的点的y坐标（放大后）与原坐标的差距
            double yy = oy - doy;
            for (int x = 0; x < destW; x++) {
                double destTotal = 0;
                //需拟合的点在原图中的x坐标
                double ox = x * horRatio;
                double dox = Math.floor(ox);
                //需要拟合的点的x坐标（放大后）与原坐标的差距
                double xx = ox - dox;

                // Running weighted sums of red, green and blue for this output pixel; alpha is not
                // sampled.
                double[] doubles = new double[3];
                //每个点取周围连续的16个点进行计算
                for (int y1 = -1; y1 < 3; y1++) {
                    for (int x1 = -1; x1 < 3; x1++) {
                        // getPixel clamps row and column to the image, so blocks that reach past
                        // an edge reuse the edge pixels.
                        int[] rgb = getPixel(doy + y1, dox + x1, sWidth, sHeight, src);
                        double yw, xw;
                        //按插值方式计算权重
                        switch (type) {
                            // Every kernel is symmetric, so negating the column offset gives the
                            // same weight as x1 − xx would; with xx = 0.5 the Catmull-Rom column
                            // weights for x1 = −1..2 are −0.0625, 0.5625, 0.5625, −0.0625.
                            case TRIANGLE__INTERPOLATION:
                                yw = triangleInterpolation(y1 - yy);
                                xw = triangleInterpolation(0 - (x1 - xx));
                                break;
                            case BELL__INTERPOLATION:
                                yw = bellInterpolation(y1 - yy);
                                xw = bellInterpolation(0 - (x1 - xx));
                                break;
                            case BSPLINE__INTERPOLATION:
                                yw = bspLineInterpolation(y1 - yy);
                                xw = bspLineInterpolation(0 - (x1 - xx));
                                break;
                            case CATMULLROOM__INTERPOLATION:
                            default:
                                yw = CatMullRomInterpolation(y1 - yy);
                                xw = CatMullRomInterpolation(0 - (x1 - xx));
                                break;
                        }
                        //每个点的混合系数
                        double weight = (yw * xw);
                        // destTotal collects all sixteen weights so the division below normalises
                        // them; without it the triangle kernel, whose weights total 4 over the
                        // block, would brighten the image.
                        destTotal += weight;
                        for (int i = 0; i < 3; i++) {
                            doubles[i] += rgb[i] * xw * yw;
                        }
                    }
                }
                int r = (int) (doubles[0] / destTotal);
                int g = (int) (doubles[1] / destTotal);
                int b = (int) (doubles[2] / destTotal);
                int dIndex = y * destW + x;
                // Clamping is needed because Catmull-Rom's negative weights can overshoot next to
                // a sharp edge, giving values below 0 or above 255.
                r = clamp(r);
                g = clamp(g);
                b = clamp(b);
                // Alpha is set to 0xff for every output pixel, so source transparency is not
                // carried over.
                dest[dIndex] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        destBitmap.setPixels(dest, 0, destW, 0, 0, destW, destH);
        return destBitmap;
    }

    /**
     * Returns red, green and blue of the ARGB pixel at (y, x) with each coordinate clamped to
     * 0..size − 1; filter passes whole numbers, so the int casts only change the type.
     */
    private int[] getPixel(double y, double x, int sWidth, int sHeight, int[] src) {
        int iy = (int) y;
        int ix = (int) x;
        iy = iy >= sHeight ? sHeight - 1 : iy;
        iy = iy < 0 ? 0 : iy;
        if (ix < 0) {
            ix = 0;
        }
        if (ix >= sWidth) {
            ix = sWidth - 1;
        }
        int c = src[iy * sWidth + ix];
        return new int[]{(c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff};
    }

    /**
     * Sharpens by adding the 4-neighbour Laplacian to each channel: for a red centre of 100 with
     * four neighbours of 80, red_sum = 4·100 − 4·80 = 80 and the output red is 180. Corner
     * neighbours are read but have weight 0.
     */
    public Bitmap laplaceAddProcess(Bitmap bb) {
        //算子
        int[] laplacian = {0, -1, 0,
                -1, 4, -1,
                0, -1, 0
        };
        //获取图片宽高
        int width = bb.getWidth();
        int height = bb.getHeight();

        //获取Color数组
        int[] inData = bitmapToRgbColor(bb);

        // Only interior pixels are written, so the outermost rows and columns stay 0, transparent
        // black, in the result.
        int[] outData = new int[width * height];

        int lapab_sum, red_sum, green_sum, blue_sum, pos;
        //不对边界进行处理
        for (int row = 1; row < height - 1; row++) {
            for (int col = 1; col < width - 1; col++) {
                pos = row * width + col;    //定位像素点位
                //获取源像素值
                int oldP = inData[pos];     //中间点的值
                int old_g = inData[pos] >> 8 & 0xff;//获取需要处理像素点的绿色
                int old_b = inData[pos] & 0xff;     //获取需要处理像素点的蓝色
                //获取九个像素点
                int topLeft = inData[pos - width - 1];
                int top = inData[pos - width];
                int topRight = inData[pos - width + 1];
                int left = inData[pos - 1];
                int center = inData[pos];
                int right = inData[pos + 1];
                int bottomLeft = inData[pos + width - 1];
                int bottom = inData[pos + width];
                int bottomRight = inData[pos + width + 1];
                //将得到的九个像素点和算子相乘，得到和
                red_sum = (topLeft >> 16 & 0xff) * laplacian[0] + (top >> 16 & 0xff) * laplacian[1] +
                        (topRight >> 16 & 0xff) * laplacian[2] + (left >> 16 & 0xff) * laplacian[3] +
                        (center >> 16 & 0xff) * laplacian[4] + (right >> 16 & 0xff) * laplacian[5] +
                        (bottomLeft >> 16 & 0xff) * laplacian[6] + (bottom >> 16 & 0xff) * laplacian[7] +
                        (bottomRight >> 16 & 0xff) * laplacian[8];
                //原像素红色的值加上算子结果的和
                lapab_sum = (oldP >> 16 & 0xff) + red_sum;
                //防止越界
                lapab_sum = clamp(lapab_sum);

                green_sum = (inData[pos - width - 1] >> 8 & 0xff) * laplacian[0] + (inData[pos - width] >> 8 & 0xff) * laplacian[1] +
                        (inData[pos - width + 1] >> 8 & 0xff) * laplacian[2] + (inData[pos - 1] >> 8 & 0xff) * laplacian[3] +
                        (inData[pos] >> 8 & 0xff) * laplacian[4] + (inData[pos + 1] >> 8 & 0xff) * laplacian[5] +
                        (inData[pos + width - 1] >> 8 & 0xff) * laplacian[6] + (inData[pos + width] >> 8 & 0xff) * laplacian[7] +
                        (inData[pos + width + 1] >> 8 & 0xff) * laplacian[8];
                green_sum = old_g + green_sum; //需要处理像素点的绿色加上算子对应结果的和
                green_sum = clamp(green_sum);

                blue_sum = (inData[pos - width - 1] & 0xff) * laplacian[0] + (inData[pos - width] & 0xff) * laplacian[1] +
                        (inData[pos - width + 1] & 0xff) * laplacian[2] + (inData[pos - 1] & 0xff) * laplacian[3] +
                        (inData[pos] & 0xff) * laplacian[4] + (inData[pos + 1] & 0xff) * laplacian[5] +
                        (inData[pos + width - 1] & 0xff) * laplacian[6] + (inData[pos + width] & 0xff) * laplacian[7] +
                        (inData[pos + width + 1] & 0xff) * laplacian[8];
                blue_sum = old_b + blue_sum;
                blue_sum = clamp(blue_sum);

                //得到计算结果
                outData[pos] = 0xff000000 | (lapab_sum << 16) | (green_sum << 8) | blue_sum;

            }
        }

        //新建位图
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, bb.getConfig());
        bitmapOut.setPixels(outData, 0, width, 0, 0, width, height);
        return bitmapOut;
    }

    /**
     * SOBEL 方式锐化
     */
    public Bitmap sobelProcess(Bitmap bb) {
        //算子
        int[] sobel = new int[]{
                -1, -2, -1,
                0, 0, 0,
                1, 2, 1
        };
        //XmaskX
        int[] xMask = new int[]{
                -1, 0, 1,
                -2, 0, 2,
                -1, 0, 1
        };
        //获取图片宽高
        int width = bb.getWidth();
        // sobel responds to change from the row above to the row below and xMask to change from
        // the left column to the right; each channel's output is the length of that gradient pair.
        int height = bb.getHeight();
        //获取Color数组
        int[] inData = bitmapToRgbColor(bb);

        int[] outData = new int[width * height];

        int pos;

        int sobelRedValue = 0;
        int sobelGreenValue = 0;
        int sobelBlueValue = 0;

        int xMaskRedValue = 0;
        int xMaskGreenValue = 0;
        int xMaskBlueValue = 0;
        // The one-pixel border is skipped as in laplaceAddProcess, so those pixels stay 0.
        for (int row = 1; row < height - 1; row++) {
            for (int col = 1; col < width - 1; col++) {
                pos = row * width + col;
                int topLeft = inData[pos - width - 1];
                int top = inData[pos - width];
                int topRight = inData[pos - width + 1];

                int left = inData[pos - 1];
                int center = inData[pos];
                int right = inData[pos + 1];

                int bottomLeft = inData[pos + width - 1];
                int bottom = inData[pos + width];
                int bottomRight = inData[pos + width + 1];

                sobelRedValue = (topLeft >> 16 & 0xff) * sobel[0] + (top >> 16 & 0xff) * sobel[1] +
                        (topRight >> 16 & 0xff) * sobel[2] + (left >> 16 & 0xff) * sobel[3] +
                        (center >> 16 & 0xff) * sobel[4] + (right >> 16 & 0xff) * sobel[5] +
                        (bottomLeft >> 16 & 0xff) * sobel[6] + (bottom >> 16 & 0xff) * sobel[7] +
                        (bottomRight >> 16 & 0xff) * sobel[8];

                sobelGreenValue = (topLeft >> 8 & 0xff) * sobel[0] + (top >> 8 & 0xff) * sobel[1] +
                        (topRight >> 8 & 0xff) * sobel[2] + (left >> 8 & 0xff) * sobel[3] +
                        (center >> 8 & 0xff) * sobel[4] + (right >> 8 & 0xff) * sobel[5] +
                        (bottomLeft >> 8 & 0xff) * sobel[6] + (bottom >> 8 & 0xff) * sobel[7] +
                        (bottomRight >> 8 & 0xff) * sobel[8];

                sobelBlueValue = (topLeft & 0xff) * sobel[0] + (top & 0xff) * sobel[1] +
                        (topRight & 0xff) * sobel[2] + (left & 0xff) * sobel[3] +
                        (center & 0xff) * sobel[4] + (right & 0xff) * sobel[5] +
                        ((bottomLeft & 0xff) * sobel[6] + (bottom & 0xff) * sobel[7] +
                                (bottomRight & 0xff) * sobel[8]);


                //XmaskX
                xMaskRedValue = (topLeft >> 16 & 0xff) * xMask[0] + (top >> 16 & 0xff) * xMask[1] +
                        (topRight >> 16 & 0xff) * xMask[2] + (left >> 16 & 0xff) * xMask[3] +
                        (center >> 16 & 0xff) * xMask[4] + (right >> 16 & 0xff) * xMask[5] +
                        (bottomLeft >> 16 & 0xff) * xMask[6] + (bottom >> 16 & 0xff) * xMask[7] +
                        (bottomRight >> 16 & 0xff) * xMask[8];

                xMaskGreenValue = (topLeft >> 8 & 0xff) * xMask[0] + (top >> 8 & 0xff) * xMask[1] +
                        (topRight >> 8 & 0xff) * xMask[2] + (left >> 8 & 0xff) * xMask[3] +
                        (center >> 8 & 0xff) * xMask[4] + (right >> 8 & 0xff) * xMask[5] +
                        (bottomLeft >> 8 & 0xff) * xMask[6] + (bottom >> 8 & 0xff) * xMask[7] +
                        (bottomRight >> 8 & 0xff) * xMask[8];

                xMaskBlueValue = (topLeft & 0xff) * xMask[0] + (top & 0xff) * xMask[1] +
                        (topRight & 0xff) * xMask[2] + (left & 0xff) * xMask[3] +
                        (center & 0xff) * xMask[4] + (right & 0xff) * xMask[5] +
                        ((bottomLeft & 0xff) * xMask[6] + (bottom & 0xff) * xMask[7] +
                                (bottomRight & 0xff) * xMask[8]);


                // A flat patch gives 0, while a step from 0 on the left to 255 on the right gives
                // xMask sums of 255·(1 + 2 + 1) = 1020 and sobel sums of 0, clamped to 255.
                // Squares of up to 1020 still fit in an int.
                int r = (int) Math.sqrt(sobelRedValue * sobelRedValue + xMaskRedValue * xMaskRedValue);
                int g = (int) Math.sqrt(sobelGreenValue * sobelGreenValue + xMaskGreenValue * xMaskGreenValue);
                int b = (int) Math.sqrt(sobelBlueValue * sobelBlueValue + xMaskBlueValue * xMaskBlueValue);
                r = clamp(r);
                g = clamp(g);
                b = clamp(b);

                //得到计算结果
                outData[pos] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }

        //新建位图
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, bb.getConfig());
        bitmapOut.setPixels(outData, 0, width, 0, 0, width, height);
        return bitmapOut;
    }

    /**
     * 取平均
     */
    public Bitmap meanValueProcess(Bitmap bb) {
        // Builds a grey edge mask: the Sobel image is box-blurred over a 5×5 window using its red
        // channel only, and the mean is written to all three channels.
        Bitmap sobelBitmap = sobelProcess(bb);
        int width = sobelBitmap.getWidth();
        int height = sobelBitmap.getHeight();
        int pos;
        int blurR;
        int[] inData = bitmapToRgbColor(sobelBitmap);


        int[] outData = new int[width * height];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int sumR = 0;
                for (int i = -2; i <= 2; i++) {
                    // Rows and columns past the image are clamped to the nearest edge, so each
                    // window sums exactly 25 samples.
                    int ix = row + i;
                    if (ix < 0) {
                        ix = 0;
                    } else if (ix >= height) {
                        ix = height - 1;
                    }

                    for (int j = -2; j <= 2; j++) {
                        int jx = col + j;
                        if (jx < 0) {
                            jx = 0;
                        } else if (jx >= width) {
                            jx = width - 1;
                        }
                        pos = ix * width + jx;

                        blurR = inData[pos] >> 16 & 0xff;
                        sumR += blurR;
                    }
                }

                // Twenty-five samples of at most 255 average to at most 255, so clamp leaves the
                // value unchanged; the division truncates, e.g. a sum of 3199 gives 127.
                sumR = sumR / 25;
                sumR = clamp(sumR);

                int color = 0xff000000 | (sumR << 16) | (sumR << 8) | sumR;

                //得到计算结果
                outData[row * width + col] = color;
            }
        }

        //新建位图
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, bb.getConfig());
        bitmapOut.setPixels(outData, 0, width, 0, 0, width, height);
        return bitmapOut;
    }

    /**
     * Pixels as packed opaque ints, built from the bitmap's raw bytes by bitmap2RGB and
     * convertByteToColor.
     */
    private int[] bitmapToRgbColor(Bitmap bitmap) {
        return convertByteToColor(bitmap2RGB(bitmap));
    }

    /**
     * Adds edge-weighted sharpening to the original: each channel gets the sharpened value times
     * the mask over 255. For original red 100, sharpened red 180 and mask 128, 180·128/255
     * truncates to 90 and the result is 190; where the mask is 0 the original colour is kept.
     */
    public Bitmap mathProcess(Bitmap bb) {
        // Both helpers return bitmaps of bb's size, so the three arrays below share one index;
        // meanValueProcess also runs sobelProcess, so one call makes three full passes before this
        // loop.
        Bitmap laplaceAddBitmap = laplaceAddProcess(bb);
        Bitmap meanValueBitmap = meanValueProcess(bb);
        int width = bb.getWidth();
        int height = bb.getHeight();
        int index;

        //原图像
        int[] primaryData = bitmapToRgbColor(bb);
        //锐化
        int[] lapData = bitmapToRgbColor(laplaceAddBitmap);

        //平均值
        int[] meanData = bitmapToRgbColor(meanValueBitmap);
        int[] outData = new int[width * height];


        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {

                index = row * width + col;

                //获取像素值
                int lapValue = lapData[index];
                int meanValue = meanData[index];
                int primaryValue = primaryData[index];

                //获取RGB值
                int lapab_sum_r = (lapValue >> 16 & 0xff);
                int lapab_sum_g = (lapValue >> 8 & 0xff);
                int lapab_sum_b = (lapValue & 0xff);

                int meanValue_r = (meanValue >> 16 & 0xff);
                int meanValue_g = (meanValue >> 8 & 0xff);
                int meanValue_b = (meanValue & 0xff);

                int primary_r = (primaryValue >> 16 & 0xff);
                int primary_g = (primaryValue >> 8 & 0xff);
                int primary_b = (primaryValue & 0xff);


                //R
                int r = (lapab_sum_r * meanValue_r) / 255;
                r = clamp(r);
                //G
                int g = (lapab_sum_g * meanValue_g) / 255;
                g = clamp(g);
                //B
                int b = (lapab_sum_b * meanValue_b) / 255;
                b = clamp(b);

                // The sum with the original can exceed 255, so it is clamped again.
                r = primary_r + r;
                r = clamp(r);

                g = primary_g + g;
                g = clamp(g);

                b = primary_b + b;
                b = clamp(b);

                int c = 0xff000000 | (r << 16) | (g << 8) | b;

                //得到计算结果
                outData[index] = c;

            }
        }

        //新建位图
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, bb.getConfig());
        bitmapOut.setPixels(outData, 0, width, 0, 0, width, height);
        return bitmapOut;
    }

    /**
     * Runs mathProcess, then applies gamma 0.5 per channel, out = 255·sqrt(in/255), which lifts
     * dark tones most: 64 becomes about 127.8, stored as 127, while 0 and 255 stay as they are.
     */
    public Bitmap gammaProcess(Bitmap bb) {
        Bitmap mathBitmap = mathProcess(bb);
        int width = bb.getWidth();
        int height = bb.getHeight();
        double gamma = 0.5;
        int[] outData = new int[width * height];
        // Reads with getPixels rather than bitmapToRgbColor and rewrites the same array in place,
        // since each index is read before it is written.
        mathBitmap.getPixels(outData, 0, width, 0, 0, width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int index = row * width + col;

                int primaryValue = outData[index];

                int primary_r = (primaryValue >> 16 & 0xff);
                int primary_g = (primaryValue >> 8 & 0xff);
                int primary_b = (primaryValue & 0xff);

                float c = (float) (primary_r / 255.0);

                //R
                int r = 0;

                r = (int) ((float) (Math.pow(c, gamma)) * 255.0);
                r = clamp(r);

                c = (float) (primary_g / 255.0);
                //G
                int g = 0;

                g = (int) ((float) (Math.pow(c, gamma)) * 255.0);
                g = clamp(g);

                c = (float) (primary_b / 255.0);
                //B
                int b = 0;

                b = (int) ((float) (Math.pow(c, gamma)) * 255.0);
                b = clamp(b);

                int color = 0xff000000 | (r << 16) | (g << 8) | b;

                outData[index] = color;
            }
        }

        Bitmap bitmapOut = Bitmap.createBitmap(width, height, bb.getConfig());
        bitmapOut.setPixels(outData, 0, width, 0, 0, width, height);
        return bitmapOut;
    }

    /**
     * 位图-》RGB 24位
     */
    private byte[] bitmap2RGB(Bitmap bitmap) {
        // Copies getByteCount raw bytes and keeps the first three of every four, so the grouping
        // assumes four bytes per pixel; 2 pixels give 8 bytes in and 6 out.
        byte[] byteArray = ByteBuffer.allocate(bitmap.getByteCount()).array();
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(byteArray));
        byte[] rgb = new byte[byteArray.length / 4 * 3];
        for (int i = 0; i < byteArray.length / 4; i++) {
            rgb[3 * i] = byteArray[4 * i];
            rgb[3 * i + 1] = byteArray[4 * i + 1];
            rgb[3 * i + 2] = byteArray[4 * i + 2];
        }

        return rgb;
    }

    /**
     * Builds an ARGB_8888 bitmap from three bytes per pixel read as red, green, blue; returns null
     * for empty data, and width·height must not exceed the number of colours produced.
     */
    public Bitmap rgb2Bitmap(byte[] data, int width, int height) {
        int[] colors = convertByteToColor(data);    //取RGB值转换为int数组
        if (colors == null) {
            return null;
        }

        return Bitmap.createBitmap(colors, 0, width, width, height,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * 将RGB数据转换成元素为int类型像素点
     *
     * @param data - 每24bit代表一个像素点
     * @return - 一个int类型像素点数组
     */
    private int[] convertByteToColor(byte[] data) {
        // Packs every three bytes into one opaque pixel with the first byte as red; returns null
        // for empty input, which rgb2Bitmap passes on.
        int size = data.length;
        if (size == 0) {
            return null;
        }
        boolean supplement = false;
        // When the length is not a multiple of 3, one extra opaque black pixel is appended and the
        // 1 or 2 leftover bytes are not read: 7 bytes give two pixels from bytes 0–5 plus
        // 0xff000000.
        if (size % 3 != 0) {
            supplement = true;
        }
        int arraySize = size / 3;
        if (supplement) {
            arraySize++;
        }
        int[] color = new int[arraySize];
        int red, green, blue;

        int pos = 0;

        if (supplement) {
            for (int i = 0; i < arraySize - 1; i++) {

                red = convertByteToInt(data[pos++]);
                green = convertByteToInt(data[pos++]);
                blue = convertByteToInt(data[pos++]);

                // 获取RGB分量值通过按位或生成int的像素值bit32..bit31忽略需要去alpha值255做补充，移16到bit23-bit16，bit15-bit8以此类推.
                color[i] = (red << 16) | (green << 8) | blue | (255 << 24);
            }
            color[arraySize - 1] = (255 << 24);
        } else {

            for (int i = 0; i < arraySize; i++) {

                red = convertByteToInt(data[pos++]);
                green = convertByteToInt(data[pos++]);
                blue = convertByteToInt(data[pos++]);

                // 获取RGB分量值通过按位或生成int的像素值bit32..bit31忽略需要去alpha值255做补充，移16到bit23-bit16，bit15-bit8以此类推.
                color[i] = (red << 16) | (green << 8) | blue | (255 << 24);
            }
        }

        return color;
    }

    /**
     * Turns a signed byte into 0..255: masking after the shift drops the sign-extension bits, so
     * byte −1 (0xFF) gives 15·16 + 15 = 255.
     */
    private int convertByteToInt(byte data) {
        int highNibble = (data >> 4) & 0x0F;
        int lowNibble = 0x0F & data;

        return highNibble * 16 + lowNibble;
    }

    /**
     * Keeps a channel within 0..255 so it fits its 8 bits when shifted into a packed pixel; 300
     * becomes 255 and −20 becomes 0.
     */
    private int clamp(int color) {
        if (color > 255) {
            color = 255;
        } else if (color < 0) {
            color = 0;
        }
        return color;
    }
}
