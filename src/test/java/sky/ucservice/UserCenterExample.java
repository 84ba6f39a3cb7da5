/*
 * Runs the whole account flow once and prints each outcome instead of asserting. It starts a
 * server on a free port, initialises UserCenter against it, sends an SMS code, registers with the
 * code the server recorded, logs in, shows the login state and the cached user, then tries a login
 * with an empty password so its error message is printed.
 */
package sky.ucservice;

import static sky.ucservice.StandInTestBase.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;
import sky.ucservice.service.UserService;
import ucserver.UserCenterServer;

/**
 * The start: Robolectric plays the app that hosts the library, against the server stand-in.
 * Run it with: mvn -B test -Dtest=UserCenterExample
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterExample {

    @Test
    public void mainFlow() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports the one taken.
        UserCenterServer server = new UserCenterServer(0);
        server.start();
        UserCenter.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl(), true);
        UserService service = UserCenter.getInstance().getService();
        String telephone = "13912345678";

        print("sendSmsCode", await(service.sendSmsCode(telephone)));
        String code = server.lastSms(telephone);
        print("register", await(service.register(telephone, code, "secret", "secret")));
        print("login", await(service.login(telephone, "secret")));
        System.out.println("isLogin: " + UserCenter.getInstance().isLogin());
        System.out.println("getLocalUserInfo: telephone " + service.getLocalUserInfo().getTelephone());
        print("login with an empty password", await(service.login(telephone, "")));
        server.stop();
    }

    /**
     * Prints the emitted values, or only the message of the first error when one arrived.
     */
    private static void print(String call, TestSubscriber<?> result) {
        System.out.println(call + ": " + (result.getOnErrorEvents().isEmpty()
                ? result.getOnNextEvents() : "error " + result.getOnErrorEvents().get(0).getMessage()));
    }
}
