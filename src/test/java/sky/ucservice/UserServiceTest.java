/*
 * Exercises each UserService call against the shared server that StandInTestBase starts: login,
 * auto-login and keeping the token, the captcha picture and its check, SMS delivery, password
 * reset, server refusals and the messages for empty, mismatched or too long input. Failures are
 * compared by the message of the first error, and every server refusal is expected to surface as
 * the same generic message.
 */
package sky.ucservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;

import rx.Observable;
import rx.observers.TestSubscriber;
import sky.ucservice.manager.DataManager;
import sky.ucservice.service.UserService;
import ucserver.UserCenterServer;

public class UserServiceTest extends StandInTestBase {

    private UserService service;

    @Before
    public void takeTheService() {
        service = UserCenter.getInstance().getService();
    }

    /**
     * If the observable completes without error, get(0) throws IndexOutOfBoundsException instead
     * of a readable assertion failure.
     */
    private static void assertFails(String message, Observable<?> observable) throws InterruptedException {
        TestSubscriber<?> subscriber = await(observable);
        subscriber.assertNoValues();
        assertEquals(message, subscriber.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void registeredAccountLogsInAndKeepsItsUser() throws InterruptedException {
        String telephone = register("secret");
        await(service.login(telephone, "secret")).assertValue(true);
        assertTrue(UserCenter.getInstance().isLogin());
        assertEquals(telephone, service.getLocalUserInfo().getTelephone());
    }

    @Test
    public void autoLoginUsesTheStoredNameAndPassword() throws InterruptedException {
        String telephone = register("secret");
        await(service.login(telephone, "secret")).assertValue(true);
        // Each successful login answer carries a new random token header, so a changed token shows
        // autoLogin made a fresh login request.
        String firstToken = DataManager.getInstance().getToken();
        await(service.autoLogin()).assertValue(true);
        assertEquals(telephone, DataManager.getInstance().getLoginName());
        assertNotEquals(firstToken, DataManager.getInstance().getToken());
    }

    @Test
    public void tokenOfTheLoginResponseIsKept() throws InterruptedException {
        String telephone = register("secret");
        // Register and SMS answers carry no token header, so the token can only come from the
        // login answer.
        assertNull(DataManager.getInstance().getToken());
        await(service.login(telephone, "secret")).assertValue(true);
        assertNotNull(DataManager.getInstance().getToken());
    }

    @Test
    public void captchaIsABitmapOfThePicture() throws InterruptedException {
        TestSubscriber<Bitmap> subscriber = await(service.getImageCode());
        // The sizes match because the server draws a CAPTCHA_WIDTH by CAPTCHA_HEIGHT PNG and sends
        // it as Base64.
        Bitmap bitmap = subscriber.getOnNextEvents().get(0);
        assertEquals(UserCenterServer.CAPTCHA_WIDTH, bitmap.getWidth());
        assertEquals(UserCenterServer.CAPTCHA_HEIGHT, bitmap.getHeight());
    }

    @Test
    public void rightCaptchaIsAcceptedAndAWrongOneRefused() throws InterruptedException {
        // With no token stored, the server creates one and returns it in a header; captchaFor
        // finds the text only if the client kept that token.
        await(service.getImageCode()).assertNoErrors();
        String captcha = server.captchaFor(DataManager.getInstance().getToken());
        // The server compares ignoring case, so only a changed text such as an appended X is
        // wrong.
        assertFails("操作失败请重试", service.checkImageCode(captcha + "X"));
        await(service.checkImageCode(captcha)).assertValue(true);
    }

    @Test
    public void smsCodeIsSentToThePhone() throws InterruptedException {
        await(service.sendSmsCode("13700000000")).assertValue(true);
        // Codes are zero-padded to six digits from a random number below one million.
        assertTrue(server.lastSms("13700000000").matches("\\d{6}"));
    }

    @Test
    public void resetPasswordIsUsedByTheNextLogin() throws InterruptedException {
        String telephone = register("secret");
        await(service.sendSmsCode(telephone)).assertValue(true);
        // A new SMS code is needed because a successful register removes the code it used.
        await(service.resetPassword(telephone, server.lastSms(telephone), "new", "new")).assertValue(true);
        await(service.login(telephone, "new")).assertValue(true);
        assertTrue(UserCenter.getInstance().isLogin());
    }

    @Test
    public void serverRefusalsFail() throws InterruptedException {
        String telephone = register("secret");
        assertFails("操作失败请重试", service.login(telephone, "wrong"));
        assertFalse(UserCenter.getInstance().isLogin());
        // Registering removed this telephone's code, so any code is refused before the duplicate
        // account is checked.
        assertFails("操作失败请重试", service.register(telephone, "000000", "a", "a"));
        // This telephone never got a code, so the refusal comes before the account check.
        assertFails("操作失败请重试", service.resetPassword("13600000000", "000000", "a", "a"));
    }

    @Test
    public void loginChecksItsInput() throws InterruptedException {
        assertFails("用户名不能为空", service.login("", "secret"));
        assertFails("密码不能为空", service.login("13900000000", ""));
        // 21 characters, expected to be refused as too long.
        assertFails("密码太长,请从新输入", service.login("13900000000", "123456789012345678901"));
    }

    @Test
    public void registerAndResetPasswordCheckTheirInput() throws InterruptedException {
        // Each case empties or mismatches one field while the others stay filled, so one message
        // is expected per case, for both calls.
        for (boolean reset : new boolean[]{false, true}) {
            assertFails("手机号码不能为空", call(reset, "", "1", "a", "a"));
            assertFails("短信验证码不能为空", call(reset, "139", "", "a", "a"));
            assertFails("密码不能为空", call(reset, "139", "1", "", "a"));
            assertFails("确认密码不能为空", call(reset, "139", "1", "a", ""));
            assertFails("两次输入密码不一致", call(reset, "139", "1", "a", "b"));
        }
    }

    /**
     * Routes the same arguments to resetPassword or register, letting one loop cover both.
     */
    private Observable<Boolean> call(boolean reset, String target, String code, String pwd, String repeat) {
        return reset ? service.resetPassword(target, code, pwd, repeat)
                : service.register(target, code, pwd, repeat);
    }

    @Test
    public void captchaAndSmsCheckTheirInput() throws InterruptedException {
        assertFails("图片验证码不能为空", service.checkImageCode(""));
        assertFails("手机号码不能为空", service.sendSmsCode(""));
    }
}
