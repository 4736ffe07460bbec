/*
 * Builds a "featured collections" section each time getView is called. It makes a vertical
 * container holding a title and a one-column MyGridView of the collections whose short ids are
 * listed in options.items, resolved through LandingMember. Tapping a row forwards that
 * collection's id and shown title to LandingMember. The grid is attached to the container in a
 * posted task, after getView has returned. A null result means no listed id matched a known
 * collection.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alririo.imobileframework.App;
import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.CustomLinearLayoutManager;
import alririo.imobileframework.R;
import alririo.imobileframework.ScreenDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingFeaturedCollections extends LandingItem {

    Boolean gridViewResized = false;
    @Nullable
    JSONObject jsonObject;

    public LandingFeaturedCollections(Context context, JSONObject jsonObject) {
        super(context,jsonObject);
        Log.d("COLLECTIONS", "" + jsonObject);
        this.jsonObject = jsonObject;

    }

    @Override
    public void setCustomBackground(View convertView) {
    }

    /**
     * Multiplies by the screen density and truncates. At density 2.75, 8 gives 22.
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
        final MyGridView productView = new MyGridView(getContext());
        // When the app runs right-to-left, the grid is still forced to left-to-right.
        if(App.isRTL())
        productView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(8), dpToPx(5), dpToPx(8), dpToPx(5));

        ll.setLayoutParams(layoutParams);

        LinearLayout ll_text = new LinearLayout(getContext());
        ll_text.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_text.setMargins(dpToPx(0), dpToPx(10), dpToPx(16), dpToPx(10));

        ll_text.setLayoutParams(layoutParams_text);

        TextView section = new TextView(getContext());
        section.setText("FEATURED COLLECTIONS");
        section.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // The value passed is 8 on XHDPI screens and 5 otherwise, multiplied by the density. At
        // density 2.0, that gives 16 or 10.
        section.setTextSize(dpToPx(ScreenDetector.getDeviceResolution(getContext()) == ScreenDetector.ScreenType.XHDPI ? 8 : 5 ));
        // If the style colour is missing or jsonObject is null, the title keeps its default text
        // colour.
        try{
            section.setTextColor(Color.parseColor(jsonObject.getJSONObject("options").getJSONObject("style").getString("crTitle")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        section.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ll_text.addView(section);
        ll.addView(ll_text);
        final ArrayList<Collection> collections = new ArrayList<>();
        // Each entry is a short id compared against the last path segment of the decoded
        // collection ids. Unmatched ids are skipped, and the listed order is kept.
        final JSONArray items = jsonObject.getJSONObject("options").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            String item = items.getString(i);
            Collection t_p = LandingMember.getInstance(getContext()).getCollectionById(item);
            if (t_p != null)
                collections.add(t_p);
        }
        LandingCollectionsAdapter adapter;
        adapter = new LandingCollectionsAdapter(
                getContext(),
                collections,
                jsonObject.getJSONObject("options").getJSONObject("style")
        );

        productView.setAdapter(adapter);

        CustomLinearLayoutManager gridLayoutManager = new CustomLinearLayoutManager(getContext());



        LinearLayout.LayoutParams grid = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        grid.setMargins(dpToPx(-1), 0, 0, 0);
        productView.setScrollContainer(false);
        productView.setLayoutParams(grid);

        productView.setBackgroundColor(Color.TRANSPARENT);
        productView.setNumColumns(1);
        productView.setColumnWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        productView.setVerticalSpacing(dpToPx(8));
        productView.setHorizontalSpacing(0);
        productView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // position indexes the same collections list handed to the adapter. The callback gets the
        // collection's stored (encoded) id and the title text read from the tapped row.
        productView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                TextView tvName = view.findViewById(R.id.landingCollectionTitle);
                LandingMember.getInstance(getContext()).provideCallback("Collection", collections.get(position).id, tvName.getText().toString());
            }


        });

            // The grid is added on a later pass of the container's message queue. This happens
            // even when null is returned below, in which case the container is simply unused.
            ll.post(new Runnable() {
                @Override
                public void run() {
                    ll.addView(productView);
                }
            });


        Log.d("LANDING JSON", "" + items);
        Log.d("LANDING COLLECTIONS", "" + collections.size());
        // Callers get null rather than an empty section when no collection resolved.
        return collections.size() == 0 ? null : ll;
    }

    /**
     * Encodes the platform-default bytes of input. Base64.DEFAULT wraps the output and ends it
     * with a newline.
     */
    private String encodeToBase64(String input){
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    /**
     * Sets height to the current height times rows, plus 10 dp per row. rows uses integer
     * division, so 5 items in 2 columns gives 2 rows.
     */
    private void resizeGridView(GridView gridView, int items, int cols) {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        final int oneRowHeight = gridView.getHeight();

        final int rows = items / cols;

        params.height = oneRowHeight * rows + dpToPx(10)*rows;
        gridView.setLayoutParams(params);
    }
}
