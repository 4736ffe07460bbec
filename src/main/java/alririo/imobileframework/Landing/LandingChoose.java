package alririo.imobileframework.Landing;

/**
 * Receives the id, title and type of a chosen landing item.
 */
public interface LandingChoose {
    void landingItem(String id,String title,String type);
}
