// Replaces the outside library com.nguyenhoanglam.progresslayout (no registry serves it): a round
// progress wheel, a rim circle with a bar arc that turns round it while spinning.
package com.nguyenhoanglam.progresslayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

    private static final float SPIN_DEGREES_PER_SECOND = 230f;
    private static final float BAR_LENGTH = 60f;
    private static final long FRAME_DELAY = 33;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private int rimWidth = 4;
    private int barWidth = 4;
    private boolean linearProgress;
    private boolean spinning;
    private float progress;
    private long lastFrame;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes only to View: unlike the library's ProgressWheel, no custom attributes such as
     * colours or widths are read from it, and the default widths of 4 stay pixels rather than
     * being scaled as dp.
     */
    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.DKGRAY);
        updatePaints();
    }

    /** true: the bar turns at a steady pace; false: it speeds up and slows down on each turn. */
    public void setLinearProgress(boolean linearProgress) {
        this.linearProgress = linearProgress;
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setBarWidth(int width) {
        barWidth = width;
        updatePaints();
    }

    public void setRimWidth(int width) {
        rimWidth = width;
        updatePaints();
    }

    /** Starts turning the bar; it keeps turning while the wheel is drawn. */
    public void spin() {
        spinning = true;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    private void updatePaints() {
        rimPaint.setStrokeWidth(rimWidth);
        barPaint.setStrokeWidth(barWidth);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (48 * getResources().getDisplayMetrics().density);
        int width = resolveSize(wanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(rimWidth, barWidth) / 2f;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(contentWidth, contentHeight);
        float left = getPaddingLeft() + (contentWidth - size) / 2f + stroke;
        float top = getPaddingTop() + (contentHeight - size) / 2f + stroke;
        circle.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(circle, 0, 360, false, rimPaint);
        if (!spinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float turned = (now - lastFrame) * SPIN_DEGREES_PER_SECOND / 1000f;
        lastFrame = now;
        progress = (progress + turned) % 360f;
        float length = BAR_LENGTH;
        if (!linearProgress) {
            // the bar grows and shrinks as it goes round
            length = BAR_LENGTH + 120f * (float) Math.abs(Math.sin(Math.toRadians(progress)));
        }
        canvas.drawArc(circle, progress - 90, length, false, barPaint);
        if (isShown()) {
            // about 30 frames a second
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
