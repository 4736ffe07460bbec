/*
 * Saves any object in Storo under its class name, and returns it with getSavedInstance(), or null
 * when that key is absent.
 */
package alririo.imobileframework;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.Serializable;

import st.lowlevel.storo.Storo;

public class SharedSingleton implements Serializable {

    protected void saveInstance(Object object) {
        Storo.put(object.getClass().getName(), object).execute();
    }

    @Nullable
    protected Object getSavedInstance(Class _class) {
        Object object = null;
        if (Storo.contains(_class.getName())) {
            object = Storo.get(_class.getName(), _class).execute();
            Log.d("OBJECT", "EXIST");
        }

        return object;
    }
}
