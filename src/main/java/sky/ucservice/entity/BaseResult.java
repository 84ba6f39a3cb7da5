/*
 * Read-only reply wrapper pairing a result code string with typed data.
 */
package sky.ucservice.entity;

/**
 * 描述：请求返回结果
 */
public class BaseResult<T> {

    private String code;
    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
