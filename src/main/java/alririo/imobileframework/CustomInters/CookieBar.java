/*
 * Builds a coloured bar of white text and lays it over the top of the activity's content view. The
 * setters store title, message, colour and duration and return the same builder. show creates the
 * views, adds the bar and starts the removal timer.
 */
package alririo.imobileframework.CustomInters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a title and a message laid over the top of the activity's content. It goes away
 * after its duration (milliseconds) or when tapped.
 */
public class CookieBar {

    private final Activity activity;
    private String title = "";
    private String message = "";
    /**
     * The background is dark grey and the duration 2000 milliseconds unless set.
     */
    private int backgroundColor = Color.DKGRAY;
    private long duration = 2000;

    private CookieBar(Activity activity) {
        this.activity = activity;
    }

    public static CookieBar build(Activity activity) {
        return new CookieBar(activity);
    }

    public CookieBar setTitle(String title) {
        this.title = title;
        return this;
    }

    public CookieBar setMessage(String message) {
        this.message = message;
        return this;
    }

    public CookieBar setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public CookieBar setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        // Uses the activity's content frame, so the bar is laid over the screen's views rather
        // than pushing them down.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // 16dp padding converted to pixels for this screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());

        final LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(backgroundColor);
        bar.setPadding(padding, padding, padding, padding);
        bar.setTag("cookieBar");

        // A null or empty title adds no title row, leaving only the message.
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            bar.addView(titleView);
        }
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.addView(messageView);

        // The same removal serves both the tap and the timer.
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        };
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss.run();
            }
        });
        // Added last, so it is drawn above the content's other children.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Posted on the main thread; the removal still runs after a tap has already taken the bar
        // away.
        new Handler(Looper.getMainLooper()).postDelayed(dismiss, duration);
    }
}
