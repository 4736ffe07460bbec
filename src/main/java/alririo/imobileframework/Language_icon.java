/*
 * Draws a fixed vector shape, defined in a 22 by 16 unit view box, as a Drawable that scales
 * uniformly to fit its bounds, is centered and is clipped to the scaled box. On each draw the
 * reused path is rebuilt from sixteen closed contours, with every coordinate multiplied by the
 * current scale factor. The contours sit inside a group that is shifted right by 5.5 units, and
 * the whole path is filled in opaque gray. The matrix, path and paint fields are shared across
 * draw calls and reset or reconfigured before each use, so draws must not overlap on different
 * threads.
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

/**
 * Alpha and color-filter requests are not applied, so the shape always renders in the same gray at
 * full opacity.
 */
public class Language_icon extends Drawable {
    /**
     * Holds min x, min y, width and height in that order; draw reads indices 2 and 3 as the size
     * and 0 and 1 as the origin offset.
     */
    private static final float[] VIEW_BOX = {0.0f, 0.0f, 22.0f, 16.0f};
    private RectF rect = new RectF();
    /**
     * Holds the group translation; it is reset at the start of each group so an earlier draw's
     * transform does not accumulate.
     */
    private Matrix matrix = new Matrix();
    private Path path = new Path();
    /**
     * Anti-aliasing, color, alpha and style are all set inside draw before drawPath, so any state
     * left from a previous draw is overwritten.
     */
    private Paint paint = new Paint();
    private Shader shader;

