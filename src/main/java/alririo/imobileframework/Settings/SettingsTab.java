/*
 * Builds the settings screen as a vertical list of tappable rows and rebuilds it whenever
 * something it shows changes. onCreateView colours the view from the settings schemas, registers
 * one observer on SettingsSingleton and one callback for both account notifications, then draws
 * the rows once; each change notice simply calls drawRows, which clears the list and adds every
 * row again. The language and currency rows open a single-choice dialog from showChoice and hand
 * the picked position back to SettingsSingleton as an index. The other rows start activities or
 * sign the account out.
 */
package alririo.imobileframework.Settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CurrencyModel;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.CustomInters.NotificationResult;
import alririo.imobileframework.Favorites.FavoritesActivity;
import alririo.imobileframework.LanguageModel;
import alririo.imobileframework.Language_icon;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.Login_icon;
import alririo.imobileframework.Notifications;
import alririo.imobileframework.Observed_observer;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;

import java.util.ArrayList;

/**
 * The settings tab of MainTabBar: Language, Currency, Favorites, Orders (signed in only) and Sign
 * in / Sign out. Rows are drawn again when the language, the currency or the account changes.
 */
public class SettingsTab extends Fragment {
    /**
     * The container that drawRows empties and refills; it is looked up in onCreateView, so
     * drawRows can only run after that.
     */
    LinearLayout settingsList;
    /**
     * Colours of the screen itself: only its "background" is read, for the fragment's root view.
     */
    ElementSettings settings;
    /**
     * Colours of each row: "background" for the row, "title" and "value" for its two texts.
     */
    ElementSettings settings_cell;
    /**
     * Kept as a field so that onDestroyView removes the same instance that onCreateView added.
     */
    private Observed_observer observer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaSettingsController);
        settings_cell = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaSettingsCell);
        v.setBackgroundColor(settings.getColor("background"));
        settingsList = v.findViewById(R.id.settingsList);

        // The arguments are ignored: any language or currency change redraws every row, because
        // the Language and Currency rows both read SettingsSingleton afresh.
        observer = new Observed_observer() {
            @Override
            public void update(Boolean isCurrency, String currentCurrency, Boolean isLang, String currentLang) {
                drawRows();
            }
        };
        SettingsSingleton.getInstance().addObserver(observer);
        // One callback serves both notifications, since drawRows reads AccountMember's exist flag
        // itself to decide between Orders/Sign out and Sign in.
        NotificationResult accountChanged = new NotificationResult() {
            @Override
            public void result(@Nullable String variable) {
                drawRows();
            }
        };
        NotificationCenter.defaultCenter().addFucntionForNotification(Notifications.ACCOUNT_EXIST, accountChanged);
        NotificationCenter.defaultCenter().addFucntionForNotification(Notifications.ACCOUNT_NOT_EXIST, accountChanged);

        // The first draw happens after the registrations, so a change arriving later still
        // triggers a redraw.
        drawRows();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SettingsSingleton.getInstance().removeObserver(observer);
        NotificationCenter.defaultCenter().removeFucntionForNotification(Notifications.ACCOUNT_EXIST, null);
        NotificationCenter.defaultCenter().removeFucntionForNotification(Notifications.ACCOUNT_NOT_EXIST, null);
    }

    /**
     * Rebuilds the whole list in a fixed order: Language, Currency and Favorites, then either
     * Orders and Sign out or just Sign in. removeAllViews comes first, so repeated calls replace
     * the rows instead of appending a second set.
     */
    private void drawRows() {
        SettingsSingleton s = SettingsSingleton.getInstance();
        settingsList.removeAllViews();

        addRow(new Language_icon(), "Language", currentLanguageTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLanguage();
            }
        });
        // A null current currency shows an empty value; otherwise the code is shown upper-cased.
        addRow(null, "Currency", s.current_currency == null ? "" : s.current_currency.toUpperCase(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCurrency();
            }
        });
        addRow(null, "Favorites", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), FavoritesActivity.class));
            }
        });
        // The account state is read at draw time only; the account notifications registered in
        // onCreateView make the list follow a sign-in or sign-out.
        if (AccountMember.getInstance().exist) {
            addRow(null, "Orders", "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), OrdersActivity.class));
                }
            });
            addRow(new LogoutDrawable(), "Sign out", "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountMember.getInstance().signOut();
                }
            });
        } else {
            addRow(new Login_icon(), "Sign in", "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });
        }
    }

    /**
     * Returns the title of the first language whose lang_id equals current_lang. It returns an
     * empty string when none match, which includes an empty list or a null current_lang, since
     * equals(null) is false.
     */
    private String currentLanguageTitle() {
        for (LanguageModel language : SettingsSingleton.getInstance().languageList) {
            if (language.lang_id.equals(SettingsSingleton.getInstance().current_lang)) {
                return language.title;
            }
        }
        return "";
    }

    /**
     * The title is a locale key: the row shows its translation in the current language.
     */
    private void addRow(@Nullable Drawable icon, String title, String value, View.OnClickListener listener) {
        // attachToRoot is false, so the row takes settingsList's layout parameters but joins the
        // list only through addView, once its texts and colours are set.
        View row = getLayoutInflater().inflate(R.layout.settings_row, settingsList, false);
        row.setBackgroundColor(settings_cell.getColor("background"));
        ImageView iconView = row.findViewById(R.id.settingsIcon);
        TextView titleView = row.findViewById(R.id.settingsTitle);
        TextView valueView = row.findViewById(R.id.settingsValue);
        // With no icon the image view keeps whatever the row layout gives it.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        // The title is looked up as a locale key; the value is shown exactly as passed.
        titleView.setText(LocalesMember.getInstance().getLocaleString(title));
        titleView.setTextColor(settings_cell.getColor("title"));
        valueView.setText(value);
        valueView.setTextColor(settings_cell.getColor("value"));
        row.setOnClickListener(listener);
        settingsList.addView(row);
    }

    /**
     * Titles are collected in languageList order, so a dialog position is also an index into
     * languageList. checked stays -1 when no lang_id matches current_lang, and the dialog then
     * opens with nothing checked.
     */
    private void chooseLanguage() {
        final ArrayList<LanguageModel> languages = SettingsSingleton.getInstance().languageList;
        ArrayList<String> titles = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < languages.size(); i++) {
            titles.add(languages.get(i).title);
            if (languages.get(i).lang_id.equals(SettingsSingleton.getInstance().current_lang)) checked = i;
        }
        showChoice(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLanguageController), "Language", titles, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The position is passed on unchanged as a language index; this holds only because
                // titles were built in languageList's order.
                SettingsSingleton.getInstance().setCurrent_lang(which);
            }
        });
    }

    /**
     * Same scheme as chooseLanguage over currencyList. The label is upper-cased, but the match
     * against current_currency uses the raw currId: for example, currId "usd" matches "usd" and is
     * listed as "USD".
     */
    private void chooseCurrency() {
        final ArrayList<CurrencyModel> currencies = SettingsSingleton.getInstance().currencyList;
        ArrayList<String> titles = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < currencies.size(); i++) {
            titles.add(currencies.get(i).currId.toUpperCase());
            if (currencies.get(i).currId.equals(SettingsSingleton.getInstance().current_currency)) checked = i;
        }
        showChoice(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCurrencyController), "Currency", titles, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SettingsSingleton.getInstance().setCurrent_currency(which);
            }
        });
    }

    /**
     * A single-choice list coloured from the controller's settings.
     */
    private void showChoice(ElementSettings style, String title, ArrayList<String> titles, int checked, DialogInterface.OnClickListener listener) {
        // Read once and captured by the adapter, so every row of the dialog uses the same text
        // colour.
        final int textColor = style.getColor("text");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_single_choice has a CheckedTextView, a
                // TextView, as its root.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                return view;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(LocalesMember.getInstance().getLocaleString(title))
                .setSingleChoiceItems(adapter, checked, listener)
                .create();
        // The dialog's list view is only built while the dialog is shown, so its background is
        // coloured after show().
        dialog.show();
        ListView list = dialog.getListView();
        list.setBackgroundColor(style.getColor("background"));
    }
}
