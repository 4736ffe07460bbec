/*
 * Builds a countdown banner from one landing component's JSON. init reads options and style, hides
 * or skips the banner once the finish time has passed, inflates the layout once and reuses it,
 * sets the title, and configures a flip clock that starts only after the first layout pass. When
 * the clock finishes it posts a "landingNeedRedraw" notification. A tap sends the target id to
 * LandingMember as a product or a collection. update re-runs init on the same view, and getView
 * detaches that view from any parent before returning it.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.RequestManager;

import dk.fjinc.flipperclocklibrary.CountDownClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingCountDownWidget extends LandingItem {

    /**
     * Inflated on the first init that gets past the date check and reused by every later init; it
     * stays null if the component was already expired when built.
     */
    View view;
    /**
     * Set only when options.targetId is non-empty; tap does nothing while it is null or empty.
     */
    String targetID;
    JSONObject jsonObject;

    public LandingCountDownWidget(Context context, JSONObject jsonObject) {
        super(context,jsonObject);
        this.jsonObject = jsonObject;

        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LandingCountDownWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LandingCountDownWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LandingCountDownWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans options.locale for the first entry whose lang equals the current language and returns
     * its text. With no match it falls back to options.content.text, and any missing key yields an
     * empty string.
     */
    private String getLocaleString(){
            String s = "";
            if(jsonObject == null) return s;
            try {
                JSONObject options = jsonObject.getJSONObject("options");
                JSONArray locale = options.getJSONArray("locale");
                for (int i = 0; i < locale.length(); i++) {
                    JSONObject temp_obj = locale.getJSONObject(i);
                    if (temp_obj.getString("lang").equals(SettingsSingleton.getInstance().current_lang)) {
                        return temp_obj.getString("text");
                    }
                }
                return options.getJSONObject("content").getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

    }

    /**
     * Returns quietly when options or style is absent. Any other missing key throws JSONException
     * to the caller, and every constructor and update catch and print it.
     */
    private void init() throws JSONException {
        if(!jsonObject.has("options")) return;
        if(!jsonObject.getJSONObject("options").has("style")) return;
        Boolean needTranslate = RequestManager.getInstance(getContext()).needTranslate();

        JSONObject options = jsonObject.getJSONObject("options");

        JSONObject style = options.getJSONObject("style");

        // finishTimestamp is read as epoch milliseconds, and getDate truncates it to whole seconds
        // in the local time zone.
        final Date endDate = getDate(options.getLong("finishTimestamp"));
        // On an update after expiry this hides the view built earlier. On first construction view
        // is still null, so nothing is inflated.
        if(!isValidDate(endDate)) {
            if(view != null)
                view.setVisibility(View.GONE);
            return;
        }
        // Any targetType other than "product", including a missing-looking value such as
        // "collection", selects the collection path in tap.
        if(!options.getString("targetId").isEmpty()){
            targetID = options.getString("targetId");
            if(options.getString("targetType").equals("product")){
                itemType = itemLanding.landingProduct;
            }
            else
                itemType= itemLanding.landingCollection;
        }
        Log.d("TIMES", "" + System.currentTimeMillis());
        // Inflated with no parent, so the layout gets no parent-derived params; they are assigned
        // further down.
        if(view == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.landing_countdown_widget, null);
        }


        TextView title = view.findViewById(R.id.title);

        // With translation enabled, the localized text from getLocaleString is shown; otherwise
        // the default content text is shown.
        title.setText(needTranslate ? getLocaleString() : options.getJSONObject("content").getString("text"));
        title.setTextColor(Color.parseColor(style.getString("text")));

        RelativeLayout mainView = view.findViewById(R.id.mainView);
        if(!isValidDate(endDate)){
            view.getLayoutParams().height = 0;
        }
        else {

            final CountDownClock countDownClock = view.findViewById(R.id.countdownClock);
            ViewTreeObserver vto = countDownClock.getViewTreeObserver();
            // The clock is started from a global-layout callback so that it has its measured size
            // first. The listener removes itself, so each init starts the clock once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Date d1 = new Date();
                    // The remaining time is measured when layout happens, not when init ran. For
                    // example, an endDate 90 s ahead gives startCountDown(90000).
                    long diff = endDate.getTime() - d1.getTime();
                    long endTime = diff;
                    endTime = TimeUnit.MILLISECONDS.toMillis(diff);
                    countDownClock.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    countDownClock.startCountDown(endTime);
                    countDownClock.requestLayout();
                }
            });
            Log.d("TIMESTA", ""+ endDate.toString());
            // Top and bottom colours are passed as raw strings, while the digit colour is parsed
            // to an int first.
            countDownClock.setDigitBottomColor(style.getString("bottom"));
            countDownClock.setDigitTopColor(style.getString("top"));
            countDownClock.setDigitTextColor(Color.parseColor(style.getString("number")));
            countDownClock.setAnimationDuration(style.getInt("duration"));
            // The clock radius is twice the configured brRadius, so a brRadius of 4 gives 8.0f.
            countDownClock.setCornerRadius(style.getInt("brRadius") * 2.0F);
            countDownClock.setCountdownListener(new CountDownClock.CountdownCallBack() {
                @Override
                public void countdownAboutToFinish() {

                }

                @Override
                public void countdownFinished() {
                    // Sends an empty payload; whoever observes "landingNeedRedraw" decides how to
                    // rebuild the landing.
                    NotificationCenter.defaultCenter().postNotification("landingNeedRedraw","");

                }
            });

            // Fresh params on each init: full parent width and content height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            view.setBackgroundColor(Color.parseColor(style.getString("bg")));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tap();
                }
            });
        }
    }

    /**
     * Builds a global-id string from the product or collection prefix plus targetID,
     * base64-encodes it with RequestManager, and forwards it with an empty name. Any other
     * itemType is ignored.
     */
    private void tap(){
        if(targetID == null || targetID.isEmpty()) return;
        switch (itemType){
            case landingProduct:

                LandingMember.getInstance(getContext()).provideCallback("Product", "" + RequestManager.encodeToBase64("gid://shopify/Product/" + targetID), "");
                break;
            case landingCollection:

                LandingMember.getInstance(getContext()).provideCallback("Collection", "" + RequestManager.encodeToBase64("gid://shopify/Collection/" + targetID), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void setCustomBackground(View convertView) {

    }

    /**
     * Re-runs init on the already inflated view, so colours and title refresh and a new layout
     * listener restarts the clock.
     */
    @Override
    public void update() {
    try {
        init();
    } catch (JSONException e) {
        e.printStackTrace();
    }
    }

    @Nullable
    public View getView() throws JSONException {
        try {
            if(view.getParent()!=null)
                ((ViewGroup)view.getParent()).removeView(view);
        } catch (NullPointerException exception){
            return view;
        }
        return view;
    }



    /**
     * True only when endDate lies strictly after the current moment; an equal time counts as
     * expired.
     */
    public static boolean isValidDate(Date endDate){
        return new Date().before(endDate);
    }

    /**
     * Formats the instant to a seconds-precision local string and parses it back. For example,
     * 1,000,500 ms becomes 1,000,000 ms.
     */
    private Date getDate(long time_){
        Calendar cal = Calendar.getInstance();
        Date time = new Date(time_);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone tz = cal.getTimeZone();

        /* date formatter in local timezone */
        sdf.setTimeZone(tz);
        // Fallback if parsing fails: it is "now" at this point, so a later isValidDate check
        // treats it as expired.
        Date date_end = new Date();
        try {
            date_end = sdf.parse(sdf.format(time));
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return  date_end;
    }

    @Override
    public void ViewDestroyed() {

    }
}
