// Replaces Play services' identity UserAddress (play-services-identity is not served): the address a
// wallet hands over. Plain holder; built by the wallet stand-in and by CustomAddress through the
// non-public constructor.
package com.google.android.gms.identity.intents.model;

import java.io.Serializable;

/**
 * Unlike Play services' UserAddress, which is Parcelable and has getters for every field (address2
 * to address5, sorting code, post box, company name) plus a static fromIntent, this stub is
 * Serializable and has only eight getters.
 */
public final class UserAddress implements Serializable {
    private final int versionCode;
    private final String name;
    private final String address1;
    private final String address2;
    private final String address3;
    private final String address4;
    private final String address5;
    private final String administrativeArea;
    private final String locality;
    private final String countryCode;
    private final String postalCode;
    private final String sortingCode;
    private final String phoneNumber;
    private final boolean isPostBox;
    private final String companyName;
    private final String emailAddress;

    UserAddress(int versionCode, String name, String address1, String address2, String address3, String address4,
                String address5, String administrativeArea, String locality, String countryCode, String postalCode,
                String sortingCode, String phoneNumber, boolean isPostBox, String companyName, String emailAddress) {
        this.versionCode = versionCode;
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.address4 = address4;
        this.address5 = address5;
        this.administrativeArea = administrativeArea;
        this.locality = locality;
        this.countryCode = countryCode;
        this.postalCode = postalCode;
        this.sortingCode = sortingCode;
        this.phoneNumber = phoneNumber;
        this.isPostBox = isPostBox;
        this.companyName = companyName;
        this.emailAddress = emailAddress;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getLocality() {
        return locality;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
