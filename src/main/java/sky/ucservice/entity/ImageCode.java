/*
 * Holds a picture as one Base64 string, exposed only through its getter.
 */
package sky.ucservice.entity;

/**
 * 描述：图片验证码
 */
public class ImageCode {

    private String base64;

    public String getBase64() {
        return base64;
    }
}
