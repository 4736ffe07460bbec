package alririo.imobileframework;

/**
 * Subject side that registers Observed_observer instances and pushes language and currency change status.
 */
interface Observed {

    void addObserver(Observed_observer obj);
    void removeObserver(Observed_observer obj);
    void notifyObservers(Boolean langChanged, Boolean currencyChanged);
}
