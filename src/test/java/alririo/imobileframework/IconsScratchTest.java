package alririo.imobileframework;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconsScratchTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromString("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\" viewBox=\"0 0 24 24\"><rect x=\"2\" y=\"6\" width=\"20\" height=\"12\" fill=\"#000000\"/></svg>");
        android.graphics.Bitmap bm = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new android.graphics.Canvas(bm) {
            @Override public void drawPath(android.graphics.Path path, android.graphics.Paint paint) { android.graphics.RectF r = new android.graphics.RectF(); path.computeBounds(r, true); System.out.println("SCRATCH drawPath " + r + " color=" + Integer.toHexString(paint.getColor()) + " style=" + paint.getStyle() + " matrix=" + getMatrix() + " clip=" + getClipBounds()); super.drawPath(path, paint); }
            @Override public void setMatrix(android.graphics.Matrix m) { System.out.println("SCRATCH setMatrix " + m); super.setMatrix(m); }
            @Override public boolean clipRect(float a, float b, float c, float d) { System.out.println("SCRATCH clipRect " + a + "," + b + "," + c + "," + d); return super.clipRect(a, b, c, d); }
        }, new android.graphics.RectF(0, 0, 96, 96));
        System.out.println("SCRATCH raw=" + Integer.toHexString(bm.getPixel(48, 48)));
        android.graphics.Bitmap bm2 = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c2 = new android.graphics.Canvas(bm2); android.graphics.Paint pt = new android.graphics.Paint(); pt.setColor(0xff00ff00); c2.drawRect(0,0,50,50,pt);
        System.out.println("SCRATCH plain=" + Integer.toHexString(bm2.getPixel(10, 10)));
        Object root = org.robolectric.util.ReflectionHelpers.getField(svg, "rootElement");
        java.util.List<?> ch = org.robolectric.util.ReflectionHelpers.getField(root, "children");
        System.out.println("SCRATCH children=" + ch);
        for (Object c : ch) { Object st = org.robolectric.util.ReflectionHelpers.getField(c, "baseStyle"); System.out.println("SCRATCH child " + c + " fill=" + (st == null ? null : org.robolectric.util.ReflectionHelpers.getField(st, "fill"))); }
        System.out.println("SCRATCH width=" + svg.getDocumentWidth() + " vb=" + svg.getDocumentViewBox());
        System.out.println("SCRATCH sax=" + javax.xml.parsers.SAXParserFactory.newInstance().getClass());
        SettingsSingleton.getInstance().cdn = TestSupport.serverUrl() + "/cdn";
        final int[] sets = {0};
        App.loadSvgs(() -> sets[0]++);
        TestSupport.waitFor(() -> sets[0] == 3, "sets");
        List<Drawable> drawn = new ArrayList<>();
        App.getSVGIcon("cart", "#ff0000", drawn::add);
        Bitmap b = ((BitmapDrawable) drawn.get(0)).getBitmap();
        System.out.println("SCRATCH center=" + Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
    }
}
