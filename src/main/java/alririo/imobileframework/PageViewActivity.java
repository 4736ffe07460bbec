/*
 * Shows one page stored in PageMember. The page id comes from the intent extra "checkout". The
 * title goes into a toolbar styled from the navigation-bar color scheme, and the HTML content is
 * rendered in a WebView. A progress layout shows loading until the WebView reports that the page
 * has finished.
 */
package alririo.imobileframework;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressLayout;

import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;

public class PageViewActivity extends AppCompatActivity {

    Toolbar toolbar;
    ElementSettings settings_nav_bar;

    WebView mainView;

    ProgressLayout progressLayout;

    @Nullable
    String pageId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_view);
        // The nav-bar settings are read before the toolbar is set up so that its title and
        // background colors can be applied.
        this.settings_nav_bar = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNavBarController);

        // toolbar find start
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        final TextView mTitle = toolbar.findViewById(R.id.toolbar_title);

        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        mTitle.setText("");
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The back icon arrives asynchronously, and the up indicator keeps its default look until
        // this callback replaces it.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });


        // The extra must exist and hold a decimal integer; otherwise getExtras or parseInt throws
        // from onCreate.
        pageId = getIntent().getExtras().getString("checkout");

        PageMember.getInstance().getPageObject(Integer.parseInt(pageId));

        this.progressLayout = findViewById(R.id.progressWeb);
        mainView = findViewById(R.id.mainWeb);

        // The content string is loaded as UTF-8 HTML without a base URL.
        mainView.loadDataWithBaseURL(null, PageMember.getInstance().getPageContent(Integer.parseInt(pageId)), "text/html; charset=utf-8", "UTF-8", null);

        this.progressLayout.showLoading();

        mTitle.setText(PageMember.getInstance().getPageTitle(Integer.parseInt(pageId)));

        mainView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PageViewActivity.this.progressLayout.showContent();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                processed = true;
                break;
            }
        }
        return processed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.finish();
    }

    public String stripHtml(String input) {
        return Html.fromHtml(input).toString();
    }


}
