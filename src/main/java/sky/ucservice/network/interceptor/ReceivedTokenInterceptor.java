/*
 * Reads the auth-token header from each response that passes through the OkHttp chain and, if the
 * value is present and non-empty, hands it to DataManager to store; the response goes back
 * unchanged.
 */
package sky.ucservice.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sky.ucservice.contants.APIConstants;
import sky.ucservice.manager.DataManager;

public class ReceivedTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The header can only be read after proceed(), because it comes from the server's reply
        // rather than from the outgoing request.
        Response originalResponse = chain.proceed(request);
        String token = originalResponse.header(APIConstants.X_AUTH_TOKEN);
        // Responses without the token header are passed through untouched
        if(token != null && !token.isEmpty()){
            DataManager.getInstance().saveToken(token);
        }
        return originalResponse;
    }


}
