/*
 * Holds the header name for the auth token and the relative paths of the account-action endpoints,
 * which ActionApi uses inside its annotations, so they must stay compile-time constants.
 */
package sky.ucservice.contants;

public class APIConstants {

    // Http
    public static final String X_AUTH_TOKEN = "x-auth-token";

    // Act
    public static final String LOGIN = "act/login";
    public static final String LOGOUT = "act/logout";
    public static final String REGISTER = "act/register";
    public static final String UPDATE_AVATAR = "act/update_avatar";
    public static final String CHECK_TARGET_EXIST = "act/check_target_exist";
    public static final String CHANGE_TARGET = "act/change_target";
    public static final String BIND_TARGET = "act/bind_target";
    public static final String CHANGE_PWD = "act/change_password";
    public static final String RESET_PWD = "act/reset_password";
}
