/*
 * Shows the shipping rates of the current checkout as a group of selectable buttons inside a
 * checkout page fragment. When the view is built a loading state is shown, and the first time the
 * page becomes visible the rates are requested for the checkout held by CheckoutCardMember. On
 * success their titles fill the button group and the content replaces the loading state. Picking a
 * button marks the page valid, keeps the rate's handle for getObject, passes its price to
 * CheckoutCardMember and posts a shipping-rate notification. onViewCreated must run before
 * fragmentBecomeVisible, since the callbacks use the list and progress layout it looks up.
 */
package alririo.imobileframework.Checkout;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroren.androidprojects.compoundbuttongroup.CompoundButtonGroup;
import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.Notifications;
import alririo.imobileframework.R;
import alririo.imobileframework.api.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ShippingRates extends CustomFragment {
    /**
     * Guards the rates request so it starts only on the first time the fragment becomes visible
     * after its view is built.
     */
    Boolean ratesRequested = false;
    ProgressLayout progressLayout;
    CompoundButtonGroup listView;
    ElementSettings settings;
    ArrayList<String> rateTitles;
    /**
     * Rates from the last successful request, in the same order as rateTitles, so a selected
     * button position indexes both lists; null until the first success.
     */
    List<Storefront.ShippingRate> shipping_rates;
    @Nullable String name;
    /**
     * Stays false until the user picks a rate and is not reset when the rates are fetched again;
     * onValidate reports it.
     */
    private Boolean valid = false;
    /**
     * Handle of the picked rate, returned by getObject; empty until a selection is made.
     */
    private String choosen = "";

    @Override
    public void resetFragment() {

    }

    @Override
    public Boolean onValidate() {
        return valid;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded rates across configuration changes; the rates
        // request is sent again once the view is built again.
        setRetainInstance(true);
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLanguageController);
        rateTitles = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shipping_rates_fragment, container, false);
        LinearLayout layout = rootView.findViewById(R.id.mainView);
        layout.setBackgroundColor(settings.getColor("background"));
        TextView label = rootView.findViewById(R.id.label);
        label.setTextColor(settings.getColor("text"));
        return rootView;

    }

    @Override
    public void fragmentBecomeVisible() {
        if (!ratesRequested){
            ratesRequested = true;
            // The checkout on CheckoutCardMember must already be set here, because its ID is read
            // and converted to a string directly.
            RequestManager.getInstance(getContext()).pollingForShippingRates(CheckoutCardMember.getInstance().checkout.getId().toString(), new RequestManager.ShippingRatesComplete() {
                @Override
                public void callback(List<Storefront.ShippingRate> rates) {
                    // Once the fragment is detached there is no activity to post UI work to, so
                    // the result is dropped.
                    if (getActivity() == null) return;
                    // Titles are rebuilt from scratch so a repeated success replaces the entries
                    // instead of appending to them; two rates give entries at positions 0 and 1.
                    rateTitles.clear();
                    for(Storefront.ShippingRate rate : rates){
                        rateTitles.add(rate.getTitle());
                    }
                    shipping_rates = rates;
                    // The group's entries and styling are set directly, while the redraw and the
                    // switch from loading to content are posted to the UI thread.
                    listView.setMarginLeft(25);
                    listView.setTextViewAttrs(settings.getColor("text"),5);
                    listView.setEntries(rateTitles);
                    listView.setColors(settings.getColor("indicator"),settings.getColor("indicator"));
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            listView.reDraw();
                        }
                    });
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            progressLayout.showContent();
                        }
                    });
                }

            }, new RequestManager.ShippingRatesFail() {
                @Override
                public void callback(String error) {
                    // The progress layout stays in its loading state; the next time the page
                    // becomes visible the request is sent again.
                    Log.d("SHIPPING RATES ERROR",""+error);
                    ratesRequested = false;
                    // The hosting activity must be a card_payment, since the cast would fail for
                    // any other host.
                    if (getActivity() != null) ((card_payment) getActivity()).showError(error);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The new list is empty: the rates are fetched for it when the page becomes visible.
        ratesRequested = false;
        listView = view.findViewById(R.id.shippingRatesList);
        listView.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int position, String label, boolean checked) {
                valid = true;
                // The button position indexes shipping_rates directly, so button 1 selects the
                // second rate returned by the request.
                choosen = shipping_rates.get(position).getHandle();
                // The chosen price is stored on CheckoutCardMember, and the handle is broadcast so
                // other listeners can react to the selection.
                CheckoutCardMember.getInstance().setShipping(shipping_rates.get(position).getPrice());
                NotificationCenter.defaultCenter().postNotification(Notifications.SHIPPING_RATE_NOTIFICATION,shipping_rates.get(position).getHandle());
            }
        });

        progressLayout = view.findViewById(R.id.progressLayoutRates);
        progressLayout.setLoadingStateBackgroundColor(settings.getColor("background"));
        // The spinner colour comes from the pay-with-card scheme, while the loading backdrop uses
        // this page's language scheme.
        progressLayout.setLoadingStateProgressBarColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaPayWithCardController).getColor("background"));
        progressLayout.showLoading();
    }

    @Nullable
    @Override
    public Object getObject() {
        return choosen;
    }


    /**
     * Renders each rate as its title and price, separated by a space, in a shipping_rate_item row,
     * inflating a row only when no recycled view is passed in.
     */
    class RatesAdaper extends ArrayAdapter<Storefront.ShippingRate> {
        public RatesAdaper(Context context, List<Storefront.ShippingRate> rates) {
            super(context, 0, rates);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
           Storefront.ShippingRate item = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.shipping_rate_item, parent, false);
            }
            // Lookup view for data population
            TextView tvName = convertView.findViewById(R.id.rateName);
            // Populate the data into the template view using the data object
            tvName.setText(item.getTitle()+" "+item.getPrice());
            // Return the completed view to render on screen
            return convertView;
        }
    }
}
