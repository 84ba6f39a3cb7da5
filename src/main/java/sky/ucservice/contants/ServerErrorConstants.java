/*
 * Maps each server result code string to a human-readable message, with 0000 as success and 9999
 * as an unknown error.
 */
package sky.ucservice.contants;

public enum ServerErrorConstants {

    /**
     * 1xxx marks system state, while 4xxx codes are grouped by their second digit: 40 invalid
     * values, 41 missing records, 42 timeouts, 43 format errors, 44 account status, 45 duplicates,
     * 46 empty fields, 47 password mismatch.
     */
    SYS_BUSY("1001", "系统繁忙"),

    ERROR_TEL("4001", "手机号错误"),
    ERROR_EMAIL("4002", "邮箱错误"),
    ERROR_GENDER("4003", "性别错误"),
    ERROR_PWD("4004", "用户名或密码错误"),
    ERROR_OLD_PWD("4005", "旧密码错误"),
    ERROR_VERIFY_IMG("4006", "图片验证码错误"),
    ERROR_VERIFY_SMS("4007", "短信验证码错误"),
    ERROR_VERIFY_EMAIL("4008", "邮箱验证码错误"),
    ERROR_PAGE_COUNT("4009", "页码和每页信息条数不能小于1"),
    ERROR_VERIFY_TIME("4010", "验证码发送时间与服务器时间冲突"),

    NON_ROLE("4101", "角色不存在"),
    NON_USER("4102", "用户不存在"),
    NON_PERMISSION("4103", "权限不存在"),
    NON_TEL("4104", "手机号不存在"),
    NON_EMAIL("4105", "邮箱不存在"),

    OVERTIME_VERIFY_IMG("4201", "图片验证码超时"),
    OVERTIME_VERIFY_SMS("4202", "短信验证码超时"),
    OVERTIME_VERIFY_EMAIL("4203", "邮箱验证码超时"),
    OVERTIME_VERIFY_CODE("4204", "验证码超时"),

    ILLEGAL_PWD("4301", "密码格式错误"),
    ILLEGAL_TEL("4302", "手机号格式错误"),
    ILLEGAL_EMAIL("4303", "邮箱格式错误"),
    ILLEGAL_ACCOUNT("4304", "账号格式错误"),
    ILLEGAL_TEL_EMAIL("4305", "手机号或邮箱格式错误"),

    STATUS_LOCK("4401", "用户已被锁定"),
    STATUS_ERROR("4402", "用户状态异常"),
    STATUS_CANCELED("4403", "用户已被注销"),

    EXIST_EMAIL("4501", "邮箱已被注册"),
    EXIST_USERNAME("4502", "用户名已存在"),
    EXIST_TELEPHONE("4503", "手机号码已被注册"),

    NULL_PWD("4601", "密码不能为空"),
    NULL_PERMISSION_NAME("4602", "权限名不能为空"),
    NULL_TEL_EMAIL("4603", "手机号和邮箱不能同时为空"),
    NULL_ORG_INFO("4604", "组织机构信息为空"),

    INCONFORMITY_PWD("4701", "两次输入的密码不一致"),
    SAME_PWD("4702", "新旧密码不能相同"),

    /**
     * Same code string as UCConstants.CODE_SUCCESS, so a response code can be compared against
     * either one.
     */
    SUCCESS("0000", "操作成功"),
    UNKNOWN_EXCEPTION("9999", "未知异常");

    private String msg;
    private String code;

    ServerErrorConstants(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Codes are Strings, not numbers, so comparisons must use equals, and the leading zeros in
     * "0000" are kept.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
