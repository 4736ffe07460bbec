/*
 * Hosts the landing page as a retained fragment that lays out the widgets held by LandingMember in
 * a vertical container. onCreate registers a connectivity receiver, whose callbacks switch the
 * progress layout between content and a no-internet error, and installs a handler that opens a
 * product or collection screen for tapped items. Each onCreateView inflates the layout and
 * subscribes a redraw handler and a language observer. It then fills the container through
 * initLandingView. onDestroyView and onDestroy undo the matching registrations, and the host
 * activity must implement OnFragmentInteractionListener.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nguyenhoanglam.progresslayout.ProgressLayout;

import alririo.imobileframework.App;
import alririo.imobileframework.Collections.ProductCollection;
import alririo.imobileframework.ColorMember;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.CustomInters.NotificationResult;
import alririo.imobileframework.FontCache;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.NetworkStateReceiver;
import alririo.imobileframework.NoInternetDrawable;
import alririo.imobileframework.Observed_observer;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.fullProduct.FullProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Landing_activity extends Fragment implements NetworkStateReceiver.NetworkStateReceiverListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * This is the container that initLandingView fills, and it is replaced with each new view from
     * onCreateView.
     */
    LinearLayout landingView;
    ArrayList<LandingItem> items = new ArrayList<>();
    /**
     * observer and redraw are kept in fields so onDestroyView can unregister the exact instances
     * that onCreateView registered.
     */
    private Observed_observer observer;
    private NotificationResult redraw;
    /**
     * progressLayout is null until onCreateView runs, which is why the network callbacks guard
     * against exceptions.
     */
    ProgressLayout progressLayout;

    private String mParam1;
    private String mParam2;

    private NetworkStateReceiver networkStateReceiver;

    private OnFragmentInteractionListener mListener;

    public Landing_activity() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Landing_activity.
     */
    public static Landing_activity newInstance(String param1, String param2) {
        // The arguments bundle is restored along with the fragment, so the parameters survive
        // recreation, and onCreate reads them back.
        Landing_activity fragment = new Landing_activity();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void networkAvailable() {
        try {
            // The receiver is registered in onCreate, before onCreateView assigns progressLayout,
            // and the connectivity broadcast is sticky. This call can therefore arrive at once
            // while progressLayout is still null, and the resulting NullPointerException is caught
            // as a RuntimeException.
            progressLayout.showContent();
        } catch (RuntimeException r) {
            r.printStackTrace();
        }

        Log.d("tommydevall", "I'm in, baby!");
    }

    @Override
    public void networkUnavailable() {
        try {
            // This has the same timing as networkAvailable, but here only NullPointerException is
            // caught. The button colours come from ColorMember, and Color.parseColor throws for a
            // malformed one.
            progressLayout.showError(new NoInternetDrawable(), LocalesMember.getInstance().getLocaleString("No internet found."), LocalesMember.getInstance().getLocaleString("Retry"), Color.parseColor(ColorMember.getInstance().getColor("buttonText")), Color.parseColor(ColorMember.getInstance().getColor("buttonBackground")), Color.parseColor(ColorMember.getInstance().getColor("buttonBorder")), App.dpToPx(2.f, getResources()), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } catch (NullPointerException ex) {
        }
        Log.d("tommydevall", "I'm dancing with myself");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView, which runs again for the next view.
        SettingsSingleton.getInstance().removeObserver(observer);
        NotificationCenter.defaultCenter().removeFucntionForNotification("landingNeedRedraw", redraw);
        Log.d("DESTORY", "Landing");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. With a retained instance, both run once per
        // fragment rather than once per view, so both use the application context, which
        // outlives the activities the fragment passes through.
        networkStateReceiver.removeListener(this);
        this.getActivity().getApplicationContext().unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, and so the items' views, across activity
        // recreation; only the view lifecycle methods run again.
        setRetainInstance(true);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // getActivity is non-null here because onAttach always runs before onCreate.
        this.getActivity().getApplicationContext().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // This is the tap handler for landing items. Types other than Product and Collection are
        // ignored.
        LandingMember.getInstance(getContext()).provideLandingEvent(new LandingChoose() {

            @Override
            public void landingItem(String type, String id, String title) {
                Log.d("Landing Item", "tapped = " + type + " /// ID = <" + id + ">");
                // The id is trimmed because it may carry trailing whitespace, such as the line
                // break that base64 encoding can add.
                id = id.trim();
                switch (type) {
                    case "Product":
                        Intent intent = new Intent(getContext(), FullProduct.class);
                        intent.putExtra("product_id", id);
                        startActivity(intent);
                        break;
                    case "Collection":
                        Intent intent2 = new Intent(getContext(), ProductCollection.class);
                        // title is passed through as the collection name, and LandingTextWidget
                        // passes an empty one.
                        intent2.putExtra("collection_name", title);

                        intent2.putExtra("collection_id", id);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // onCreateView has run by this point, so progressLayout is set. This clears any loading or
        // error state left from before the restart.
        progressLayout.showContent();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When landingNeedRedraw is posted, this clears the container and rebuilds it from
        // LandingMember's current items.
        redraw = new NotificationResult() {
            @Override
            public void result(@Nullable String variable) {
                landingView.removeAllViews();
                initLandingView();
            }
        };
        // The handler is registered per view and removed in onDestroyView, so a retained fragment
        // holds one registration at a time.
        NotificationCenter.defaultCenter().addFucntionForNotification("landingNeedRedraw", redraw);
        observer = new Observed_observer() {
            @Override
            public void update(Boolean isCurrency, String CurrentCurrency, Boolean isLang, String currentLang) {
                // SettingsSingleton reports which settings changed, and only a language change has
                // an effect here.
                if (isCurrency) {

                }
                if (isLang) {
                    // A language change refetches the landing content. The callbacks touch views
                    // only through runOnUiThread, since they may arrive off the main thread, and
                    // only while the fragment is still attached.
                    progressLayout.showLoading();
                    // The success callback stores the new items in LandingMember before checking
                    // attachment. The data is therefore updated even after the fragment has left
                    // its activity, while the page is rebuilt only while attached.
                    RequestManager.getInstance(getContext()).refetchLanding(new RequestManager.ApiRequestLandingItemsComplete() {
                        @Override
                        public void callback(List product_items, List collection_items) {
                            LandingMember.getInstance(getContext()).setProductsAndCollections(product_items, collection_items);

                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    landingView.removeAllViews();
                                    initLandingView();
                                    progressLayout.showContent();
                                }
                            });


                        }
                    }, new RequestManager.ApiRequestLandingItemsFail() {
                        @Override
                        public void callback(String error) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed refetch only hides the spinner and keeps the
                                    // widgets already shown.
                                    progressLayout.showContent();
                                }
                            });
                        }
                    });
                }

            }
        };
        SettingsSingleton.getInstance().addObserver(observer);
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_landing, container, false);

        progressLayout = v.findViewById(R.id.progressLayoutLanding);

        FontCache.get("Roboto-Regular.ttf", getContext());

        landingView = v.findViewById(R.id.landingView);

        landingView.removeAllViews();
        // Widgets are added later through posted runnables, so the container is still empty when
        // onCreateView returns.
        initLandingView();
        return v;
    }

    /**
     * Walks LandingMember's items in order and posts one runnable per recognised item. Runnables
     * posted to a view run in order on the main thread after the current pass, so the widgets
     * appear in the items' order. Matching uses getClass().equals, so null items, unknown classes
     * and subclasses of the listed types are skipped. Since each branch compares the exact class,
     * at most one branch matches per item.
     */
    private void initLandingView() {
        boolean backgroundSet = false;
        for (final LandingItem item : LandingMember.getInstance(getContext()).getItems()) {


            if (item != null) {
                if (item.getClass().equals(LandingCountDownWidget.class)) {
                    final LandingCountDownWidget countDownWidget = (LandingCountDownWidget) item;
                    landingView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View customView = countDownWidget.getView();
                                countDownWidget.update();
                                if (customView != null) {
                                    landingView.addView(customView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Image and countdown widgets follow the same pattern as the text widget below:
                // fetch the view, refresh it with update, then add it if it is non-null.
                if (item.getClass().equals(LandingSingleImageWidget.class)) {
                    final LandingSingleImageWidget imageWidget = (LandingSingleImageWidget) item;
                    landingView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View customView = imageWidget.getView();
                                imageWidget.update();
                                if (customView != null) {
                                    landingView.addView(customView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (item.getClass().equals(LandingTextWidget.class)) {
                    final LandingTextWidget textWidget = (LandingTextWidget) item;
                    landingView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getView detaches the view from its old container, and update
                                // then reapplies the JSON styling to that same view before it is
                                // added.
                                View customView = textWidget.getView();
                                textWidget.update();
                                if (customView != null) {
                                    landingView.addView(customView);
                                    Log.d("LANDING LandingText", "NOT NULL");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Reviews, slider and featured items are added without calling update.
                if (item.getClass().equals(LandingReviewsWidget.class)) {
                    final LandingReviewsWidget reviewsWidget = (LandingReviewsWidget) item;
                    landingView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View customView = reviewsWidget.getView();
                                if (customView != null) {
                                    landingView.addView(customView);
                                    Log.d("LANDING LandingReviews", "NOT NULL");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (item.getClass().equals(LandingSliderItem.class)) {
                    final LandingSliderItem t_slider = (LandingSliderItem) item;
                    TypedValue tv = new TypedValue();
                    int actionBarHeight = 0;

                    // resolveAttribute fills tv with the theme's action bar size resource, which
                    // getDimensionPixelSize turns into pixels.
                    getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                    actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);// view height = Screen height - ActionBar height
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    int height = displaymetrics.heightPixels;
                    int width = displaymetrics.widthPixels;

                    // The value is copied into a final local so the anonymous runnable can capture
                    // it.
                    final int finalActionBarHeight = actionBarHeight;
                    landingView.post(new Runnable() {
                        @Override
                        public void run() {
                            // For a display 1920 px tall and an action bar of 168 px, the slider
                            // is given 1752 px.
                            View customView = t_slider.getView(height - finalActionBarHeight, getLayoutInflater());
                            if (customView != null) {
                                landingView.addView(customView);
                            }

                        }
                    });
                }
                if (item.getClass().equals(LandingFeaturedProductsItem.class)) {
                    // Only the first featured products or collections item sets the container
                    // background. backgroundSet is shared by both branches.
                    if (!backgroundSet) {
                        backgroundSet = true;
                        item.setCustomBackground(landingView);
                    }
                    final LandingFeaturedProductsItem t_product = (LandingFeaturedProductsItem) item;
                    landingView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View customView = t_product.getView();
                                if (customView != null) {
                                    landingView.addView(customView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
                if (item.getClass().equals(LandingFeaturedCollections.class)) {

                    if (!backgroundSet) {
                        backgroundSet = true;
                        item.setCustomBackground(landingView);
                    }
                    final LandingFeaturedCollections t_collection = (LandingFeaturedCollections) item;
                    landingView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View customView = t_collection.getView();
                                if (customView != null) {
                                    landingView.addView(customView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

        }
    }

    /**
     * This forwards to the host activity and does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here, at attach time, rather than
        // later in onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
