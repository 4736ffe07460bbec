/*
 * Lists the signed-in customer's orders. onCreate colors the screen and toolbar from schema
 * settings, shows a loading state and, only when AccountMember reports an account, asks
 * RequestManager for the orders with the customer token. On success the callback builds an
 * OrdersAdapter from a copy of the list and keeps the list in orderEdges, then attaches the
 * adapter and shows the content on the UI thread. A tap on a row opens WebCheckout with that
 * order's customer URL. Without an account no request is made and the loading state stays.
 */
package alririo.imobileframework.Settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;

import alririo.imobileframework.App;
import alririo.imobileframework.Checkout.WebCheckout;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.Landing.ItemClickSupport;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.R;
import alririo.imobileframework.api.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class OrdersActivity extends CustomActivity {
    Toolbar toolbar;
    ConstraintLayout mainView;
    RecyclerView mOrdersView;
    ProgressLayout progressLayout;
    TableLayout mTableLayout;
    ElementSettings settings;
    ElementSettings settings_cell;

    Context mContext;
    /**
     * Set only by the success callback; the click handler indexes it by row position, which
     * matches the adapter because the adapter holds a copy in the same order.
     */
    List<Storefront.OrderEdge> orderEdges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        mContext = this;
        mainView = findViewById(R.id.mainView);
        // Screen colors come from the orders-controller schema, row colors from the orders-cell
        // schema that is handed to the adapter.
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaOrdersController);
        settings_cell = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaOrdersCell);

        mainView.setBackgroundColor(settings.getColor("background"));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        mTitle.setText(App.getTranslation("Orders"));
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The back icon loads asynchronously and replaces the up indicator only when ready, so the
        // default arrow enabled above may show first.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });

        mOrdersView = findViewById(R.id.ordersView);
        mOrdersView.setBackgroundColor(settings.getColor("background"));
        // The list's own size does not change with its content, and up to 20 off-screen rows stay
        // cached so scrolling back does not rebind them.
        mOrdersView.setHasFixedSize(true);
        mOrdersView.setItemViewCacheSize(20);
        mOrdersView.setDrawingCacheEnabled(true);
        mOrdersView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        mOrdersView.setLayoutManager(new LinearLayoutManager(this));

        progressLayout = findViewById(R.id.progressLayout);
        // The loading view stays up until the order request answers; a failure shows its message
        // with a Retry button that opens the screen again.
        progressLayout.showLoading();

        // Registered before any data arrives; no row can be tapped until the adapter is set, and
        // by then orderEdges has been filled.
        ItemClickSupport.addTo(mOrdersView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Storefront.OrderEdge edge = orderEdges.get(position);
                Intent i = new Intent(mContext, WebCheckout.class);
                i.putExtra("checkout", edge.getNode().getCustomerUrl());
                startActivity(i);
                Log.d("COLLECTION", ""+edge.getNode().getCustomerUrl());
            }
        });

        if (AccountMember.getInstance().exist) {
            RequestManager.getInstance(this).getCustomerOrder(AccountMember.getInstance().getCustomerToken(), new RequestManager.ApiRequestOrdersComplete() {
                @Override
                public void callback(List<Storefront.OrderEdge> orders) {
                    // The adapter is built in the callback, but attaching it and leaving the
                    // loading state go through runOnUiThread, which runs them on the main thread
                    // whichever thread calls back.
                    OrdersAdapter adapter = new OrdersAdapter(mContext, new ArrayList<>(orders), settings_cell);
                    orderEdges = orders;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOrdersView.setAdapter(adapter);
                            progressLayout.showContent();
                        }
                    });
                }
            }, new RequestManager.ApiRequestFail() {
                @Override
                public void callback(String error) {
                    // The Retry button of the error view takes its text, background and border
                    // colors from the no-internet button schema.
                    ElementSettings button = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNoInternetButton);
                    progressLayout.showError(null, error, LocalesMember.getInstance().getLocaleString("Retry"),
                            button.getColor("text"), button.getColor("background"), button.getColor("border"), 1,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // recreate rebuilds the activity, so onCreate runs again and
                                    // repeats the request from the loading state.
                                    recreate();
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key; any other item returns false so it falls
        // to default handling.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return false;
        }
    }
}
