/*
 * Holds the success, token-error and server-error result codes plus fallback user-facing messages;
 * CODE_SUCCESS matches the code of ServerErrorConstants.SUCCESS.
 */
package sky.ucservice.contants;

public class UCConstants {

    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_TOKEN_ERROR = "2001";
    public static final String CODE_SEVER_ERROR = "3000";
    public static final String UN_KNOWN_ERROR = "未知异常";
    public static final String AUTH_FAIL = "登录失败请重新登录";
    public static final String IMAGE_LOAD_ERROR = "图片加载异常";
    public static final String SERVER_ERROR = "服务器异常";
    public static final String RESPONSE_ERROR = "请求失败";
    public static final String SERVER_OPERATE_ERROR = "操作失败请重试";
}
