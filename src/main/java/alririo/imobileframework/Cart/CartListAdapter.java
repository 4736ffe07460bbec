/*
 * Binds each cart item to a swipeable row showing its title, options, image, quantity and line
 * price converted by the current rate, styled from the cart cell and cart controller color
 * schemes. A row's delete button acts only after the row is swiped left, and its plus and minus
 * buttons act only after it is swiped right; swiping back to rest disarms both. Quantity changes
 * go to the CartMember singleton and deletes go to the needDelete listener. Every button action
 * then calls the onChangeQuantity listener so the owner can refresh. The first row can play a
 * one-time swipe demo, and each bound row is recorded by position so getViewAtPosition can return
 * it.
 */
package alririo.imobileframework.Cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressWheel;
import com.squareup.picasso.Picasso;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.PriceManager;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.RequestManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.thanel.swipeactionview.SwipeActionView;
import me.thanel.swipeactionview.SwipeGestureListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CartListAdapter extends ArrayAdapter<CartItem> {
    /**
     * Receives note text through updateNote and stays null until setNoteListener is called.
     */
    private noteUpdated noteListener;
    /**
     * Keyed by row position as a decimal string, with a quantity string as the value. A row found
     * here shows that quantity, and its plus button stops acting. The constructor's map replaces
     * this empty one.
     */
    private Map<String, String> invalidItems = new HashMap<>();
    private Context mContext;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so it is the adapter's backing
     * data.
     */
    private ArrayList<CartItem> cartItems = new ArrayList<>();
    /**
     * Boxed, and unboxed both when position 0 is bound and on every left swipe, so it must not be
     * null.
     */
    private Boolean showTutorial;
    /**
     * The index is the list position. Each slot holds the row last bound there, or null once that
     * row was recycled for another position. getView keeps it up to date.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Told which productVariantId to delete, either from the delete button or when minus would
     * reach zero.
     */
    private needDelete mListener;
    private onChangeQuantity changeListener;
    /**
     * Cart cell scheme, read for the row's colors and icon names. settings_controller is read only
     * for the image spinner's rim color.
     */
    private ElementSettings settings;
    private ElementSettings settings_controller;

    public void setNoteListener(noteUpdated listener) {
        noteListener = listener;
    }

    /**
     * items becomes both the superclass data and cartItems. Both color schemes are fetched once
     * here rather than on each bind.
     */
    public CartListAdapter(Context context, ArrayList<CartItem> items, Map<String,String> invalidItems, Boolean showTutorial) {
        super(context, 0, items);
        this.mContext = context;
        this.invalidItems = invalidItems;
        this.showTutorial = showTutorial;
        this.cartItems = items;
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartCell);
        settings_controller = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartController);

    }

    /**
     * Forwards the note to the listener when one is set; with none set, the note is dropped.
     */
    private void updateNote(String note) {
        if (noteListener != null) {
            noteListener.noteDidUpdate(note);
        }
    }

    public void setmListener(needDelete listener) {
        this.mListener = listener;
    }

    public void setChangeListener(onChangeQuantity listener) {
        this.changeListener = listener;
    }

    /**
     * The view's background must already be a GradientDrawable, or the cast throws
     * ClassCastException. color must be a string Color.parseColor accepts, or it throws
     * IllegalArgumentException. The corner radius is 5 pixels, not dp, and the drawable is changed
     * in place.
     */
    private void makeCorneredView(View input, String color) {
        GradientDrawable background = (GradientDrawable) input.getBackground();
        background.setStroke(1, Color.TRANSPARENT);
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(5f);
        input.setBackground(background);
    }

    /**
     * Returns the row last bound at the position, or null when none shows it now. A position past
     * the highest one bound throws IndexOutOfBoundsException.
     */
    @Nullable
    public View getViewAtPosition(int position) {

        return views.size() == 0 ? null : views.get(position);
    }

    /**
     * Returns the on-screen child when pos lies in the visible range; otherwise it builds a fresh
     * row through the adapter's getView with no view to recycle. Any exception is printed and
     * gives null.
     */
    public View getViewByPosition(int pos, ListView listView) {

        View view = null;
        try {
            int firstListItemPosition = listView.getFirstVisiblePosition();
            // Example: a first visible position of 3 with 5 children covers positions 3 through 7.
            // So pos 5 returns child 2, and pos 9 is built anew.
            int lastListItemPosition = listView.getChildCount() + firstListItemPosition - 1;
            if (pos >= firstListItemPosition && pos <= lastListItemPosition) {
                view = listView.getChildAt(pos - firstListItemPosition);
            } else {
                // The row built here is never attached to the list. Building it through getView
                // still stores it in views at pos, and for pos 0 with the tutorial pending it
                // starts the demo.
                view = listView.getAdapter().getView(pos, null, listView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Held in a one-element array so the anonymous click listeners can replace the item after
        // a quantity change.
        final CartItem[] item = {getItem(position)};

        // 100 dp in pixels, rounded to nearest: at density 2.625, 262.5 plus 0.5 truncates to 263.
        // This is the swipe distance used by the tutorial demo.
        float px = 100 * (getContext().getResources().getDisplayMetrics().density);
        final int dpPX = (int)(px + 0.5f);

        // Cleared when invalidItems lists this position, then copied into finalCanInc for the plus
        // listener.
        boolean canInc = true;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cart_item, parent, false);
        }

        // Forces left-to-right so the row keeps its order under right-to-left locales.
        if (App.isRTL()) {
            convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        convertView.setBackgroundColor(settings.getColor("background"));
        // Per-bind swipe state shared by the swipe listener and the buttons. A fresh pair is made
        // on each bind, so a rebound row starts disarmed. Arrays let the anonymous listeners write
        // to them.
        final boolean[] canDelete = {false};
        final boolean[] canEdit = {false};

        final LinearLayout mainView = convertView.findViewById(R.id.mainView);
        mainView.setBackgroundColor(settings.getColor("background"));
        final SwipeActionView swipeView = convertView.findViewById(R.id.swipe);
        swipeView.setBackgroundColor(settings.getColor("background"));
        if (position == 0 && showTutorial) {
            // Clears the stored flag and this adapter's field before the demo starts, so a rebind
            // of the first row does not play it again.
            getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putBoolean("showTutorial", false).apply();
            showTutorial = false;
            // Tutorial: swipe the first row left, back, right and back again
            swipeView.animateContainer(-dpPX, 350, 2000, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    Log.d("UNIT ANIMATION", "OK");
                    swipeView.animateContainer(0, 350, 1000, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            swipeView.animateContainer(dpPX, 350, 300, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    swipeView.animateContainer(0, 350, 500, new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            // Posted after the fourth, returning movement
                                            // completes, so it marks the end of the whole demo.
                                            NotificationCenter.defaultCenter().postNotification("tutorialEnd", "");
                                            Log.d("UNIT ANIMATION", "OK");
                                            return Unit.INSTANCE;
                                        }
                                    });
                                    Log.d("UNIT ANIMATION", "OK");
                                    return Unit.INSTANCE;
                                }
                            });
                            Log.d("UNIT ANIMATION", "OK");
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }

        // Returning false leaves the event unconsumed, so the swipe view's own touch handling
        // still runs.
        swipeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        swipeView.setSwipeGestureListener(new SwipeGestureListener() {
            @Override
            public void onSwipedOriginalPosition() {
                // The row is back at rest, so both the delete button and the quantity buttons are
                // disarmed.
                canDelete[0] = false;
                canEdit[0] = false;
                Log.d("SWIPE", "ORIGINAL");
            }

            @Override
            public boolean onSwipedLeft(@NotNull SwipeActionView swipeActionView) {
                // A left swipe arms only the delete button; canEdit keeps whatever value it had.
                canDelete[0] = true;
                if (showTutorial) {
                }
                Log.d("SWIPE", "LEFT");
                return false;
            }

            @Override
            public boolean onSwipedRight(@NotNull SwipeActionView swipeActionView) {
                // A right swipe arms the plus and minus buttons; canDelete keeps its value.
                canEdit[0] = true;
                Log.d("SWIPE", "RIGHT");
                return false;
            }
        });

        final View tvDivider = convertView.findViewById(R.id.cartDivider);

        final TextView tvName = convertView.findViewById(R.id.cartItemTitle);
        final TextView tvPrice = convertView.findViewById(R.id.cartItemPrice);
        final ImageView tvImage = convertView.findViewById(R.id.cartItemImage);
        final MyListView tvOptions = convertView.findViewById(R.id.cartItemOptions);
        final LinearLayout tvDelete = convertView.findViewById(R.id.deleteLayout);
        final TextView tvPlus = convertView.findViewById(R.id.plusBtn);
        final TextView tvMinus = convertView.findViewById(R.id.minusBtn);
        final TextView tvCounter = convertView.findViewById(R.id.counterView);
        final ImageView trashIcon = tvDelete.findViewById(R.id.trashIcon);
        RelativeLayout tvPlus_layout = convertView.findViewById(R.id.inc_layout);
        RelativeLayout tvMinus_layout = convertView.findViewById(R.id.dec_layout);
        final TextView tvQuantityLabel = convertView.findViewById(R.id.quantityLabel);
        final TextView tvQuantityCount = convertView.findViewById(R.id.quantityCount);
        final ProgressWheel wheel = convertView.findViewById(R.id.wheel);

        tvQuantityLabel.setText(LocalesMember.getInstance().getLocaleString("Quantity"));

        tvQuantityLabel.setTextColor(settings.getColor("countLabel"));
        tvQuantityCount.setTextColor(settings.getColor("count"));

        // The stored quantity is shown first; an entry in invalidItems for this position
        // overwrites it below.
        tvCounter.setText("" + item[0].quantity);
        tvQuantityCount.setText("" + item[0].quantity);

        makeCorneredView(tvDelete, settings.getString("trashBackground"));
        makeCorneredView(tvPlus, settings.getString("quantityButtonBackground"));
        makeCorneredView(tvMinus, settings.getString("quantityButtonBackground"));
        makeCorneredView(tvCounter, settings.getString("quantityCountBackground"));

        App.getSVGIcon(settings.getString("trashIcon"), settings.getString("trash"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                trashIcon.setImageDrawable(drawable);
            }
        });

        tvPlus.setTextColor(settings.getColor("quantityButton"));
        tvMinus.setTextColor(settings.getColor("quantityButton"));
        tvCounter.setTextColor(settings.getColor("quantityCount"));

        if (invalidItems.containsKey("" + position)) {
            // The value is parsed and printed again, so "03" shows as "3" and a non-numeric value
            // throws NumberFormatException.
            tvCounter.setText("" + Integer.parseInt(invalidItems.get("" + position)));
            tvQuantityCount.setText("" + Integer.parseInt(invalidItems.get("" + position)));
            canInc = false;
        }

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DELETEBTN", "DELETE =" + item[0].productVariantId);
                // Acts only while the row is swiped left; a tap on a resting row does nothing.
                if (canDelete[0]) {
                    if (mListener != null) {
                        mListener.delete(item[0].productVariantId);
                    }
                    // changeListener is notified even when mListener is null.
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                }
            }
        });

        // A copy is captured because canInc is reassigned, and anonymous classes need effectively
        // final locals.
        final boolean finalCanInc = canInc;
        tvPlus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the row swiped right and its position absent from invalidItems. The price
                // text is recomputed for the new count before the cart is updated. Example: unit
                // price 2.50 at rate 1.0 going from 3 to 4 formats 10.0 as "10".
                if (finalCanInc && canEdit[0]) {
                    String value = "" + (item[0].quantity + 1);
                    double price = Double.parseDouble("" + item[0].price);
                    price = price * SettingsSingleton.getInstance().getCurrentRate();
                    tvPrice.setText(PriceManager.getInstance().priceWithMoneyFormat(formatPrice(Integer.parseInt(value) * price)));
                    if (Integer.parseInt(value) != 0) {
                        CartMember.getInstance().changeQuantity(item[0], Integer.parseInt(value));
                    }
                    // Reread by productVariantId from CartMember, whose getInstance reloads the
                    // cart from the cache. The counters therefore show the quantity as stored.
                    item[0] = CartMember.getInstance().findByProductVariantId(item[0].productVariantId);
                    tvCounter.setText("" + item[0].quantity);
                    tvQuantityCount.setText("" + item[0].quantity);
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                }
            }
        });

        tvMinus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs only the right swipe; invalidItems does not block decrements.
                if (canEdit[0]) {
                    String value = "" + (item[0].quantity - 1);
                    double price = Double.parseDouble("" + item[0].price);
                    price = price * SettingsSingleton.getInstance().getCurrentRate();
                    tvPrice.setText(PriceManager.getInstance().priceWithMoneyFormat(formatPrice(Integer.parseInt(value) * price)));
                    // Going from 1 to 0 does not touch CartMember here. The price text already
                    // shows 0, and removal is left to the needDelete listener in the else branch.
                    if (Integer.parseInt(value) != 0) {
                        CartMember.getInstance().changeQuantity(item[0], Integer.parseInt(value));
                        tvCounter.setText("" + item[0].quantity);
                        tvQuantityCount.setText("" + item[0].quantity);
                        if (changeListener != null) {
                            changeListener.onChange();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.delete(item[0].productVariantId);
                        }
                        if (changeListener != null) {
                            changeListener.onChange();
                        }
                    }
                }
            }
        });

        Log.d("ADAPTER", "" + invalidItems);

        // The title, and below it each option name and value, go through the item's translation
        // only when RequestManager reports that translation is needed.
        if (RequestManager.getInstance(getContext()).needTranslate()) {
            tvName.setText(item[0].getTranslatedValue(item[0].productTitle));
        }
        else {
            tvName.setText(item[0].productTitle);
        }

        tvDivider.setBackgroundColor(settings.getColor("divider"));
        tvName.setTextColor(settings.getColor("title"));
        tvPrice.setTextColor(settings.getColor("price"));

        // Line total is unit price × current rate × quantity. Example: 4.125 at rate 2 for 3 items
        // is 24.75.
        double price = Double.parseDouble("" + item[0].price);
        price = price * SettingsSingleton.getInstance().getCurrentRate();
        price = price * item[0].quantity;

        Log.d("Current Currency", "" + SettingsSingleton.getInstance().current_currency);
        Log.d("Current Rate", "" + SettingsSingleton.getInstance().getCurrentRate());
        tvPrice.setText(PriceManager.getInstance().priceWithMoneyFormat(formatPrice(price)));
        if (item[0].image != null) {
            Picasso mPicasso = Picasso.with(mContext);
            // The spinner runs while Picasso loads and is hidden on both success and error. A
            // recycled row gets it back, and the layout's scale type instead of the placeholder's.
            wheel.setVisibility(View.VISIBLE);
            tvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wheel.setLinearProgress(false);
            wheel.setRimColor(settings_controller.getColor("preloader"));
            wheel.setBarColor(settings.getColor("background"));
            wheel.setBarWidth(10);
            wheel.setRimWidth(10);
            wheel.spin();
            wheel.requestLayout();
            // On error, the no-image icon from the product cell scheme replaces the image,
            // centered and passed through App.resize with 40.
            mPicasso.load(item[0].image).into(tvImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    wheel.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    wheel.setVisibility(View.GONE);
                    ElementSettings noImage = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductCell);
                    App.getNoImageSVGIcon(noImage.getString("noImageIcon"), noImage.getString("noImageColor"),new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            tvImage.setScaleType(ImageView.ScaleType.CENTER);
                            tvImage.setImageDrawable(App.resize(drawable, 40));
                        }
                    });
                }
            });
        } else {
            // Without an image URL, the same no-image icon is set directly, centered.
            ElementSettings noImage = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductCell);
            App.getNoImageSVGIcon(noImage.getString("noImageIcon"), noImage.getString("noImageColor"),new App.onSVGReady() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    tvImage.setScaleType(ImageView.ScaleType.CENTER);
                    tvImage.setImageDrawable(App.resize(drawable, 40));
                }
            });
        }

        // Options to list. An option named "Title" with value "Default Title" is left out,
        // compared on the raw values before any translation.
        ArrayList<CartItem.Option> options = new ArrayList<>();

        if (RequestManager.getInstance(getContext()).needTranslate()) {
            ArrayList<CartItem.Option> translated_options = new ArrayList<>();
            for (CartItem.Option option : item[0].options) {
                boolean isDefault = false;
                if (Objects.equals(option.name, "Title") && Objects.equals(option.value, "Default Title")) {
                    isDefault = true;
                }
                Log.d("CARTITEM DICT", "" + item[0].translatedDict);
                if (!isDefault) {
                    translated_options.add(new CartItem.Option(item[0].getTranslatedValue(option.name), item[0].getTranslatedValue(option.value)));
                }
            }
            options.addAll(translated_options);
        } else {
            for (CartItem.Option option : item[0].options) {
                boolean isDefault = false;
                if (Objects.equals(option.name, "Title") && Objects.equals(option.value, "Default Title")) {
                    isDefault = true;
                }
                if (!isDefault) {
                    options.add(option);
                }

            }
        }


        // A new OptionListAdapter is made on each bind, so the option list always matches the
        // current item.
        tvOptions.setAdapter(new OptionListAdapter(getContext(), options));
        tvOptions.setDivider(null);
        tvOptions.setDividerHeight(0);
        tvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == options.size() - 1) {
                }
            }
        });

        final int i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, options.size() * 50, getContext().getResources().getDisplayMetrics());

        // Kept at its position; a recycled row leaves the position it showed before.
        Collections.replaceAll(views, convertView, null);
        while (views.size() <= position) views.add(null);
        // Example: a row shown at 0 and recycled for 7 clears slot 0, grows the list with nulls to
        // size 8, and fills slot 7.
        views.set(position, convertView);
        return convertView;

    }

    /**
     * Uses the default locale's grouping and separators with at most two fraction digits, rounding
     * half-even. In an English locale, 1234.5 gives "1,234.5", 12.375 gives "12.38" and 10.0 gives
     * "10".
     */
    private String formatPrice(double priceAsDouble) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        return formatter.format(priceAsDouble);
    }

    /**
     * Told which productVariantId to remove; the adapter itself never removes items from
     * CartMember.
     */
    interface needDelete {
        void delete(String productVariantId);
    }

    /**
     * Called after every delete or quantity step a button performs, whether or not needDelete is
     * set.
     */
    interface onChangeQuantity {
        void onChange();
    }

    interface noteUpdated {
        void noteDidUpdate(String note);
    }
}
