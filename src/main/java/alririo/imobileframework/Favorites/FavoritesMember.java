/*
 * Holds the app-wide list of favorite products in one eagerly created instance, persists it as
 * JSON in the app cache, and notifies registered observers. Every change ends in updateData, which
 * writes the cache unless the app is in preview mode and then calls each non-null observer.
 * initInstance reloads the list from the cache.
 */
package alririo.imobileframework.Favorites;

import android.util.Log;

import com.google.gson.Gson;

import alririo.imobileframework.App;
import alririo.imobileframework.Products.Product;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoritesMember implements Serializable {

    private static final FavoritesMember ourInstance = new FavoritesMember();
    private ArrayList<Product> items = new ArrayList<Product>();
    /**
     * Being transient keeps Gson from writing the observers into the cached JSON.
     */
    private transient ArrayList<FavoritesChanged> observers = new ArrayList<>();

    private FavoritesMember() {

    }


    public void addObserver(FavoritesChanged o) {
        observers.add(o);
    }

    public void removeObserver(FavoritesChanged o) {
        observers.remove(o);
    }

    public static FavoritesMember getInstance() {
        return ourInstance;
    }

    public void clear() {
        items.clear();
        updateData();
    }

    public void initInstance() {
        if (App.getCache().getAsString("favorites") != null) {
            Log.d("INSTANCE", "EXIST");
            Gson gson = new Gson();
            // Parses a whole FavoritesMember from the cache and keeps only its items. This
            // replaces the list, so lists obtained earlier from getItems no longer receive
            // changes.
            ourInstance.items = gson.fromJson(App.getCache().getAsString("favorites"), FavoritesMember.class).getItems();
            updateData();
        }
    }

    /**
     * No check for an existing entry with the same id, so the same product can be added more than
     * once.
     */
    public void addToFavorites(Product product) {
        items.add(product);
        updateData();
    }

    /**
     * Removes only the first item whose id matches. If none match, nothing is saved and no
     * observer is called.
     */
    public void removeFromFavorites(Product product) {
        for (int i = 0;i<items.size();i++) {
            Product pr = items.get(i);
            if (pr.id.equals(product.id)) {
                items.remove(pr);
                updateData();
                break;
            }
        }
    }

    /**
     * Matches by id, not by object identity.
     */
    public Boolean containProduct(Product product) {
        Log.d("CONTAINT","AFVORITES = " + items.size());
        for(Product pr : items) {
            if (pr.id.equals(product.id)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Product> getItems() {
        return items;
    }

    public Product getItem(int index) {
        return items.get(index);
    }

    /**
     * Serializes the whole instance, so the cached JSON holds the list under the field name items.
     */
    private void updateData() {
        if (!App.isPreview()) {
            Gson gson = new Gson();
            App.getCache().put("favorites", gson.toJson(ourInstance));
        }
        for (FavoritesChanged o : observers) {
            if (o != null) {
                o.favoritesDidChanged();
            }
        }
    }
}
