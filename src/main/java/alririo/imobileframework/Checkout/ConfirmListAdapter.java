/*
 * Fills confirm rows for cart items, showing the title (translated when RequestManager asks for
 * it), a line total converted to the current currency, and a nested list of options. Colours come
 * from the given ElementSettings.
 */
package alririo.imobileframework.Checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Cart.OptionListAdapter;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.PriceManager;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.RequestManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfirmListAdapter extends ArrayAdapter<CartItem> {

     /**
      * Replaced by the map the constructor receives; that reference is stored as it is.
      */
     private Map<String,String> invalidItems = new HashMap<>();
     private ElementSettings settings;

    public ConfirmListAdapter(Context context, ArrayList<CartItem> cartItems, Map<String,String> invalidItems, ElementSettings settings) {
        // The layout resource is 0 because getView inflates its own row layout.
        super(context, 0, cartItems);
        this.invalidItems = invalidItems;
        this.settings = settings;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final CartItem item = getItem(position);


        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // A recycled row keeps its old views, so every field below is set again on each call.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.confirm_item, parent, false);
        }


        View tvDivider = convertView.findViewById(R.id.cartDivider);

        final TextView tvName = convertView.findViewById(R.id.cartItemTitle);
        TextView tvPrice = convertView.findViewById(R.id.cartItemPrice);
        MyListView tvOptions = convertView.findViewById(R.id.cartItemOptions);


        if(RequestManager.getInstance(getContext()).needTranslate()){
            // Populate the data into the template view using the data object
            tvName.setText(item.getTranslatedValue(item.productTitle));
        }else{
            tvName.setText(item.productTitle);
        }

        // Colours come from the ElementSettings given to the constructor.
        tvDivider.setBackgroundColor(settings.getColor("border"));


        tvName.setTextColor(settings.getColor("optionLabel"));



        tvPrice.setTextColor(settings.getColor("option"));




        // The line total is the unit price times the current rate times the quantity. For example,
        // 10 × 1.5 × 3 gives 45.0, which is shown as "45" before the money format is applied.
        double price = Double.parseDouble(""+item.price);
        price = price * SettingsSingleton.getInstance().getCurrentRate();
        price = price * item.quantity;

        tvPrice.setText(PriceManager.getInstance().priceWithMoneyFormat(formatPrice(price)));


        ArrayList<CartItem.Option> options = new ArrayList<>();

        if (RequestManager.getInstance(getContext()).needTranslate()) {

            ArrayList<CartItem.Option> translated_options = new ArrayList<>();


            // Each translated option is a new Option, so the cart item's own options stay as they
            // were.
            for (CartItem.Option option : item.options) {
                translated_options.add(new CartItem.Option(item.getTranslatedValue(option.name), item.getTranslatedValue(option.value)));
            }

            options.addAll(translated_options);

        } else {
            options.addAll(item.options);

        }




        // A new option adapter is built on every call, so a recycled row shows the options of its
        // current item.
        OptionListAdapter adapter = new OptionListAdapter(getContext(), options);

        tvOptions.setAdapter(adapter);
        tvOptions.setDivider(null);
        tvOptions.setDividerHeight(0);


        tvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == options.size() - 1) {



                }
            }
        });


        return convertView;
    }

    /**
     * Uses the default locale's grouping and at most two fraction digits; for example, 45.678
     * becomes "45.68" and 45.0 becomes "45".
     */
    private String formatPrice(double priceAsDouble) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        return formatter.format(priceAsDouble);
    }

}
