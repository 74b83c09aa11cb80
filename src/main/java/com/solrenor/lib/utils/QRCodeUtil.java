/*
 * Turns a string into a QR code bitmap with ZXing. Character set, error-correction level and
 * margin are passed as hints only when they are non-empty. The encoder returns a BitMatrix of the
 * requested size, and each cell is painted in the foreground or background colour into an
 * ARGB_8888 bitmap. Returns null for empty input, for a negative width or height, or when encoding
 * throws WriterException.
 */
package com.solrenor.lib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * @param str 二维码携带的信息
     * @param qr_code_width  用于指定生成的二维码的宽
     * @param qr_code_height 用于指定生成的二维码的高
     * @param qr_code_char_code      字符编码
     * @param qr_code_error_level    二维码纠错等级
     * @param qr_code_margin         空白边距
     * @param qr_code_color          二维码前景色
     * @param qr_code_bg_color       背景色
     */
    public static Bitmap createQRCodeBitmap(String str, int qr_code_width, int qr_code_height,
                                            String qr_code_char_code, String qr_code_error_level,
                                            String qr_code_margin, int qr_code_color, int qr_code_bg_color) {
        if(TextUtils.isEmpty(str)){
            return null;
        }
        Bitmap bitmap = null;
        if (qr_code_width < 0 || qr_code_height < 0) {
            return null;
        } else {
            try {
                // ZXing accepts these hint values as strings: it reads the error level by its name
                // and the margin as a number.
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                if(!TextUtils.isEmpty(qr_code_char_code)){
                    hst.put(EncodeHintType.CHARACTER_SET, qr_code_char_code);//指定字符编码
                }
                if(!TextUtils.isEmpty(qr_code_error_level)){
                    hst.put(EncodeHintType.ERROR_CORRECTION, qr_code_error_level);//指定二维码的纠错等级
                }
                if(!TextUtils.isEmpty(qr_code_margin)){
                    hst.put(EncodeHintType.MARGIN, qr_code_margin);//设置二维码边的空度，非负数
                }
                BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, qr_code_width, qr_code_height,hst);//生成二维码矩阵信息
                // The matrix is copied row by row into a flat array, so pixel (x, y) sits at y *
                // width + x; with a width of 200, (3, 2) goes to index 403.
                int[] pixels = new int[qr_code_width * qr_code_height];
                for (int y = 0; y < qr_code_height; y++) {
                    for (int x = 0; x < qr_code_width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * qr_code_width + x] = qr_code_color;
                        } else{
                            pixels[y * qr_code_width + x] = qr_code_bg_color;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(qr_code_width, qr_code_height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, qr_code_width, 0, 0, qr_code_width, qr_code_height);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // bitmap is still null here if encoding threw, because the exception is only printed.
        return bitmap;
    }

}
