// Stand-in for the engine's native frame library (com.gensee.convert.VideoCoreLibrary), which can't be had:
// the same two conversions in plain Java, on planar YUV 4:2:0 frames (YV12 or I420: a Y plane, then two
// quarter-size chroma planes).
package com.gensee.convert;

import app.camera.AbstractVideoCapture;

public class VideoCoreLibrary {

    /**
     * Turns a srcWidth x srcHeight frame clockwise by the rotation's degrees (a multiple of 90;
     * +1 also flips it upside down, +2 mirrors it left to right), cuts the dstWidth x dstHeight
     * centre out of it (the two sides swapped when the turned frame is upright, never larger than
     * the frame) and hands it to target.deliverFrame(frame, cutWidth, cutHeight, srcWidth, srcHeight).
     */
    public static void OnRotationCropData(byte[] data, int dstWidth, int dstHeight, int format, int rotation,
                                          AbstractVideoCapture target, int srcWidth, int srcHeight) {
        int degrees = ((rotation - rotation % 90) % 360 + 360) % 360;
        boolean upsideDown = rotation % 90 == 1;
        boolean mirror = rotation % 90 == 2;
        boolean turned = degrees == 90 || degrees == 270;
        int rotWidth = turned ? srcHeight : srcWidth;
        int rotHeight = turned ? srcWidth : srcHeight;
        boolean upright = rotHeight > rotWidth;
        int cutWidth = Math.min(upright == dstHeight > dstWidth ? dstWidth : dstHeight, rotWidth) & ~1;
        int cutHeight = Math.min(upright == dstHeight > dstWidth ? dstHeight : dstWidth, rotHeight) & ~1;
        int cutX = (rotWidth - cutWidth) / 4 * 2;
        int cutY = (rotHeight - cutHeight) / 4 * 2;
        byte[] out = new byte[cutWidth * cutHeight * 3 / 2];
        int luma = srcWidth * srcHeight;
        copyPlane(data, 0, srcWidth, srcHeight, out, 0, cutX, cutY, cutWidth, cutHeight, degrees, upsideDown, mirror);
        int outLuma = cutWidth * cutHeight;
        for (int p = 0; p < 2; p++) {
            copyPlane(data, luma + p * luma / 4, srcWidth / 2, srcHeight / 2, out, outLuma + p * outLuma / 4,
                    cutX / 2, cutY / 2, cutWidth / 2, cutHeight / 2, degrees, upsideDown, mirror);
        }
        target.deliverFrame(out, cutWidth, cutHeight, srcWidth, srcHeight);
    }

    private static void copyPlane(byte[] src, int srcOffset, int width, int height, byte[] dst, int dstOffset,
                                  int cutX, int cutY, int cutWidth, int cutHeight, int degrees,
                                  boolean upsideDown, boolean mirror) {
        boolean turned = degrees == 90 || degrees == 270;
        int rotWidth = turned ? height : width;
        int rotHeight = turned ? width : height;
        for (int y = 0; y < cutHeight; y++) {
            for (int x = 0; x < cutWidth; x++) {
                int rx = mirror ? rotWidth - 1 - (cutX + x) : cutX + x;
                int ry = upsideDown ? rotHeight - 1 - (cutY + y) : cutY + y;
                int sx;
                int sy;
                if (degrees == 90) {
                    sx = ry;
                    sy = height - 1 - rx;
                } else if (degrees == 180) {
                    sx = width - 1 - rx;
                    sy = height - 1 - ry;
                } else if (degrees == 270) {
                    sx = width - 1 - ry;
                    sy = rx;
                } else {
                    sx = rx;
                    sy = ry;
                }
                dst[dstOffset + y * cutWidth + x] = src[srcOffset + sy * width + sx];
            }
        }
    }

    /**
     * RGBA pixels (R in the lowest byte of each int, as glReadPixels leaves them) to YV12: the
     * Y plane, then V, then U, each chroma sample from the top-left pixel of its 2x2 block.
     */
    public static void RGBAtoYV12(int[] rgba, int width, int height, byte[] out) {
        int luma = width * height;
        int chroma = luma / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = rgba[y * width + x];
                int r = p & 0xff;
                int g = (p >> 8) & 0xff;
                int b = (p >> 16) & 0xff;
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (width / 2) + x / 2;
                    out[luma + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[luma + chroma + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
