// Replaces the outside library com.mikelau.countrypickerx (no registry serves it): told which
// country was picked in a CountryPickerDialog (flagResId is 0: no flag pictures here).
package com.mikelau.countrypickerx;

public interface CountryPickerCallbacks {
    void onCountrySelected(Country country, int flagResId);
}
