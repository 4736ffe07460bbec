// Replaces the outside library com.amulyakhare.textdrawable (no registry serves it): a drawable
// that fills its bounds with a colour and draws a text centred on it, in a given colour, font and
// size; made through builder().beginConfig()...endConfig().buildRect(text, colour).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int fontSize;

    private TextDrawable(Builder builder, String text, int color) {
        this.text = text;
        this.fontSize = builder.fontSize;
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setColor(color);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        int size = fontSize > 0 ? fontSize : Math.min(bounds.width(), bounds.height()) / 2;
        textPaint.setTextSize(size);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic width here is the font size, or -1 when none was set, unlike the library,
        // whose intrinsic width and height come from separate width and height settings on its
        // builder, which this builder does not have.
        return fontSize > 0 ? fontSize : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return fontSize > 0 ? fontSize : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Makes the drawables. */
    public interface IBuilder {
        TextDrawable buildRect(String text, int color);
    }

    public interface IShapeBuilder extends IBuilder {
        IConfigBuilder beginConfig();
    }

    public interface IConfigBuilder {
        IConfigBuilder textColor(int color);

        IConfigBuilder useFont(Typeface font);

        IConfigBuilder fontSize(int size);

        IShapeBuilder endConfig();
    }

    private static class Builder implements IConfigBuilder, IShapeBuilder {
        private int textColor = Color.WHITE;
        /**
         * The default font here is Typeface.DEFAULT, whereas the library's builder starts from a
         * light sans-serif face.
         */
        private Typeface font = Typeface.DEFAULT;
        private int fontSize = -1;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
