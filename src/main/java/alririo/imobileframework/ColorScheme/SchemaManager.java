/*
 * Builds the style objects that ElementSettings reads by joining two JSON sources for a
 * SchemaType: a section of the "colorMap" string in App's cache, and an asset schema file named
 * after the screen element. A schema maps keys of that section to the key names used in the
 * output, so only keys found in both end up in the result, under their new names. getSchemaWithTag
 * chooses the asset, getJSONSchema and loadJSONFromAsset load it, getMainDictWithType chooses the
 * section, and getDictWithSchema does the renaming. A missing asset, cache or tag case gives null
 * or an empty object instead of an exception.
 */
package alririo.imobileframework.ColorScheme;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.Nullable;
import android.util.Log;

import alririo.imobileframework.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@AnyThread
public class SchemaManager {
    /**
     * The context is only used to open asset files in loadJSONFromAsset.
     */
    public SchemaManager(Context context) {
        mContext = context;
    }
    private Context mContext;

    /**
     * A value only yields a style object if it has a case in getSchemaWithTag and in
     * getMainDictWithType. Values such as kSchemaProductsNavigationBar, kSchemaMenuSearch,
     * kSchemaCartOption or the kSchemaPayWithCard ones have no case and give null.
     */
    public enum SchemaType {
        kSchemaTabBarController,
        kSchemaProductCell,
        kSchemaProductsNavigationBar,
        kSchemaProductsController,
        kSchemaProductFullController,
        kSchemaProductFullCell,
        kSchemaProductFullOptions,
        kSchemaProductFullOption,
        kSchemaProductFullDetails,
        kSchemaProductFullRelated,
        kSchemaMenuNavigationBar,
        kSchemaMenuController,
        kSchemaMenuCell,
        kSchemaMenuSearch,
        kSchemaSettingsController,
        kSchemaSettingsCell,
        kSchemaLoginController,
        kSchemaLoginField,
        kSchemaLoginButton,
        kSchemaSignUpController,
        kSchemaSignUpField,
        kSchemaSignUpButton,
        kSchemaFavoritesController,
        kSchemaFavoritesCell,
        kSchemaFavoritesOption,
        kSchemaOrdersController,
        kSchemaOrdersCell,
        kSchemaLanguageController,
        kSchemaCurrencyController,
        kSchemaCartController,
        kSchemaCartCell,
        kSchemaCartOption,
        kSchemaCartFavorite,
        kSchemaCartHeader,
        kSchemaCartFooter,
        kSchemaCartSpecial,
        kSchemaPayWithCardController,
        kSchemaPayWithCardButton,
        kSchemaPayWithCardField,
        kSchemaPayWithCardSummary,
        kSchemaCreditCardController,
        kSchemaCreditCardButton,
        kSchemaCreditCardField,
        kSchemaCreditCardCell,
        kSchemaShippingController,
        kSchemaShippingButton,
        kSchemaShippingField,
        kSchemaCompleteCheckoutController,
        kSchemaCompleteCheckoutButton,
        kSchemaFilterController,
        kSchemaFilterOption,
        kSchemaSortController,
        kSchemaNavBarController,
        kSchemaCollectionController,
        kSchemaCollectionCell,
        kSchemaAccountController,
        kSchemaAccountButton,
        kSchemaAccountField,
        kSchemaNoInternetController,
        kSchemaNoInternetButton,
        kSchemaLandingProducts,
        kSchemaLandingSlider;
    }



