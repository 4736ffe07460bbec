/*
 * A compound view that shows a price beside an optional struck-through comparison price. Callers
 * style it with setColors and setTextSizes, then fill it with setTextViews. Each price string is
 * parsed as a double, multiplied by the current rate from SettingsSingleton, formatted with at
 * most two fraction digits in the default locale, and wrapped by PriceManager's money format. If
 * the comparison price formats to the same text as the price, it is hidden. If the comparison
 * price is null, it is blanked.
 */
package alririo.imobileframework.Products;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import alririo.imobileframework.App;
import alririo.imobileframework.PriceManager;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;

import java.text.NumberFormat;

public class ComparePriceTextView extends LinearLayout {
    /**
     * The inflated child views: price is the realPriceText view and comparePrice is the
     * comparePriceText view.
     */
    TextView price;
    TextView comparePrice;

    public ComparePriceTextView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and sets the price and comparePrice fields; the context-only constructor
     * comes here too.
     */
    public ComparePriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.compare_price_textview, this, true);
        price = findViewById(R.id.realPriceText);
        comparePrice = findViewById(R.id.comparePriceText);
    }

    /**
     * Both arguments are colour ints passed to setTextColor, not resource ids.
     */
    public void setColors(int price, int comparePrice) {
        this.price.setTextColor(price);
        this.comparePrice.setTextColor(comparePrice);
    }

    /**
     * Sizes arrive in dp and are converted to pixels with App.dpToPx. They are then applied as
     * COMPLEX_UNIT_PX so the platform does not scale them a second time.
     */
    public void setTextSizes(int sizePrice, int sizeComparePrice) {
        this.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dpToPx(sizePrice, getResources()));
        this.comparePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dpToPx(sizeComparePrice, getResources()));
    }

    public void setTextViews(String price, @Nullable String comparePrice) {
        Log.d("PRICE = ", "<"+price+">"+comparePrice);
        if (comparePrice != null) {
            this.price.setText(getFormattedString(price));
            this.comparePrice.setText(getFormattedString(comparePrice));
            // The check compares the displayed strings, not the raw inputs. For example, "19.9"
            // and "19.90" both parse to 19.9 and format identically, so the comparison price is
            // cleared instead of being struck through.
            if (this.price.getText().toString().equals(this.comparePrice.getText().toString())) {
                this.comparePrice.setText("");
            } else {
                // ORs the strike-through flag into the view's existing paint flags, so other flags
                // such as anti-aliasing are kept.
                strikeThroughText(this.comparePrice);
            }
        } else {
            this.price.setText(getFormattedString(price));
            this.comparePrice.setText("");
        }
        this.requestLayout();

    }

    private void strikeThroughText(TextView price) {
        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * An unparsable input, for example an empty or non-numeric string, returns "", leaving that
     * text view blank. A valid input is converted by the rate first; for example, "10" at a rate
     * of 1.5 becomes 15.0, which formats as "15" before the money format is applied.
     */
    private String getFormattedString(String input) {
        Log.d("PRICE", "" + input);
        double price;
        try {
            price = Double.parseDouble(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        price = price * SettingsSingleton.getInstance().getCurrentRate();
        return PriceManager.getInstance().priceWithMoneyFormat(formatPrice(price));

    }


    private String formatPrice(double priceAsDouble) {
        NumberFormat formatter;
        // The default-locale formatter sets the grouping and decimal separators. For example,
        // 1234.567 becomes "1,234.57" in a US locale.
        formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);

        return formatter.format(priceAsDouble);
    }
}
