package alririo.imobileframework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The cart menu item's action view: the cart icon (ImageView menuImage, from the layout) with a
 * small round count in its top right corner, shown while the count is above zero.
 */
public class BadgeView extends RelativeLayout {

    private TextView countView;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countView.setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        countView.setMinWidth(size);
        GradientDrawable circle = new GradientDrawable();
        circle.setColor(Color.rgb(211, 47, 47));
        circle.setCornerRadius(size / 2f);
        countView.setBackground(circle);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_END);
        addView(countView, params);
        setCount(0);
    }

    public void setCount(int count) {
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
        countView.bringToFront();
    }
}
