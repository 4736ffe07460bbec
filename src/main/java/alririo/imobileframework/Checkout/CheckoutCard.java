/*
 * Hosts the card checkout screen: a ViewPager whose adapter reports one page, an AddressFragment,
 * and a toolbar whose home item leaves the screen the same way the back key does.
 */
package alririo.imobileframework.Checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import alririo.imobileframework.CreditCard.SubmitCreditCardFragment;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;

public class CheckoutCard extends CustomActivity {

    ViewPager pager;
    PagerAdapter pagerAdapter;
    int position = 0;

    Toolbar toolbar;

    private RelativeLayout naviagtionPanel;

    /**
     * Pages are created on demand; FragmentPagerAdapter asks getItem only when it holds no
     * fragment for that position.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With a count of 1, the pager asks only for position 0, so only the address page is
            // shown.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {

            // Each call returns a new instance; positions outside 0 and 1 also get an address
            // page.
            CustomFragment myFragment = null;
            switch (position) {
                case 0: {
                    myFragment = new AddressFragment();
                    break;
                }
                case 1: {
                    myFragment = new SubmitCreditCardFragment();
                    break;
                }
                default: {
                    myFragment = new AddressFragment();
                    break;
                }
            }

            return myFragment;
        }

    }

    /**
     * These instances are created when the activity object is built, before onCreate runs.
     */
    public Fragment[] fragments = {
            new AddressFragment(),
            new SubmitCreditCardFragment(),
            new ShippingRates(),
            new ConfirmPage()
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_card);

        pager = findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);



    }

    private int i = 1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed; returning false for other items lets the default menu
        // handling run.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() closes the activity even when the default back handling only popped a fragment
        // back stack entry.
        super.onBackPressed();
        super.finish();
    }


}
