package alririo.imobileframework;

public interface Observed_observer {
    /**
     * Receives customer and checkout status, each paired with a string.
     */
    void update(Boolean customerStatus, String e, Boolean checkoutStatus, String ee);
}
