/*
 * A platform-Fragment step whose validation passes unless overridden.
 */
package alririo.imobileframework.Checkout;

import android.app.Fragment;

public class CustomStep extends Fragment {

    public Boolean onValidate(){
        return true;
    }
}
