/*
 * Binds order edges to order_row cards in a RecyclerView. Each ViewHolder finds its text views and
 * colors them from the cell settings once, when its row is inflated; onBindViewHolder then fills
 * in the order number, the processed date as year-month-day, and the total price converted by the
 * current rate and formatted as money.
 */
package alririo.imobileframework.Settings;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shopify.buy3.Storefront;

import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.PriceManager;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
    private ArrayList<Storefront.OrderEdge> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private LayoutInflater inflater;
    Context mContext;
    ElementSettings settings;

    // data is passed into the constructor
    public OrdersAdapter(Context context, ArrayList<Storefront.OrderEdge> data, ElementSettings settings) {
        this.mInflater = LayoutInflater.from(context);
        // The list is kept as given; OrdersActivity passes in a fresh copy of its order list.
        this.mData = data;
        this.mContext = context;
        this.settings = settings;
    }

    // inflates the row layout from xml when needed
    @Override
    public OrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView adds the
        // row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_row, parent, false));
    }

    // binds the order data to the row views created in the view holder
    @Override
    public void onBindViewHolder(OrdersAdapter.ViewHolder holder, int position) {
        Storefront.OrderEdge order = mData.get(position);
        holder.orderNumberLabel.setText(order.getNode().getOrderNumber() + "");
        holder.dateDataLabel.setText(getFormattedDate(order.getNode().getProcessedAt()));
        // The total is turned into a string and parsed back in getFormattedString, which shows
        // empty text if parsing fails.
        holder.totalPriceLabel.setText(getFormattedString(order.getNode().getTotalPrice().toString()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView orderLabel;
        TextView orderNumberLabel;
        TextView dateLabel;
        TextView dateDataLabel;
        TextView totalLabel;
        TextView totalPriceLabel;
        CardView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.contentView);
            // Colors are set here rather than in onBindViewHolder because they are the same for
            // every row, and a recycled holder keeps them.
            contentView.setCardBackgroundColor(settings.getColor("background"));
            orderLabel = itemView.findViewById(R.id.orderLabel);
            orderNumberLabel = itemView.findViewById(R.id.orderPriceLabel);
            dateLabel = itemView.findViewById(R.id.dateLabel);
            dateDataLabel = itemView.findViewById(R.id.dateDataLabel);
            totalLabel = itemView.findViewById(R.id.totalLabel);
            totalPriceLabel = itemView.findViewById(R.id.totalPriceLabel);

            orderLabel.setTextColor(settings.getColor("label"));
            dateLabel.setTextColor(settings.getColor("label"));
            totalLabel.setTextColor(settings.getColor("label"));
            orderNumberLabel.setTextColor(settings.getColor("value"));
            dateDataLabel.setTextColor(settings.getColor("value"));
            totalPriceLabel.setTextColor(settings.getColor("value"));
        }
    }

    private String getFormattedString(String price){
        String form = "";
        double value;
        try {
            value = Double.parseDouble(price);
        } catch ( NumberFormatException ex) {
            // unparsable price shows as empty text
            return form;
        }
        // For price "10.5" and rate 1.2 the value is 12.600000000000001, which formatPrice rounds
        // to "12.6" before priceWithMoneyFormat applies the money format.
        value *= SettingsSingleton.getInstance().getCurrentRate();
        form = PriceManager.getInstance().priceWithMoneyFormat(formatPrice(value));
        return form;
    }


    private String formatPrice(double priceAsDouble) {
        // The default-locale formatter uses that locale's grouping and decimal marks and keeps at
        // most two fraction digits, so 1234.567 becomes "1,234.57" in a US English locale.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        return formatter.format(priceAsDouble);
    }

    public String getFormattedDate(DateTime time) {
        // Month and day are not zero-padded, so month 3 and day 5 give a date ending in "-3-5".
        return time.getYear() + "-" + time.getMonthOfYear() + "-" + time.getDayOfMonth();
    }
}
