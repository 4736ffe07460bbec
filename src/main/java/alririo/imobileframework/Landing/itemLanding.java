package alririo.imobileframework.Landing;

/**
 * What a landing component opens when tapped.
 */
public enum itemLanding {
    landingProduct,
    landingCollection
}
