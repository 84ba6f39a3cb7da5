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
import ucserver.UserCenterServer;

/** Starts the server stand-in once and sets the library up against it as an app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    protected static UserCenterServer server;

    @Before
    public void initLibrary() throws IOException {
        if (server == null) {
            server = new UserCenterServer(0);
            server.start();
        }
        UserCenter.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl(), true);
        UserCenter.getInstance().clearData();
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
