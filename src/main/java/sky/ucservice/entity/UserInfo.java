/*
 * Read-only user profile of five strings with no setters, so a new instance, as the tests save it,
 * has every field null.
 */
package sky.ucservice.entity;

/**
 * 描述：用户信息
 */
public class UserInfo {

    private String username;
    private String telephone;
    private String email;
    private String gender;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }
}
