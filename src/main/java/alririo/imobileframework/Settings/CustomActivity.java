package alririo.imobileframework.Settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;

/**
 * Base of the app's screens with a styled toolbar: loads the navigation bar settings before the
 * subclass builds its views.
 */
public class CustomActivity extends AppCompatActivity {

    protected ElementSettings settings_nav_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.settings_nav_bar = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNavBarController);
        super.onCreate(savedInstanceState);
    }
}
