package sky.ucservice.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 描述：图片工具
 */
public class BitmapUtil {

    /**
     * Base64 字符串转 Bitmap
     *
     * @param base64 图片的 Base64 字符串
     * @return 图片, 没有图片时为 null
     */
    public static Bitmap decodingBase64StringToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
