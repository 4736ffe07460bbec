/*
 * Builds the preloader screen from the asset preloader.json and hosts one progress item chosen by
 * the configured progress type. initView parses the JSON into PreloaderOptions, picks a
 * PreloaderItem subclass, and applies the background colour and gravity. It then adds the item's
 * view and forwards the item's completion to this view's preloaderDone listener. updateProgress
 * passes values to the item along with the activity from the two-argument constructor; the
 * AttributeSet constructor leaves that activity null.
 */
package alririo.imobileframework;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PreloaderView extends RelativeLayout {
    Activity mainActivity;
    PreloaderItem item;
    PreloaderOptions options;
    private preloaderDone mListener;
    /**
     * This can be set after construction because the item callback reads mListener when completion
     * happens, not when it is wired.
     */
    public void setmListener(preloaderDone mListener) {
        this.mListener = mListener;
    }

    public PreloaderView(Context context,Activity act) {
        super(context);
        mainActivity = act;
        initView();
    }
    public PreloaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8; on an
     * IOException it returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("preloader.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    private void initView() {
        try {
            options = new PreloaderOptions(new JSONObject(loadJSONFromAsset()));
            switch (options.progressType)
            {
                case PROGRESS:
                    item = new PreloaderProgressBar(getContext(),options);
                    break;
                case NONE:
                    // hidden, but still backed by a wheel item
                    setVisibility(INVISIBLE);
                case WHEEL:
                    item = new PreloaderWheel(getContext(),options);
                    break;
                case PERCENT:
                    item = new PreloaderProgressLabel(getContext(),options);
                    break;
                // Any progress type not listed above gets the list item.
                default:
                    item = new PreloaderItemsList(getContext(),options);
            }
            // Only the COLORS background type sets a colour here; other types leave the default
            // background.
            if(options.backgroundType == PreloaderOptions.Background_type.COLORS)
            {
                setBackgroundColor(options.colors);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setClipToPadding(false);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // This 30 is in raw pixels, not dp.
        mainParams.setMargins(0,30,0,0);

        switch (options.positionType)
        {
            case BOTTOM:
                setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

                break;
            case CENTER:
                setGravity(Gravity.CENTER);
            default:
                break;
        }
        // WHEEL always overrides the configured position and sits bottom-centred, whatever
        // positionType says.
        if(options.progressType==PreloaderOptions.Progress_type.WHEEL){
            setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        }
        if(item!=null)
        {
            mainLayout.setLayoutParams(mainParams);
            // This runs from the constructor before any measure pass, so both measured sizes are 0
            // here.
            mainLayout.addView(item.getView(getMeasuredWidth(),getMeasuredHeight()));
            addView(mainLayout);
        }
        if(item!=null) {
            // The wrapper forwards completion to whichever preloaderDone listener is current at
            // that moment.
            item.setmListener(new PreloaderItem.fullyLoaded() {
                @Override
                public void complete() {
                    if(mListener!=null) {
                        mListener.complete();
                    }
                }
            });
        }
    }
    /**
     * The value is passed unchanged to the item, so the item's own thresholds decide what happens,
     * for example 0.3, 0.6 and 1 for the percentage label.
     */
    public void updateProgress(double percent){
        if(item!=null){
            item.updatePercent(percent,mainActivity);
        }
    }
    interface preloaderDone{
        void complete();
    }
}
