/*
 * Builds one landing-page text block from a JSON description and opens a product or collection
 * when it is tapped. The JSON constructor stores the object and calls init. init inflates the
 * layout once, sets the text (through getLocaleString when translation is needed), reads the
 * target and applies the style keys for alignment, font, size, line height, colours and margins.
 * update reruns init on the same view, and getView hands that view out after detaching it from any
 * previous parent. tap passes the target to LandingMember as a base64 global id.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alririo.imobileframework.App;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingTextWidget extends LandingItem {
    private View view;

    private String targetID;

    JSONObject jsonObject;


    private Context mContext;

    public LandingTextWidget(Context context, JSONObject object) {
        super(context, object);
        // jsonObject must be set before init runs, because init builds nothing while it is null.
        jsonObject = object;
        mContext = context;
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public LandingTextWidget(Context context, @Nullable AttributeSet attrs) {
        // These layout constructors leave jsonObject null, so init builds no view and getView
        // later returns null.
        super(context, attrs);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LandingTextWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LandingTextWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the options.locale entry whose lang matches the current language, then
     * options.content.text, also when there is no options.locale. Any other missing key yields "".
     */
    public String getLocaleString() {
        if (jsonObject == null) {
            return "";
        } else {
            try {
                JSONObject options = jsonObject.getJSONObject("options");
                JSONArray localization = options.has("locale") ? options.getJSONArray("locale") : new JSONArray();
                // Entries are checked in order, and the first whose lang equals current_lang
                // exactly wins.
                for (int i = 0; i < localization.length(); i++) {
                    JSONObject t_lang = localization.getJSONObject(i);

                    if (t_lang.getString("lang").equals(SettingsSingleton.getInstance().current_lang)) {
                        return t_lang.getString("text");

                    }
                }

                return options.getJSONObject("content").getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return "";
    }


    private void init() throws JSONException {
        if (jsonObject != null) {
            // When translation is not needed, the raw options.content.text is shown and
            // getLocaleString is skipped.
            Boolean needTranslate = RequestManager.getInstance(getContext()).needTranslate();
            Log.d("LandingTextWidget", "" + jsonObject.toString());
            // The view is inflated once and kept, so update restyles the same view that getView
            // returns and that may already be on screen.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.landing_text_widget, null);
            }

            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout mainView = view.findViewById(R.id.mainView);
            TextView textView = view.findViewById(R.id.textView);


            // This runs on every init call, and each call replaces the previous listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tap();
                }
            });


            // Without options the inflated view keeps its layout defaults, with no text and no
            // target.
            if (jsonObject.has("options")) {
                JSONObject options = jsonObject.getJSONObject("options");
                if (options.has("content")) {
                    textView.setText(needTranslate ? getLocaleString() : options.getJSONObject("content").getString("text"));
                }

                JSONObject style = null;
                if (options.has("style")) {
                    style = options.getJSONObject("style");
                }

                // An absent or empty id leaves targetID unset, so tap does nothing, and the styling
                // below still applies. Any targetType other than "product" counts as a collection.
                if (!options.optString("targetId").isEmpty()) {
                    targetID = options.getString("targetId");
                    // If targetId is present but targetType is absent, getString throws
                    // JSONException and ends init before any styling is applied.
                    if (options.getString("targetType").equals("product")) {
                        itemType = itemLanding.landingProduct;
                    } else {
                        itemType = itemLanding.landingCollection;
                    }
                }

                // Without a style object, only the text and the target are set.
                if (style != null) {

                    if (style.has("tAl")) {
                        textView.setTextAlignment(getTextAlignmentFromString(style.getString("tAl")));
                    }
                    // isItalic records that italic was applied, so a later bold becomes BOLD_ITALIC
                    // rather than replacing it.
                    boolean isItalic = false;
                    if (style.has("fSt")) {
                        if (style.getString("fSt").equals("italic")) {
                            isItalic = true;
                            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                        }
                    }

                    if (style.has("fW")) {
                        if (style.getString("fW").equals("bold")) {
                            if (isItalic) {
                                textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                            } else {
                                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

                            }
                        }
                    }

                    if (style.has("fS")) {
                        // fS is read as an integer in scaled pixels, so the size follows the
                        // user's font-size setting.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getInt("fS"));
                    }

                    if (style.has("lH")) {
                        // lH is divided by 150: 300 gives a multiplier of 2, 150 gives 1 and 225
                        // gives 1.5.
                        setLineHeight(textView, style.getInt("lH") / 150.0f);
                    }

                    if (style.has("bg")) {
                        // A malformed colour makes Color.parseColor throw
                        // IllegalArgumentException, which the constructors' JSONException handlers
                        // do not catch.
                        mainView.setBackgroundColor(Color.parseColor(style.getString("bg")));
                    }

                    if (style.has("text")) {
                        textView.setTextColor(Color.parseColor(style.getString("text")));
                    }

                    // The cast requires textView to sit in a RelativeLayout in the inflated
                    // layout. Each margin goes through App.dpToPx, and a missing key leaves that
                    // side at 0.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

                    int left = 0;
                    int right = 0;
                    int top = 0;
                    int bottom = 0;
                    if (style.has("mT")) {
                        top = App.dpToPx(style.getInt("mT"), getResources());
                    }
                    if (style.has("mB")) {
                        bottom = App.dpToPx(style.getInt("mB"), getResources());
                    }

                    if (style.has("mL")) {
                        left = App.dpToPx(style.getInt("mL"), getResources());
                    }
                    if (style.has("mR")) {
                        right = App.dpToPx(style.getInt("mR"), getResources());
                    }
                    layoutParams.setMargins(left, top, right, bottom);

                    textView.setLayoutParams(layoutParams);
                }
            }

        }
    }

    private void tap() {
        // A null or empty targetID, left when options has no targetId, makes the tap do nothing.
        // The labels "Product" and "Collection" match the cases that the landingItem handler in
        // Landing_activity switches on, and the title is passed as an empty string.
        if (this.targetID != null && !this.targetID.isEmpty()) {
            switch (this.itemType) {
                case landingProduct:
                    LandingMember.getInstance(mContext).provideCallback("Product", "" + RequestManager.encodeToBase64("gid://shopify/Product/" + this.targetID), "");
                    break;
                case landingCollection:
                    LandingMember.getInstance(mContext).provideCallback("Collection", "" + RequestManager.encodeToBase64("gid://shopify/Collection/" + this.targetID), "");
                    break;
            }
        }
    }

    /**
     * Scales by densityDpi / 160 and truncates the result: at 480 dpi the factor is 3, so 10.5 dp
     * gives 31.5, which becomes 31 px.
     */
    public int dpToPixel(float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float fpixels = metrics.densityDpi / 160f;
        float pixels = dp * fpixels;

        return (int) pixels;
    }

    /**
     * setLineSpacing(add, mult) makes each line height × mult + add, and add here is the font's
     * own line height. A 20 px font with 1.5 therefore gives 20 × 1.5 + 20 = 50 px lines.
     */
    public void setLineHeight(TextView tv, float lineHeightPercent) {

        int fontHeight = tv.getPaint().getFontMetricsInt(null);

        tv.setLineSpacing(fontHeight, lineHeightPercent);

    }

    /**
     * Unrecognised values fall back to centre. left and right map to text start and text end, so
     * they swap in right-to-left locales.
     */
    private int getTextAlignmentFromString(String alignment) {
        switch (alignment) {
            case "center":
                return View.TEXT_ALIGNMENT_CENTER;
            case "left":
                return View.TEXT_ALIGNMENT_TEXT_START;
            case "right":
                return View.TEXT_ALIGNMENT_TEXT_END;
            default:
                return View.TEXT_ALIGNMENT_CENTER;
        }
    }


    @Nullable
    public View getView() throws JSONException {
        // Detaching first lets the same view be added to a new container, for example after
        // onCreateView rebuilds the page. If the view was never inflated, getParent throws
        // NullPointerException and null is returned, which callers check for.
        try {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);

            }
        } catch (NullPointerException e) {
            return view;
        }

        return view;
    }

    @Override
    public void update() {
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
