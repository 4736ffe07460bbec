// Replaces the outside library com.github.zentanex.textcounter (no registry serves it): a TextView
// that counts from its start value to its end value, adding the increment every time interval
// (milliseconds) and showing each value through its Formatter.
package com.github.zentanex.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.NumberFormat;

public class CounterView extends TextView {

    private float startValue;
    private float endValue;
    private float increment = 1f;
    private long timeInterval = 5;
    private boolean autoStart = true;
    private boolean autoFormat = true;
    private String prefix = "";
    private String suffix = "";
    private Formatter formatter;
    private float currentValue;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            boolean up = endValue >= startValue;
            float next = up ? currentValue + increment : currentValue - increment;
            if (up ? next >= endValue : next <= endValue) {
                show(endValue);
                return;
            }
            show(next);
            postDelayed(this, timeInterval);
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = Math.abs(increment);
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /** With auto start, the count begins as soon as the view is attached to a window. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /** Without a Formatter: true shows the value as a grouped number, false as it is. */
    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /** Counts again from the start value; a count still running is dropped. */
    public void start() {
        removeCallbacks(step);
        show(startValue);
        post(step);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    private void show(float value) {
        currentValue = value;
        String text;
        if (formatter != null) {
            text = formatter.format(prefix, suffix, value);
        } else if (autoFormat) {
            text = prefix + NumberFormat.getNumberInstance().format(value) + suffix;
        } else {
            text = prefix + value + suffix;
        }
        setText(text);
    }
}
