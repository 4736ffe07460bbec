// Replaces the outside library com.mikelau.countrypickerx (no registry serves it): a dialog with a
// search field over the list of the countries java.util.Locale knows; a tap on one tells the
// CountryPickerCallbacks.
package com.mikelau.countrypickerx;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPickerDialog extends Dialog {

    /** sortBy: countries in the order of their English names. */
    public static final int SORT_BY_NAME = 0;
    /** sortBy: countries in the order of their ISO codes. */
    public static final int SORT_BY_ISO = 1;

    private final List<Country> countries = new ArrayList<>();
    private final List<Country> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    /**
     * showIsoCode adds each country's ISO code after its name; sortBy is SORT_BY_NAME or
     * SORT_BY_ISO.
     */
    public CountryPickerDialog(final Context context, final CountryPickerCallbacks callbacks, final boolean showIsoCode, int sortBy) {
        super(context);
        for (String iso : Locale.getISOCountries()) {
            countries.add(new Country(iso));
        }
        if (sortBy == SORT_BY_ISO) {
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return a.getIsoCode().compareTo(b.getIsoCode());
                }
            });
        } else {
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return a.getCountryNameEnglish(context).compareToIgnoreCase(b.getCountryNameEnglish(context));
                }
            });
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText search = new EditText(context);
        search.setSingleLine(true);
        search.setHint("Search");
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onCountrySelected(shown.get(position), 0);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString(), showIsoCode);
            }
        });
        filter("", showIsoCode);
        setContentView(root);
    }

    private void filter(String query, boolean showIsoCode) {
        String wanted = query.trim().toLowerCase(Locale.ENGLISH);
        shown.clear();
        adapter.clear();
        for (Country country : countries) {
            String name = country.getCountryNameEnglish(getContext());
            if (wanted.isEmpty() || name.toLowerCase(Locale.ENGLISH).contains(wanted)) {
                shown.add(country);
                adapter.add(showIsoCode ? name + " (" + country.getIsoCode() + ")" : name);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
