// Replaces the outside library com.calroren.androidprojects.compoundbuttongroup (no registry serves
// it): a vertical group of radio buttons built from its entries, one checked at a time; a tap
// reports the button to the OnButtonSelectedListener, setCheckedPosition does not.
package com.calroren.androidprojects.compoundbuttongroup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class CompoundButtonGroup extends LinearLayout {

    public interface OnButtonSelectedListener {
        void onButtonSelected(int position, String value, boolean checked);
    }

    private final List<String> entries = new ArrayList<>();
    private final List<RadioButton> buttons = new ArrayList<>();
    private OnButtonSelectedListener onButtonSelectedListener;
    private int marginLeft;
    private int textColor = Color.BLACK;
    private int textPadding;
    private int checkedColor = Color.DKGRAY;
    private int uncheckedColor = Color.GRAY;
    private int checkedPosition = -1;
    private boolean settingChecked;

    public CompoundButtonGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CompoundButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEntries(List<String> entries) {
        this.entries.clear();
        this.entries.addAll(entries);
    }

    public void setOnButtonSelectedListener(OnButtonSelectedListener listener) {
        this.onButtonSelectedListener = listener;
    }

    /** Left margin of each button, in dp. */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /** Text colour of the labels and the space between a button and its label, in dp. */
    public void setTextViewAttrs(int textColor, int textPadding) {
        this.textColor = textColor;
        this.textPadding = textPadding;
    }

    /** Colours of the button mark when checked and when not. */
    public void setColors(int checkedColor, int uncheckedColor) {
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
    }

    /** Builds one button a entry with the settings given so far; the checked one stays checked. */
    public void reDraw() {
        removeAllViews();
        buttons.clear();
        float density = getResources().getDisplayMetrics().density;
        ColorStateList tint = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, uncheckedColor});
        for (int i = 0; i < entries.size(); i++) {
            final int position = i;
            RadioButton button = new RadioButton(getContext());
            button.setText(entries.get(i));
            button.setTextColor(textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setButtonTintList(tint);
            button.setPadding((int) (textPadding * density), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
            button.setChecked(i == checkedPosition);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (settingChecked || !isChecked) {
                        return;
                    }
                    check(position);
                    if (onButtonSelectedListener != null) {
                        onButtonSelectedListener.onButtonSelected(position, entries.get(position), true);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) (marginLeft * density);
            buttons.add(button);
            addView(button, params);
        }
    }

    /** Checks the button at this position (and unchecks the others) without telling the listener. */
    public void setCheckedPosition(int position) {
        check(position);
    }

    private void check(int position) {
        checkedPosition = position;
        settingChecked = true;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(i == position);
        }
        settingChecked = false;
    }
}
