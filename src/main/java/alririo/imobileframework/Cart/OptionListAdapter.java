/*
 * Fills a list with one row per cart option, colouring both texts from the cart-cell colour scheme
 * fetched once when the adapter is made.
 */
package alririo.imobileframework.Cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.R;

import java.util.ArrayList;

/**
 * Rows of a cart line's options: the option name and its value.
 */
public class OptionListAdapter extends ArrayAdapter<CartItem.Option> {

    private ElementSettings settings;

    public OptionListAdapter(Context context, ArrayList<CartItem.Option> options) {
        // Resource 0 is never used, since getView inflates its own row layout.
        super(context, 0, options);
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartCell);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartItem.Option option = getItem(position);
        // A row the list hands back is reused; only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cart_option_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.optionName);
        TextView value = convertView.findViewById(R.id.optionValue);
        // The name gets a colon, so name "Size" and value "M" show as "Size:" and "M".
        name.setText(option.name + ":");
        value.setText(option.value);
        name.setTextColor(settings.getColor("optionLabel"));
        value.setTextColor(settings.getColor("option"));
        return convertView;
    }
}
