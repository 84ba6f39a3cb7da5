/*
 * Reads and updates the current user's profile with GET and POST on the same relative path;
 * neither call takes a user id.
 */
package sky.ucservice.api;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

import sky.ucservice.entity.BaseResult;
import sky.ucservice.entity.UserInfo;

public interface RestApi {

    @GET("rest/s_userInfo")
    Observable<BaseResult<UserInfo>> getUserInfo();

    @POST("rest/s_userInfo")
    Observable<BaseResult> updateUserInfo(@Body Map<String, String> params);
}
