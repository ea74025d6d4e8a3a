/*
 * Shrinks a bitmap's JPEG encoding by lowering quality in steps of 10.
 */
package com.alvadex.space.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：把位图压缩成不超过 maxKb 的 JPEG 字节（微信缩略图限 32KB）。
 */
public class ImageManeger {
    public static byte[] bmpToByteArray(Bitmap bmp, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKb * 1024 && quality > 0);
        return out.toByteArray();
    }
}
