/*
 * Draws a fixed vector icon scaled to fit the drawable's bounds. The icon is a rounded-rectangle
 * outline with a post and ring rising from its right end, a pill and three small rings inside it,
 * three nested arc bands above the ring, and a diagonal bar across the whole image. draw derives
 * one uniform scale from the 119 by 106 view box, then centers the fitted box in the bounds and
 * clips to it. It then rebuilds one shared Path per shape, multiplying every coordinate by the
 * scale so the path is already in canvas pixels, and paints it with one shared Paint. Colors come
 * from three int fields, and alpha and color filter requests do not change the output.
 */
package alririo.imobileframework;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class NoInternetDrawable extends Drawable {

    /**
     * Minimum x, minimum y, width and height of the coordinate space the path points are written
     * in. If the width or height is zero or less, draw paints nothing.
     */
    private static final float[] VIEW_BOX = new float[] {0, 0, 119, 106};

    /**
     * Fill color for the rectangle outline, its inner shapes and the arc bands. The value 1 is
     * ARGB with alpha 0, but draw calls setAlpha(255) right after each setColor, so the default
     * renders as opaque 0xFF000001, practically black.
     */
    private int color1 = 1;
    /**
     * Fill color of the diagonal bar; the same alpha override as for color1 applies.
     */
    private int color2 = 1;
    /**
     * Color of the one-pixel outline stroked around the diagonal bar after it is filled.
     */
    private int color3 = 1;
    private Shader shader;
    private RectF rect = new RectF();

    /**
     * The Path and Paint created here are shared by every draw call. The path is reset before each
     * shape, and each Paint property a shape depends on is set again before it is drawn, so state
     * left by the previous shape or call has no effect.
     */
    public NoInternetDrawable() {
        this.matrix = new Matrix();
        this.path = new Path();
        this.paint = new Paint();
    }

    private Matrix matrix;
    private Path path;
    private Paint paint;

    @Override
    public void draw(Canvas canvas) {
        Paint paint = this.paint;
        paint.setAntiAlias(true);
        float viewBoxWidth = VIEW_BOX[2];
        float viewBoxHeight = VIEW_BOX[3];
        Rect rect = getBounds();

        // Returns before canvas.save(), so no unmatched save is left behind; a zero bounds height
        // would otherwise make the width-to-height ratio below divide by zero.
        if (viewBoxHeight <= 0 || viewBoxWidth <= 0 || rect.width() <= 0 || rect.height() <= 0) return;

        canvas.save();

        float scale;
        // A bounds ratio wider than the view box's 119/106 (about 1.12) means height limits the
        // fit. Example: bounds 476x212 give 2.25 > 1.12, so scale = 212/106 = 2. Bounds 119x212
        // give 0.56, so the else branch uses width: scale = 119/119 = 1.
        if (((float) rect.width()) / rect.height() > viewBoxWidth / viewBoxHeight) {
            scale = rect.height() / viewBoxHeight;
        } else {
            scale = rect.width() / viewBoxWidth;
        }

        // The fitted box in pixels, rounded to whole pixels. With scale 2 it is 238x212, so
        // 476x212 bounds leave remainingX = 238 and remainingY = 0.
        int actualHeight = Math.round(scale * viewBoxHeight);
        int actualWidth = Math.round(scale * viewBoxWidth);
        int remainingX = rect.width() - actualWidth;
        int remainingY = rect.height() - actualHeight;

        canvas.translate(rect.left, rect.top);
        // Half of the leftover space on each axis centers the fitted box. In the example the icon
        // moves 119 pixels right and 0 down, after the move to the bounds' top-left corner.
        canvas.translate(Math.round(remainingX / 2f), Math.round(remainingY / 2f));
        // Trims whatever the points place outside the view box. The outer outline reaches x =
        // 119.59 and the outermost arc band dips to y = -0.111, and both slivers are cut off here.
        canvas.clipRect(0, 0, actualWidth, actualHeight);
        // Moves the view box's minimum corner onto the clip origin; with a minimum of 0,0 this
        // shifts by nothing.
        canvas.translate(-Math.round(VIEW_BOX[0] * scale), -Math.round(VIEW_BOX[1] * scale));

        int alpha = 255;
        paint.setAlpha(alpha);

        alpha = 255;
        paint.setAlpha(alpha);

        alpha = 255;
        paint.setAlpha(alpha);

        // Outer contour: a rounded rectangle from x 0 to 119.59 and y 41.21 to 82.21 with corners
        // of radius 8. Between x 92.46 and 97.32 a post rises from its top edge to y 24.43 and
        // ends in a round knob centered near (94.89, 17).
        this.path.reset();
        this.path.moveTo(111.59f*scale, 82.21f*scale);
        this.path.lineTo(8f*scale, 82.21f*scale);
        this.path.cubicTo(3.582f*scale, 82.21f*scale, 0f*scale, 78.628f*scale, 0f*scale, 74.21f*scale);
        this.path.lineTo(0f*scale, 49.21f*scale);
        this.path.cubicTo(0f*scale, 44.792f*scale, 3.582f*scale, 41.21f*scale, 8f*scale, 41.21f*scale);
        this.path.lineTo(92.46f*scale, 41.21f*scale);
        this.path.lineTo(92.46f*scale, 24.43f*scale);
        this.path.cubicTo(89.281f*scale, 23.253f*scale, 87.402f*scale, 19.968f*scale, 88f*scale, 16.631f*scale);
        this.path.cubicTo(88.597f*scale, 13.294f*scale, 91.5f*scale, 10.865f*scale, 94.89f*scale, 10.865f*scale);
        this.path.cubicTo(98.28f*scale, 10.865f*scale, 101.183f*scale, 13.294f*scale, 101.78f*scale, 16.631f*scale);
        this.path.cubicTo(102.378f*scale, 19.968f*scale, 100.499f*scale, 23.253f*scale, 97.32f*scale, 24.43f*scale);
        this.path.lineTo(97.32f*scale, 41.26f*scale);
        this.path.lineTo(111.59f*scale, 41.26f*scale);
        this.path.cubicTo(116.008f*scale, 41.26f*scale, 119.59f*scale, 44.842f*scale, 119.59f*scale, 49.26f*scale);
        this.path.lineTo(119.59f*scale, 74.26f*scale);
        this.path.cubicTo(119.563f*scale, 78.659f*scale, 115.989f*scale, 82.21f*scale, 111.59f*scale, 82.21f*scale);
        this.path.close();
        this.path.moveTo(111.59f*scale, 82.21f*scale);
        // Same rectangle inset by 2.5 units on each side; under the even-odd rule below it cuts
        // the interior out, so only a 2.5-unit outline remains.
        this.path.moveTo(8f*scale, 43.73f*scale);
        this.path.cubicTo(4.962f*scale, 43.73f*scale, 2.5f*scale, 46.192f*scale, 2.5f*scale, 49.23f*scale);
        this.path.lineTo(2.5f*scale, 74.23f*scale);
        this.path.cubicTo(2.5f*scale, 77.268f*scale, 4.962f*scale, 79.73f*scale, 8f*scale, 79.73f*scale);
        this.path.lineTo(111.59f*scale, 79.73f*scale);
        this.path.cubicTo(114.628f*scale, 79.73f*scale, 117.09f*scale, 77.268f*scale, 117.09f*scale, 74.23f*scale);
        this.path.lineTo(117.09f*scale, 49.23f*scale);
        this.path.cubicTo(117.09f*scale, 46.192f*scale, 114.628f*scale, 43.73f*scale, 111.59f*scale, 43.73f*scale);
        this.path.close();
        this.path.moveTo(8f*scale, 43.73f*scale);
        // Smaller contour inside the knob that is punched out to leave a ring around (94.89,
        // 17.9).
        this.path.moveTo(94.88f*scale, 13.39f*scale);
        this.path.cubicTo(92.605f*scale, 13.423f*scale, 90.714f*scale, 15.153f*scale, 90.48f*scale, 17.416f*scale);
        this.path.cubicTo(90.245f*scale, 19.68f*scale, 91.74f*scale, 21.761f*scale, 93.96f*scale, 22.26f*scale);
        this.path.lineTo(94.89f*scale, 22.45f*scale);
        this.path.lineTo(95.81f*scale, 22.26f*scale);
        this.path.cubicTo(98.031f*scale, 21.76f*scale, 99.527f*scale, 19.676f*scale, 99.289f*scale, 17.411f*scale);
        this.path.cubicTo(99.052f*scale, 15.147f*scale, 97.157f*scale, 13.419f*scale, 94.88f*scale, 13.39f*scale);
        this.path.close();
        this.path.moveTo(94.88f*scale, 13.39f*scale);
        // Pill from x 81.99 to 105.07 with end radius 4.79, followed by a pill inset by 2.5 units
        // that hollows it into an outline.
        this.path.moveTo(100.28f*scale, 66.86f*scale);
        this.path.lineTo(86.78f*scale, 66.86f*scale);
        this.path.cubicTo(84.135f*scale, 66.86f*scale, 81.99f*scale, 64.715f*scale, 81.99f*scale, 62.07f*scale);
        this.path.cubicTo(81.99f*scale, 59.425f*scale, 84.135f*scale, 57.28f*scale, 86.78f*scale, 57.28f*scale);
        this.path.lineTo(100.28f*scale, 57.28f*scale);
        this.path.cubicTo(102.925f*scale, 57.28f*scale, 105.07f*scale, 59.425f*scale, 105.07f*scale, 62.07f*scale);
        this.path.cubicTo(105.07f*scale, 64.715f*scale, 102.925f*scale, 66.86f*scale, 100.28f*scale, 66.86f*scale);
        this.path.close();
        this.path.moveTo(100.28f*scale, 66.86f*scale);
        this.path.moveTo(86.78f*scale, 59.77f*scale);
        this.path.cubicTo(85.513f*scale, 59.77f*scale, 84.485f*scale, 60.798f*scale, 84.485f*scale, 62.065f*scale);
        this.path.cubicTo(84.485f*scale, 63.332f*scale, 85.513f*scale, 64.36f*scale, 86.78f*scale, 64.36f*scale);
        this.path.lineTo(100.28f*scale, 64.36f*scale);
        this.path.cubicTo(101.547f*scale, 64.36f*scale, 102.575f*scale, 63.332f*scale, 102.575f*scale, 62.065f*scale);
        this.path.cubicTo(102.575f*scale, 60.798f*scale, 101.547f*scale, 59.77f*scale, 100.28f*scale, 59.77f*scale);
        this.path.close();
        this.path.moveTo(86.78f*scale, 59.77f*scale);
        // Three circles of radius about 4.79 on y about 61.73, centered at x 41.78, 29.13 and
        // 16.44. Each is followed by a circle of radius about 2.3 at the same center that turns it
        // into a ring.
        this.path.moveTo(41.78f*scale, 66.52f*scale);
        this.path.cubicTo(39.135f*scale, 66.52f*scale, 36.99f*scale, 64.375f*scale, 36.99f*scale, 61.73f*scale);
        this.path.cubicTo(36.99f*scale, 59.085f*scale, 39.135f*scale, 56.94f*scale, 41.78f*scale, 56.94f*scale);
        this.path.cubicTo(44.425f*scale, 56.94f*scale, 46.57f*scale, 59.085f*scale, 46.57f*scale, 61.73f*scale);
        this.path.cubicTo(46.57f*scale, 63.008f*scale, 46.06f*scale, 64.234f*scale, 45.154f*scale, 65.135f*scale);
        this.path.cubicTo(44.247f*scale, 66.036f*scale, 43.018f*scale, 66.538f*scale, 41.74f*scale, 66.53f*scale);
        this.path.close();
        this.path.moveTo(41.78f*scale, 66.52f*scale);
        this.path.moveTo(41.78f*scale, 59.44f*scale);
        this.path.cubicTo(40.854f*scale, 59.44f*scale, 40.019f*scale, 59.998f*scale, 39.664f*scale, 60.854f*scale);
        this.path.cubicTo(39.31f*scale, 61.709f*scale, 39.506f*scale, 62.694f*scale, 40.161f*scale, 63.349f*scale);
        this.path.cubicTo(40.816f*scale, 64.004f*scale, 41.801f*scale, 64.2f*scale, 42.656f*scale, 63.846f*scale);
        this.path.cubicTo(43.512f*scale, 63.491f*scale, 44.07f*scale, 62.656f*scale, 44.07f*scale, 61.73f*scale);
        this.path.cubicTo(44.067f*scale, 61.117f*scale, 43.82f*scale, 60.529f*scale, 43.382f*scale, 60.099f*scale);
        this.path.cubicTo(42.945f*scale, 59.669f*scale, 42.353f*scale, 59.432f*scale, 41.74f*scale, 59.44f*scale);
        this.path.close();
        this.path.moveTo(41.78f*scale, 59.44f*scale);
        this.path.moveTo(29.13f*scale, 66.52f*scale);
        this.path.cubicTo(27.189f*scale, 66.536f*scale, 25.43f*scale, 65.379f*scale, 24.676f*scale, 63.591f*scale);
        this.path.cubicTo(23.922f*scale, 61.802f*scale, 24.322f*scale, 59.736f*scale, 25.689f*scale, 58.357f*scale);
        this.path.cubicTo(27.056f*scale, 56.979f*scale, 29.119f*scale, 56.562f*scale, 30.914f*scale, 57.301f*scale);
        this.path.cubicTo(32.709f*scale, 58.04f*scale, 33.88f*scale, 59.789f*scale, 33.88f*scale, 61.73f*scale);
        this.path.cubicTo(33.88f*scale, 64.377f*scale, 31.737f*scale, 66.524f*scale, 29.09f*scale, 66.53f*scale);
        this.path.close();
        this.path.moveTo(29.13f*scale, 66.52f*scale);
        this.path.moveTo(29.13f*scale, 59.44f*scale);
        this.path.cubicTo(28.2f*scale, 59.424f*scale, 27.353f*scale, 59.971f*scale, 26.986f*scale, 60.826f*scale);
        this.path.cubicTo(26.619f*scale, 61.68f*scale, 26.805f*scale, 62.671f*scale, 27.457f*scale, 63.335f*scale);
        this.path.cubicTo(28.108f*scale, 63.998f*scale, 29.096f*scale, 64.201f*scale, 29.957f*scale, 63.849f*scale);
        this.path.cubicTo(30.817f*scale, 63.497f*scale, 31.38f*scale, 62.66f*scale, 31.38f*scale, 61.73f*scale);
        this.path.cubicTo(31.375f*scale, 60.468f*scale, 30.352f*scale, 59.445f*scale, 29.09f*scale, 59.44f*scale);
        this.path.close();
        this.path.moveTo(29.13f*scale, 59.44f*scale);
        this.path.moveTo(16.44f*scale, 66.53f*scale);
        this.path.cubicTo(13.796f*scale, 66.53f*scale, 11.652f*scale, 64.387f*scale, 11.65f*scale, 61.743f*scale);
        this.path.cubicTo(11.648f*scale, 59.099f*scale, 13.789f*scale, 56.954f*scale, 16.433f*scale, 56.95f*scale);
        this.path.cubicTo(19.077f*scale, 56.946f*scale, 21.224f*scale, 59.086f*scale, 21.23f*scale, 61.73f*scale);
        this.path.cubicTo(21.23f*scale, 64.377f*scale, 19.087f*scale, 66.524f*scale, 16.44f*scale, 66.53f*scale);
        this.path.close();
        this.path.moveTo(16.44f*scale, 66.53f*scale);
        this.path.moveTo(16.44f*scale, 59.45f*scale);
        this.path.cubicTo(15.513f*scale, 59.45f*scale, 14.677f*scale, 60.009f*scale, 14.323f*scale, 60.866f*scale);
        this.path.cubicTo(13.97f*scale, 61.723f*scale, 14.167f*scale, 62.709f*scale, 14.824f*scale, 63.363f*scale);
        this.path.cubicTo(15.481f*scale, 64.017f*scale, 16.468f*scale, 64.21f*scale, 17.323f*scale, 63.853f*scale);
        this.path.cubicTo(18.179f*scale, 63.495f*scale, 18.734f*scale, 62.657f*scale, 18.73f*scale, 61.73f*scale);
        this.path.cubicTo(18.725f*scale, 60.468f*scale, 17.702f*scale, 59.445f*scale, 16.44f*scale, 59.44f*scale);
        this.path.close();
        this.path.moveTo(16.44f*scale, 59.45f*scale);
        // Even-odd fills a point when it lies inside an odd number of contours. The outer
        // rectangle (depth 1) is filled and the inset rectangle (depth 2) is a hole. The pill and
        // circles lie inside that hole (depth 3), so they are filled again, and their inner
        // contours (depth 4) are holes.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        // Cleared before each fill, so only the plain color is used.
        paint.setShader(null);
        paint.setColor(color1);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, paint);

        alpha = 255;
        paint.setAlpha(alpha);

        // Outermost of three nested arc bands above the knob. The path runs from (91.62, 36.14)
        // around the inner edge and returns along the outer edge, closing into one band about 1.35
        // units thick that is open at the bottom between x 91.6 and 98.6.
        this.path.reset();
        this.path.moveTo(91.62f*scale, 36.14f*scale);
        this.path.lineTo(91.86f*scale, 34.81f*scale);
        this.path.cubicTo(83.31f*scale, 33.247f*scale, 77.348f*scale, 25.443f*scale, 78.086f*scale, 16.783f*scale);
        this.path.cubicTo(78.823f*scale, 8.123f*scale, 86.02f*scale, 1.441f*scale, 94.711f*scale, 1.346f*scale);
        this.path.cubicTo(103.402f*scale, 1.252f*scale, 110.742f*scale, 7.776f*scale, 111.669f*scale, 16.417f*scale);
        this.path.cubicTo(112.595f*scale, 25.059f*scale, 106.804f*scale, 32.991f*scale, 98.29f*scale, 34.74f*scale);
        this.path.lineTo(98.56f*scale, 36.06f*scale);
        this.path.cubicTo(107.753f*scale, 34.164f*scale, 114.001f*scale, 25.594f*scale, 112.994f*scale, 16.261f*scale);
        this.path.cubicTo(111.987f*scale, 6.929f*scale, 104.055f*scale, -0.111f*scale, 94.669f*scale, -0.003f*scale);
        this.path.cubicTo(85.284f*scale, 0.105f*scale, 77.516f*scale, 7.326f*scale, 76.724f*scale, 16.679f*scale);
        this.path.cubicTo(75.932f*scale, 26.032f*scale, 82.376f*scale, 34.456f*scale, 91.61f*scale, 36.14f*scale);
        this.path.close();
        this.path.moveTo(91.62f*scale, 36.14f*scale);
        paint.setShader(null);
        paint.setColor(color1);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, paint);

        alpha = 255;
        paint.setAlpha(alpha);

        // Middle arc band, traced the same way: the outer edge has its top at y 3.504 and the
        // inner edge at 4.819.
        this.path.reset();
        this.path.moveTo(109.65f*scale, 18.22f*scale);
        this.path.cubicTo(109.645f*scale, 10.461f*scale, 103.633f*scale, 4.031f*scale, 95.893f*scale, 3.504f*scale);
        this.path.cubicTo(88.152f*scale, 2.977f*scale, 81.325f*scale, 8.533f*scale, 80.268f*scale, 16.219f*scale);
        this.path.cubicTo(79.21f*scale, 23.905f*scale, 84.284f*scale, 31.098f*scale, 91.88f*scale, 32.68f*scale);
        this.path.lineTo(92.15f*scale, 31.36f*scale);
        this.path.cubicTo(85.416f*scale, 29.965f*scale, 80.829f*scale, 23.703f*scale, 81.53f*scale, 16.862f*scale);
        this.path.cubicTo(82.231f*scale, 10.021f*scale, 87.993f*scale, 4.819f*scale, 94.87f*scale, 4.819f*scale);
        this.path.cubicTo(101.747f*scale, 4.819f*scale, 107.509f*scale, 10.021f*scale, 108.21f*scale, 16.862f*scale);
        this.path.cubicTo(108.911f*scale, 23.703f*scale, 104.324f*scale, 29.965f*scale, 97.59f*scale, 31.36f*scale);
        this.path.lineTo(97.86f*scale, 32.68f*scale);
        this.path.cubicTo(104.714f*scale, 31.252f*scale, 109.632f*scale, 25.221f*scale, 109.65f*scale, 18.22f*scale);
        this.path.close();
        this.path.moveTo(109.65f*scale, 18.22f*scale);
        paint.setShader(null);
        paint.setColor(color1);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, paint);

        alpha = 255;
        paint.setAlpha(alpha);

        // Innermost arc band, with edges topping out at y 7.581 and 8.925 and an opening between x
        // 91.46 and 97.95.
        this.path.reset();
        this.path.moveTo(97.56f*scale, 27.1f*scale);
        this.path.lineTo(97.95f*scale, 28.39f*scale);
        this.path.cubicTo(102.965f*scale, 26.884f*scale, 106.136f*scale, 21.949f*scale, 105.423f*scale, 16.761f*scale);
        this.path.cubicTo(104.71f*scale, 11.573f*scale, 100.324f*scale, 7.678f*scale, 95.089f*scale, 7.581f*scale);
        this.path.cubicTo(89.853f*scale, 7.484f*scale, 85.327f*scale, 11.215f*scale, 84.422f*scale, 16.373f*scale);
        this.path.cubicTo(83.517f*scale, 21.531f*scale, 86.504f*scale, 26.579f*scale, 91.46f*scale, 28.27f*scale);
        this.path.lineTo(91.89f*scale, 26.99f*scale);
        this.path.cubicTo(87.561f*scale, 25.519f*scale, 84.949f*scale, 21.114f*scale, 85.734f*scale, 16.609f*scale);
        this.path.cubicTo(86.519f*scale, 12.105f*scale, 90.469f*scale, 8.844f*scale, 95.04f*scale, 8.925f*scale);
        this.path.cubicTo(99.612f*scale, 9.006f*scale, 103.443f*scale, 12.404f*scale, 104.069f*scale, 16.933f*scale);
        this.path.cubicTo(104.695f*scale, 21.463f*scale, 101.928f*scale, 25.773f*scale, 97.55f*scale, 27.09f*scale);
        this.path.close();
        this.path.moveTo(97.56f*scale, 27.1f*scale);
        paint.setShader(null);
        paint.setColor(color1);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, paint);

        alpha = 255;
        paint.setAlpha(alpha);

        // Four-point bar from the upper left (18.96, 17.591) to the lower right (112.623,
        // 100.678). It is about 7.5 units wide, since its ends are offset by 5.3 units on each
        // axis and 5.3 times the square root of 2 is about 7.5. Drawn last, it lies over all the
        // earlier shapes.
        this.path.reset();
        this.path.moveTo(18.96f*scale, 17.591f*scale);
        this.path.lineTo(24.264f*scale, 12.288f*scale);
        this.path.lineTo(112.623f*scale, 100.678f*scale);
        this.path.lineTo(107.319f*scale, 105.98f*scale);
        this.path.close();
        this.path.moveTo(18.96f*scale, 17.591f*scale);
        paint.setShader(null);
        paint.setColor(color2);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, paint);
        paint.setColor(color3);
        paint.setAlpha(255);
        // The stroke width is not multiplied by scale, so the edge stays one canvas pixel wide at
        // any size. Half of it lies outside the bar, and near the bottom edge (y 105.98 of 106)
        // that half is partly clipped.
        paint.setStrokeWidth(1);
        // The paint is left in STROKE style after this call; the next draw is unaffected because
        // every fill sets FILL first.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(this.path, paint);

        // Pairs with the save above and removes the translations and clip, so the caller's canvas
        // state is unchanged.
        canvas.restore();
    }

    /**
     * Alpha requests are not stored, so draw always paints at alpha 255.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * A color filter passed here is not kept or applied to the paint.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Together with width 11 this nearly matches the view box's aspect ratio. At 11x10 bounds the
     * ratio 1.1 is below 1.12, so scale = 11/119 ≈ 0.0924, and the fitted box rounds to 11x10 with
     * no leftover space.
     */
    @Override
    public int getMinimumHeight() {
        return 10;
    }

    @Override
    public int getMinimumWidth() {
        return 11;
    }
}
