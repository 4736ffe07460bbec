/*
 * Draws a filled dark grey icon (a circle above a rounded base) from a 22-by-16 view box, scaled
 * evenly to fit the drawable's bounds and centred in them. draw picks one scale factor from the
 * bounds and the view box, moves and clips the canvas, then builds the path with every coordinate
 * multiplied by that factor and fills it. Matching save/restore pairs leave the canvas as it was
 * found.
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

public class Login_icon extends Drawable {
    /**
     * Stored as {x, y, width, height}; the path coordinates in draw are in these units.
     */
    private static final float[] VIEW_BOX = {0.0f, 0.0f, 22.0f, 16.0f};
    private RectF rect = new RectF();
    private Matrix matrix = new Matrix();
    private Path path = new Path();
    private Paint paint = new Paint();
    private Shader shader;

    @Override
    public void draw(Canvas canvas) {
        paint.setAntiAlias(true);
        float viewBoxWidth = VIEW_BOX[2];
        float viewBoxHeight = VIEW_BOX[3];
        Rect bounds = getBounds();
        // Draws nothing for an empty view box or empty bounds, which also keeps the ratio division
        // away from a zero height.
        if (viewBoxHeight > 0 && viewBoxWidth > 0 &&
                bounds.width() > 0 && bounds.height() > 0) {

            canvas.save();//save1

            // 处理 preserveAspectRatio 缩放
            float viewBoxRatio = viewBoxWidth / viewBoxHeight;
            float bitmapRatio = (float)bounds.width() / bounds.height();
            float factorScale;
            // Example: bounds 44x16 give a ratio of 2.75, above 22/16 = 1.375, so height limits
            // the scale: factor 1.0, viewBoxW 22, offsetW 22, shifted 11 px to centre.
            if (bitmapRatio > viewBoxRatio) {
                //!!!注意应该使用bounds的边界关系
                factorScale = bounds.height() / viewBoxHeight;
            } else {
                factorScale = bounds.width() / viewBoxWidth;
            }
            // The scaled size is rounded to whole pixels because the clip and the centring offsets
            // use it.
            int viewBoxH = Math.round(viewBoxHeight * factorScale);
            int viewBoxW = Math.round(viewBoxWidth * factorScale);
            int offsetW = bounds.width() - viewBoxW;
            int offsetH = bounds.height() - viewBoxH;
            //根据水平/纵向偏移原则 先整体平移
            canvas.translate(bounds.left, bounds.top);
            //根据居中原则 平移中点到中心坐标
            canvas.translate(Math.round(offsetW/2.0f), Math.round(offsetH/2.0f));
            //clipRect
            canvas.clipRect(0, 0, viewBoxW, viewBoxH);
            //再平移(0,0)点到 viewBox 的(a,b)处
            canvas.translate(-Math.round(VIEW_BOX[0] * factorScale), -Math.round(VIEW_BOX[1] * factorScale));

            //!!!注意缩放应该再clipRect 之后

            paint.setAlpha(255);
paint.setAlpha(255);
matrix.reset();
// This matrix is concatenated and then restored straight away, so it has no effect on what gets
// drawn.
matrix.postTranslate(5.0f * factorScale, 0.0f * factorScale);
canvas.save();//save1_1
canvas.concat(matrix);
canvas.restore();//save1_1
paint.setAlpha(255);
matrix.reset();
// The path spans x 0 to 16, so a shift of 6 units places it flush with the right edge of the
// 22-wide view box.
matrix.postTranslate( 6.0f * factorScale, 0.0f * factorScale);
canvas.save();//save1_2
canvas.concat(matrix);
paint.setAlpha(255);
paint.setAlpha(255);
path.reset();
//object3 路径
path.moveTo(8 * factorScale, 0 * factorScale);
path.cubicTo(5.791f * factorScale, 0 * factorScale, 4 * factorScale, 1.791f * factorScale, 4 * factorScale, 4 * factorScale);
path.cubicTo(4 * factorScale, 6.209f * factorScale, 5.791f * factorScale, 8 * factorScale, 8 * factorScale, 8 * factorScale);
path.cubicTo(10.209f * factorScale, 8 * factorScale, 12 * factorScale, 6.209f * factorScale, 12 * factorScale, 4 * factorScale);
path.cubicTo(12 * factorScale, 1.791f * factorScale, 10.209f * factorScale, 0 * factorScale, 8 * factorScale, 0 * factorScale);
path.close();
path.moveTo(8 * factorScale, 0 * factorScale);
// Second subpath, y 10 to 16, sits below the circle (y 0 to 8) without overlapping it, so even-odd
// filling still fills both shapes solidly.
path.moveTo(8 * factorScale, 10 * factorScale);
path.cubicTo(1.9f * factorScale, 10 * factorScale, 0 * factorScale, 14 * factorScale, 0 * factorScale, 14 * factorScale);
path.lineTo(0 * factorScale, 16 * factorScale);
path.lineTo(16 * factorScale, 16 * factorScale);
path.lineTo(16 * factorScale, 14 * factorScale);
path.cubicTo(14.1f * factorScale, 10 * factorScale, 14.1f * factorScale, 10 * factorScale, 8 * factorScale, 10 * factorScale);
path.close();
path.moveTo(8 * factorScale, 10 * factorScale);
            path.setFillType(Path.FillType.EVEN_ODD);
            paint.setShader(null);
            paint.setColor(0xff555555);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            canvas.restore();//save1_2
            
            canvas.restore();//save1

        }
    }
    @Override
    public void setAlpha(int i) {}
    @Override
    public void setColorFilter(ColorFilter colorFilter) {}
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getMinimumHeight() {
        // The size reported to layout; draw still scales to any positive bounds.
        return 10;
    }

    @Override
    public int getMinimumWidth() {
        return 14;
    }
}
