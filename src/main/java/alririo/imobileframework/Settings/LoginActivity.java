/*
 * Sign-in screen. `onCreate` styles the page, fields and button from three colour-scheme groups
 * and sets up a toolbar whose back arrow acts as Back. A button tap runs `signIn`, which treats
 * the button's active state as the in-flight flag while `RequestManager` checks the email and
 * password. On success, `AccountMember` stores the token and the screen finishes. On failure, the
 * button is released and the message is shown under the form.
 */
package alririo.imobileframework.Settings;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.LoadingButton;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.R;
import alririo.imobileframework.api.RequestManager;

/**
 * Sign-in form: email and password get a customer token from the store, which AccountMember
 * keeps; the screen closes on success and shows the error otherwise.
 */
public class LoginActivity extends CustomActivity {
    EditText email;
    EditText password;
    LoadingButton loginButton;
    TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `super.onCreate` runs first because `CustomActivity` loads `settings_nav_bar` there, and
        // the toolbar below reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ElementSettings settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLoginController);
        ElementSettings settings_field = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLoginField);
        ElementSettings settings_button = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLoginButton);

        findViewById(R.id.mainView).setBackgroundColor(settings.getColor("background"));

        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        // The built-in title is cleared; the centred `mTitle` view shows the localised title
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        mTitle.setText(LocalesMember.getInstance().getLocaleString("Sign in"));
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));
        // The up arrow is handled in `onOptionsItemSelected` as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The themed icon arrives through a callback and replaces the default up arrow when ready.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });

        email = findViewById(R.id.loginEmail);
        password = findViewById(R.id.loginPassword);
        error = findViewById(R.id.loginError);
        // Both fields get the same text and placeholder colours.
        for (EditText field : new EditText[]{email, password}) {
            field.setTextColor(settings_field.getColor("text"));
            field.setHintTextColor(settings_field.getColor("placeholder"));
        }
        email.setHint(LocalesMember.getInstance().getLocaleString("Email"));
        password.setHint(LocalesMember.getInstance().getLocaleString("Password"));

        loginButton = findViewById(R.id.loginButton);
        loginButton.setBackgroundColor(settings_button.getColor("background"));
        loginButton.setTextColor(settings_button.getColor("text"));
        loginButton.setText("Sign in");
        // Inactive means no request is running; `signIn` relies on this starting state.
        loginButton.setActive(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        // While a request is running, further taps are ignored, so only one sign-in is sent at a
        // time.
        if (loginButton.getActive()) return;
        loginButton.setActive(true);
        // Any error from an earlier attempt is hidden before the new try.
        error.setVisibility(View.GONE);
        // The field contents are sent exactly as typed; nothing here checks for empty values.
        RequestManager.getInstance(this).customerSignIn(email.getText().toString(), password.getText().toString(), new RequestManager.ApiRequestComplete() {
            @Override
            public void callback(String token) {
                // `AccountMember` saves the token to the cache and posts the account notification
                // before the screen closes.
                AccountMember.getInstance().signIn(token);
                finish();
            }
        }, new RequestManager.ApiRequestFail() {
            @Override
            public void callback(String message) {
                // Releasing the button lets the user try again after reading the error.
                loginButton.setActive(false);
                error.setText(message);
                error.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; any other item returns false, leaving it to other
        // handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
