package alririo.imobileframework.Landing;

/**
 * Receives the type, id and title of a chosen landing item.
 */
public interface LandingChoose {
    void landingItem(String type,String id,String title);
}
