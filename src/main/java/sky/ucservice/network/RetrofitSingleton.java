/*
 * Keeps one shared Retrofit that turns service interfaces into HTTP clients. initRetrofit must run
 * before createService: it builds an OkHttp client whose first interceptor adds DataManager's
 * token as the X_AUTH_TOKEN header, followed by ReceivedTokenInterceptor, and aims Retrofit at
 * UserCenter's base URL with Gson conversion and RxJava call adaptation. reset drops the Retrofit
 * so a later initRetrofit rebuilds it.
 */
package sky.ucservice.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import sky.ucservice.UserCenter;
import sky.ucservice.contants.APIConstants;
import sky.ucservice.manager.DataManager;
import sky.ucservice.network.interceptor.ReceivedTokenInterceptor;

public class RetrofitSingleton {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile RetrofitSingleton singleton;

    private Retrofit retrofit;

    private RetrofitSingleton() {
    }

    public static RetrofitSingleton getInstance() {
        if (singleton == null) {
            synchronized (RetrofitSingleton.class) {
                if (singleton == null) {
                    singleton = new RetrofitSingleton();
                }
            }
        }
        return singleton;
    }

    public void initRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request, so a token saved after the client was built is
                        // still sent; a null token leaves the request unchanged.
                        String token = DataManager.getInstance().getToken();
                        if (token != null) {
                            request = request.newBuilder()
                                    .header(APIConstants.X_AUTH_TOKEN, token)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new ReceivedTokenInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(UserCenter.getInstance().getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Throws NullPointerException if initRetrofit has not run, or reset was called after it.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public void reset() {
        retrofit = null;
    }
}
