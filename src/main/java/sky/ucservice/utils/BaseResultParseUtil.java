/*
 * Unwraps a response envelope: returns its data only when the code equals the success constant and
 * the data is non-null, otherwise throws a RuntimeException whose message callers can show.
 */
package sky.ucservice.utils;

import com.socks.library.KLog;

import sky.ucservice.contants.UCConstants;
import sky.ucservice.entity.BaseResult;

/**
 * 描述：请求返回结果解析工具
 */
public class BaseResultParseUtil {

    /**
     * 解析返回结果的data数据
     *
     * @param baseResult 请求返回的数据
     * @param <T>        要解析的数据的类型
     * @return 解析到的数据
     */
    public static <T> T parseResult(BaseResult<T> baseResult) {
        T returnData = null;
        if (baseResult == null) {
            throw new RuntimeException("服务器异常");
        } else {
            String resultCode = baseResult.getCode();
            // Checked before the equals call below, which is invoked on resultCode and would
            // otherwise throw a NullPointerException.
            if (resultCode == null) {
                throw new RuntimeException("服务器异常");
            } else {
                //服务器处理成功
                KLog.d(resultCode);
                if (resultCode.equals(UCConstants.CODE_SUCCESS)) {
                    returnData = baseResult.getData();
                    KLog.d(returnData);
                    // A success code with null data counts as failure, so callers never receive
                    // null.
                    if (returnData == null) {
                        throw new RuntimeException("操作失败请重试");
                    }
                } else {
                    throw new RuntimeException("操作失败请重试");
                }
            }
        }
        // Reached only on success, so returnData is non-null here.
        return returnData;
    }

}
