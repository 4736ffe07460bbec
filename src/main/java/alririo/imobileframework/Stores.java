/*
 * Keeps a list of shops, each with a name and a source string, in memory and as a JSON array under
 * the "stores" key of the default shared preferences. getShops() reloads the list from preferences
 * when that key exists, and addShop() appends a new shop and saves it. Both take a Context and
 * store it, and getPrefs() needs that context, so one of them must run first.
 */
package alririo.imobileframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class Stores {
    private static final Stores ourInstance = new Stores();
    ArrayList<ShopOBJ> shops = new ArrayList<>();
    private Context mContext;

    private Stores() {
    }

    public static Stores getInstance() {
        return ourInstance;
    }

    private SharedPreferences getPrefs() {

        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public ArrayList<ShopOBJ> getShops(Context context) {
        mContext = context;
        String stores = getPrefs().getString("stores", null);
        Gson gson = new Gson();
        // Gson parses each element as a generic map, so name and source are read back by key from
        // a JSON tree; an absent "stores" key keeps the current in-memory list.
        ArrayList obj = gson.fromJson(stores, ArrayList.class);
        ArrayList<ShopOBJ> newShop = new ArrayList<>();
        if (obj != null) {
            for (Object object : obj) {
                JsonObject jsonObject = gson.toJsonTree(object).getAsJsonObject();
                newShop.add(new ShopOBJ(jsonObject.get("name").getAsString(), jsonObject.get("source").getAsString()));
            }
            this.shops = newShop;
        }
        return this.shops;
    }


    private void saveData() {
        // An empty list is never written, so preferences keep their last non-empty value.
        if (shops.size() != 0) {
            SharedPreferences.Editor editor = getPrefs().edit();
            Gson gson = new Gson();
            String json = gson.toJson(shops);
            // Only "stores" is replaced; the other keys in the default preferences stay.
            editor.remove("stores");
            editor.putString("stores", json);
            editor.commit();
        }

    }

    /**
     * The duplicate check compares domain with stored names, while the new shop's name is taken
     * from source.
     */
    public void addShop(String domain, String source, Context context) {
        mContext = context;
        boolean found = false;
        for (ShopOBJ shop : shops) {
            if (shop.name.equals(domain))
                found = true;
        }
        if (!found) {
            ShopOBJ obj = new ShopOBJ(source);
            if (obj != null) {
                shops.add(obj);
                saveData();
            }
        }
    }

    class ShopOBJ {
        private String name;
        private String source;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        /**
         * name is the text before the first "|", and source is the whole string; "abc|def" gives
         * name "abc", and a string without "|" gives the whole string as name.
         */
        public ShopOBJ(String object) {
            try {
                this.name = object.split("\\|")[0];
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            this.source = object;
        }

        public ShopOBJ(String name, String source) {
            this.name = name;
            this.source = source;
        }
    }
}
