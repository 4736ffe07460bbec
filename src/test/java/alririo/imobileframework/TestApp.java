package alririo.imobileframework;

/**
 * The application of every Robolectric test: Robolectric uses Test + the manifest's application
 * class when the test class path has one. Each test gets a new Application and empty storage;
 * TestSupport.freshProcess() makes the app's singletons new too, as a new process would have them.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        TestSupport.freshProcess();
        super.onCreate();
    }
}
