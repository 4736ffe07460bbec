/*
 * A plain View carrying PreloaderOptions and a fullyLoaded listener, with a percent-update method
 * that takes an Activity and a view accessor sized by the parent's dimensions.
 */
package alririo.imobileframework;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class PreloaderItem extends View {

    private fullyLoaded mListener;

    public void setmListener(fullyLoaded l) {
        this.mListener = l;
    }

    public PreloaderOptions options;

    interface fullyLoaded {
        void complete();
    }


    public PreloaderItem(Context context) {
        super(context);
    }


    public void updatePercent(double p, Activity activity){

    }

    public View getView(int parentWidth, int parentHeight){
        return null;
    }
}
