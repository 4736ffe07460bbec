/*
 * Builds a "featured products" section: a title and a two-column RecyclerView grid of the products
 * whose short ids are listed in options.items, styled from options.style. Every getView call
 * builds new views and a new list, and the fields keep only the newest. Taps on a cell forward
 * that product's id to LandingMember. Null is returned when no listed id matched a known product.
 * setCustomBackground paints any given cell with the configured cellBg colour.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alririo.imobileframework.App;
import alririo.imobileframework.Products.Product;
import alririo.imobileframework.Products.ProductListAdapter;
import alririo.imobileframework.ScreenDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingFeaturedProductsItem extends LandingItem {

    Boolean gridViewResized = false;
    @Nullable
    JSONObject jsonObject;

    /**
     * Point at the grid and list from the latest getView call only.
     */
    RecyclerView productView;
    ArrayList<Product> products = new ArrayList<>();

    public LandingFeaturedProductsItem(Context context, JSONObject jsonObject) {
        super(context,jsonObject);
        this.jsonObject = jsonObject;

    }

    @Override
    public void ViewDestroyed() {

    }

    /**
     * If cellBg is missing or jsonObject is null, the cell keeps its current background.
     */
    @Override
    public void setCustomBackground(View convertView) {
        try {
            convertView.setBackgroundColor(Color.parseColor(jsonObject.getJSONObject("options").getJSONObject("style").getString("cellBg")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by the density and truncates. At density 3.0, 5 gives 15.
     */
    public int dpToPx(int value){
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale);
    }

    @Override
    public void update() {

    }

    @Nullable
    public View getView() throws JSONException {
        // Each call makes its own grid and list, kept in locals so that a later call does not
        // change the grid or the rows of a layout built earlier; the fields hold the newest.
        final RecyclerView productView = new RecyclerView(getContext());
        this.productView = productView;
        final ArrayList<Product> products = new ArrayList<>();
        this.products = products;


        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(0), dpToPx(20), dpToPx(0), dpToPx(0));

        ll.setLayoutParams(layoutParams);

        LinearLayout ll_text = new LinearLayout(getContext());
        ll_text.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin uses App.dpToPx with 12 dp; the other three use this class's helper.
        layoutParams_text.setMargins(App.dpToPx(12.0F, getResources()), dpToPx(5), dpToPx(8), dpToPx(10));

        ll_text.setLayoutParams(layoutParams_text);

        TextView section = new TextView(getContext());
        section.setText("FEATURED PRODUCTS");
        section.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // The value passed is 8 on XHDPI screens or 5 otherwise, times the density.
        section.setTextSize(dpToPx(ScreenDetector.getDeviceResolution(getContext()) == ScreenDetector.ScreenType.XHDPI ? 8 : 5 ));
        // A missing crTitle throws JSONException out of getView, since no catch surrounds this
        // call.
        section.setTextColor(Color.parseColor(jsonObject.getJSONObject("options").getJSONObject("style").getString("crTitle")));

        section.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ll_text.addView(section);
        ll.addView(ll_text);


        // Ids are resolved through LandingMember.getProductById. Unknown ids are dropped, and the
        // order is kept.
        final JSONArray items = jsonObject.getJSONObject("options").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            String item = items.getString(i);
            Product t_p = LandingMember.getInstance(getContext()).getProductById(item);
            if (t_p != null)
                products.add(t_p);

        }
        // Renames the cellBg, cellTitle and cellPrice keys to the names the adapter settings
        // expect. The puts stop at the first missing key, so a missing cellTitle leaves only
        // "background" set.
        JSONObject styleObject = new JSONObject();
        try {
            styleObject.put("background", jsonObject.getJSONObject("options").getJSONObject("style").getString("cellBg"));
            styleObject.put("title", jsonObject.getJSONObject("options").getJSONObject("style").getString("cellTitle"));
            styleObject.put("price", jsonObject.getJSONObject("options").getJSONObject("style").getString("cellPrice"));
        } catch (NullPointerException | JSONException e){

        }
        // The same settings, built from styleObject, are passed for both settings arguments.
        final ProductListAdapter adapter = new ProductListAdapter(
                getContext(),
                products,
                App.getSettingsWithJSON(styleObject),
                App.getSettingsWithJSON(styleObject));


        LinearLayout.LayoutParams grid = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        grid.setMargins(0, 0, 0, 20);
        // Fixed size, caching of up to 20 off-screen rows, and disabled nested scrolling let the
        // grid lay out fully inside an outer scrolling container.
        productView.setHasFixedSize(true);
        productView.setItemViewCacheSize(20);
        productView.setDrawingCacheEnabled(true);
        productView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        productView.setBackgroundColor(Color.parseColor(jsonObject.getJSONObject("options").getJSONObject("style").getString("cellBg")));
        // With two spans, 5 products fill 3 rows and the last row has one cell.
        int spanCount = 2;
        productView.setNestedScrollingEnabled(false);
        productView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        productView.setScrollContainer(false);
        productView.setLayoutParams(grid);
        productView.setPadding(dpToPx(8), dpToPx(5),dpToPx(8), 0);
        productView.setClipToPadding(false);
        productView.setAdapter(adapter);
        ItemClickSupport.addTo(productView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position indexes the local list captured by this call, so an older grid still
                // resolves against its own products.
                LandingMember.getInstance(getContext()).provideCallback("Product", "" + products.get(position).id, "");

            }
        });

        ll.post(new Runnable() {
            @Override
            public void run() {
                // Detaches the grid from any earlier parent first, because adding a view that
                // already has a parent throws IllegalStateException.
                if(productView.getParent()!=null)
                    ((ViewGroup)productView.getParent()).removeView(productView);
                ll.addView(productView);
            }
        });


        Log.d("LANDING PRODUCTS", "" + products.size());
        return products.size() == 0 ? null : ll;
    }

    /**
     * Sets height to the current height times rows, plus 10 dp per row. With integer division, 7
     * items in 2 columns gives 3 rows.
     */
    private void resizeGridView(GridView gridView, int items, int cols) {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        final int oneRowHeight = gridView.getHeight();

        final int rows = items / cols;

        params.height = oneRowHeight * rows + dpToPx(10)*rows;
        gridView.setLayoutParams(params);
    }
}
