/*
 * Holds one shipping address as nullable strings and converts it between address formats. It can
 * be built from a Google UserAddress, which splits the full name and reads only the first address
 * line, or from separate strings. convertAddress produces a Storefront.MailingAddress, and
 * payAddress builds a UserAddress by reflection so it can produce a PayAddress.
 */
package alririo.imobileframework.Checkout;

import android.support.annotation.Nullable;

import com.google.android.gms.identity.intents.model.UserAddress;
import com.shopify.buy3.Storefront;
import com.shopify.buy3.pay.PayAddress;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomAddress {
    @Nullable public String firstName;
    @Nullable public String lastName;
    @Nullable public String state;
    @Nullable public String phone;
    @Nullable public String email;
    @Nullable public String address;
    @Nullable public String city;
    @Nullable public String zip;
    @Nullable public String country;
    /**
     * The full name splits into first and last name, and only the first address line is read.
     */
    public CustomAddress(UserAddress address) {
        // A missing name gives an empty two-element array, so both name fields become null.
        String[] names = address.getName() == null ? new String[2] : extractFirstAndLastNames(address.getName());
        this.firstName = names[FIRST_NAME_PART];
        this.lastName = names[LAST_NAME_PART];
        this.state = address.getAdministrativeArea();
        this.phone = address.getPhoneNumber();
        this.email = address.getEmailAddress();
        this.address = address.getAddress1();
        this.city = address.getLocality();
        this.zip = address.getPostalCode();
        this.country = address.getCountryCode();

    }
    public CustomAddress(@Nullable String firstName, @Nullable String lastName, @Nullable String phone, @Nullable String email, @Nullable String address, @Nullable String city, @Nullable String zip, @Nullable String state, @Nullable String country) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.state = state;
        this.country = country;
    }

    /**
     * The single address string fills the first address line.
     */
    public Storefront.MailingAddress convertAddress() {
        return new Storefront.MailingAddress()
                .setFirstName(firstName)
                .setLastName(lastName)
                .setPhone(phone)
                .setAddress1(address)
                .setAddress2("")
                .setCity(city)
                .setZip(zip)
                .setProvince(state)
                .setCountry(country);
    }
    /**
     * Splits a full name at single spaces: the first part is the first name and the rest,
     * rejoined, is the last name. For example, "Ann Marie Smith" gives ["Ann", "Marie Smith"], and
     * "Ann" gives ["Ann", ""].
     */
    private static String[] extractFirstAndLastNames(String fullName) {
        String lastName = "";
        String[] firstAndLastName = new String[2];

        String[] nameParts = fullName.split(" ");

        if (nameParts.length > 0) {
            firstAndLastName[FIRST_NAME_PART] = nameParts[FIRST_NAME_PART];
        }

        // Appends each later part with a trailing space. The trim then removes that space, along
        // with the empty parts left by doubled spaces; for example, "Ann  Lee" gives "Lee".
        int index = 1;
        while (nameParts.length > index) {
            lastName += nameParts[index++] + " ";
        }
        firstAndLastName[LAST_NAME_PART] = lastName.trim();

        return firstAndLastName;
    }

    private static final int FIRST_NAME_PART = 0;
    private static final int LAST_NAME_PART = 1;

    /**
     * Calls UserAddress's declared 16-argument constructor, made accessible, and converts the
     * result with PayAddress.fromUserAddress. If that constructor signature is absent,
     * NoSuchMethodException propagates to the caller.
     */
    public PayAddress payAddress() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Constructor<UserAddress> constructor =
                UserAddress.class.getDeclaredConstructor(
                        int.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class, String.class, String.class);
        constructor.setAccessible(true);
        // The name is the first and last names joined by a space, the street fills the first
        // address line, and state, city, country, zip, phone and email go in their slots. The
        // other string slots are empty.
        UserAddress userAddress = constructor.newInstance(1,
                firstName + " " + lastName,
                address, "",
                "",
                "",
                "",
                state,
                city,
                country,
                zip,
                "",
                phone,
                false,
                "",
                email);
        return PayAddress.fromUserAddress(userAddress);
    }


}
