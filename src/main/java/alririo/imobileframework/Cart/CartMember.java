/*
 * Keeps the cart as a map from productVariantId to CartItem in one shared instance, saved as JSON
 * in the app cache under "cart". getInstance replaces the map with a fresh parse of that JSON
 * whenever the entry exists. Every mutation ends in notifyObservers, which writes the map back and
 * then calls updateCart on each observer. Items fetched before a later getInstance are therefore
 * separate objects from the stored ones.
 */
package alririo.imobileframework.Cart;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import alririo.imobileframework.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartMember implements ObservableCart, Serializable {

    private static final CartMember ourInstance = new CartMember();
    /**
     * Keyed by productVariantId, which add and changeQuantity use to merge and update entries.
     */
    Map<String, CartItem> cartItems = new LinkedHashMap<>();
    private ArrayList<CartObserver> observers = new ArrayList<CartObserver>();

    /**
     * Each call parses the cached JSON again when present, so callers see the last saved state.
     */
    public static CartMember getInstance() {
        if (App.getCache().getAsString("cart") != null) {
            Log.d("INSTANCE CART", "EXIST");
            Gson gson = new Gson();
            Type typeOfHashMap = new TypeToken<Map<String, CartItem>>() {
            }.getType();
            // Reload the cart from the cached JSON on every access
            ourInstance.cartItems = gson.fromJson(App.getCache().getAsString("cart"), typeOfHashMap);
        }
        return ourInstance;
    }

    private CartMember() {
    }

    @Override
    public void addObserver(CartObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(CartObserver observer) {
        observers.remove(observer);
    }

    @Nullable
    public CartItem findByProductVariantId(String productVariantId) {
        return cartItems.get(productVariantId);
    }

    /**
     * Decodes the Base64 bytes as UTF-8 and keeps the text after the last '/', leaving the
     * appended newline for the caller to trim. Example: "x/y/42" gives "42\n"; text with no '/' is
     * kept whole.
     */
    public String getIDFromBase64(String id) throws Exception {
        byte[] decoded = Base64.decode(id, Base64.DEFAULT);
        String decodedStr = new String(decoded, "UTF-8") + '\n';
        return decodedStr.substring(decodedStr.lastIndexOf('/') + 1);

    }

    public static class JSONCartObj {
        @Nullable
        public String pid;
        @Nullable
        public String pvid;
        public int c;

    }

    /**
     * Items whose ids fail to decode are printed and left out; c carries the quantity.
     */
    public String getIds() {
        ArrayList<JSONCartObj> items = new ArrayList<>();
        List<CartItem> cartItems_temp = cartItems();
        Gson gson = new Gson();
        for (CartItem item : cartItems_temp) {
            JSONCartObj obj = new JSONCartObj();
            try {
                obj.pid = getIDFromBase64(item.productId).trim();
                obj.pvid = getIDFromBase64(item.productVariantId).trim();
                obj.c = item.quantity;
                items.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gson.toJson(items);
    }


    @NonNull
    public List<CartItem> cartItems() {
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<>(cartItems.values());
    }

    /**
     * Summed in BigDecimal, so amounts with cents add up exactly.
     */
    public BigDecimal totalPrice() {
        BigDecimal total = BigDecimal.ZERO;
        for (CartItem cartItem : cartItems.values()) {
            // Example: price 2.50 at quantity 3 adds 7.50; an empty cart stays ZERO.
            total = total.add(cartItem.price.multiply(BigDecimal.valueOf(cartItem.quantity)));
        }
        return total;
    }

    public int totalQuantity() {
        int total = 0;
        for (CartItem cartItem : cartItems.values()) {
            total += cartItem.quantity;
        }
        return total;
    }

    public void add(CartItem cartItem) {
        Log.d("ADD TO CART", "START");

        CartItem existing = cartItems.get(cartItem.productVariantId);
        if (existing == null) {
            cartItems.put(cartItem.productVariantId, cartItem);
        } else {
            // A repeat variant adds the incoming quantity to the stored item instead of adding a
            // second entry.
            cartItems.put(cartItem.productVariantId, existing.incrementQuantity(cartItem.quantity));
        }
        notifyObservers();
    }

    public void changeQuantity(CartItem cartItem, int quantity) {
        Log.d("Change Quantity", "" + quantity);
        try {
            CartItem existing = cartItems.get(cartItem.productVariantId);
            cartItems.put(cartItem.productVariantId, existing.setQuantity(quantity));
            // A quantity of zero removes the entry. A variant not in the cart throws
            // NullPointerException, which is swallowed, so nothing is saved or notified.
            if (existing.quantity == 0)
                cartItems.remove(cartItem.productVariantId);
            notifyObservers();
        } catch (NullPointerException e) {

        }

    }

    public void remove(CartItem cartItem) {
        try {
            CartItem existing = cartItems.get(cartItem.productVariantId);
            if (existing != null)
                cartItems.remove(cartItem.productVariantId);
            // Saves and notifies even when the variant was absent.
            notifyObservers();
        } catch (NullPointerException e) {
        }
    }

    public void clear() {
        cartItems.clear();
        notifyObservers();
    }


    @Override
    public void notifyObservers() {

        // Writes the map before any observer runs, so observers calling getInstance read the new
        // state.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
        App.getCache().put("cart", gson.toJson(ourInstance.cartItems));
        for (CartObserver observer : observers) {
            if (observer != null) {
                observer.updateCart();
            }
        }
    }

}
