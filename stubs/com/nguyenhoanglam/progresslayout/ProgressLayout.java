// Replaces the outside library com.nguyenhoanglam.progresslayout (no registry serves it): a layout
// whose children are the content; showLoading() lays a loading state (a spinning ProgressWheel)
// over them, showError(...) an error state (icon, text, a retry button), showContent() removes it.
package com.nguyenhoanglam.progresslayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressLayout extends RelativeLayout {

    private static final String STATE_CONTENT = "content";
    private static final String STATE_LOADING = "loading";
    private static final String STATE_ERROR = "error";

    private int loadingBackgroundColor = Color.WHITE;
    private int loadingBarColor = Color.DKGRAY;
    private View stateView;
    private String state = STATE_CONTENT;

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadingStateBackgroundColor(int color) {
        loadingBackgroundColor = color;
        if (stateView != null) {
            stateView.setBackgroundColor(color);
        }
    }

    public void setLoadingStateProgressBarColor(int color) {
        loadingBarColor = color;
        if (stateView != null && STATE_LOADING.equals(state)) {
            ((ProgressWheel) stateView.findViewWithTag(STATE_LOADING)).setRimColor(color);
        }
    }

    public void showContent() {
        removeStateView();
        state = STATE_CONTENT;
    }

    public void showLoading() {
        removeStateView();
        state = STATE_LOADING;
        LinearLayout box = newStateBox();
        ProgressWheel wheel = new ProgressWheel(getContext());
        wheel.setTag(STATE_LOADING);
        wheel.setRimColor(loadingBarColor);
        wheel.setBarColor(loadingBackgroundColor);
        wheel.setRimWidth(dp(3));
        wheel.setBarWidth(dp(3));
        wheel.spin();
        box.addView(wheel, new LinearLayout.LayoutParams(dp(48), dp(48)));
        addStateView(box);
    }

    /**
     * The error state: the image above the text, then a button with the given text colour,
     * background colour, border colour and border width that calls the listener.
     */
    public void showError(Drawable image, String text, String buttonText, int buttonTextColor, int buttonBackgroundColor,
                          int buttonBorderColor, int buttonBorderWidth, View.OnClickListener onClickListener) {
        removeStateView();
        state = STATE_ERROR;
        LinearLayout box = newStateBox();

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(image);
        box.addView(imageView, new LinearLayout.LayoutParams(dp(96), dp(96)));

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(dp(16), dp(16), dp(16), dp(16));
        box.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setTextColor(buttonTextColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(buttonBackgroundColor);
        background.setStroke(buttonBorderWidth, buttonBorderColor);
        button.setBackground(background);
        button.setOnClickListener(onClickListener);
        box.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addStateView(box);
    }

    public boolean isContent() {
        return STATE_CONTENT.equals(state);
    }

    public boolean isLoading() {
        return STATE_LOADING.equals(state);
    }

    public boolean isError() {
        return STATE_ERROR.equals(state);
    }

    private LinearLayout newStateBox() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(loadingBackgroundColor);
        // the state covers the content and keeps touches from reaching it
        box.setClickable(true);
        return box;
    }

    private void addStateView(View view) {
        stateView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.bringToFront();
    }

    private void removeStateView() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
