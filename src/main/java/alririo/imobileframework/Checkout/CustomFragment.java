/*
 * Base class for checkout step fragments. Its defaults are: validation passes, no errors, no
 * result object, and the hooks do nothing. Its default view is a blank magenta view, so a subclass
 * that forgets to override onCreateView is easy to see.
 */
package alririo.imobileframework.Checkout;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomFragment extends Fragment {
    public Boolean onValidate(){
        return true;
    }
    public void fragmentBecomeVisible() {

    }
    public void resetFragment() {

    }
    public String getErrors() {
        return "";
    }
    @Nullable
    public Object getObject() {
        return null;
    }
    public void showLoading() {

    }
    public void showContent() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = new View(getContext());
        view.setBackgroundColor(Color.MAGENTA);
        return view;

    }

}
