package alririo.imobileframework.menu;

import alririo.imobileframework.SettingsSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the configuration's side menu: {"title", "locale": [{"lang", "text"}],
 * "targetType": "product" | "collection" | "page", "targetId"}.
 */
public class SideMenuItem {
    private final JSONObject json;
    public final SideItemType type;
    public final String targetId;

    public SideMenuItem(JSONObject json) throws JSONException {
        this.json = json;
        this.type = new SideItemType(json.getString("targetType"));
        this.targetId = json.getString("targetId");
    }

    /**
     * The title in the current language, else the plain title.
     */
    public String getTitle() {
        JSONArray locale = json.optJSONArray("locale");
        if (locale != null) {
            for (int i = 0; i < locale.length(); i++) {
                JSONObject entry = locale.optJSONObject(i);
                if (entry != null && entry.optString("lang").equals(SettingsSingleton.getInstance().current_lang)) {
                    return entry.optString("text");
                }
            }
        }
        return json.optString("title");
    }

    /**
     * The items of SideMenuMember's menu; none when it is missing or not configured. An item with
     * a missing key is left out.
     */
    public static ArrayList<SideMenuItem> getItems() {
        ArrayList<SideMenuItem> items = new ArrayList<>();
        JSONObject menu = SideMenuMember.getInstance().getMenuJson();
        if (menu == null || !menu.optBoolean("configured")) return items;
        JSONArray list = menu.optJSONArray("items");
        if (list == null) return items;
        for (int i = 0; i < list.length(); i++) {
            try {
                items.add(new SideMenuItem(list.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
