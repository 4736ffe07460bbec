/*
 * Callback that FavoritesMember invokes after each change to the favorites.
 */
package alririo.imobileframework.Favorites;

public interface FavoritesChanged {
    void favoritesDidChanged();
}
