/*
 * Declares the Retrofit endpoints for account actions, each a POST on a relative path from
 * APIConstants that returns an RxJava Observable of the BaseResult envelope. Only login carries a
 * typed UserInfo payload; the rest return a raw BaseResult. Map bodies are serialized by the
 * converter set on the Retrofit instance that builds this interface.
 */
package sky.ucservice.api;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import sky.ucservice.contants.APIConstants;
import sky.ucservice.entity.BaseResult;
import sky.ucservice.entity.UserInfo;

public interface ActionApi {

    @POST(APIConstants.LOGIN)
    Observable<BaseResult<UserInfo>> login(@Body Map<String, String> params);

    @POST(APIConstants.LOGOUT)
    Observable<BaseResult> logout();

    @POST(APIConstants.REGISTER)
    Observable<BaseResult> register(@Body Map<String, String> params);

    /**
     * The avatar goes as a bare String body rather than a map, so how it is encoded on the wire
     * depends on the configured converter.
     */
    @POST(APIConstants.UPDATE_AVATAR)
    Observable<BaseResult> updateAvatar(@Body String avatar);

    @POST(APIConstants.CHECK_TARGET_EXIST)
    Observable<BaseResult> checkTargetExist(@Body Map<String, String> params);

    @POST(APIConstants.CHANGE_TARGET)
    Observable<BaseResult> changeTarget(@Body Map<String, String> params);

    @POST(APIConstants.BIND_TARGET)
    Observable<BaseResult> bindTarget(@Body Map<String, String> params);

    @POST(APIConstants.CHANGE_PWD)
    Observable<BaseResult> changePassword(@Body Map<String, String> params);

    @POST(APIConstants.RESET_PWD)
    Observable<BaseResult> resetPassword(@Body Map<String, String> params);
}
