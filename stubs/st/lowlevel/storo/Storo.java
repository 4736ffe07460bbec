// Replaces the outside key-value store st.lowlevel.storo.Storo (no registry serves it): each value
// is written as Gson JSON to its own file under the app's files dir, so it outlives the process.
package st.lowlevel.storo;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class Storo {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static File directory;

    private Storo() {
    }

    /**
     * Called once by the application at start: values go to files/storo of that context.
     */
    public static synchronized void init(Context context) {
        directory = new File(context.getApplicationContext().getFilesDir(), "storo");
        directory.mkdirs();
    }

    public static <T> PutCall put(String key, T value) {
        return new PutCall(key, value);
    }

    public static <T> GetCall<T> get(String key, Class<T> type) {
        return new GetCall<>(key, type);
    }

    public static synchronized boolean contains(String key) {
        return file(key).isFile();
    }

    private static synchronized File file(String key) {
        if (directory == null) {
            throw new IllegalStateException("Storo.init(Context) was not called");
        }
        // keys are class names; keep only characters safe in a file name
        return new File(directory, key.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }

    /** A pending write; execute() stores the value and tells whether it was written. */
    public static final class PutCall {
        private final String key;
        private final Object value;

        PutCall(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public boolean execute() {
            synchronized (Storo.class) {
                try (OutputStream out = new FileOutputStream(file(key))) {
                    out.write(GSON.toJson(value).getBytes(UTF_8));
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }

    /** A pending read; execute() gives the stored value, or null when there is none. */
    public static final class GetCall<T> {
        private final String key;
        private final Class<T> type;

        GetCall(String key, Class<T> type) {
            this.key = key;
            this.type = type;
        }

        public T execute() {
            synchronized (Storo.class) {
                File source = file(key);
                if (!source.isFile()) {
                    return null;
                }
                byte[] bytes = new byte[(int) source.length()];
                try (InputStream in = new FileInputStream(source)) {
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } catch (IOException e) {
                    return null;
                }
                return GSON.fromJson(new String(bytes, UTF_8), type);
            }
        }
    }
}
