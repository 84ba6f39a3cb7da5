/*
 * Wraps the account endpoints behind one lazily created instance that returns RxJava 1
 * Observables: login, automatic login, fetching and checking an image captcha, sending an SMS
 * code, registration and password reset. Calls that take input check it locally first. If a check
 * fails, the call returns an Observable that only emits an error, and no request is made.
 * Otherwise the call builds a string map of form fields and passes it to a Retrofit service
 * created in init(). Each network chain runs the request and the result check on the IO scheduler,
 * then delivers to subscribers on the Android main thread. Login results are written through
 * DataManager, and autoLogin and getLocalUserInfo read them back later.
 */
package sky.ucservice.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sky.ucservice.api.ActionApi;
import sky.ucservice.api.RestApi;
import sky.ucservice.api.VerifyApi;
import sky.ucservice.contants.UCConstants;
import sky.ucservice.entity.BaseResult;
import sky.ucservice.entity.ImageCode;
import sky.ucservice.entity.UserInfo;
import sky.ucservice.manager.DataManager;
import sky.ucservice.network.RetrofitSingleton;
import sky.ucservice.utils.BaseResultParseUtil;
import sky.ucservice.utils.BitmapUtil;

public class UserService {

    /**
     * login accepts passwords of 1 to 20 characters inclusive. A 20-character password passes, but
     * a 21-character one fails with the too-long error before any request is made.
     */
    private static final int PWD_MAX_LENGTH = 20;
    private static final int PWD_MIN_LENGTH = 1;
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees the fields init() has set. reset() writes null here.
     */
    private static volatile UserService singleton;

    /**
     * These Retrofit proxies are created in init() and set to null by reset(). login and autoLogin
     * check actionApi for null before they use it.
     */
    private ActionApi actionApi;
    private RestApi restApi;
    private VerifyApi verifyApi;

    /**
     * Private, so the only way to get an instance is getInstance(). init() therefore runs once for
     * each instance that is built.
     */
    private UserService(){
        init();
    }

    /**
     * The first null check skips the lock once an instance exists. The second check, inside the
     * lock, stops two threads that both saw null from building two instances and calling
     * initRetrofit twice.
     */
    public static UserService getInstance(){
        if(singleton == null){
            synchronized (UserService.class){
                if(singleton == null){
                    singleton = new UserService();
                }
            }
        }
        return singleton;
    }


    private void init(){
        // initRetrofit runs before any createService call so that all three proxies come from the
        // configured Retrofit.
        RetrofitSingleton.getInstance().initRetrofit();
        actionApi = RetrofitSingleton.getInstance()
                                    .createService(ActionApi.class);
        restApi = RetrofitSingleton.getInstance()
                                    .createService(RestApi.class);
        verifyApi = RetrofitSingleton.getInstance()
                                    .createService(VerifyApi.class);
    }

    /**
     * Clears the Retrofit setup and drops the shared instance, so the next getInstance() builds a
     * fresh one and runs init() again. Callers that still hold the old instance keep null APIs,
     * and login or autoLogin on it throws "please init first".
     */
    public void reset(){
        RetrofitSingleton.getInstance().reset();
        actionApi = null;
        restApi = null;
        verifyApi = null;
        singleton = null;
    }

    /**
     * Returns whatever DataManager holds, which this class last wrote in a successful login or
     * autoLogin.
     */
    public UserInfo getLocalUserInfo(){
        return DataManager.getInstance().getUserInfo();
    }



