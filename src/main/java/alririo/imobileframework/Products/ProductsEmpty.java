/*
 * Draws a fixed vector picture, defined in a 121 by 85 view box, scaled uniformly to fit the
 * drawable's bounds and centred within them. draw works out one scale factor from the bounds, then
 * moves and clips the canvas to the scaled box. It then builds three shapes in turn in one reused
 * Path and paints them with one reused Paint. The first two shapes each pair an outer contour with
 * an inner one under the even-odd fill rule, so the inner contour cuts a hole, and both are filled
 * with color1. The third is a diagonal band filled with color2 and then outlined with color3.
 */
package alririo.imobileframework.Products;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ProductsEmpty extends Drawable {
    /**
     * Reported only as the minimum width and height; draw ignores these and scales to whatever
     * bounds it is given.
     */
    private static final float mIntrinsicWidth  = 14;
    private static final float mIntrinsicHeight = 10;
    /**
     * Left, top, width and height of the coordinate space that every path point is written in;
     * draw multiplies each coordinate by one scale so this box maps onto the bounds.
     */
    private static final float[] VIEW_BOX = new float[] { 0f, 0f, 121f, 85f };

    private RectF     rect = new RectF();
    /**
     * Reused by every draw call and changed in place: each shape sets shader, colour, alpha and
     * style again before drawing, because the previous shape, or the previous call's final stroke,
     * left them altered.
     */
    private Paint     paint;
    private Matrix    matrix;
    private Shader    shader;
    /**
     * Reused for all three shapes; draw resets it before each one so earlier contours are not
     * painted again.
     */
    private Path      path;
    private int       color1;
    private int       color2;
    private int       color3;

    @Override
    public int getMinimumHeight() {
        return (int)mIntrinsicHeight;
    }

    @Override
    public int getMinimumWidth() {
        return (int)mIntrinsicWidth;
    }

    public ProductsEmpty() {
        matrix = new Matrix();
        path = new Path();
        paint = new Paint();

        // These are ARGB ints with a zero alpha byte; draw calls setAlpha(0xff) after each
        // setColor, so a value of 1 paints as 0xFF000001, an opaque near-black.
        color1 = 1;  //color fill
        color2 = 1;
        color3 = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAntiAlias(true);
        final float sX = VIEW_BOX[2];
        final float sY = VIEW_BOX[3];
        Rect bounds = getBounds();

        // The view box is constant and positive, so only the bounds can fail this test: an empty
        // or unset bounds Rect draws nothing. The return comes before canvas.save(), so no restore
        // is owed.
        if (sY <= 0 || sX <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        // Paired with canvas.restore() at the end, which undoes the translations and the clip so
        // the caller's canvas state is left as it was.
        canvas.save();

        float scale;
        float ratio = sX / sY;
        float bounds_ratio = (float)bounds.width()/(float)bounds.height();

        // Picks the limiting side so the whole box fits without distortion. Example: bounds of
        // 242x100 give a ratio of 2.42, above 121/85 ≈ 1.42, so height decides and scale = 100/85
        // ≈ 1.176. Bounds of 121x170 give 0.71, so width decides and scale = 1.
        if (bounds_ratio > ratio) {
            scale = bounds.height() / sY;
        } else {
            scale = bounds.width() / sX;
        }

        // Scaled box size rounded to whole pixels so the clip lands on pixel edges; for the
        // 242x100 case this is 142x100.
        int scaleMultYMin = Math.round(scale * sY);
        int scaleMultXMin = Math.round(scale * sX);

        // Spare space on each axis, split evenly below to centre the picture: 242 - 142 = 100, so
        // the picture shifts 50 px right. For 121x170 the vertical spare is 85, and
        // Math.round(42.5) gives 43.
        int boundsWidthDifferent = bounds.width() - scaleMultXMin;
        int boundsHeightDifferent = bounds.height() - scaleMultYMin;

        canvas.translate(bounds.left, bounds.top);
        canvas.translate(Math.round(boundsWidthDifferent / 2f), Math.round(boundsHeightDifferent / 2f));
        // Limits all painting, including the final unscaled stroke, to the scaled box.
        canvas.clipRect(0, 0, scaleMultXMin, scaleMultYMin);
        // Maps the view box's minimum corner onto the clip origin; with a corner of 0,0 the shift
        // here is zero.
        canvas.translate(-Math.round(scale * VIEW_BOX[0]), -Math.round(scale * VIEW_BOX[1]));

        paint.setAlpha(0xff);
        paint.setAlpha(0xff);
        paint.setAlpha(0xff);

        // Coordinates are multiplied by scale instead of scaling the canvas, so the stroke width
        // set later stays in device pixels.
        path.reset();
        path.moveTo(1.83f*scale, 72.68f*scale);
        path.lineTo(1.3f*scale, 71.5f*scale);
        path.cubicTo(1.25f*scale, 71.38f*scale,
                -4.06f*scale, 59.24f*scale,
                7.19f*scale, 53.2f*scale);
        path.cubicTo(7.54f*scale, 53.07f*scale,
                20.29f*scale, 49.07f*scale,
                26.74f*scale, 46.05f*scale);
        path.lineTo(29.26f*scale, 44.87f*scale);
        path.cubicTo(34.61f*scale, 42.37f*scale,
                39.67f*scale, 40.02f*scale,
                41.16f*scale, 38.55f*scale);
        path.cubicTo(41.605f*scale,38.033f*scale,
                42.012f*scale,37.485f*scale,
                42.38f*scale,36.91f*scale);
        path.cubicTo(44.38f*scale, 34.06f*scale,
                47.93f*scale, 28.91f*scale,
                54.68f*scale, 27.08f*scale);
        path.lineTo(54.93f*scale, 18.81f*scale);
        path.lineTo(55.62f*scale, 18.49f*scale);
        path.cubicTo(56.52f*scale, 18.07f*scale,
                58.94f*scale, 16.56f*scale,
                59.4f*scale, 14.63f*scale);
        path.cubicTo(59.605f*scale,13.449f*scale,
                59.234f*scale,12.241f*scale,
                58.4f*scale, 11.38f*scale);
        path.cubicTo(58.16f*scale, 11.08f*scale,
                57.95f*scale, 10.99f*scale,
                56.14f*scale, 12.38f*scale);
        path.cubicTo(54.79f*scale, 13.38f*scale,
                53.27f*scale, 14.58f*scale,
                51.57f*scale, 14.03f*scale);
        path.cubicTo(50.26f*scale, 13.61f*scale,
                49.32f*scale, 12.3f*scale,
                48.57f*scale, 9.92f*scale);
        path.cubicTo(47.81f*scale, 7.32f*scale,
                49.87f*scale, 4.51f*scale,
                53.71f*scale, 2.92f*scale);
        path.cubicTo(58.36f*scale, 1.0f*scale,
                64.8f*scale, 1.43f*scale,
                67.93f*scale, 6.92f*scale);
        path.cubicTo(69.321f*scale,9.394f*scale,
                69.516f*scale,12.365f*scale,
                68.46f*scale, 15.0f*scale);
        path.cubicTo(67.642f*scale,17.271f*scale,
                66.048f*scale,19.18f*scale,
                63.96f*scale, 20.39f*scale);
        path.lineTo(63.87f*scale, 27.13f*scale);
        path.cubicTo(70.71f*scale, 29.25f*scale,
                74.49f*scale, 35.44f*scale,
                75.33f*scale, 36.98f*scale);
        path.cubicTo(77.13f*scale, 38.03f*scale,
                86.5f*scale, 43.48f*scale,
                91.21f*scale, 45.39f*scale);
        path.cubicTo(93.12f*scale, 46.17f*scale,
                95.0f*scale, 47.02f*scale,
                96.86f*scale, 47.87f*scale);
        path.cubicTo(100.075f*scale,49.444f*scale,
                103.4f*scale,50.781f*scale,
                106.81f*scale,51.87f*scale);
        path.cubicTo(112.13f*scale, 53.41f*scale,
                118.81f*scale, 56.34f*scale,
                120.63f*scale, 61.53f*scale);
        path.cubicTo(121.7f*scale, 64.64f*scale,
                120.86f*scale, 68.07f*scale,
                118.15f*scale, 71.74f*scale);
        path.lineTo(117.77f*scale, 72.25f*scale);
        path.lineTo(115.27f*scale, 72.25f*scale);
        path.lineTo(58.37f*scale, 44.53f*scale);
        path.close();
        path.moveTo(1.83f*scale, 72.68f*scale);
        // Second contour lies inside the first; with the even-odd fill set below, the band between
        // the two is filled and the inside stays empty.
        path.moveTo(115.88f*scale, 69.77f*scale);
        path.lineTo(116.48f*scale, 69.77f*scale);
        path.cubicTo(118.4f*scale, 66.99f*scale,
                119.0f*scale, 64.48f*scale,
                118.25f*scale, 62.31f*scale);
        path.cubicTo(117.12f*scale, 59.04f*scale,
                112.81f*scale, 56.17f*scale,
                106.09f*scale, 54.22f*scale);
        path.cubicTo(102.58f*scale,53.116f*scale,
                99.154f*scale,51.759f*scale,
                95.84f*scale, 50.16f*scale);
        path.cubicTo(94.01f*scale, 49.33f*scale,
                92.17f*scale, 48.49f*scale,
                90.29f*scale, 47.72f*scale);
        path.cubicTo(84.92f*scale, 45.54f*scale,
                74.23f*scale, 39.24f*scale,
                73.78f*scale, 38.97f*scale);
        path.lineTo(73.47f*scale, 38.78f*scale);
        path.lineTo(73.31f*scale, 38.46f*scale);
        path.cubicTo(73.31f*scale, 38.39f*scale,
                69.51f*scale, 31.05f*scale,
                62.31f*scale, 29.31f*scale);
        path.lineTo(61.31f*scale, 29.08f*scale);
        path.lineTo(61.45f*scale, 18.78f*scale);
        path.lineTo(62.26f*scale, 18.49f*scale);
        path.cubicTo(64.097f*scale,17.643f*scale,
                65.504f*scale,16.077f*scale,
                66.15f*scale, 14.16f*scale);
        path.cubicTo(66.93f*scale, 12.206f*scale,
                66.798f*scale, 10.006f*scale,
                65.79f*scale, 8.16f*scale);
        path.cubicTo(63.05f*scale, 3.36f*scale,
                57.54f*scale, 4.06f*scale,
                54.72f*scale, 5.23f*scale);
        path.cubicTo(52.23f*scale, 6.23f*scale,
                50.64f*scale, 8.0f*scale,
                51.02f*scale, 9.23f*scale);
        path.cubicTo(51.66f*scale, 11.41f*scale,
                52.27f*scale, 11.66f*scale,
                52.34f*scale, 11.69f*scale);
        path.cubicTo(52.78f*scale, 11.83f*scale,
                53.88f*scale, 10.99f*scale,
                54.6f*scale, 10.43f*scale);
        path.cubicTo(56.04f*scale, 9.33f*scale,
                58.45f*scale, 7.43f*scale,
                60.36f*scale, 9.85f*scale);
        path.cubicTo(61.666f*scale,11.286f*scale,
                62.209f*scale,13.258f*scale,
                61.82f*scale, 15.16f*scale);
        path.cubicTo(61.19f*scale, 17.81f*scale,
                58.63f*scale, 19.58f*scale,
                57.37f*scale, 20.3f*scale);
        path.lineTo(57.11f*scale, 29.02f*scale);
        path.lineTo(56.11f*scale, 29.22f*scale);
        path.cubicTo(49.72f*scale, 30.53f*scale,
                46.4f*scale, 35.36f*scale,
                44.41f*scale, 38.22f*scale);
        path.cubicTo(43.962f*scale,38.929f*scale,
                43.453f*scale,39.598f*scale,
                42.89f*scale, 40.22f*scale);
        path.cubicTo(41.09f*scale, 41.99f*scale,
                36.09f*scale, 44.33f*scale,
                30.29f*scale, 47.03f*scale);
        path.lineTo(27.77f*scale, 48.21f*scale);
        path.cubicTo(21.17f*scale, 51.31f*scale,
                8.65f*scale, 55.21f*scale,
                8.12f*scale, 55.39f*scale);
        path.cubicTo(0.9f*scale, 59.29f*scale,
                2.2f*scale, 66.39f*scale,
                3.12f*scale, 69.21f*scale);
        path.lineTo(58.38f*scale, 41.76f*scale);
        path.lineTo(58.94f*scale, 42.03f*scale);
        path.close();
        path.moveTo(115.88f*scale, 69.77f*scale);
        // Must be set before drawPath; under the default winding rule, whether the inner area
        // fills would depend on the direction of each contour.
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setShader(null);
        paint.setColor(color1);
        // Calling setAlpha after setColor forces full opacity whatever alpha byte color1 holds.
        paint.setAlpha(0xff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setAlpha(0xff);

        // Second shape: an outer outline with two feet notched into its lower edge, plus an inner
        // contour starting at (82.31, 71.32), again filled even-odd with color1.
        path.reset();
        path.moveTo(90.17f*scale, 73.78f*scale);
        path.lineTo(79.81f*scale, 73.78f*scale);
        path.lineTo(79.81f*scale, 69.78f*scale);
        path.lineTo(38.89f*scale, 69.78f*scale);
        path.lineTo(38.89f*scale, 73.78f*scale);
        path.lineTo(28.53f*scale, 73.78f*scale);
        path.lineTo(28.53f*scale, 69.78f*scale);
        path.lineTo(12.94f*scale, 69.78f*scale);
        path.lineTo(16.94f*scale, 67.48f*scale);
        path.cubicTo(19.03f*scale, 66.29f*scale,
                21.12f*scale, 65.16f*scale,
                23.22f*scale, 64.03f*scale);
        path.cubicTo(25.32f*scale, 62.9f*scale,
                27.37f*scale, 61.79f*scale,
                29.45f*scale, 60.61f*scale);
        path.lineTo(29.74f*scale, 60.44f*scale);
        path.lineTo(90.15f*scale, 60.44f*scale);
        path.lineTo(105.52f*scale, 69.78f*scale);
        path.lineTo(90.17f*scale, 69.78f*scale);
        path.close();
        path.moveTo(90.17f*scale, 73.78f*scale);
        path.moveTo(82.31f*scale, 71.32f*scale);
        path.lineTo(87.67f*scale, 71.32f*scale);
        path.lineTo(87.67f*scale, 67.32f*scale);
        path.lineTo(96.73f*scale, 67.32f*scale);
        path.lineTo(89.48f*scale, 62.88f*scale);
        path.lineTo(30.48f*scale, 62.88f*scale);
        path.cubicTo(28.48f*scale, 64.01f*scale,
                26.48f*scale, 65.09f*scale,
                24.48f*scale, 66.17f*scale);
        path.lineTo(22.4f*scale, 67.3f*scale);
        path.lineTo(31.07f*scale, 67.3f*scale);
        path.lineTo(31.07f*scale, 71.3f*scale);
        path.lineTo(36.43f*scale, 71.3f*scale);
        path.lineTo(36.43f*scale, 67.3f*scale);
        path.lineTo(82.35f*scale, 67.3f*scale);
        path.close();
        path.moveTo(82.31f*scale, 71.32f*scale);
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setShader(null);
        paint.setColor(color1);
        paint.setAlpha(0xff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        paint.setAlpha(0xff);
        // Third shape: a four-sided band from near (27.48, 0.7) down to (108.13, 80.14), about 6.8
        // view-box units across, running diagonally over the whole picture.
        path.reset();
        path.moveTo(108.13f*scale, 80.14f*scale);
        path.lineTo(103.29f*scale, 84.91f*scale);
        path.lineTo(22.64f*scale, 5.47f*scale);
        path.lineTo(27.48f*scale, 0.7f*scale);
        path.lineTo(108.13f*scale, 80.14f*scale);
        path.close();
        path.moveTo(108.13f*scale, 80.14f*scale);
        paint.setShader(null);
        paint.setColor(color2);
        paint.setAlpha(0xff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        // The same band is drawn again as an outline in color3. The paint's style stays STROKE
        // after this, which is why every fill above sets FILL again.
        paint.setColor(color3);
        paint.setAlpha(0xff);
        // Not multiplied by scale, so the outline stays 1 px wide at any size; half of it falls
        // outside the filled band.
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(path, paint);


        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }
}
