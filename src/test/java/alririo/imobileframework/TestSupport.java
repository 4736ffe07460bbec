package alririo.imobileframework;

import android.os.Looper;

import java.time.Clock;
import java.util.function.BooleanSupplier;

import standin.StandInBilling;
import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the stand-in server and waiting for replies on the paused main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stand-in server once per JVM (it may take another port when 8765 is taken; the
     * demo shop of BuilderSettings.initMain follows it).
     */
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * The running stand-in server's address, e.g. for a shop text of one's own.
     */
    public static String serverUrl() {
        return StandInServer.start();
    }

    /**
     * Idles the main looper until the condition holds; fails after about 15 s of real time
     * (Robolectric's System.currentTimeMillis is its paused clock, so the wall clock is read
     * through java.time).
     */
    public static void waitFor(BooleanSupplier condition, String what) {
        Clock wall = Clock.systemUTC();
        long end = wall.millis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (wall.millis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /**
     * The stand-in billing answers unpaid; a test may make it answer paid (and should set it back).
     */
    public static void setPaymentsPaid(boolean paid) {
        StandInBilling.setPaid(paid);
    }
}