    /**
     * 登录
     * @param userName 登录账号
     * @param pwd 登录密码
     * @return 成功 Boolean 失败 Throwable
     */
    public Observable<Boolean> login(final String userName, final String pwd){
        // The checks run in order and the first one that fails decides the error. For example, if
        // the user name and the password are both empty, only the empty-user-name error is
        // emitted.
        Observable<Boolean> observable = null;
        if(TextUtils.isEmpty(userName)){
            // The error reaches the subscriber when it subscribes; nothing is thrown to the caller
            // of login().
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("用户名不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(TextUtils.isEmpty(pwd)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("密码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(pwd.length() < PWD_MIN_LENGTH) {
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("密码太短,请从新输入"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(pwd.length() > PWD_MAX_LENGTH) {
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("密码太长,请从新输入"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }



        // The form fields are target (the account), password, and k, which is the current epoch
        // time in milliseconds as a decimal string. k is taken when login() is called, not when
        // the Observable is subscribed.
        HashMap<String, String> map = new HashMap<>();
        map.put("target",userName);
        map.put("password",pwd);
        map.put("k",System.currentTimeMillis()+"");



        KLog.d();

        // Unlike the input errors above, this failure is thrown straight to the caller and is not
        // emitted through the Observable. It happens on an instance that has been reset().
        if(actionApi == null){
            throw new RuntimeException("please init first");
        }

        // The request runs once per subscription. Both it and the map step run on an IO thread,
        // which is the thread name logged below.
        observable =  actionApi.login(map)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<BaseResult<UserInfo>, Boolean>() {
                                    @Override
                                    public Boolean call(BaseResult<UserInfo> userInfoBaseResult) {
                                        KLog.d(Thread.currentThread().getName());
                                        // If parseResult throws, RxJava turns the exception into
                                        // onError, and none of the values below are saved.
                                        UserInfo userInfo = BaseResultParseUtil.parseResult(
                                                                    userInfoBaseResult);
                                        // The user info, login name, password and login time are
                                        // saved only after parsing succeeds. autoLogin later sends
                                        // the saved name and password.
                                        DataManager.getInstance().saveUserInfo(userInfo);
                                        DataManager.getInstance().saveLoginName(userName);
                                        DataManager.getInstance().savePwd(pwd);
                                        DataManager.getInstance().saveLoginTime(System
                                                .currentTimeMillis());
                                        return true;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 自动登录
     */
    public Observable<Boolean> autoLogin(){
        Observable<Boolean> observable = null;
        HashMap<String, String> map = new HashMap<>();
        // The stored name and password are read when autoLogin() is called. None of login's empty
        // or length checks are applied here.
        map.put("target", DataManager.getInstance().getLoginName());
        map.put("password", DataManager.getInstance().getPwd());
        map.put("k",System.currentTimeMillis()+"");


        if(actionApi == null){
            throw new RuntimeException("please init first");
        }

        observable = actionApi.login(map)
                .subscribeOn(Schedulers.io())
                .map(new Func1<BaseResult<UserInfo>, Boolean>() {
                    @Override
                    public Boolean call(BaseResult<UserInfo> userInfoBaseResult) {
                        KLog.d(Thread.currentThread().getName());
                        UserInfo userInfo = BaseResultParseUtil.parseResult(
                                userInfoBaseResult);
                        DataManager.getInstance().saveUserInfo(userInfo);
                        // Reads the stored password and name again and writes back the same
                        // values. Of the saved values, only the user info and the login time
                        // actually change on success.
                        DataManager.getInstance().savePwd(DataManager.getInstance().getPwd());
                        DataManager.getInstance().saveLoginName(DataManager.getInstance().getLoginName());
                        DataManager.getInstance().saveLoginTime(System
                                .currentTimeMillis());
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        return observable;

    }

    /**
     * 获取图片验证码
     * 这只是拿到了验证码bitmap并不是验证过得
     * @return bitmap
     */
    public Observable<Bitmap> getImageCode(){

        // No argument is needed. The chain turns the server's Base64 image text into a Bitmap on
        // the IO thread.
        return verifyApi.getImageVerifyCode()
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<BaseResult<ImageCode>, Bitmap>() {
                            @Override
                            public Bitmap call(BaseResult<ImageCode> baseResult) {
                                KLog.d(baseResult);
                                // A null envelope, null Base64 text and an image that cannot be
                                // decoded all end with the same retry message, so subscribers
                                // cannot tell them apart.
                                if(baseResult == null){
                                    throw new RuntimeException("操作失败请重试");
                                }

                                ImageCode imageCode = BaseResultParseUtil.parseResult(baseResult);
                                String strCode = imageCode.getBase64();
                                if(strCode == null){
                                    throw new RuntimeException("操作失败请重试");
                                }

                                // A null result from decoding counts as failure, so subscribers
                                // never receive a null Bitmap.
                                Bitmap bitmap = BitmapUtil.decodingBase64StringToBitmap(strCode);
                                if(bitmap == null){
                                    throw new RuntimeException("操作失败请重试");
                                }

                                return bitmap;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 验证图片验证码 是否正确
     * @param imageCode 图片验证码
     * @return 成功Boolean 失败 Throwable
     */
    public Observable<Boolean> checkImageCode(final String imageCode){
        Observable<Boolean> observable = null;

        // An empty captcha fails locally and no request is sent.
        if(TextUtils.isEmpty(imageCode)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("图片验证码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        HashMap<String,String> map = new HashMap<>();
        // The captcha text the user typed is sent as the only field.
        map.put("captcha",imageCode);

        observable =  verifyApi.checkImageVerifyCode(map)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<BaseResult, Boolean>() {
                            @Override
                            public Boolean call(BaseResult baseResult) {
                                KLog.d(baseResult);
                                if (baseResult == null) {
                                    throw new RuntimeException("操作失败请重试");
                                }

                                // The code is checked for null before the comparison below calls
                                // equals on it. A null code gets the server-error message instead
                                // of the generic retry message.
                                String code = baseResult.getCode();
                                if (code == null) {
                                    throw new RuntimeException("服务器异常");
                                }

                                // Only an exact match with UCConstants.CODE_SUCCESS counts as
                                // success. Any other code ends the stream with the retry message,
                                // and the body's other content is not looked at.
                                if (!code.equals(UCConstants.CODE_SUCCESS)) {
                                    throw new RuntimeException("操作失败请重试");
                                }

                                return true;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
        return observable;

    }

    /**
     * 发送短信验证码
     * @param phone 手机号
     * @return 成功Boolean 失败 Throwable
     */
    public Observable<Boolean> sendSmsCode(final String phone){
        Observable<Boolean> observable = null;

        // An empty phone number fails locally and no SMS request is sent.
        if(TextUtils.isEmpty(phone)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("手机号码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        HashMap<String,String> map = new HashMap<>();
        map.put("telephone",phone);
        // Success is decided the same way as in checkImageCode: the envelope must not be null and
        // its code must equal UCConstants.CODE_SUCCESS.
        observable = verifyApi.sendSmsVerifyCode(map)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<BaseResult, Boolean>() {
                            @Override
                            public Boolean call(BaseResult baseResult) {
                                KLog.d(baseResult);
                                if (baseResult == null) {
                                    throw new RuntimeException("操作失败请重试");
                                }

                                String code = baseResult.getCode();
                                if (code == null) {
                                    throw new RuntimeException("服务器异常");
                                }

                                if (!code.equals(UCConstants.CODE_SUCCESS)) {
                                    throw new RuntimeException("操作失败请重试");
                                }
                                return true;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * 注册
     * @param target 账号
     * @param verifyCode 手机验证码
     * @param password 密码
     * @param repeatPassword 确认密码
     * @return 成功Boolean 失败 Throwable
     */
    public Observable<Boolean> register(String target, String verifyCode,
                                        String password, String repeatPassword){
        // The checks run in order: account, SMS code, password, confirmation, then whether the two
        // passwords match. Unlike login, no length limit is applied here.
        Observable<Boolean> observable = null;

        if(TextUtils.isEmpty(target)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("手机号码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(TextUtils.isEmpty(verifyCode)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("短信验证码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(TextUtils.isEmpty(password)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("密码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(TextUtils.isEmpty(repeatPassword)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("确认密码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        // The two values are compared exactly and case-sensitively. The checks above make sure
        // both are non-empty, so equals cannot hit null. For example, "abc" and "abd" give the
        // mismatch error.
        if(!password.equals(repeatPassword)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("两次输入密码不一致"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        // Both passwords are sent as separate fields even though they have already been found
        // equal.
        HashMap<String,String> map = new HashMap<>();
        map.put("target",target);
        map.put("verifyCode",verifyCode);
        map.put("password",password);
        map.put("repeatPassword",repeatPassword);

        // A success code emits true. Nothing is written to DataManager, so the stored login name
        // and password are left as they were.
        observable = actionApi.register(map)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<BaseResult, Boolean>() {
                                    @Override
                                    public Boolean call(BaseResult baseResult) {
                                        KLog.d(baseResult);
                                        if (baseResult == null) {
                                            throw new RuntimeException("操作失败请重试");
                                        }

                                        String code = baseResult.getCode();
                                        if (code == null) {
                                            throw new RuntimeException("服务器异常");
                                        }

                                        if (!code.equals(UCConstants.CODE_SUCCESS)) {
                                            throw new RuntimeException("操作失败请重试");
                                        }
                                        return true;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 重置密码
     * @param target 账号
     * @param verifyCode 手机验证码
     * @param password 密码
     * @param repeatPassword 确认密码
     * @return 成功Boolean 失败 Throwable
     */
    public Observable<Boolean> resetPassword(String target, String verifyCode,
                                        String password, String repeatPassword){
        // Uses the same checks, in the same order and with the same messages, as register.
        Observable<Boolean> observable = null;

        if(TextUtils.isEmpty(target)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("手机号码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(TextUtils.isEmpty(verifyCode)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("短信验证码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(TextUtils.isEmpty(password)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("密码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(TextUtils.isEmpty(repeatPassword)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("确认密码不能为空"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        if(!password.equals(repeatPassword)){
            observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onError(new RuntimeException("两次输入密码不一致"));
                    subscriber.onCompleted();
                }
            });
            return observable;
        }

        // Builds the same four fields as register; only the endpoint is different.
        HashMap<String,String> map = new HashMap<>();
        map.put("target",target);
        map.put("verifyCode",verifyCode);
        map.put("password",password);
        map.put("repeatPassword",repeatPassword);

        // On success nothing is saved locally, so until login() runs again, autoLogin keeps
        // sending the password that was stored before the reset.
        observable = actionApi.resetPassword(map)
                .subscribeOn(Schedulers.io())
                .map(new Func1<BaseResult, Boolean>() {
                    @Override
                    public Boolean call(BaseResult baseResult) {
                        KLog.d(baseResult);
                        if (baseResult == null) {
                            throw new RuntimeException("操作失败请重试");
                        }

                        String code = baseResult.getCode();
                        if (code == null) {
                            throw new RuntimeException("服务器异常");
                        }

                        if (!code.equals(UCConstants.CODE_SUCCESS)) {
                            throw new RuntimeException("操作失败请重试");
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

}
