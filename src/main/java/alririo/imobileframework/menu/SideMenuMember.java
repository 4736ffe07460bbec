package alririo.imobileframework.menu;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The side menu of the main configuration ("menu"), kept for the side menu screen.
 */
public class SideMenuMember {
    private static final SideMenuMember ourInstance = new SideMenuMember();
    private JSONObject menuJson;

    private SideMenuMember() {
    }

    public static SideMenuMember getInstance() {
        return ourInstance;
    }

    public void setMenuJson(String json) throws JSONException {
        Log.d("MENU", json);
        this.menuJson = new JSONObject(json);
    }

    public JSONObject getMenuJson() {
        return menuJson;
    }
}