    @Override
    public void draw(Canvas canvas) {
        paint.setAntiAlias(true);
        final float WIDTH = VIEW_BOX[2];
        final float HEIGHT = VIEW_BOX[3];
        Rect bounds = getBounds();
        // Returning before canvas.save keeps save and restore balanced, and skipping zero heights
        // avoids dividing by zero in the ratio below.
        if (HEIGHT <= 0 || WIDTH <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // Pairs with the final restore so the translations and the clip are removed from the
        // caller's canvas after drawing.
        canvas.save();
        float viewBoxRatio = WIDTH/ HEIGHT;
        float actualRatio = ((float) bounds.width()) / bounds.height();
        float factorScale;
        // The limiting side decides the scale: for 44x16 bounds the ratio 2.75 exceeds 1.375, so
        // the factor is 16/16 = 1. For 22x32 bounds the ratio 0.6875 is smaller, so the factor is
        // 22/22 = 1.
        if (actualRatio > viewBoxRatio) {
            factorScale = bounds.height() / HEIGHT;
        } else {
            factorScale = bounds.width() / WIDTH;
        }
        // Rounded pixel size of the scaled view box; with factor 0.625 the width is round(13.75) =
        // 14 and the height is round(10) = 10.
        int newViewBoxHeight = Math.round(factorScale * HEIGHT);
        int newViewBoxWidth = Math.round(factorScale * WIDTH);
        int marginX = bounds.width() - newViewBoxWidth;
        int marginY = bounds.height() - newViewBoxHeight;
        canvas.translate(bounds.left, bounds.top);
        // Splits the leftover space evenly, so 44x16 bounds with a 22-pixel-wide box give marginX
        // 22 and shift the drawing right by 11.
        canvas.translate(Math.round(marginX / 2f), Math.round(marginY / 2f));
        // Limits drawing to the scaled view box, so any contour point beyond 22 by 16 units is cut
        // off.
        canvas.clipRect(0, 0, newViewBoxWidth, newViewBoxHeight);
        // Shifts by the view-box origin; with origin 0,0 this moves nothing but keeps non-zero
        // origins mapped to the top-left corner.
        canvas.translate(-Math.round(VIEW_BOX[0] * factorScale), -Math.round(VIEW_BOX[1] * factorScale));
// draw paths
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
// vectors
// group
        matrix.reset();
        // Moves the whole shape right by 5.5 units, so contours spanning x 0 to 16.46 land at
        // about 5.5 to 21.96 in the 22-wide box. The offset is scaled to pixels like every
        // coordinate.
        matrix.postTranslate(5.5f * factorScale, 0.0f * factorScale);
        // Saved separately so the restore just after drawPath removes only this group's
        // translation.
        canvas.save();
        canvas.concat(matrix);
// path
        paint.setAlpha(255);
        // The path field is reused, so it must be cleared or the previous draw's contours would be
        // drawn again.
        path.reset();
        // Coordinates are scaled here rather than through the canvas, so the path is built
        // directly in pixels and strokes or anti-aliasing are not affected by a canvas scale.
        path.moveTo(5.9f * factorScale, 16.19f * factorScale);
        path.cubicTo(4.965f * factorScale, 15.207f * factorScale, 4.309f * factorScale, 13.992f * factorScale, 4.0f * factorScale, 12.67f * factorScale);
        path.cubicTo(3.21f * factorScale, 12.854f * factorScale, 2.447f * factorScale, 13.14f * factorScale, 1.73f * factorScale, 13.52f * factorScale);
        path.cubicTo(2.769f * factorScale, 14.866f * factorScale, 4.243f * factorScale, 15.81f * factorScale, 5.9f * factorScale, 16.19f * factorScale);
        // Each contour is closed and followed by moveTo calls; a moveTo right after another moveTo
        // only changes where the next contour starts, so the second one is what takes effect.
        path.close();
        path.moveTo(5.9f * factorScale, 16.19f * factorScale);
        path.moveTo(3.51f * factorScale, 8.77f * factorScale);
        // Upper contours end at y 7.85 and lower ones start at y 8.77, leaving an unfilled
        // horizontal band about 0.92 units tall. Likewise x 7.74 and 8.66 leave a vertical band of
        // the same width between left and right pieces.
        path.lineTo(0.0f * factorScale, 8.77f * factorScale);
        path.cubicTo(0.06f * factorScale, 10.149f * factorScale, 0.538f * factorScale, 11.478f * factorScale, 1.37f * factorScale, 12.58f * factorScale);
        path.cubicTo(2.153f * factorScale, 12.132f * factorScale, 2.994f * factorScale, 11.795f * factorScale, 3.87f * factorScale, 11.58f * factorScale);
        path.cubicTo(3.647f * factorScale, 10.659f * factorScale, 3.527f * factorScale, 9.717f * factorScale, 3.51f * factorScale, 8.77f * factorScale);
        path.close();
        path.moveTo(3.51f * factorScale, 8.77f * factorScale);
        path.moveTo(7.74f * factorScale, 8.77f * factorScale);
        path.lineTo(4.44f * factorScale, 8.77f * factorScale);
        path.cubicTo(4.457f * factorScale, 9.697f * factorScale, 4.578f * factorScale, 10.62f * factorScale, 4.8f * factorScale, 11.52f * factorScale);
        path.cubicTo(5.766f * factorScale, 11.31f * factorScale, 6.751f * factorScale, 11.199f * factorScale, 7.74f * factorScale, 11.19f * factorScale);
        path.close();
        path.moveTo(7.74f * factorScale, 8.77f * factorScale);
        path.moveTo(7.41f * factorScale, 16.4f * factorScale);
        path.cubicTo(7.65f * factorScale, 16.4f * factorScale, 7.49f * factorScale, 16.45f * factorScale, 7.73f * factorScale, 16.46f * factorScale);
        path.lineTo(7.73f * factorScale, 12.24f * factorScale);
        path.cubicTo(6.792f * factorScale, 12.251f * factorScale, 5.857f * factorScale, 12.359f * factorScale, 4.94f * factorScale, 12.56f * factorScale);
        path.cubicTo(5.217f * factorScale, 14.119f * factorScale, 6.106f * factorScale, 15.502f * factorScale, 7.41f * factorScale, 16.4f * factorScale);
        path.close();
        path.moveTo(7.41f * factorScale, 16.4f * factorScale);
        path.moveTo(8.66f * factorScale, 7.85f * factorScale);
        path.lineTo(12.0f * factorScale, 7.85f * factorScale);
        path.cubicTo(11.998f * factorScale, 6.891f * factorScale, 11.888f * factorScale, 5.934f * factorScale, 11.67f * factorScale, 5.0f * factorScale);
        path.cubicTo(10.684f * factorScale, 5.213f * factorScale, 9.679f * factorScale, 5.324f * factorScale, 8.67f * factorScale, 5.33f * factorScale);
        path.close();
        path.moveTo(8.66f * factorScale, 7.85f * factorScale);
        path.moveTo(9.0f * factorScale, 0.06f * factorScale);
        path.cubicTo(8.78f * factorScale, 0.0f * factorScale, 8.93f * factorScale, 0.0f * factorScale, 8.66f * factorScale, 0.0f * factorScale);
        path.lineTo(8.66f * factorScale, 4.24f * factorScale);
        path.cubicTo(9.619f * factorScale, 4.232f * factorScale, 10.574f * factorScale, 4.125f * factorScale, 11.51f * factorScale, 3.92f * factorScale);
        path.cubicTo(11.227f * factorScale, 2.348f * factorScale, 10.322f * factorScale, 0.956f * factorScale, 9.0f * factorScale, 0.06f * factorScale);
        path.close();
        path.moveTo(9.0f * factorScale, 0.06f * factorScale);
        path.moveTo(10.54f * factorScale, 0.27f * factorScale);
        path.cubicTo(11.472f * factorScale, 1.258f * factorScale, 12.125f * factorScale, 2.476f * factorScale, 12.43f * factorScale, 3.8f * factorScale);
        path.cubicTo(13.224f * factorScale, 3.614f * factorScale, 13.991f * factorScale, 3.325f * factorScale, 14.71f * factorScale, 2.94f * factorScale);
        path.cubicTo(13.668f * factorScale, 1.597f * factorScale, 12.196f * factorScale, 0.654f * factorScale, 10.54f * factorScale, 0.27f * factorScale);
        path.close();
        path.moveTo(10.54f * factorScale, 0.27f * factorScale);
        path.moveTo(12.95f * factorScale, 7.85f * factorScale);
        path.lineTo(16.46f * factorScale, 7.85f * factorScale);
        path.cubicTo(16.436f * factorScale, 6.406f * factorScale, 15.956f * factorScale, 5.006f * factorScale, 15.09f * factorScale, 3.85f * factorScale);
        path.cubicTo(14.304f * factorScale, 4.299f * factorScale, 13.459f * factorScale, 4.636f * factorScale, 12.58f * factorScale, 4.85f * factorScale);
        path.cubicTo(12.818f * factorScale, 5.832f * factorScale, 12.942f * factorScale, 6.839f * factorScale, 12.95f * factorScale, 7.85f * factorScale);
        path.close();
        path.moveTo(12.95f * factorScale, 7.85f * factorScale);
        path.moveTo(5.92f * factorScale, 0.27f * factorScale);
        path.cubicTo(4.263f * factorScale, 0.657f * factorScale, 2.79f * factorScale, 1.603f * factorScale, 1.75f * factorScale, 2.95f * factorScale);
        path.cubicTo(2.46f * factorScale, 3.329f * factorScale, 3.217f * factorScale, 3.615f * factorScale, 4.0f * factorScale, 3.8f * factorScale);
        path.cubicTo(4.314f * factorScale, 2.473f * factorScale, 4.977f * factorScale, 1.255f * factorScale, 5.92f * factorScale, 0.27f * factorScale);
        path.close();
        path.moveTo(5.92f * factorScale, 0.27f * factorScale);
        path.moveTo(0.0f * factorScale, 7.85f * factorScale);
        path.lineTo(3.51f * factorScale, 7.85f * factorScale);
        path.cubicTo(3.514f * factorScale, 6.839f * factorScale, 3.635f * factorScale, 5.833f * factorScale, 3.87f * factorScale, 4.85f * factorScale);
        path.cubicTo(2.991f * factorScale, 4.636f * factorScale, 2.146f * factorScale, 4.299f * factorScale, 1.36f * factorScale, 3.85f * factorScale);
        path.cubicTo(0.497f * factorScale, 5.007f * factorScale, 0.021f * factorScale, 6.407f * factorScale, 0.0f * factorScale, 7.85f * factorScale);
        path.close();
        path.moveTo(0.0f * factorScale, 7.85f * factorScale);
        path.moveTo(4.44f * factorScale, 7.85f * factorScale);
        path.lineTo(7.74f * factorScale, 7.85f * factorScale);
        path.lineTo(7.74f * factorScale, 5.29f * factorScale);
        path.cubicTo(6.749f * factorScale, 5.294f * factorScale, 5.761f * factorScale, 5.197f * factorScale, 4.79f * factorScale, 5.0f * factorScale);
        path.cubicTo(4.566f * factorScale, 5.934f * factorScale, 4.448f * factorScale, 6.89f * factorScale, 4.44f * factorScale, 7.85f * factorScale);
        path.close();
        path.moveTo(4.44f * factorScale, 7.85f * factorScale);
        path.moveTo(7.41f * factorScale, 0.06f * factorScale);
        path.cubicTo(6.106f * factorScale, 0.962f * factorScale, 5.216f * factorScale, 2.348f * factorScale, 4.94f * factorScale, 3.91f * factorScale);
        path.cubicTo(5.857f * factorScale, 4.111f * factorScale, 6.792f * factorScale, 4.219f * factorScale, 7.73f * factorScale, 4.23f * factorScale);
        path.lineTo(7.73f * factorScale, 0.0f * factorScale);
        path.cubicTo(7.49f * factorScale, 0.0f * factorScale, 7.65f * factorScale, 0.0f * factorScale, 7.41f * factorScale, 0.06f * factorScale);
        path.close();
        path.moveTo(7.41f * factorScale, 0.06f * factorScale);
        path.moveTo(10.54f * factorScale, 16.19f * factorScale);
        path.cubicTo(12.192f * factorScale, 15.804f * factorScale, 13.661f * factorScale, 14.861f * factorScale, 14.7f * factorScale, 13.52f * factorScale);
        path.cubicTo(13.983f * factorScale, 13.14f * factorScale, 13.22f * factorScale, 12.854f * factorScale, 12.43f * factorScale, 12.67f * factorScale);
        path.cubicTo(12.124f * factorScale, 13.99f * factorScale, 11.471f * factorScale, 15.205f * factorScale, 10.54f * factorScale, 16.19f * factorScale);
        path.close();
        path.moveTo(10.54f * factorScale, 16.19f * factorScale);
        path.moveTo(16.45f * factorScale, 8.77f * factorScale);
        path.lineTo(12.94f * factorScale, 8.77f * factorScale);
        path.cubicTo(12.926f * factorScale, 9.73f * factorScale, 12.806f * factorScale, 10.686f * factorScale, 12.58f * factorScale, 11.62f * factorScale);
        path.cubicTo(13.456f * factorScale, 11.835f * factorScale, 14.297f * factorScale, 12.172f * factorScale, 15.08f * factorScale, 12.62f * factorScale);
        path.cubicTo(15.919f * factorScale, 11.507f * factorScale, 16.398f * factorScale, 10.163f * factorScale, 16.45f * factorScale, 8.77f * factorScale);
        path.close();
        path.moveTo(16.45f * factorScale, 8.77f * factorScale);
        path.moveTo(12.0f * factorScale, 8.77f * factorScale);
        path.lineTo(8.66f * factorScale, 8.77f * factorScale);
        path.lineTo(8.66f * factorScale, 11.18f * factorScale);
        path.cubicTo(9.669f * factorScale, 11.186f * factorScale, 10.674f * factorScale, 11.297f * factorScale, 11.66f * factorScale, 11.51f * factorScale);
        path.cubicTo(11.875f * factorScale, 10.612f * factorScale, 11.989f * factorScale, 9.693f * factorScale, 12.0f * factorScale, 8.77f * factorScale);
        path.close();
        path.moveTo(12.0f * factorScale, 8.77f * factorScale);
        path.moveTo(9.0f * factorScale, 16.4f * factorScale);
        path.cubicTo(10.304f * factorScale, 15.502f * factorScale, 11.193f * factorScale, 14.119f * factorScale, 11.47f * factorScale, 12.56f * factorScale);
        path.cubicTo(10.534f * factorScale, 12.355f * factorScale, 9.579f * factorScale, 12.248f * factorScale, 8.62f * factorScale, 12.24f * factorScale);
        path.lineTo(8.62f * factorScale, 16.46f * factorScale);
        path.cubicTo(8.93f * factorScale, 16.45f * factorScale, 8.78f * factorScale, 16.43f * factorScale, 9.0f * factorScale, 16.4f * factorScale);
        path.close();
        path.moveTo(9.0f * factorScale, 16.4f * factorScale);
        // With the even-odd rule, a region covered by an even number of contours is left empty and
        // one covered an odd number of times is filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        // Clearing the shader makes drawPath use the solid color set next instead of any shader
        // left on the paint.
        paint.setShader(null);
        // setColor also sets alpha from the top byte, which is fully opaque here; the following
        // setAlpha keeps it at 255.
        paint.setColor(0xff555555);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        // Pops the group translation; the next restore pops the outer save from the start of draw.
        canvas.restore();
// end group
        canvas.restore();
// end group
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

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
        return 14;
    }
}
