/*
 * Holds the process-wide setup for the user center: application context, server base URL and debug
 * flag. It also fronts the stored session data and the user service. init must run before anything
 * reads the context, because DataManager pulls the context from here on every getInstance call,
 * and its storage methods throw or do nothing while it is null. reset undoes init after clearing
 * stored data and resetting the service.
 */
package sky.ucservice;

import android.content.Context;

import com.socks.library.KLog;

import sky.ucservice.manager.DataManager;
import sky.ucservice.service.UserService;

public class UserCenter {
    public static final String TAG = UserCenter.class.getSimpleName();
    private static volatile UserCenter singleton;
    private String baseUrl;
    private boolean debug;
    private Context applicationContext;

    private UserCenter() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads without taking the lock on every call.
     */
    public static UserCenter getInstance() {
        if (singleton == null) {
            synchronized (UserCenter.class) {
                if (singleton == null) {
                    singleton = new UserCenter();
                }
            }
        }
        return singleton;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Logging is set up first with the same debug flag and this class's tag, and the context is
     * stored as given without a null check.
     */
    public void init(Context context, String baseUrl, boolean debug) {
        KLog.init(debug, TAG);
        this.applicationContext = context;
        this.baseUrl = baseUrl;
        this.debug = debug;
    }

    /**
     * clearData must run before the context is set to null, because DataManager.clear throws when
     * no context is held; calling reset before init therefore throws too.
     */
    public void reset() {
        clearData();
        UserService.getInstance().reset();
        this.applicationContext = null;
        this.baseUrl = null;
        this.debug = false;
    }

    public void clearData() {
        DataManager.getInstance().clear();
    }

    public UserService getService() {
        return UserService.getInstance();
    }

    /**
     * 用户登录状态
     */
    public boolean isLogin() {
        return DataManager.getInstance().isLogin();
    }

    /**
     * 自动登录
     */
    public boolean isAutoLogin() {
        return DataManager.getInstance().autoLogin();
    }

    public void setAutoLogin(boolean autoLogin) {
        DataManager.getInstance().setAutoLogin(autoLogin);
    }
}
