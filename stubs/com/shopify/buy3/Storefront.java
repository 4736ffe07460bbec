// Replaces the store SDK's Storefront model (com.shopify.buy3, not served by any registry): only the
// types and getters the app calls, each built from the stand-in server's JSON reply (Gson objects).
package com.shopify.buy3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Each model object is filled from a JSON object by reading the keys it knows. Other keys are
 * ignored, and absent ones give null, or an empty list for arrays. The SDK's generated classes
 * differ: they reject a key they do not know with a SchemaViolationError.
 */
public class Storefront {

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static BigDecimal money(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? null : new BigDecimal(s);
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    /** A global id; toString gives the id text. */
    public static class ID {
        private final String id;

        public ID(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ID && id.equals(((ID) o).id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    public static class Image {
        private final String src;

        public Image(JsonObject json) {
            src = str(json, "src");
        }

        public String getSrc() {
            return src;
        }
    }

    public static class ImageEdge {
        private final Image node;

        ImageEdge(Image node) {
            this.node = node;
        }

        public Image getNode() {
            return node;
        }
    }

    public static class ImageConnection {
        private final List<ImageEdge> edges = new ArrayList<>();

        ImageConnection(JsonArray images) {
            for (JsonElement e : images)
                edges.add(new ImageEdge(new Image(e.getAsJsonObject())));
        }

        public List<ImageEdge> getEdges() {
            return edges;
        }
    }

    public static class SelectedOption {
        private final String name;
        private final String value;

        SelectedOption(JsonObject json) {
            name = str(json, "name");
            value = str(json, "value");
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static class ProductOption {
        private final String name;
        private final List<String> values = new ArrayList<>();

        ProductOption(JsonObject json) {
            name = str(json, "name");
            for (JsonElement e : arr(json, "values"))
                values.add(e.getAsString());
        }

        public String getName() {
            return name;
        }

        public List<String> getValues() {
            return values;
        }
    }

    public static class ProductVariant {
        private final ID id;
        private final String title;
        private final BigDecimal price;
        private final BigDecimal compareAtPrice;
        private final Integer quantityAvailable;
        private final Image image;
        private final List<SelectedOption> selectedOptions = new ArrayList<>();

        public ProductVariant(JsonObject json) {
            id = new ID(str(json, "id"));
            title = str(json, "title");
            price = money(json, "price");
            compareAtPrice = money(json, "compareAtPrice");
            quantityAvailable = json.has("quantityAvailable") ? json.get("quantityAvailable").getAsInt() : null;
            image = obj(json, "image") == null ? null : new Image(obj(json, "image"));
            for (JsonElement e : arr(json, "selectedOptions"))
                selectedOptions.add(new SelectedOption(e.getAsJsonObject()));
        }

        public ID getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public BigDecimal getCompareAtPrice() {
            return compareAtPrice;
        }

        public Integer getQuantityAvailable() {
            return quantityAvailable;
        }

        public Image getImage() {
            return image;
        }

        public List<SelectedOption> getSelectedOptions() {
            return selectedOptions;
        }
    }

    public static class ProductVariantEdge {
        private final ProductVariant node;

        ProductVariantEdge(ProductVariant node) {
            this.node = node;
        }

        public ProductVariant getNode() {
            return node;
        }
    }

    public static class ProductVariantConnection {
        private final List<ProductVariantEdge> edges = new ArrayList<>();

        ProductVariantConnection(JsonArray variants) {
            for (JsonElement e : variants)
                edges.add(new ProductVariantEdge(new ProductVariant(e.getAsJsonObject())));
        }

        public List<ProductVariantEdge> getEdges() {
            return edges;
        }
    }

    public static class Collection {
        private final ID id;
        private final String title;
        private final String handle;
        private final Image image;

        public Collection(JsonObject json) {
            id = new ID(str(json, "id"));
            title = str(json, "title");
            handle = str(json, "handle");
            image = obj(json, "image") == null ? null : new Image(obj(json, "image"));
        }

        public ID getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHandle() {
            return handle;
        }

        public Image getImage() {
            return image;
        }
    }

    public static class CollectionEdge {
        private final Collection node;

        CollectionEdge(Collection node) {
            this.node = node;
        }

        public Collection getNode() {
            return node;
        }
    }

    public static class CollectionConnection {
        private final List<CollectionEdge> edges = new ArrayList<>();

        CollectionConnection(JsonArray collections) {
            for (JsonElement e : collections)
                edges.add(new CollectionEdge(new Collection(e.getAsJsonObject())));
        }

        public List<CollectionEdge> getEdges() {
            return edges;
        }
    }

    public static class Product {
        private final ID id;
        private final String title;
        private final String handle;
        private final String descriptionHtml;
        private final List<ProductOption> options = new ArrayList<>();
        private final ProductVariantConnection variants;
        private final CollectionConnection collections;
        private final ImageConnection images;

        public Product(JsonObject json) {
            id = new ID(str(json, "id"));
            title = str(json, "title");
            handle = str(json, "handle");
            descriptionHtml = str(json, "descriptionHtml");
            for (JsonElement e : arr(json, "options"))
                options.add(new ProductOption(e.getAsJsonObject()));
            variants = new ProductVariantConnection(arr(json, "variants"));
            collections = new CollectionConnection(arr(json, "collections"));
            images = new ImageConnection(arr(json, "images"));
        }

        public ID getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHandle() {
            return handle;
        }

        public String getDescriptionHtml() {
            return descriptionHtml;
        }

        public List<ProductOption> getOptions() {
            return options;
        }

        public ProductVariantConnection getVariants() {
            return variants;
        }

        public CollectionConnection getCollections() {
            return collections;
        }

        public ImageConnection getImages() {
            return images;
        }
    }

    /** A postal address; the chained setters build one to send, the JSON constructor reads one. */
    public static class MailingAddress {
        private String firstName;
        private String lastName;
        private String phone;
        private String address1;
        private String address2;
        private String city;
        private String zip;
        private String province;
        private String country;

        public MailingAddress() {
        }

        public MailingAddress(JsonObject json) {
            firstName = str(json, "firstName");
            lastName = str(json, "lastName");
            phone = str(json, "phone");
            address1 = str(json, "address1");
            address2 = str(json, "address2");
            city = str(json, "city");
            zip = str(json, "zip");
            province = str(json, "province");
            country = str(json, "country");
        }

        /** The address as the server reads it. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("firstName", firstName);
            o.addProperty("lastName", lastName);
            o.addProperty("phone", phone);
            o.addProperty("address1", address1);
            o.addProperty("address2", address2);
            o.addProperty("city", city);
            o.addProperty("zip", zip);
            o.addProperty("province", province);
            o.addProperty("country", country);
            return o;
        }

        public MailingAddress setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public MailingAddress setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public MailingAddress setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public MailingAddress setAddress1(String address1) {
            this.address1 = address1;
            return this;
        }

        public MailingAddress setAddress2(String address2) {
            this.address2 = address2;
            return this;
        }

        public MailingAddress setCity(String city) {
            this.city = city;
            return this;
        }

        public MailingAddress setZip(String zip) {
            this.zip = zip;
            return this;
        }

        public MailingAddress setProvince(String province) {
            this.province = province;
            return this;
        }

        public MailingAddress setCountry(String country) {
            this.country = country;
            return this;
        }
    }

    public static class Order {
        private final Integer orderNumber;
        private final String customerUrl;
        private final DateTime processedAt;
        private final BigDecimal totalPrice;

        public Order(JsonObject json) {
            orderNumber = json.get("orderNumber").getAsInt();
            customerUrl = str(json, "customerUrl");
            processedAt = str(json, "processedAt") == null ? null : new DateTime(str(json, "processedAt"));
            totalPrice = money(json, "totalPrice");
        }

        public Integer getOrderNumber() {
            return orderNumber;
        }

        public String getCustomerUrl() {
            return customerUrl;
        }

        public DateTime getProcessedAt() {
            return processedAt;
        }

        public BigDecimal getTotalPrice() {
            return totalPrice;
        }
    }

    public static class OrderEdge {
        private final Order node;

        public OrderEdge(JsonObject json) {
            node = new Order(json);
        }

        public Order getNode() {
            return node;
        }
    }

    public static class ShippingRate {
        private final String handle;
        private final String title;
        private final BigDecimal price;

        public ShippingRate(JsonObject json) {
            handle = str(json, "handle");
            title = str(json, "title");
            price = money(json, "price");
        }

        public String getHandle() {
            return handle;
        }

        public String getTitle() {
            return title;
        }

        public BigDecimal getPrice() {
            return price;
        }
    }

    public static class PaymentSettings {
        private final String cardVaultUrl;

        public PaymentSettings(JsonObject json) {
            cardVaultUrl = str(json, "cardVaultUrl");
        }

        public String getCardVaultUrl() {
            return cardVaultUrl;
        }
    }

    public static class Checkout {
        private final ID id;
        private final String webUrl;
        private final BigDecimal subtotalPrice;
        private final BigDecimal totalPrice;
        private final BigDecimal totalTax;
        private final Boolean requiresShipping;
        private final Boolean ready;
        private final MailingAddress shippingAddress;
        private final Order order;

        public Checkout(JsonObject json) {
            id = new ID(str(json, "id"));
            webUrl = str(json, "webUrl");
            subtotalPrice = money(json, "subtotalPrice");
            totalPrice = money(json, "totalPrice");
            totalTax = money(json, "totalTax");
            requiresShipping = json.has("requiresShipping") ? json.get("requiresShipping").getAsBoolean() : null;
            ready = json.has("ready") ? json.get("ready").getAsBoolean() : null;
            shippingAddress = obj(json, "shippingAddress") == null ? null : new MailingAddress(obj(json, "shippingAddress"));
            order = obj(json, "order") == null ? null : new Order(obj(json, "order"));
        }

        public ID getId() {
            return id;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public BigDecimal getSubtotalPrice() {
            return subtotalPrice;
        }

        public BigDecimal getTotalPrice() {
            return totalPrice;
        }

        public BigDecimal getTotalTax() {
            return totalTax;
        }

        public Boolean getRequiresShipping() {
            return requiresShipping;
        }

        public Boolean getReady() {
            return ready;
        }

        public MailingAddress getShippingAddress() {
            return shippingAddress;
        }

        public Order getOrder() {
            return order;
        }
    }
}
