/*
 * Shows the checkout web page whose URL arrives in the launching intent's "checkout" extra, inside
 * a WebView under a styled toolbar with a back button. When an "orderNote" extra is non-empty, the
 * note is first sent for the checkout named by the "checkoutID" extra, and the page loads only
 * after the update reports success; otherwise it loads at once. Each finished page hides the
 * loading state, and a URL containing "thank_you" counts a completed checkout and reports the
 * cart's IDs.
 */
package alririo.imobileframework.Checkout;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressLayout;

import alririo.imobileframework.App;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.api.LimitManager;
import alririo.imobileframework.api.RequestManager;

public class WebCheckout extends  CustomActivity {
    Toolbar toolbar;

    ProgressLayout progressLayout;
    @Nullable String webUrl = "";
    WebView mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_checkout);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        mTitle.setText("");
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));

        // Set "back" button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable result) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(result));
            }
        });

        Intent intent = getIntent();
        // The activity must be started with extras, since getExtras is dereferenced without a
        // check.
        webUrl = intent.getExtras().getString("checkout");
        String order_note = intent.getExtras().getString("orderNote");
        progressLayout = findViewById(R.id.progressWeb);
        mainView = findViewById(R.id.mainWeb);
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link and redirect is loaded inside this WebView instead of being handed to
                // another app; returning true tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url){
                progressLayout.showContent();
                Log.d("WEBVIEW",url);
                // The substring can appear anywhere in the URL, and the check runs on every
                // finished page load.
                if(url.contains("thank_you")){
                    LimitManager.incCheckoutComplete();
                    App.reportEventCompleteCheckout(CartMember.getInstance().getIds());
                }
            }
        };

        mainView.setWebViewClient(client);
        mainView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport fits the page's layout width to the screen.
        mainView.getSettings().setLoadWithOverviewMode(true);
        mainView.getSettings().setUseWideViewPort(true);
        progressLayout.showLoading();
        if(order_note!=null && order_note.length()>0){
            Log.d("NOTE","UPDATE");
            final String checkoutID = intent.getExtras().getString("checkoutID");
            // Only a success handler is supplied, so the page load waits on a successful note
            // update.
            RequestManager.getInstance(this).updateCheckoutNote(checkoutID, order_note, new RequestManager.orderNoteUpdateHandler() {
                @Override
                public void noteUpdated() {
                    Log.d("UPDATE NOTE","OK");
                    // Loading is posted to the UI thread because WebView calls must run there and
                    // the handler is not assumed to be on it.
                    runOnUiThread(new Runnable(){
                        public void run(){
                            mainView.loadUrl(webUrl);
                        }
                    });
                }
            });
        }else{
            Log.d("NOTE","NOT UPDATE");
            Log.d("WEBVIEW1","LOAD NEW = "+webUrl);
            mainView.loadUrl(webUrl);
        }

    }

   }
