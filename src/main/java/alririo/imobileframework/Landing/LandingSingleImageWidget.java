/*
 * Turns one landing JSON object into an image row. init builds the view once and restyles it from
 * the options on every call, and getView hands out the same view after detaching it. tap turns the
 * stored target into a call to LandingMember with an encoded product or collection id, and update
 * simply runs init again.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import alririo.imobileframework.App;
import alririo.imobileframework.R;
import alririo.imobileframework.api.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "image" landing component: one picture (options.image.sizes.small) on options.style.bg.
 * Tapping it opens the product or collection named by options.targetId, as the text widget does.
 */
public class LandingSingleImageWidget extends LandingItem {
    private View view;
    private String targetID;
    JSONObject jsonObject;

    public LandingSingleImageWidget(Context context, JSONObject object) {
        super(context, object);
        jsonObject = object;
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LandingSingleImageWidget(Context context, @Nullable AttributeSet attrs) {
        // When built from XML, init never runs, so view stays null and getView returns null.
        super(context, attrs);
    }

    private void init() throws JSONException {
        // Without options nothing is built or changed.
        if (jsonObject == null || !jsonObject.has("options")) return;
        JSONObject options = jsonObject.getJSONObject("options");
        // Inflated once without a parent, like the text widget, so update() reuses it.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.landing_image_widget, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap();
                }
            });
        }
        RelativeLayout mainView = view.findViewById(R.id.mainView);
        ImageView imageView = view.findViewById(R.id.imageView);

        // An empty targetId leaves the earlier target and type as they were.
        if (!options.getString("targetId").isEmpty()) {
            targetID = options.getString("targetId");
            // Any targetType other than "product" is treated as a collection.
            itemType = options.getString("targetType").equals("product") ? itemLanding.landingProduct : itemLanding.landingCollection;
        }
        JSONObject style = options.optJSONObject("style");
        if (style != null && style.has("bg")) {
            mainView.setBackgroundColor(Color.parseColor(style.getString("bg")));
        }
        if (style != null && style.has("height")) {
            // style.height goes through App.dpToPx and replaces the image's layout height.
            imageView.getLayoutParams().height = App.dpToPx(style.getInt("height"), getResources());
        }
        // The picture URL is options.image.sizes.small; a missing level throws JSONException.
        new PicassoLoader().load(getContext(), imageView, options.getJSONObject("image").getJSONObject("sizes").getString("small"));
    }

    private void tap() {
        // A row without a target does nothing when tapped.
        if (targetID == null || targetID.isEmpty()) return;
        switch (itemType) {
            case landingProduct:
                // The id becomes a global id path, ".../Product/" plus the target, which is
                // encoded with RequestManager.encodeToBase64 before it is passed on.
                LandingMember.getInstance(getContext()).provideCallback("Product", "" + RequestManager.encodeToBase64("gid://shopify/Product/" + targetID), "");
                break;
            case landingCollection:
                LandingMember.getInstance(getContext()).provideCallback("Collection", "" + RequestManager.encodeToBase64("gid://shopify/Collection/" + targetID), "");
                break;
        }
    }

    /**
     * Detaches the view from its previous container so a redraw can add it again.
     */
    @Nullable
    public View getView() throws JSONException {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Reuses the view built before, so only the target, colours, height and picture change.
     */
    @Override
    public void update() {
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
