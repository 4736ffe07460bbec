// Replaces the store SDK's pay PayAddress (com.shopify.buy3 pay support is not served): a wallet
// address in the store's terms, made from a wallet UserAddress.
package com.shopify.buy3.pay;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class PayAddress {
    public final String address1;
    public final String city;
    public final String country;
    public final String firstName;
    public final String lastName;
    public final String phone;
    public final String province;
    public final String zip;
    public final String email;

    private PayAddress(String address1, String city, String country, String firstName, String lastName,
                       String phone, String province, String zip, String email) {
        this.address1 = address1;
        this.city = city;
        this.country = country;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.province = province;
        this.zip = zip;
        this.email = email;
    }

    /** The full name splits at its first space into first and last name. */
    public static PayAddress fromUserAddress(UserAddress address) {
        String name = address.getName() == null ? "" : address.getName().trim();
        int space = name.indexOf(' ');
        String first = space < 0 ? name : name.substring(0, space);
        String last = space < 0 ? "" : name.substring(space + 1).trim();
        return new PayAddress(address.getAddress1(), address.getLocality(), address.getCountryCode(), first, last,
                address.getPhoneNumber(), address.getAdministrativeArea(), address.getPostalCode(), address.getEmailAddress());
    }
}
