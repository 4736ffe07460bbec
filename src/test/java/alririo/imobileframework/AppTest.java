package alririo.imobileframework;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void multicolorIconCallsBackAtOnceAndAnUnknownOneNever() throws Exception {
        SettingsSingleton.getInstance().cdn = TestSupport.serverUrl() + "/cdn";
        final int[] sets = {0};
        App.loadSvgs(() -> sets[0]++);
        TestSupport.waitFor(() -> sets[0] == 3, "the three icon sets");

        final List<Drawable> drawn = new ArrayList<>();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        App.getMulticolorSVGIcon(new JSONObject("{\"name\":\"empty\",\"colors\":{\"main\":\"#c5cbe0\",\"accent\":\"#6c82c9\"}}"), view, drawn::add);
        assertEquals(1, drawn.size());
        App.getMulticolorSVGIcon(new JSONObject("{\"name\":\"no-such-icon\"}"), view, drawn::add);
        App.getMulticolorSVGIcon(null, view, drawn::add);
        assertEquals(1, drawn.size());
    }
}
