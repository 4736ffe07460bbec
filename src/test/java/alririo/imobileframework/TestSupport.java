package alririo.imobileframework;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Clock;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.Checkout.AndroidPayMember;
import alririo.imobileframework.Checkout.CheckoutCardMember;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.Favorites.FavoritesMember;
import alririo.imobileframework.Landing.LandingMember;
import alririo.imobileframework.Settings.AccountMember;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.menu.SideMenuMember;
import standin.StandInBilling;
import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the stand-in server, waiting for replies on the paused main looper, and a
 * fresh start for every test.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The app's singletons: they live in static fields, which outlive a test in this JVM.
     */
    private static final Class<?>[] SINGLETONS = {SettingsSingleton.class, LocalesMember.class, PageMember.class,
            ColorMember.class, SideMenuMember.class, LandingMember.class, NotificationExtension.class,
            NotificationCenter.class, Stores.class, BuilderSettings.class, PriceManager.class, CartMember.class,
            FavoritesMember.class, CheckoutCardMember.class, AndroidPayMember.class, AccountMember.class,
            RequestManager.class, LangShopManager.class};

    /**
     * Run by TestApp as each test starts: every singleton gets the fields of a newly made one, so
     * no shop, currency, cart, observer... of an earlier test shows; the stand-in server goes back
     * to its data files' stock and answers unpaid.
     */
    static void freshProcess() {
        try {
            for (Class<?> type : SINGLETONS) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != type) continue;
                    field.setAccessible(true);
                    Object current = field.get(null);
                    if (current == null) continue;
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    Object fresh = constructor.newInstance();
                    for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            if (Modifier.isStatic(f.getModifiers())) continue;
                            f.setAccessible(true);
                            f.set(current, f.get(fresh));
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StandInBilling.reset();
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
     * through java.time). A test whose screen animates for ever (LoadingButton's wheel) must pause
     * the Choreographer (ShadowChoreographer.setPaused(true)), or each idle runs frames without
     * end; frames then come only as the clock moves, so each turn here moves it by 50 ms.
     */
    public static void waitFor(BooleanSupplier condition, String what) {
        Clock wall = Clock.systemUTC();
        long end = wall.millis() + 15_000;
        while (true) {
            if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            else shadowOf(Looper.getMainLooper()).idle();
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
     * The stand-in billing answers unpaid; a test may make it answer paid (each test starts unpaid).
     */
    public static void setPaymentsPaid(boolean paid) {
        StandInBilling.setPaid(paid);
    }
}
