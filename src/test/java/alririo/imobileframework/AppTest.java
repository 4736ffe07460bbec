/*
 * Robolectric tests of App's SVG icon helpers, run with native graphics so the drawn bitmaps hold
 * real pixels. Each test points SettingsSingleton's cdn at the test server's /cdn path, calls
 * App.loadSvgs and waits until its callback has run three times, once per icon set, before asking
 * for any icon. The icon calls hand each Drawable to a callback, which here collects them in a
 * list.
 */
package alririo.imobileframework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    @Test
    public void multicolorIconCallsBackAtOnceAndAnUnknownOneNever() throws Exception {
        SettingsSingleton.getInstance().cdn = TestSupport.serverUrl() + "/cdn";
        // A one-element array lets the lambda count calls, since a local int can't be changed from
        // inside it.
        final int[] sets = {0};
        App.loadSvgs(() -> sets[0]++);
        TestSupport.waitFor(() -> sets[0] == 3, "the three icon sets");

        final List<Drawable> drawn = new ArrayList<>();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The drawable arrives before getMulticolorSVGIcon returns, so the list already holds it
        // on the next line.
        App.getMulticolorSVGIcon(new JSONObject("{\"name\":\"empty\",\"colors\":{\"main\":\"#c5cbe0\",\"accent\":\"#6c82c9\"}}"), view, drawn::add);
        assertEquals(1, drawn.size());
        App.getMulticolorSVGIcon(new JSONObject("{\"name\":\"no-such-icon\"}"), view, drawn::add);
        App.getMulticolorSVGIcon(null, view, drawn::add);
        // Neither an unknown name nor a null description adds a drawable, so the count stays at
        // one.
        assertEquals(1, drawn.size());
    }

    @Test
    public void iconIsDrawnToTheFullSizeInTheCallersColour() {
        SettingsSingleton.getInstance().cdn = TestSupport.serverUrl() + "/cdn";
        final int[] sets = {0};
        App.loadSvgs(() -> sets[0]++);
        TestSupport.waitFor(() -> sets[0] == 3, "the three icon sets");

        final List<Drawable> drawn = new ArrayList<>();
        App.getSVGIcon("cart", "#ff0000", drawn::add);
        Bitmap icon = ((BitmapDrawable) drawn.get(0)).getBitmap();
        // "cart" is a 20x12 bar in a 24x24 view box: it spans the bitmap, not just its corner
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        // Seven eighths across is still inside the 20-wide bar, so this holds only if the icon is
        // scaled to the whole bitmap.
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() * 7 / 8, icon.getHeight() / 2));
        // One eighth down lies outside the 12-high bar, so that pixel is fully transparent.
        assertEquals(0, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 8));
    }
}
