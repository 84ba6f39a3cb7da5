/*
 * Declares the captcha and verification-code endpoints: fetch and check an image captcha, and send
 * SMS or email codes either to a target given in the body or to the current user with no body. A
 * final endpoint checks a code against a target. Each result arrives as an Observable of
 * BaseResult.
 */
package sky.ucservice.api;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

import sky.ucservice.entity.BaseResult;
import sky.ucservice.entity.ImageCode;

public interface VerifyApi {
    @GET("verify_act/get_captcha")
    Observable<BaseResult<ImageCode>> getImageVerifyCode();

    @POST("verify_act/check_captcha")
    Observable<BaseResult> checkImageVerifyCode(@Body Map<String, String> params);

    @POST("verify_act/send_verify_sms_to_current")
    Observable<BaseResult> sendCurrentUserVerifySmsCode();

    @POST("verify_act/send_verify_sms")
    Observable<BaseResult> sendSmsVerifyCode(@Body Map<String, String> params);

    @POST("verify_act/send_verify_email_to_current")
    Observable<BaseResult> sendCurrentUserEmailVerifyCode();

    @POST("verify_act/send_verify_email")
    Observable<BaseResult> sendEmailVerifyCode(@Body Map<String, String> params);

    @POST("verify_act/check_verify_code")
    Observable<BaseResult> checkTargetVerifyCode(@Body Map<String, String> params);
}
