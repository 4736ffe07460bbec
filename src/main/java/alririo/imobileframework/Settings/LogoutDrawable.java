/*
 * Draws a logout icon in one color as two filled shapes: an outline made of a polygon with a
 * second contour cut out of it by EVEN_ODD filling, and a polygon arrow whose tip touches the
 * right edge of the view box. draw fits the 100×100 view box into the bounds with one uniform
 * scale, centers and clips it, then builds and fills each shape in turn in the shared Path, Paint
 * and Matrix fields. The color is read once in the constructor, and setAlpha and setColorFilter
 * change nothing.
 */
package alririo.imobileframework.Settings;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import alririo.imobileframework.ColorMember;

public class LogoutDrawable extends Drawable {

    private Matrix matrix;
    private RectF rect;
    private Paint paint;
    private Path path;

    /**
     * Minimum x, minimum y, width and height of the coordinate space the path numbers are written
     * in; width and height set the scale, while the first two only shift the drawing.
     */
    private static final float[] VIEW_BOX = new float[] {0.0f, 0.0f, 100.0f, 100.0f};
    private int mainColor;
    private Shader shader;

    public LogoutDrawable() {
        matrix = new Matrix();
        rect = new RectF();
        path = new Path();
        paint = new Paint();

        // Parsed once per instance, so a later change in ColorMember is not seen by an existing
        // drawable; Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mainColor = Color.parseColor(ColorMember.getInstance().getColor("navBarText"));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        paint.setAntiAlias(true);

        float vw = VIEW_BOX[2];
        float vh = VIEW_BOX[3];
        Rect bounds = getBounds();
        // Returns before canvas.save, so empty bounds draw nothing and leave the canvas state
        // untouched.
        if (vh <= 0 || vw <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        canvas.save();
        // fit the view box into the bounds, keeping its aspect ratio and centering it
        float ratio = vw / vh;
        float scale;
        // Bounds wider than the view box are fitted by height, others by width; for bounds 300×200
        // the ratio 1.5 exceeds 1, so scale is 200/100 = 2, width and height become 200, and
        // wPadding 100 shifts the icon right by 50.
        if (((float)bounds.width() / bounds.height()) > ratio) {
            scale = bounds.height() / vh;
        } else {
            scale = bounds.width() / vw;
        }
        int width = Math.round(scale * vw);
        int height = Math.round(scale * vh);
        int wPadding = bounds.width() -  width;
        int hPadding = bounds.height() -  height;
        canvas.translate(bounds.left, bounds.top);
        canvas.translate(Math.round(wPadding / 2.0f), Math.round(hPadding / 2.0f));
        canvas.clipRect(0, 0, width, height);
        canvas.translate(-Math.round(VIEW_BOX[0] * scale), -Math.round(VIEW_BOX[1] * scale));

        paint.setAlpha(255);

        paint.setAlpha(255);

        paint.setAlpha(255);

        path.reset();
        // Coordinates are view-box units multiplied by scale; the canvas itself is only
        // translated, never scaled.
        path.moveTo(63.18f * scale, 77.56f * scale);
        path.lineTo(31.75f * scale, 77.56f * scale);
        path.lineTo(31.75f * scale, 18.68f * scale);
        path.lineTo(4.36f * scale, 2.0f * scale);
        path.lineTo(63.18f * scale, 2.0f * scale);
        path.lineTo(63.18f * scale, 32.73f * scale);
        path.rLineTo(2.0f * scale, 0.0f);
        path.lineTo(65.18f * scale, 0.0f * scale);
        path.lineTo(0.0f * scale, 0.0f * scale);
        path.lineTo(0.0f * scale, 80.4f * scale);
        path.lineTo(31.75f * scale, 100.0f * scale);
        path.lineTo(31.75f * scale, 79.57f * scale);
        path.lineTo(65.15f * scale, 79.57f * scale);
        path.lineTo(65.15f * scale, 55.41f * scale);
        path.rLineTo(-2.0f * scale, 0.0f);
        path.close();
        path.moveTo(63.18f * scale, 77.56f * scale);
        // This second contour lies inside the first, so EVEN_ODD filling leaves it empty.
        path.moveTo(29.79f * scale, 96.45f * scale);
        path.lineTo(1.93f * scale, 79.27f * scale);
        path.lineTo(1.93f * scale, 2.88f * scale);
        path.lineTo(29.79f * scale, 19.82f * scale);
        path.close();
        path.moveTo(29.79f * scale, 96.45f * scale);
        path.setFillType(Path.FillType.EVEN_ODD);

        matrix.reset();
        // A small offset in view-box units; the save and restore around it keep it from moving the
        // arrow.
        matrix.postTranslate(0.04f * scale, -0.01f * scale);
        canvas.save();
        canvas.concat(matrix);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mainColor);
        canvas.drawPath(path, paint);
        canvas.restore();

        paint.setAlpha(255);

        // reset clears the contours but keeps the fill type, so the arrow is also filled with the
        // EVEN_ODD set for the shape above.
        path.reset();
        path.moveTo(84.14f * scale, 28.35f * scale);
        path.lineTo(82.78f * scale, 29.8f * scale);
        path.lineTo(96.08f * scale, 42.82f * scale);
        path.lineTo(46.34f * scale, 42.82f * scale);
        path.lineTo(46.34f * scale, 42.92f * scale);
        path.lineTo(46.34f * scale, 44.83f * scale);
        path.lineTo(46.34f * scale, 44.93f * scale);
        path.lineTo(96.08f * scale, 44.93f * scale);
        path.lineTo(82.78f * scale, 57.95f * scale);
        path.lineTo(84.14f * scale, 59.4f * scale);
        path.lineTo(100.0f * scale, 43.88f * scale);
        path.lineTo(84.14f * scale, 28.35f * scale);
        path.close();
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mainColor);
        canvas.drawPath(path, paint);

        // Matches the save made before the fit, undoing the translations and the clip.
        canvas.restore();
    }

    /**
     * Alpha requests are ignored; draw sets the paint alpha to 255 itself.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getMinimumHeight() {
        return 10;
    }

    @Override
    public int getMinimumWidth() {
        return 10;
    }

}
