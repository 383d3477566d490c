package com.solrovia.baselib.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ZxingUtil {
    /**
     * 生成二维码
     *
     * @param content 二维码展示的内容
     * @param width   生成二维码的宽度
     * @param height  生成二维码的高度
     * @return 返回值 是一张Bitmap图像
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter(); //声明一个二维码编写器
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>(); //创建一个指定二维码属性的 容器(字典)
        // Without this charset hint, non-ASCII content may not encode as expected.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  //utf-8 声明二维码 编写格式
        try {
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);//生成二维码数据 参数1是 内容 比如汉字 、 英文字母 、 123 等等... 参数2和参数3是宽高、参数4是上面的属性设置
            //第二步根据创建的数据生成编码数组
            int[] pixels = new int[width * height]; //用来装生成图片的颜色的的一个数组
            // Pixels are stored row by row: index = y * width + x, so for width 200 the point (3,
            // 2) lands at 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encode.get(x, y)) {//判断生成的二维码矩阵
                        // A set bit is written as 0x00000000; in RGB_565 the alpha is dropped, so
                        // this becomes black.
                        pixels[y * width + x] = 0x00000000;//黑色
                    } else {
                        pixels[y * width + x] = 0xffffffff;//白色
                    }
                }
            }
            //第三步将编码数组生成bitmap
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException; callers must handle a null bitmap.
        return null;
    }
}
