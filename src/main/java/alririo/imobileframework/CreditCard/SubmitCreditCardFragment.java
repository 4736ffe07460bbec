/*
 * Collects a payment card across four fields of one form and hands it on as a Card. The layouts,
 * fields and messages arrays share one index per field (0 number, 1 expiry, 2 holder, 3 cvv), and
 * that index is also the pager page. showPage keeps the card picture, progress bar and focus in
 * step with the page. isValid judges each field and check also shows its error; onValidate,
 * getErrors, getObject and resetFragment build on these two.
 */
package alririo.imobileframework.CreditCard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alririo.imobileframework.App;
import alririo.imobileframework.Checkout.CustomFragment;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.databinding.FragmentPaymentCardBinding;

import java.util.ArrayList;

/**
 * Card step of the card checkout. The fields sit on an inner pager, one a page (number, expiry,
 * holder, cvv); the card above mirrors them through the data binding. Each Next checks the shown
 * field and moves on, and onValidate passes only on the last page once every field is valid.
 */
public class SubmitCreditCardFragment extends CustomFragment {

    public FragmentPaymentCardBinding activitySubmitCreditCardBinding;

    private TextInputLayout[] layouts;
    private TextInputEditText[] fields;
    /**
     * English keys passed to LocalesMember for the shown text, in field order.
     */
    private String[] messages = new String[]{"Card number not valid", "Expiry date not valid", "Card holder empty", "CVV not valid"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activitySubmitCreditCardBinding = FragmentPaymentCardBinding.inflate(inflater, container, false);
        final FragmentPaymentCardBinding binding = activitySubmitCreditCardBinding;
        ElementSettings settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCreditCardController);
        binding.mainView.setBackgroundColor(settings.getColor("background"));

        layouts = new TextInputLayout[]{binding.inputLayoutCardNumber, binding.inputLayoutExpiredDate, binding.inputLayoutCardHolder, binding.inputLayoutCvvCode};
        fields = new TextInputEditText[]{binding.inputEditCardNumber, binding.inputEditExpiredDate, binding.inputEditCardHolder, binding.inputEditCvvCode};

        // A limit equal to the page count keeps all four pages alive, as destroyItem leaves them
        // in place.
        binding.viewPager.setOffscreenPageLimit(layouts.length);
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return layouts.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pages are the pager's own children from the layout.
                return layouts[position];
            }

            // Nothing is removed: the pages belong to the layout and are reused.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        binding.resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFragment();
            }
        });
        showPage(0);
        return binding.getRoot();
    }

    /**
     * The cvv page turns the card over to its back.
     */
    private void showPage(int position) {
        activitySubmitCreditCardBinding.cardBlue.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
        activitySubmitCreditCardBinding.cardGray.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
        // Progress counts pages from one, so the cvv page sets 4.
        activitySubmitCreditCardBinding.progressHorizontal.setProgress(position + 1);
        fields[position].requestFocus();
    }

    private String text(int field) {
        // Returns trimmed text, or empty for a field that has none.
        return fields[field].getText() == null ? "" : fields[field].getText().toString().trim();
    }

    private boolean isValid(int field) {
        String value = text(field);
        switch (field) {
            case 0:
                // Spaces are ignored, so "4111 1111 1111 1111" passes and 15 digits fail.
                return value.replace(" ", "").matches("\\d{16}");
            case 1:
                // Needs a month from 01 to 12, a slash and two digits, so a month of 13 or a
                // single-digit month such as 9 fails.
                return value.matches("(0[1-9]|1[0-2])/\\d{2}");
            case 2:
                return value.length() > 0;
            // Field 3, the cvv, needs three or four digits.
            default:
                return value.matches("\\d{3,4}");
        }
    }

    /**
     * Shows or clears the field's error and tells whether it is valid.
     */
    private boolean check(int field) {
        boolean valid = isValid(field);
        layouts[field].setError(valid ? null : LocalesMember.getInstance().getLocaleString(messages[field]));
        return valid;
    }

    @Override
    public Boolean onValidate() {
        int page = activitySubmitCreditCardBinding.viewPager.getCurrentItem();
        // The shown field must pass before anything else happens; its error stays visible.
        if (!check(page)) {
            return false;
        }
        // Before the last page a valid field only advances the pager: a valid expiry on page 1
        // moves to page 2, and validation still fails.
        if (page < layouts.length - 1) {
            activitySubmitCreditCardBinding.viewPager.setCurrentItem(page + 1);
            return false;
        }
        // On the last page every field is checked again, and the first invalid one is brought into
        // view.
        for (int i = 0; i < layouts.length; i++) {
            if (!check(i)) {
                activitySubmitCreditCardBinding.viewPager.setCurrentItem(i);
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrors() {
        ArrayList<String> errors = new ArrayList<>();
        for (int i = 0; i < layouts.length; i++) {
            // Uses isValid rather than check, so listing errors does not mark the fields.
            if (!isValid(i)) {
                errors.add(LocalesMember.getInstance().getLocaleString(messages[i]));
            }
        }
        return TextUtils.join(", ", errors);
    }

    @Nullable
    @Override
    public Object getObject() {
        // Card takes holder, number, expiry and cvv, which is field order 2, 0, 1, 3; the number
        // loses its spaces.
        return new Card(text(2), text(0).replace(" ", ""), text(1), text(3));
    }

    @Override
    public void resetFragment() {
        for (int i = 0; i < layouts.length; i++) {
            fields[i].setText("");
            layouts[i].setError(null);
        }
        // Returns to the first page, which fires the page listener only when the pager was on
        // another page.
        activitySubmitCreditCardBinding.viewPager.setCurrentItem(0);
    }

}
