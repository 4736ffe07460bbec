package alririo.imobileframework.menu;

/**
 * The kind of target a side-menu item or landing slide points to, read from its targetType text.
 */
public class SideItemType {
    public static final int NONE = 0;
    public static final int PRODUCT = 2;
    public static final int COLLECTION = 3;
    public static final int PAGE = 4;

    private final int state;

    public SideItemType(String targetType) {
        switch (targetType == null ? "" : targetType) {
            case "product":
                state = PRODUCT;
                break;
            case "collection":
                state = COLLECTION;
                break;
            case "page":
                state = PAGE;
                break;
            default:
                state = NONE;
        }
    }

    public int getState() {
        return state;
    }
}
