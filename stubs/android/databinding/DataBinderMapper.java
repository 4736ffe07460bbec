// Replaces the data binding compiler's generated android.databinding.DataBinderMapper, which the
// served data binding library (1.3.1) calls to turn a layout's root tag into its binding class.
// The app has one data-bound layout: fragment_payment_card (FragmentPaymentCardBinding).
package android.databinding;

import android.view.View;

import alririo.imobileframework.R;
import alririo.imobileframework.databinding.FragmentPaymentCardBinding;

class DataBinderMapper {

    static final int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_payment_card) {
            return FragmentPaymentCardBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if ("layout/fragment_payment_card_0".equals(tag)) {
            return R.layout.fragment_payment_card;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
