package alririo.imobileframework;

/**
 * A saved shop as the entry screen shows it: the same thing as Stores.ShopOBJ (name and source).
 */
public class ShopItem extends Stores.ShopOBJ {

    public ShopItem(String name, String source) {
        Stores.getInstance().super(name, source);
    }
}
