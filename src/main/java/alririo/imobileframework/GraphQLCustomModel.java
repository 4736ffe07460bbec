package alririo.imobileframework;

import java.io.Serializable;

/**
 * Base of the models built from Storefront nodes (Product, Collection): holds the node's id.
 */
public class GraphQLCustomModel implements Serializable {

    public String id;

    public String getId() {
        return id;
    }
}