    /**
     * The caller supplies the value dictionary instead of the cached color map. Only
     * kSchemaLandingProducts is handled, and it reuses the "navbar_controller" schema; every other
     * tag returns null.
     */
    @Nullable public JSONObject getSchemaWithTag(SchemaType tag, JSONObject mainDictionary) throws JSONException {
        JSONObject returnJSON = null;
        JSONObject mainSchema = null;
        switch (tag) {
            case kSchemaLandingProducts: {
                // If the schema asset cannot be loaded, the result stays null rather than becoming
                // an empty object.
                if ((mainSchema = getJSONSchema("navbar_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, mainDictionary, tag);
                }
                break;
            }
            default:
                break;
        }
        return returnJSON;
    }
    /**
     * For each schema key that mainDictionary also has, the dictionary's value is stored under the
     * schema's value for that key. Example: schema {"bg":"backgroundColor","txt":"textColor"} with
     * dictionary {"bg":"#000000","other":1} gives {"backgroundColor":"#000000"}. "txt" is dropped
     * because the dictionary lacks it, and "other" because the schema lacks it. A null dictionary
     * gives an empty object.
     */
    private JSONObject getDictWithSchema(JSONObject schema, JSONObject mainDictionary, SchemaType tag) {
        JSONObject returnMap = new JSONObject();
        Iterator<String> iter = schema.keys();
        String key ="";
        while(iter.hasNext()) {
            key = iter.next();
            // Keys absent from the dictionary are skipped silently, so the reader later gets its
            // default for them.
            if (mainDictionary != null && mainDictionary.has(key)) {
                try {
                    // If two schema keys name the same output key, put overwrites it, and the key
                    // iterated last wins. A JSONException here is printed and skips only this key.
                    returnMap.put(schema.getString(key), mainDictionary.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnMap;
    }
    /**
     * Maps each supported tag to an asset schema name and applies that schema to the matching
     * section of the cached color map. Returns null when the tag has no case
     * (kSchemaLandingProducts included) or the asset fails to load. Otherwise it returns what
     * getDictWithSchema gives, which can be a filled object, an empty object or null.
     */
    @Nullable public JSONObject getSchemaWithTag(SchemaType tag) throws JSONException{
        JSONObject returnJSON = null;
        JSONObject mainSchema;
        switch (tag) {
            // Uses the same "navbar_controller" schema as kSchemaLandingProducts in the other
            // overload; its values come from the color map's top-level "nav" object.
            case kSchemaNavBarController: {
                if ((mainSchema = getJSONSchema("navbar_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // Its values come from the color map's top-level "tap" object.
            case kSchemaTabBarController: {
                if ((mainSchema = getJSONSchema("tabbar_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // Most cases below share one shape: asset "<area>_<role>", color map section
            // <area>.<role>, and null when the asset is missing.
            case kSchemaProductsController: {
                if ((mainSchema = getJSONSchema("products_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaProductCell: {
                if ((mainSchema = getJSONSchema("products_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // The asset prefix here is "sidemenu", while getMainDictWithType reads the "menu"
            // section.
            case kSchemaMenuController: {
                if ((mainSchema = getJSONSchema("sidemenu_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaMenuCell: {
                if ((mainSchema = getJSONSchema("sidemenu_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCollectionController: {
                if ((mainSchema = getJSONSchema("collection_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                } else {
                    // This branch runs only when the asset failed to load, so it logs "COLLECTION
                    // = null".
                    Log.d("ElementSettings", "COLLECTION = " + mainSchema);
                }
                break;
            }
            case kSchemaCollectionCell: {
                if ((mainSchema = getJSONSchema("collection_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaSettingsController: {
                if ((mainSchema = getJSONSchema("settings_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaSettingsCell: {
                if ((mainSchema = getJSONSchema("settings_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaProductFullController: {
                if ((mainSchema = getJSONSchema("product_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaProductFullCell: {
                if ((mainSchema = getJSONSchema("product_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaProductFullRelated: {
                if ((mainSchema = getJSONSchema("product_related")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // The singular and plural forms cross over here: this tag loads
            // "product_option.schema" and reads the "options" section, and the next tag loads
            // "product_options.schema" and reads "option".
            case kSchemaProductFullOptions: {
                if ((mainSchema = getJSONSchema("product_option")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaProductFullOption: {
                if ((mainSchema = getJSONSchema("product_options")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaProductFullDetails: {
                if ((mainSchema = getJSONSchema("product_details")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaLanguageController: {
                if ((mainSchema = getJSONSchema("language_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCurrencyController: {
                if ((mainSchema = getJSONSchema("currency_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaFavoritesController: {
                if ((mainSchema = getJSONSchema("favorites_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaFavoritesCell: {
                if ((mainSchema = getJSONSchema("favorites_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // The cart tags read subsections "controller", "special", "cell" and "footer" of the
            // "cart" section; kSchemaCartOption, kSchemaCartFavorite and kSchemaCartHeader have no
            // case.
            case kSchemaCartController: {
                if ((mainSchema = getJSONSchema("cart_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCartSpecial: {
                if ((mainSchema = getJSONSchema("cart_special")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCartCell: {
                if ((mainSchema = getJSONSchema("cart_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCartFooter: {
                if ((mainSchema = getJSONSchema("cart_footer")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaLoginController: {
                if ((mainSchema = getJSONSchema("login_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaLoginButton: {
                if ((mainSchema = getJSONSchema("login_button")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaLoginField: {
                if ((mainSchema = getJSONSchema("login_field")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // Asset names use "signup" in lower case, while the color map section is "signUp".
            case kSchemaSignUpController: {
                if ((mainSchema = getJSONSchema("signup_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaSignUpButton: {
                if ((mainSchema = getJSONSchema("signup_button")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaSignUpField: {
                if ((mainSchema = getJSONSchema("signup_field")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaAccountController: {
                if ((mainSchema = getJSONSchema("account_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaAccountButton: {
                if ((mainSchema = getJSONSchema("account_button")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaAccountField: {
                if ((mainSchema = getJSONSchema("account_field")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // The orders assets start with "orders", but getMainDictWithType reads the singular
            // "order" section.
            case kSchemaOrdersController: {
                if ((mainSchema = getJSONSchema("orders_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaOrdersCell: {
                if ((mainSchema = getJSONSchema("orders_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaFilterController: {
                if ((mainSchema = getJSONSchema("filter_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaSortController: {
                if ((mainSchema = getJSONSchema("sort_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaShippingController: {
                if ((mainSchema = getJSONSchema("shipping_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaShippingButton: {
                if ((mainSchema = getJSONSchema("shipping_button")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaShippingField: {
                if ((mainSchema = getJSONSchema("shipping_field")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // The CreditCard tags use the "payWithCard_*" assets and the "payWithCard" section;
            // the kSchemaPayWithCard values are not handled and return null.
            case kSchemaCreditCardController: {
                if ((mainSchema = getJSONSchema("payWithCard_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCreditCardButton: {
                if ((mainSchema = getJSONSchema("payWithCard_button")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCreditCardField: {
                if ((mainSchema = getJSONSchema("payWithCard_field")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCreditCardCell: {
                if ((mainSchema = getJSONSchema("payWithCard_cell")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // The asset prefix is "nointernet" in lower case, while the color map section is
            // "noInternet".
            case kSchemaNoInternetController: {
                if ((mainSchema = getJSONSchema("nointernet_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaNoInternetButton: {
                if ((mainSchema = getJSONSchema("nointernet_button")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCompleteCheckoutController: {
                if ((mainSchema = getJSONSchema("checkoutComplete_controller")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            case kSchemaCompleteCheckoutButton: {
                if ((mainSchema = getJSONSchema("checkoutComplete_button")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // Its values come from a section three levels deep: home, then components, then
            // slider.
            case kSchemaLandingSlider: {
                if ((mainSchema = getJSONSchema("landing_slider")) != null) {
                    returnJSON = getDictWithSchema(mainSchema, tag);
                }
                break;
            }
            // This covers kSchemaLandingProducts and every value not listed above, all of which
            // return null.
            default:
                break;
        }
        return returnJSON;
    }
    /**
     * Does the same renaming as the other overload, but takes the dictionary from
     * getMainDictWithType. A null dictionary (cache unreadable, or tag unmapped) gives an empty
     * object. A section missing from a readable color map throws JSONException, which makes the
     * result null. ElementSettings treats both outcomes as "use defaults".
     */
    private JSONObject getDictWithSchema(JSONObject schema, SchemaType tag) {
        JSONObject returnMap = new JSONObject();
        JSONObject mainDictionary;
        try {
            if ((mainDictionary = getMainDictWithType(tag)) != null) {
                Iterator<String> iter = schema.keys();
                String key = "";
                while (iter.hasNext()) {
                    key = iter.next();
                    if (mainDictionary != null && mainDictionary.has(key)) {
                        try {
                            // The output key is the schema's value, and the value comes from the
                            // color map section under the original key.
                            returnMap.put(schema.getString(key), mainDictionary.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null, not the partly built map, means the ElementSettings constructor
            // stores null.
            return null;
        }
        return returnMap;
    }
    /**
     * Reads and parses the whole color map string on every call, since nothing is kept between
     * calls, then walks to the tag's section. Parse failures return null. A path segment that is
     * missing or not an object makes getJSONObject throw JSONException, which propagates to the
     * caller.
     */
    @Nullable public JSONObject getMainDictWithType(SchemaType tag) throws JSONException {
        JSONObject mainObj = null;
        String mainDict = "";
        JSONObject mainJSON;
        // The color map is stored in App's cache as one JSON string under the key "colorMap".
        mainDict = App.getCache().getAsString("colorMap");
        try {
            mainJSON = new JSONObject(mainDict);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            // A null cache entry that surfaces here as NullPointerException is treated the same as
            // invalid JSON.
            return null;
        }
        // Logs the full parsed color map on every lookup.
        Log.d("RESULT", mainJSON.toString() + "");
        switch (tag) {
            // Most tags use a two-level path, a section and then a role such as "controller",
            // "cell", "button" or "field". Navigation and tab bar read a top-level object
            // directly. Example: kSchemaLoginButton reads colorMap.login.button.
            case kSchemaNavBarController:
                mainObj = mainJSON.getJSONObject("nav");
                break;

            case kSchemaTabBarController:
                // The tab bar section key is "tap", and the schema file is "tabbar_controller".
                mainObj = mainJSON.getJSONObject("tap");
                break;

            case kSchemaProductsController:
                mainObj = mainJSON.getJSONObject("products").getJSONObject("controller");
                break;

            case kSchemaProductCell:
                mainObj = mainJSON.getJSONObject("products").getJSONObject("cell");
                break;

            case kSchemaMenuController:
                mainObj = mainJSON.getJSONObject("menu").getJSONObject("controller");
                break;

            case kSchemaMenuCell:
                mainObj = mainJSON.getJSONObject("menu").getJSONObject("cell");
                break;

            case kSchemaCollectionController:
                mainObj = mainJSON.getJSONObject("collection").getJSONObject("controller");
                break;

            case kSchemaCollectionCell:
                mainObj = mainJSON.getJSONObject("collection").getJSONObject("cell");
                break;

            case kSchemaSettingsController:
                mainObj = mainJSON.getJSONObject("settings").getJSONObject("controller");
                break;

            case kSchemaSettingsCell:
                mainObj = mainJSON.getJSONObject("settings").getJSONObject("cell");
                break;

            case kSchemaProductFullController:
                mainObj = mainJSON.getJSONObject("product").getJSONObject("controller");
                break;

            case kSchemaProductFullCell:
                mainObj = mainJSON.getJSONObject("product").getJSONObject("cell");
                break;

            case kSchemaProductFullRelated:
                mainObj = mainJSON.getJSONObject("product").getJSONObject("related");
                break;

            case kSchemaProductFullOptions:
                mainObj = mainJSON.getJSONObject("product").getJSONObject("options");
                break;

            case kSchemaProductFullOption:
                mainObj = mainJSON.getJSONObject("product").getJSONObject("option");
                break;

            case kSchemaProductFullDetails:
                mainObj = mainJSON.getJSONObject("product").getJSONObject("details");
                break;

            case kSchemaLanguageController:
                mainObj = mainJSON.getJSONObject("language").getJSONObject("controller");
                break;

            case kSchemaCurrencyController:
                mainObj = mainJSON.getJSONObject("currency").getJSONObject("controller");
                break;

            case kSchemaFavoritesController:
                mainObj = mainJSON.getJSONObject("favorites").getJSONObject("controller");
                break;

            case kSchemaFavoritesCell:
                mainObj = mainJSON.getJSONObject("favorites").getJSONObject("cell");
                break;

            case kSchemaCartController:
                mainObj = mainJSON.getJSONObject("cart").getJSONObject("controller");
                break;

            case kSchemaCartSpecial:
                mainObj = mainJSON.getJSONObject("cart").getJSONObject("special");
                break;

            case kSchemaCartCell:
                mainObj = mainJSON.getJSONObject("cart").getJSONObject("cell");
                break;

            case kSchemaCartFooter:
                mainObj = mainJSON.getJSONObject("cart").getJSONObject("footer");
                break;

            case kSchemaLoginController:
                mainObj = mainJSON.getJSONObject("login").getJSONObject("controller");
                break;

            case kSchemaLoginButton:
                mainObj = mainJSON.getJSONObject("login").getJSONObject("button");
                break;

            case kSchemaLoginField:
                mainObj = mainJSON.getJSONObject("login").getJSONObject("field");
                break;

            case kSchemaSignUpController:
                mainObj = mainJSON.getJSONObject("signUp").getJSONObject("controller");
                break;

            case kSchemaSignUpButton:
                mainObj = mainJSON.getJSONObject("signUp").getJSONObject("button");
                break;

            case kSchemaSignUpField:
                mainObj = mainJSON.getJSONObject("signUp").getJSONObject("field");
                break;

            case kSchemaAccountController:
                mainObj = mainJSON.getJSONObject("account").getJSONObject("controller");
                break;

            case kSchemaAccountButton:
                mainObj = mainJSON.getJSONObject("account").getJSONObject("button");
                break;

            case kSchemaAccountField:
                mainObj = mainJSON.getJSONObject("account").getJSONObject("field");
                break;

            case kSchemaOrdersController:
                mainObj = mainJSON.getJSONObject("order").getJSONObject("controller");
                break;

            case kSchemaOrdersCell:
                mainObj = mainJSON.getJSONObject("order").getJSONObject("cell");
                break;

            // Filter and sort read the "filterBy" and "sortBy" sections, and their assets use
            // "filter_" and "sort_".
            case kSchemaFilterController:
                mainObj = mainJSON.getJSONObject("filterBy").getJSONObject("controller");
                break;

            case kSchemaSortController:
                mainObj = mainJSON.getJSONObject("sortBy").getJSONObject("controller");
                break;

            // Shipping tags read the "shippingAddress" section, while their assets start with
            // "shipping_".
            case kSchemaShippingController:
                mainObj = mainJSON.getJSONObject("shippingAddress").getJSONObject("controller");
                break;

            case kSchemaShippingButton:
                mainObj = mainJSON.getJSONObject("shippingAddress").getJSONObject("button");
                break;

            case kSchemaShippingField:
                mainObj = mainJSON.getJSONObject("shippingAddress").getJSONObject("field");
                break;

            case kSchemaCreditCardController:
                mainObj = mainJSON.getJSONObject("payWithCard").getJSONObject("controller");
                break;

            case kSchemaCreditCardButton:
                mainObj = mainJSON.getJSONObject("payWithCard").getJSONObject("button");
                break;

            case kSchemaCreditCardField:
                mainObj = mainJSON.getJSONObject("payWithCard").getJSONObject("field");
                break;

            case kSchemaCreditCardCell:
                mainObj = mainJSON.getJSONObject("payWithCard").getJSONObject("cell");
                break;

            case kSchemaNoInternetController:
                mainObj = mainJSON.getJSONObject("noInternet").getJSONObject("controller");
                break;

            case kSchemaNoInternetButton:
                mainObj = mainJSON.getJSONObject("noInternet").getJSONObject("button");
                break;

            case kSchemaCompleteCheckoutController:
                mainObj = mainJSON.getJSONObject("checkoutComplete").getJSONObject("controller");
                break;

            case kSchemaCompleteCheckoutButton:
                mainObj = mainJSON.getJSONObject("checkoutComplete").getJSONObject("button");
                break;
            case kSchemaLandingSlider:
                // Each getJSONObject in the chain throws if its key is missing, so all three
                // levels must exist.
                mainObj = mainJSON.getJSONObject("home").getJSONObject("components").getJSONObject("slider");
                break;

            // Tags with no case, kSchemaLandingProducts among them, return null, and
            // getDictWithSchema then yields an empty object.
            default:
                break;
        }
        return mainObj;
    }
    /**
     * Opens "<name>.schema" from the app assets, reads as many bytes as available() reports in a
     * single read, and decodes them as UTF-8. Example: "cart_cell" opens "cart_cell.schema". An
     * IOException, such as the one AssetManager.open throws for a missing asset, is printed and
     * returns null.
     */
    public String loadJSONFromAsset(String name) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(name + ".schema");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Null here is what lets getJSONSchema and getSchemaWithTag report a missing asset as
            // a null schema.
            return null;
        }
        return json;
    }

    /**
     * Parses the text of an asset schema and returns null instead of throwing on failure. A
     * missing asset reaches the parser as a null string, and both the NullPointerException and
     * JSONException branches log with the prefix "COL". Callers take null as "no schema" and skip
     * building.
     */
    @Nullable
    private JSONObject getJSONSchema(String fileName) throws JSONException {
        String jsonSchemaStr = "";
        JSONObject jsonSchema = null;
        try {
            jsonSchemaStr = loadJSONFromAsset(fileName);
            try {
                jsonSchema = new JSONObject(jsonSchemaStr);
            } catch (NullPointerException e) {
                Log.d("ElementSettings", "COL" + e.getLocalizedMessage());
            }
        } catch (JSONException e) {
            Log.d("ElementSettings", "COL" + e.getLocalizedMessage());
        }
        // Null whenever loading or parsing failed; otherwise a JSONObject whose keys are color map
        // keys and whose values are output key names.
        return jsonSchema;
    }

}
