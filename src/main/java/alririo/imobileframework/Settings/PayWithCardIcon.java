/*
 * Draws a card icon in one color, read once from ColorMember under "buttonBackground". draw fits
 * the 200×200 view box into the bounds with one uniform scale, centers and clips it, then shifts
 * the figure down by 33 units through the matrix. It then fills three paths in turn in the shared
 * Path and Paint: two overlapping round lobes, a rounded card outline with two rectangular holes,
 * and two small rectangles. Two nested saves are undone by the two restores at the end, and
 * setAlpha and setColorFilter change nothing.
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

public class PayWithCardIcon extends Drawable {

    private Matrix matrix;
    private RectF rect;
    private Paint paint;
    private Path path;

    /**
     * The card is 200 wide and 133.96 tall in these units, so the shift of 33 in draw nearly
     * centers it vertically: (200 − 133.96) / 2 ≈ 33.02.
     */
    private static final float[] VIEW_BOX = new float[] {0.0f, 0.0f, 200.0f, 200.0f};
    private int mainColor;
    private Shader shader;

    public PayWithCardIcon() {
        matrix = new Matrix();
        rect = new RectF();
        path = new Path();
        paint = new Paint();

        // Parsed once per instance, so a later color change is not seen; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        mainColor = Color.parseColor(ColorMember.getInstance().getColor("buttonBackground"));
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
        // Wider bounds are fitted by height, others by width; for bounds 100×150 the ratio 0.667
        // is not above 1, so scale is 100/200 = 0.5, the drawing is 100×100, and hPadding 50 moves
        // it down by 25.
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

        matrix.reset();
        // The shift is in view-box units times scale; at scale 0.5 the figure moves down 16.5
        // pixels and spans rows 16.5 to about 83.5 of the fitted square.
        matrix.postTranslate(0.0f * scale, 33.0f * scale);
        // Saved separately so the first restore at the end removes only this shift, while the
        // outer save still holds the fit and the clip.
        canvas.save();
        canvas.concat(matrix);
        paint.setAlpha(255);

        // reset clears the contours but keeps the fill type, so from the second draw on this shape
        // is filled with the EVEN_ODD left by the later shapes; on the first draw it uses the
        // default fill type.
        path.reset();
        // Seven cubic curves trace two overlapping round lobes joined at x 143.13; all of its
        // points lie inside the lower hole of the card shape drawn next, so the lobes stay visible
        // there.
        path.moveTo(155.3f * scale, 67.82f * scale);
        path.cubicTo(150.882f * scale, 67.815f * scale, 146.593f * scale, 69.306f * scale, 143.13f * scale, 72.05f * scale);
        path.cubicTo(135.072f * scale, 65.679f * scale, 123.469f * scale, 66.581f * scale, 116.493f * scale, 74.121f * scale);
        path.cubicTo(109.517f * scale, 81.661f * scale, 109.517f * scale, 93.299f * scale, 116.493f * scale, 100.839f * scale);
        path.cubicTo(123.469f * scale, 108.378f * scale, 135.072f * scale, 109.281f * scale, 143.13f * scale, 102.91f * scale);
        path.cubicTo(149.892f * scale, 108.249f * scale, 159.342f * scale, 108.563f * scale, 166.444f * scale, 103.686f * scale);
        path.cubicTo(173.546f * scale, 98.808f * scale, 176.644f * scale, 89.874f * scale, 174.088f * scale, 81.646f * scale);
        path.cubicTo(171.531f * scale, 73.419f * scale, 163.916f * scale, 67.814f * scale, 155.3f * scale, 67.82f * scale);
        path.close();
        path.moveTo(155.3f * scale, 67.82f * scale);
        paint.setShader(null);
        paint.setColor(mainColor);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setAlpha(255);

        // A 200 × 133.96 rectangle with corners rounded by 4.56 units, followed by two rectangles,
        // a band at y 13 to 28.49 and an area at y 55.15 to 121, which EVEN_ODD turns into holes.
        path.reset();
        path.moveTo(0.0f * scale, 4.56f * scale);
        path.lineTo(0.0f * scale, 129.4f * scale);
        path.cubicTo(0.0f * scale, 130.609f * scale, 0.48f * scale, 131.769f * scale, 1.336f * scale, 132.624f * scale);
        path.cubicTo(2.191f * scale, 133.48f * scale, 3.351f * scale, 133.96f * scale, 4.56f * scale, 133.96f * scale);
        path.lineTo(195.44f * scale, 133.96f * scale);
        path.cubicTo(196.649f * scale, 133.96f * scale, 197.809f * scale, 133.48f * scale, 198.664f * scale, 132.624f * scale);
        path.cubicTo(199.52f * scale, 131.769f * scale, 200.0f * scale, 130.609f * scale, 200.0f * scale, 129.4f * scale);
        path.lineTo(200.0f * scale, 4.56f * scale);
        path.cubicTo(200.0f * scale, 3.351f * scale, 199.52f * scale, 2.191f * scale, 198.664f * scale, 1.336f * scale);
        path.cubicTo(197.809f * scale, 0.48f * scale, 196.649f * scale, 0.0f * scale, 195.44f * scale, 0.0f * scale);
        path.lineTo(4.56f * scale, 0.0f * scale);
        path.cubicTo(2.042f * scale, 0.0f * scale, 0.0f * scale, 2.042f * scale, 0.0f * scale, 4.56f * scale);
        path.close();
        path.moveTo(0.0f * scale, 4.56f * scale);
        path.moveTo(189.0f * scale, 13.0f * scale);
        path.lineTo(189.0f * scale, 28.49f * scale);
        path.lineTo(11.0f * scale, 28.49f * scale);
        path.lineTo(11.0f * scale, 13.0f * scale);
        path.close();
        path.moveTo(189.0f * scale, 13.0f * scale);
        path.moveTo(11.0f * scale, 121.0f * scale);
        path.lineTo(11.0f * scale, 55.15f * scale);
        path.lineTo(189.0f * scale, 55.15f * scale);
        path.lineTo(189.0f * scale, 120.99f * scale);
        path.close();
        path.moveTo(11.0f * scale, 121.0f * scale);
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setShader(null);
        paint.setColor(mainColor);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setAlpha(255);

        // Two 25 × 13 rectangles at x 23.63 and 61.3, y 92.82 to 105.82, fall inside the lower
        // hole and are filled on their own.
        path.reset();
        path.moveTo(23.63f * scale, 92.82f * scale);
        path.lineTo(48.63f * scale, 92.82f * scale);
        path.lineTo(48.63f * scale, 105.82f * scale);
        path.lineTo(23.63f * scale, 105.82f * scale);
        path.close();
        path.moveTo(23.63f * scale, 92.82f * scale);
        path.moveTo(61.3f * scale, 92.82f * scale);
        path.lineTo(86.3f * scale, 92.82f * scale);
        path.lineTo(86.3f * scale, 105.82f * scale);
        path.lineTo(61.3f * scale, 105.82f * scale);
        path.close();
        path.moveTo(61.3f * scale, 92.82f * scale);
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setShader(null);
        paint.setColor(mainColor);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        // The first restore removes the 33-unit shift, and the second removes the fit translations
        // and the clip.
        canvas.restore();

        canvas.restore();
    }

    /**
     * Alpha requests are ignored; draw sets the paint alpha to 255 before each shape.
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
        // Reports 10 pixels as the smallest size in each direction, and getMinimumWidth matches.
        return 10;
    }

    @Override
    public int getMinimumWidth() {
        return 10;
    }

}
