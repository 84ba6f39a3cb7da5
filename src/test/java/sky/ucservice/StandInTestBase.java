package sky.ucservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import rx.Observable;
import rx.observers.TestSubscriber;
import sky.ucservice.service.UserService;
import ucserver.UserCenterServer;

/** Starts the server stand-in once and sets the library up against it as an app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    protected static UserCenterServer server;
    private static int accounts;

    @Before
    public void initLibrary() throws IOException {
        if (server == null) {
            server = new UserCenterServer(0);
            server.start();
        }
        UserCenter.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl(), true);
        UserCenter.getInstance().clearData();
    }

    /** Registers a new telephone with the SMS code that the stand-in delivered to it. */
    public static String register(String password) throws InterruptedException {
        UserService service = UserCenter.getInstance().getService();
        String telephone = "1390000" + String.format("%04d", ++accounts);
        await(service.sendSmsCode(telephone)).assertValue(true);
        await(service.register(telephone, server.lastSms(telephone), password, password)).assertValue(true);
        return telephone;
    }

    /** Subscribes and idles the main looper until the observable ends. */
    public static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        long end = System.currentTimeMillis() + 10000;
        while (subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return subscriber;
    }
}
