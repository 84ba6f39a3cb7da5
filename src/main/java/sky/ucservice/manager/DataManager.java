/*
 * Persists the logged-in session (token, JSON user info, login name, password, login time and the
 * auto-login flag) through SPUtils under fixed keys, using the context held by UserCenter.
 * getInstance re-reads that context on every call, so this class follows UserCenter.init and
 * reset. Most methods throw when the context is null. saveToken, saveLoginName and setAutoLogin
 * skip silently instead, and autoLogin returns false. isLogin checks four stored values, and clear
 * removes every key except the auto-login flag.
 */
package sky.ucservice.manager;

import android.content.Context;

import com.google.gson.Gson;

import sky.ucservice.UserCenter;
import sky.ucservice.entity.UserInfo;
import sky.ucservice.utils.SPUtils;

public class DataManager {

    private static final String USER_INFO = "user_info";
    private static final String USER_PWD = "user_pwd";
    private static final String USER_LOGIN_TIME = "user_login_time";
    private static final String TOKEN = "TOKEN";
    private static final String LOGIN_NAME = "login_name";
    private static final String AUTO_LOGIN = "auto_login";

    private static volatile DataManager singleton;

    /**
     * Set once at construction, then refreshed by each getInstance call.
     */
    private Context context = UserCenter.getInstance().getApplicationContext();

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (singleton == null) {
            synchronized (DataManager.class) {
                if (singleton == null) {
                    singleton = new DataManager();
                }
            }
        }
        // Runs outside the lock on every call, so after UserCenter.reset the later storage calls
        // throw or skip until init runs again.
        singleton.context = UserCenter.getInstance().getApplicationContext();
        return singleton;
    }

    public void saveUserInfo(UserInfo userInfo) {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        // A new Gson is built per call, and the whole object is stored as a single JSON string
        // under USER_INFO.
        String info = new Gson().toJson(userInfo);
        SPUtils.putString(context, USER_INFO, info);
    }

    public UserInfo getUserInfo() {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        String info = SPUtils.getString(context, USER_INFO);
        // Gson returns null when given a null string, and isLogin uses the null result to treat
        // the user as logged out.
        UserInfo userInfo = new Gson().fromJson(info, UserInfo.class);
        return userInfo;
    }

    public void saveLoginTime(long loginTime) {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        SPUtils.putLong(context, USER_LOGIN_TIME, loginTime);
    }

    public long getLoginTime() {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        return SPUtils.getLong(context, USER_LOGIN_TIME);
    }

    public void savePwd(String pwd) {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        SPUtils.putString(context, USER_PWD, pwd);
    }

    public String getPwd() {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        return SPUtils.getString(context, USER_PWD);
    }

    public void saveToken(String token) {
        if (context == null) {
            return;
        }
        SPUtils.putString(context, TOKEN, token);
    }

    public String getToken() {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        return SPUtils.getString(context, TOKEN);
    }

    public void saveLoginName(String loginName) {
        if (context == null) {
            return;
        }
        SPUtils.putString(context, LOGIN_NAME, loginName);
    }

    public String getLoginName() {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        return SPUtils.getString(context, LOGIN_NAME);
    }

    public void setAutoLogin(boolean autoLogin) {
        if (context == null) {
            return;
        }
        SPUtils.putBoolean(context, AUTO_LOGIN, autoLogin);
    }

    public boolean autoLogin() {
        if (context == null) {
            return false;
        }
        return SPUtils.getBoolean(context, AUTO_LOGIN);
    }

    /**
     * AUTO_LOGIN is not removed, so the auto-login preference survives this clearing and
     * UserCenter.reset.
     */
    public void clear() {
        if (context == null) {
            throw new RuntimeException("please init first");
        }
        SPUtils.remove(context, TOKEN);
        SPUtils.remove(context, USER_INFO);
        SPUtils.remove(context, USER_LOGIN_TIME);
        SPUtils.remove(context, USER_PWD);
        SPUtils.remove(context, LOGIN_NAME);
    }

    /**
     * Stops at the first null, checking token, user info, login name, then password; because
     * getToken throws without a context, this throws before init rather than returning false.
     */
    public boolean isLogin() {
        return getToken() != null
                && getUserInfo() != null
                && getLoginName() != null
                && getPwd() != null;
    }
}
