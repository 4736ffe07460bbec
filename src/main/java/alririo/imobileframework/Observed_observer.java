package alririo.imobileframework;

public interface Observed_observer {
    /**
     * Receives currency and language change status, each paired with a string.
     */
    void update(Boolean currencyChanged, String currency, Boolean langChanged, String lang);
}
