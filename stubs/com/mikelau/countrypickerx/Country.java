// Replaces the outside library com.mikelau.countrypickerx (no registry serves it): a country known
// by its ISO 3166 code, named through java.util.Locale.
package com.mikelau.countrypickerx;

import android.content.Context;

import java.util.Locale;

public class Country {

    private final String isoCode;

    public Country(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getCountryNameEnglish(Context context) {
        return new Locale("", isoCode).getDisplayCountry(Locale.ENGLISH);
    }
}
