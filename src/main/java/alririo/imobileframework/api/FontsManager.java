/*
 * Preloads every file in the "fonts" asset folder by calling FontCache.get for each name on a new
 * background thread, then runs the listener's callback on the main looper.
 */
package alririo.imobileframework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import alririo.imobileframework.App;
import alririo.imobileframework.FontCache;

/**
 * Loads the app's fonts (assets/fonts) into FontCache off the main thread, then calls back on the
 * main looper.
 */
public class FontsManager {

    public interface FontsLoadingListener {
        void callback();
    }

    public static void loadFonts(final FontsLoadingListener listener) {
        final Context context = App.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // list returns the bare file names inside the folder, and each name is passed
                    // to FontCache.get with the application context.
                    for (String name : context.getAssets().list("fonts")) {
                        FontCache.get(name, context);
                    }
                } catch (IOException e) {
                    // A failure to list the assets is only printed. The callback below is still
                    // posted, so callers go on in either case.
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.callback();
                    }
                });
            }
        }).start();
    }
}
