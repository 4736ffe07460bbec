// Replaces the outside library dk.fjinc.flipperclocklibrary (no registry serves it): a flip clock
// that counts down days, hours, minutes and seconds, one card a digit whose top and bottom halves
// have their own colours; a changed digit flips over, and the listener hears when the count is
// about to end and when it has ended.
package dk.fjinc.flipperclocklibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CountDownClock extends LinearLayout {

    public interface CountdownCallBack {
        void countdownAboutToFinish();

        void countdownFinished();
    }

    /** countdownAboutToFinish is called once when this many milliseconds are left. */
    private static final long ABOUT_TO_FINISH = 10000;

    private final List<Digit> digits = new ArrayList<>();
    private final List<TextView> separators = new ArrayList<>();
    private int topColor = Color.DKGRAY;
    private int bottomColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private int animationDuration = 600;
    private float cornerRadius = 8f;
    private CountdownCallBack countdownListener;
    private CountDownTimer timer;
    private boolean aboutToFinishSent;

    public CountDownClock(Context context) {
        this(context, null);
    }

    public CountDownClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads no custom attributes from attrs, so colours, sizes and timings set in layout
     * XML are ignored here; the library reads them from its XML attributes, so in this stub they
     * can only be set through the setters.
     */
    public CountDownClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        // days, hours, minutes, seconds: two digits each
        for (int group = 0; group < 4; group++) {
            if (group > 0) {
                TextView separator = new TextView(context);
                separator.setText(":");
                separator.setGravity(Gravity.CENTER);
                separator.setTextColor(topColor);
                separators.add(separator);
                addView(separator, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
            }
            for (int i = 0; i < 2; i++) {
                Digit digit = new Digit(context);
                digits.add(digit);
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                params.setMargins(gap, 0, gap, 0);
                addView(digit, params);
            }
        }
        show(0, false);
    }

    /** Counts down from this many milliseconds; a count already running is dropped. */
    public void startCountDown(long millis) {
        if (timer != null) {
            timer.cancel();
        }
        aboutToFinishSent = false;
        show(Math.max(0, millis), false);
        timer = new CountDownTimer(Math.max(0, millis), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished, true);
                // The warning time is fixed at 10 seconds in this stub, while the library lets the
                // app set how early countdownAboutToFinish fires.
                if (!aboutToFinishSent && millisUntilFinished <= ABOUT_TO_FINISH) {
                    aboutToFinishSent = true;
                    if (countdownListener != null) {
                        countdownListener.countdownAboutToFinish();
                    }
                }
            }

            @Override
            public void onFinish() {
                show(0, true);
                if (countdownListener != null) {
                    countdownListener.countdownFinished();
                }
            }
        };
        timer.start();
    }

    /** Colour of the top half of each card, as #RRGGBB or #AARRGGBB. */
    public void setDigitTopColor(String color) {
        topColor = Color.parseColor(color);
        for (TextView separator : separators) {
            separator.setTextColor(topColor);
        }
        invalidateDigits();
    }

    /** Colour of the bottom half of each card, as #RRGGBB or #AARRGGBB. */
    public void setDigitBottomColor(String color) {
        bottomColor = Color.parseColor(color);
        invalidateDigits();
    }

    public void setDigitTextColor(int color) {
        textColor = color;
        invalidateDigits();
    }

    /** Length of one flip, in milliseconds. */
    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateDigits();
    }

    public void setCountdownListener(CountdownCallBack listener) {
        this.countdownListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void invalidateDigits() {
        for (Digit digit : digits) {
            digit.invalidate();
        }
    }

    private void show(long millis, boolean animate) {
        long seconds = millis / 1000;
        long days = Math.min(99, seconds / 86400);
        long[] parts = {days, (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60};
        for (int group = 0; group < 4; group++) {
            digits.get(group * 2).setValue((int) (parts[group] / 10), animate);
            digits.get(group * 2 + 1).setValue((int) (parts[group] % 10), animate);
        }
    }

    /** One card: the top half folds down from the old digit to the new one. */
    private class Digit extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        int value = -1;
        int oldValue;
        float flip = 1f;
        ValueAnimator animator;

        Digit(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        void setValue(int newValue, boolean animate) {
            if (newValue == value) {
                return;
            }
            oldValue = value < 0 ? newValue : value;
            value = newValue;
            if (animator != null) {
                animator.cancel();
            }
            if (!animate || animationDuration <= 0) {
                flip = 1f;
                invalidate();
                return;
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(Math.min(animationDuration, 900));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    flip = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = resolveSize((int) (32 * getResources().getDisplayMetrics().density), widthMeasureSpec);
            setMeasuredDimension(width, resolveSize((int) (width * 1.4f), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float middle = h / 2f;
            // the card: top and bottom halves
            paint.setColor(bottomColor);
            rect.set(0, 0, w, h);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setColor(topColor);
            canvas.save();
            canvas.clipRect(0, 0, w, middle);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            canvas.restore();
            paint.setColor(textColor);
            paint.setTextSize(h * 0.6f);
            float baseline = middle - (paint.descent() + paint.ascent()) / 2f;
            String shown = String.valueOf(value);
            // the new digit's bottom half shows once the flap has passed the middle
            canvas.save();
            canvas.clipRect(0, 0, w, middle);
            canvas.drawText(shown, w / 2f, baseline, paint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(0, middle, w, h);
            canvas.drawText(flip < 0.5f ? String.valueOf(oldValue) : shown, w / 2f, baseline, paint);
            canvas.restore();
            if (flip < 1f) {
                // the falling flap: the old top half shrinking, then the new bottom half growing
                float scale = flip < 0.5f ? 1f - flip * 2f : (flip - 0.5f) * 2f;
                canvas.save();
                canvas.scale(1f, scale, w / 2f, middle);
                canvas.clipRect(0, flip < 0.5f ? 0 : middle, w, flip < 0.5f ? middle : h);
                paint.setColor(flip < 0.5f ? topColor : bottomColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                paint.setColor(textColor);
                canvas.drawText(flip < 0.5f ? String.valueOf(oldValue) : shown, w / 2f, baseline, paint);
                canvas.restore();
            }
            // the hinge line
            paint.setColor(Color.argb(60, 0, 0, 0));
            canvas.drawRect(0, middle - 1, w, middle + 1, paint);
        }
    }
}
