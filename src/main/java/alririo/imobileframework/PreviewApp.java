/*
 * Drives the app's start screen: on the first launch it shows a three-page guide, and otherwise,
 * or once the guide is done, it shows a coverflow of saved shops with buttons to scan a QR code or
 * open the demo. onCreate fades every animated view to alpha 0, wires the buttons and scanner, and
 * reads the "firstrun" preference to pick showGuide or showPreview. In the guide, an image pager
 * drives a text pager so both show the same page. A scanned code or a tapped shop loads
 * BuilderSettings and records the shop in Stores. goToApp or goToDemo then clears shared caches
 * and opens Preloader only when the settings are valid.
 */
package alririo.imobileframework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.dalnetec.android.materialbanner.view.indicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import alririo.imobileframework.api.RequestManager;

import ir.galbevel.android.advancedPermissionsHandler.PermissionHandlerActivity;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PageItemClickListener;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class PreviewApp extends PermissionHandlerActivity implements QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Page transformer classes for the guide's image pager; showGuide instantiates only the first
     * entry, by reflection.
     */
    private static final ArrayList<TransformerItem> TRANSFORM_CLASSES;

    static {
        TRANSFORM_CLASSES = new ArrayList<>();
        TRANSFORM_CLASSES.add(new TransformerItem(RotateDownTransformer.class));
    }

    /**
     * Container of the guide; it starts at alpha 0, fades in on the first launch and is faded out
     * and set GONE when Next is pressed on the last page.
     */
    RelativeLayout guideView;
    ImageView appIcon;
    TextView imobile_label;
    TextView powered_label;
    LinearLayout linLayout;
    LinearLayout linLayout2;
    Button qrcodeButton, demoButton;
    Context mContext;
    QRCodeReaderView qrdecoderview;
    private PageAdapter mAdapter;
    private PageAdapterText mAdapter_text;
    ViewPager mViewPager;
    /**
     * Text half of the guide; it is never swiped directly but follows mViewPager through the page
     * change listener in showGuide.
     */
    DeactivatableViewPager mViewPagerText;
    int currentPosition;
    /**
     * Coverflow container of saved shops, looked up and filled in showPreview.
     */
    PagerContainer scrollView;

    /**
     * Sets up the guide; it needs setContentView to have run first, since every view here comes
     * from findViewById, and both adapters report three pages so the two pagers have matching
     * indexes.
     */
    public void showGuide() {
        this.currentPosition = 0;
        this.mViewPager = this.findViewById(R.id.container);
        this.mViewPagerText = this.findViewById(R.id.container_text);
        this.mAdapter = new PageAdapter(this.getSupportFragmentManager());
        this.mAdapter_text = new PageAdapterText(this.getSupportFragmentManager());
        ImageView guideBackground = this.findViewById(R.id.guideBackground);
        Picasso.with(this).load(R.drawable.background_wire).fit().into(guideBackground);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPagerText.setAdapter(this.mAdapter_text);
        // The text pager is switched off here and is only moved from the image pager's listener
        // below.
        this.mViewPagerText.setEnabled(false);
        try {
            // newInstance needs a public no-argument constructor; any reflection failure is
            // rethrown unchecked and ends the activity.
            this.mViewPager.setPageTransformer(true, TRANSFORM_CLASSES.get(0).clazz.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        CirclePageIndicator pageIndicator = this.findViewById(R.id.page_control);
        pageIndicator.setViewPager(this.mViewPager);
        pageIndicator.setPageColor(Color.parseColor("#d3d3d3"));
        pageIndicator.setFillColor(Color.parseColor("#6c82c9"));
        pageIndicator.setCentered(true);

        final Button nextBtn = this.findViewById(R.id.nextBtn);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the last of the three pages, so here Next fades the guide out and
                // only then builds the preview; on pages 0 and 1 it moves forward one page.
                if (mViewPager.getCurrentItem() == 2) {
                    hideElement(guideView, new AnimationComplete() {
                        @Override
                        public void callback() {
                            showPreview();
                        }
                    });
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });

        // Keeps the text pager in step with the image pager while it is dragged and after it
        // settles.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int mScrollState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag or settle, the image pager's horizontal scroll offset is copied
                // onto the text pager so the text slides with the picture; the text pager's own
                // vertical offset is kept.
                if (this.mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    PreviewApp.this.mViewPagerText.scrollTo(mViewPager.getScrollX(), mViewPagerText.getScrollY());
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("VIEWPAGER", "SELECTED");
                currentPosition = position;
                // The label matches the click handler: "TRY NOW" only on the last page, where Next
                // leaves the guide.
                if (position != 2) {
                    nextBtn.setText("NEXT");
                } else {
                    nextBtn.setText("TRY NOW");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.mScrollState = state;
                // Once scrolling stops, the text pager is set to the same page without animation,
                // snapping it onto the exact page after the raw scrollTo calls.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    PreviewApp.this.mViewPagerText.setCurrentItem(PreviewApp.this.mViewPager.getCurrentItem(), false);
                }
            }
        });

    }

    /**
     * Builds the shop coverflow from Stores and then runs a chain of animations: the icon fades in
     * for 2 s; when that ends, the icon moves to the top and the labels are animated, and only
     * after the icon's move do the two button rows and the shop picker fade in.
     */
    public void showPreview() {
        ArrayList<ShopItem> shops = new ArrayList<ShopItem>();
        ArrayList<Stores.ShopOBJ> objs = Stores.getInstance().getShops(this.getApplicationContext());
        for (Stores.ShopOBJ obj:objs) {
            shops.add(new ShopItem(obj.getName(), obj.getSource()));
        }
        MyPagerAdapter p_adapter = new MyPagerAdapter(shops);
        Log.d("SHOPS SIZE", shops.size()+"" );

        // Defining PagerContainer which helps to make ViewPager coverflow effect

        scrollView = this.findViewById(R.id.picker);

        // Kept invisible until showElement fades it in at the end of the icon's move.
        scrollView.setAlpha(0);

        // Get Inner ViewPager
        final ViewPager pager = scrollView.getViewPager();

        pager.setAdapter(p_adapter);

        // Without this option, other page would not be visible.
        pager.setClipChildren(false);

        // Set ViewPager Settings
        pager.setOffscreenPageLimit(15);

        scrollView.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("CLCICK", position + "");
            }
        });

        this.getIntent().getBooleanExtra("showTransformer", false);
        // Applies the coverflow effect to the inner pager, with a scale setting of 0.3 and no
        // extra space between pages.
        new CoverFlow.Builder()
                .with(pager)
                .scale(0.3f)
                .spaceSize(0f)
                .build();
        // With no saved shops the picker is INVISIBLE, so it keeps its layout space but shows
        // nothing even after its fade-in.
        this.scrollView.setVisibility(shops.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Each later step waits for the previous animation's end callback; empty callbacks end
        // that branch of the chain.
        this.showElement(appIcon, new AnimationComplete() {
            @Override
            public void callback() {
                elementToTop(appIcon, new AnimationComplete() {
                    @Override
                    public void callback() {
                        showElement(linLayout, new AnimationComplete() {
                            @Override
                            public void callback() {

                            }
                        });
                        showElement(linLayout2, new AnimationComplete() {
                            @Override
                            public void callback() {

                            }
                        });
                        showElement(scrollView, new AnimationComplete() {
                            @Override
                            public void callback() {

                            }
                        });
                    }
                });


                // These start as soon as the icon's fade-in ends, at the same moment as the icon's
                // move, rather than after it.
                showElement(imobile_label, new AnimationComplete() {
                    @Override
                    public void callback() {

                    }
                });
                elementToTop(imobile_label, new AnimationComplete() {
                    @Override
                    public void callback() {

                    }
                });
                showElement(powered_label, new AnimationComplete() {
                    @Override
                    public void callback() {

                    }
                });
            }
        });
    }

    /**
     * Every animated view is set to alpha 0 up front so nothing shows before its fade-in; the
     * scanner is configured here, but its camera starts only after the camera permission is
     * granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_app);
        mContext = this;
        Log.d("Activity", "PreviewApp");
        guideView = findViewById(R.id.guideView);
        guideView.setAlpha(0);
        appIcon = findViewById(R.id.appIconView);
        appIcon.setAlpha(0f);
        imobile_label = findViewById(R.id.imobile_label);
        imobile_label.setAlpha(0);
        powered_label = findViewById(R.id.powered);
        powered_label.setAlpha(0);
        linLayout = findViewById(R.id.linLayout);
        linLayout.setAlpha(0);
        linLayout2 = findViewById(R.id.linLayout2);
        linLayout2.setAlpha(0);
        qrcodeButton = findViewById(R.id.qrcodeButton);
        demoButton = findViewById(R.id.demoButton);
        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDemo();
            }
        });
        qrdecoderview = findViewById(R.id.qrdecoderview);
        qrdecoderview.setOnQRCodeReadListener(this);
        qrdecoderview.setQRDecodingEnabled(true);
        // Autofocus runs every 2000 ms, with the torch on and the back camera selected.
        qrdecoderview.setAutofocusInterval(2000L);
        qrdecoderview.setTorchEnabled(true);
        qrdecoderview.setBackCamera();

        qrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scanner is shown and the camera started only once the CAMERA permission is
                // granted; on denial nothing happens and the scanner stays hidden.
                askCameraPermission(new CallBackPermission() {
                    @Override
                    public void callbackSuccess() {
                        qrdecoderview.setVisibility(View.VISIBLE);
                        qrdecoderview.startCamera();
                    }

                    @Override
                    public void callbackFail() {

                    }
                });

            }
        });
        // On the first launch the flag is written false with a synchronous commit before the guide
        // is shown, so the guide appears only once even if the app is closed partway through;
        // every later launch goes straight to the preview.
        boolean firstRun = getSharedPreferences("preferences", MODE_PRIVATE).getBoolean("firstrun", true);
        if (firstRun) {
            getSharedPreferences("preferences", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
            showGuide();
            this.showElement(guideView, new AnimationComplete() {
                @Override
                public void callback() {

                }
            });
        } else {
            this.showPreview();
        }


    }

    /**
     * Asks the permission handler for CAMERA and turns its granted or denied result into the
     * caller's success or failure callback.
     */
    private void askCameraPermission(final CallBackPermission callBack) {
        askForPermission(new String[]{Manifest.permission.CAMERA}, false, new PermissionCallBack() {
            @Override
            public void onPermissionsGranted() {
                Log.i("jordan", "onPermissionsGranted: ");
                callBack.callbackSuccess();
            }

            @Override
            public void onPermissionsDenied(String[] deniedPermissions) {
                callBack.callbackFail();
                Log.i("jordan", "onPermissionsDenied: ");
            }
        });
    }

    /**
     * Result of askCameraPermission: one of the two methods runs, depending on whether the
     * permission was granted.
     */
    interface CallBackPermission {
        void callbackSuccess();

        void callbackFail();
    }

    /**
     * The camera is stopped and the scanner hidden before the text is used, so a single code is
     * read. The settings are cleared and then filled from the scanned text, and the shop is stored
     * under its store domain. The app opens only if both calls finish without a
     * NullPointerException; otherwise the scan is logged and dropped and the start screen stays.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Log.d("QRCODE", text + "");
        this.qrdecoderview.stopCamera();
        /**
         * hide qrcode
         */
        this.qrdecoderview.setVisibility(View.INVISIBLE);
        BuilderSettings.getInstance().clean();
        // Set true only after setData and addShop both return.
        Boolean read = false;
        try {
            BuilderSettings.getInstance().setData(text);
            Stores.getInstance().addShop(BuilderSettings.getInstance().getStoreDomain(), text, getApplicationContext());
            read = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (read) {
            this.goToApp();
        }
    }

    /**
     * Opens the built-in demo: shared settings, the app cache and the request client cache are
     * cleared, BuilderSettings is loaded through initMain, and Preloader starts and this screen
     * finishes only when those settings are valid; otherwise the screen stays as it is.
     */
    private void goToDemo() {
        SettingsSingleton.getInstance().clear();
        App.getCache().clear();
        BuilderSettings.getInstance().initMain();
        RequestManager.getInstance(this).clearClientCache();
        if (BuilderSettings.getInstance().valid()) {
            Intent intent = new Intent(this, Preloader.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same as goToDemo, but it uses whatever BuilderSettings the caller has just loaded from a
     * scanned code or a tapped shop.
     */
    private void goToApp() {
        SettingsSingleton.getInstance().clear();
        App.getCache().clear();
        RequestManager.getInstance(this).clearClientCache();
        if (BuilderSettings.getInstance().valid()) {
            Intent intent = new Intent(this, Preloader.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner's camera, stopped in onPause, starts again if the scanner is showing.
        if (qrdecoderview.getVisibility() == View.VISIBLE) qrdecoderview.startCamera();
    }

    /**
     * The camera is released before the activity pauses; onResume restarts it only if the scanner
     * is still showing.
     */
    @Override
    protected void onPause() {
        qrdecoderview.stopCamera();
        super.onPause();
    }

    /**
     * Called when an animation ends, so the next step of a chain can start.
     */
    public interface AnimationComplete {
        void callback();
    }

    /**
     * Starts the move to the top and then the fade-in on the same view.
     */
    private void showElementAndTop(final View view, final AnimationComplete handler) {
        elementToTop(view, new AnimationComplete() {
            @Override
            public void callback() {

            }
        });
        showElement(view, new AnimationComplete() {
            @Override
            public void callback() {

            }
        });
    }

    /**
     * Fades the view out over 1 s. Alpha is set to 1 first because an animation's alpha is
     * multiplied by the view's own alpha, so a view left at 0 would show nothing. At the end the
     * view is set GONE, so it no longer takes space or touches, and then the handler runs.
     */
    private void hideElement(final View view, final AnimationComplete handler) {
        AlphaAnimation animation1 = new AlphaAnimation(1, 0);
        animation1.setDuration(1000);
        view.setAlpha(1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                handler.callback();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    /**
     * Fades the view in over 2 s. Alpha is set to 1 first because views from onCreate sit at alpha
     * 0 and the animation's alpha is multiplied by it; this also leaves the view showing once the
     * animation ends.
     */
    private void showElement(final View view, final AnimationComplete handler) {
        AlphaAnimation animation1 = new AlphaAnimation(0, 1);
        animation1.setDuration(2000);
        view.setAlpha(1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.callback();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    /**
     * Plays the center_to_top_center animation resource and calls the handler when it ends.
     */
    private void elementToTop(View view, final AnimationComplete handler) {
        Animation translateAnim;
        translateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.center_to_top_center);
        // fillAfter keeps the view drawn at the end position; as with any view animation, its
        // layout bounds and touch area stay where they were.
        translateAnim.setFillAfter(true);
        translateAnim.setFillEnabled(true);
        translateAnim.setFillBefore(false);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.callback();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnim);
    }

    /**
     * Back closes the scanner when it is showing, stopping the camera and returning false so the
     * event is not reported as handled. Otherwise Back sends the whole task to the background
     * instead of finishing this activity. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.qrdecoderview.getVisibility() == View.VISIBLE) {
                this.qrdecoderview.stopCamera();
                this.qrdecoderview.setVisibility(View.INVISIBLE);
                res = false;
            } else {
                this.moveTaskToBack(true);
            }

        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Supplies the three guide image pages; each fragment gets its one-based page number as an
     * argument.
     */
    private static final class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Bundle bundle = new Bundle();
            // One-based: pages 0, 1 and 2 become 1, 2 and 3, the cases PlaceholderFragment
            // switches on.
            bundle.putInt(PlaceholderFragment.EXTRA_POSITION, position + 1);
            final PlaceholderFragment fragment = new PlaceholderFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Text page of the guide; its title and subtitle are picked by the one-based position
     * argument, which must be 1 to 3.
     */
    public static class PlaceholderFragmentText extends Fragment {
        private static final int[] COLORS = new int[]{0xFF33b5e5, 0xFFaa66cc, 0xFF99cc00, 0xFFffbb33, 0xFFff4444};
        private static final String EXTRA_POSITION = "EXTRA_POSITION";
        private ArrayList<String> titles = new ArrayList<String>() {{
            add("SCAN");
            add("CONVERT");
            add("DESIGN");
        }};
        private ArrayList<String> subtitles = new ArrayList<String>() {{
            add("Scan QR code from \"Show App Preview\"");
            add("Convert online store into mobile app");
            add("Make a unique design that fits your brand");
        }};

        @SuppressLint("SetTextI18n")
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final int position = getArguments().getInt(EXTRA_POSITION);
            final RelativeLayout pageView = (RelativeLayout) inflater.inflate(R.layout.fragment_main_text, container, false);
            TextView title = pageView.findViewById(R.id.pageTitle);
            TextView subtitle = pageView.findViewById(R.id.pageSubTitle);
            // position - 1 maps back to zero-based list indexes, so position 1 gives "SCAN"; any
            // value outside 1 to 3 throws.
            title.setText(titles.get(position - 1));
            subtitle.setText(subtitles.get(position - 1));
            return pageView;
        }
    }

    /**
     * Image page of the guide; positions 1 to 3 load the three wireframe drawables, cropped to
     * fill, and any other position leaves the image empty.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final int[] COLORS = new int[]{0xFF33b5e5, 0xFFaa66cc, 0xFF99cc00, 0xFFffbb33, 0xFFff4444};
        private static final String EXTRA_POSITION = "EXTRA_POSITION";

        @SuppressLint("SetTextI18n")
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final int position = getArguments().getInt(EXTRA_POSITION);
            final RelativeLayout pageView = (RelativeLayout) inflater.inflate(R.layout.fragment_main, container, false);
            ImageView image = pageView.findViewById(R.id.pageImage);

            switch (position) {
                case 1:
                    Picasso.with(this.getContext()).load(R.drawable.wireframe1).fit().centerCrop().into(image);
                    break;
                case 2:
                    Picasso.with(this.getContext()).load(R.drawable.wireframe2).fit().centerCrop().into(image);
                    break;
                case 3:
                    Picasso.with(this.getContext()).load(R.drawable.wireframe3).fit().centerCrop().into(image);
                    break;
            }

            return pageView;
        }
    }

    /**
     * Text counterpart of PageAdapter, with the same count of 3, so each text page lines up with
     * the image page at the same index.
     */
    private static final class PageAdapterText extends FragmentStatePagerAdapter {
        public PageAdapterText(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Bundle bundle = new Bundle();
            bundle.putInt(PlaceholderFragmentText.EXTRA_POSITION, position + 1);
            final PlaceholderFragmentText fragment = new PlaceholderFragmentText();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Pairs a transformer class with its simple name, which toString returns.
     */
    private static final class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * View-based adapter for the shop coverflow. The constructor copies the list into its own, so
     * later changes to the caller's list do not change the pages.
     */
    private class MyPagerAdapter extends PagerAdapter {

        ArrayList<ShopItem> items;

        public MyPagerAdapter(List<ShopItem> list) {
            this.items = new ArrayList<ShopItem>();
            this.items.addAll(list);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and then added to the container by hand; destroyItem
            // removes the same view.
            View view = LayoutInflater.from(PreviewApp.this).inflate(R.layout.shop_item_layout, null);
            TextView shopName = view.findViewById(R.id.shopName);
            shopName.setText(items.get(position).getName());
            Button click = view.findViewById(R.id.clickButton);
            // Loads the tapped shop's stored source the same way as a scanned code, then calls
            // goToApp even if a NullPointerException was caught; goToApp's validity check decides
            // whether the app opens.
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("CLICK PAGE ITEM", position + "");
                    ShopItem item = items.get(position);
                    BuilderSettings.getInstance().clean();
                    try {
                        BuilderSettings.getInstance().setData(item.getSource());
                        Stores.getInstance().addShop(BuilderSettings.getInstance().getStoreDomain(), item.getSource(), getApplicationContext());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    goToApp();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Nullable
        public ShopItem getItem(int position) {
            ShopItem shop = null;
            try {
                shop = items.get(position);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return shop;
        }
    }
}
