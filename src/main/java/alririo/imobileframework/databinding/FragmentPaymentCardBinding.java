/*
 * Keeps a payment-card form's preview in step with its text inputs by binding an inflated layout
 * to typed view fields. The constructor resolves every view from one lookup array and then
 * schedules a full rebind. That rebind attaches a text-change listener to each of the four edit
 * fields. After that, each keystroke marks one field's bit in a shared dirty mask under the
 * object's lock, and the next binding pass copies that field's text into its matching preview
 * TextView, or a label string when the field is empty.
 */
package alririo.imobileframework.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import alririo.imobileframework.CreditCard.WrapContentHeightViewPager;
import alririo.imobileframework.R;

public class FragmentPaymentCardBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the array returned by mapBindings. Slots 5 to 29 come
     * from this table. Slots 0 to 4 (the root and the four preview TextViews) are absent from it,
     * and the constructor clears those five views' tags after reading them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.resetBtn, 5);
        sViewsWithIds.put(R.id.card_blue, 6);
        sViewsWithIds.put(R.id.gradientCard, 7);
        sViewsWithIds.put(R.id.icon_help_blue, 8);
        sViewsWithIds.put(R.id.card_gray, 9);
        sViewsWithIds.put(R.id.grayCard, 10);
        sViewsWithIds.put(R.id.label_card_number, 11);
        sViewsWithIds.put(R.id.label_expired_date, 12);
        sViewsWithIds.put(R.id.label_card_holder, 13);
        sViewsWithIds.put(R.id.label_cvv_code, 14);
        sViewsWithIds.put(R.id.icon_help_gray, 15);
        sViewsWithIds.put(R.id.view_pager, 16);
        sViewsWithIds.put(R.id.input_layout_card_number, 17);
        sViewsWithIds.put(R.id.input_edit_card_number, 18);
        sViewsWithIds.put(R.id.input_layout_expired_date, 19);
        sViewsWithIds.put(R.id.input_edit_expired_date, 20);
        sViewsWithIds.put(R.id.input_layout_card_holder, 21);
        sViewsWithIds.put(R.id.input_edit_card_holder, 22);
        sViewsWithIds.put(R.id.input_layout_cvv_code, 23);
        sViewsWithIds.put(R.id.input_edit_cvv_code, 24);
        sViewsWithIds.put(R.id.space, 25);
        sViewsWithIds.put(R.id.progress_circle, 26);
        sViewsWithIds.put(R.id.icon_lock, 27);
        sViewsWithIds.put(R.id.progress_horizontal, 28);
        sViewsWithIds.put(R.id.label_secure_submission, 29);
    }
    // views
    @NonNull
    public final CardView cardBlue;
    @NonNull
    public final CardView cardGray;
    @NonNull
    public final ConstraintLayout gradientCard;
    @NonNull
    public final ConstraintLayout grayCard;
    @NonNull
    public final ImageView iconHelpBlue;
    @NonNull
    public final ImageView iconHelpGray;
    @NonNull
    public final ImageView iconLock;
    @NonNull
    public final TextInputEditText inputEditCardHolder;
    @NonNull
    public final TextInputEditText inputEditCardNumber;
    @NonNull
    public final TextInputEditText inputEditCvvCode;
    @NonNull
    public final TextInputEditText inputEditExpiredDate;
    @NonNull
    public final TextInputLayout inputLayoutCardHolder;
    @NonNull
    public final TextInputLayout inputLayoutCardNumber;
    @NonNull
    public final TextInputLayout inputLayoutCvvCode;
    @NonNull
    public final TextInputLayout inputLayoutExpiredDate;
    @NonNull
    public final TextView labelCardHolder;
    @NonNull
    public final TextView labelCardNumber;
    @NonNull
    public final TextView labelCvvCode;
    @NonNull
    public final TextView labelExpiredDate;
    @NonNull
    public final TextView labelSecureSubmission;
    @NonNull
    public final CoordinatorLayout mainView;
    @NonNull
    public final ProgressBar progressCircle;
    @NonNull
    public final ProgressBar progressHorizontal;
    @NonNull
    public final Button resetBtn;
    @NonNull
    public final Space space;
    @NonNull
    public final TextView textCardHolder;
    @NonNull
    public final TextView textCardNumber;
    @NonNull
    public final TextView textCvvCode;
    @NonNull
    public final TextView textExpiredDate;
    @NonNull
    public final WrapContentHeightViewPager viewPager;
    // dirty flag: 0x1 cvv, 0x2 card number, 0x4 expiry date, 0x8 card holder, 0x10 full rebind
    private long mDirtyFlags = -1L;

    /**
     * Must be given the layout's root view. bind checks its tag before calling this.
     */
    public FragmentPaymentCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // bindings
        final Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        // initialize views
        this.cardBlue = (CardView) bindings[6];
        this.cardGray = (CardView) bindings[9];
        this.gradientCard = (ConstraintLayout) bindings[7];
        this.grayCard = (ConstraintLayout) bindings[10];
        this.iconHelpBlue = (ImageView) bindings[8];
        this.iconHelpGray = (ImageView) bindings[15];
        this.iconLock = (ImageView) bindings[27];
        this.inputEditCardHolder = (TextInputEditText) bindings[22];
        this.inputEditCardNumber = (TextInputEditText) bindings[18];
        this.inputEditCvvCode = (TextInputEditText) bindings[24];
        this.inputEditExpiredDate = (TextInputEditText) bindings[20];
        this.inputLayoutCardHolder = (TextInputLayout) bindings[21];
        this.inputLayoutCardNumber = (TextInputLayout) bindings[17];
        this.inputLayoutCvvCode = (TextInputLayout) bindings[23];
        this.inputLayoutExpiredDate = (TextInputLayout) bindings[19];
        this.labelCardHolder = (TextView) bindings[13];
        this.labelCardNumber = (TextView) bindings[11];
        this.labelCvvCode = (TextView) bindings[14];
        this.labelExpiredDate = (TextView) bindings[12];
        this.labelSecureSubmission = (TextView) bindings[29];
        this.mainView = (CoordinatorLayout) bindings[0];
        this.mainView.setTag(null);
        this.progressCircle = (ProgressBar) bindings[26];
        this.progressHorizontal = (ProgressBar) bindings[28];
        this.resetBtn = (Button) bindings[5];
        this.space = (Space) bindings[25];
        this.textCardHolder = (TextView) bindings[3];
        this.textCardHolder.setTag(null);
        this.textCardNumber = (TextView) bindings[1];
        this.textCardNumber.setTag(null);
        this.textCvvCode = (TextView) bindings[4];
        this.textCvvCode.setTag(null);
        this.textExpiredDate = (TextView) bindings[2];
        this.textExpiredDate.setTag(null);
        this.viewPager = (WrapContentHeightViewPager) bindings[16];
        setRootTag(root);
        // invalidate
        invalidateAll();
    }

    /**
     * Marks the card-holder bit (0x8) when the holder edit field's text changes, and then
     * schedules a binding pass. That pass runs only the 0x18 blocks, so only textCardHolder is
     * refreshed.
     */
    private InverseBindingListener inputEditCardHolderandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (FragmentPaymentCardBinding.this) {
                mDirtyFlags |= 0x8L;
            }
            requestRebind();
        }
    };
    /**
     * Marks the card-number bit (0x2), so the next pass refreshes only textCardNumber.
     */
    private InverseBindingListener inputEditCardNumberandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (FragmentPaymentCardBinding.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };
    /**
     * Marks the CVV bit (0x1), so the next pass resets both the text and the input type of
     * textCvvCode.
     */
    private InverseBindingListener inputEditCvvCodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (FragmentPaymentCardBinding.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };
    /**
     * Marks the expiry bit (0x4), so the next pass refreshes only textExpiredDate.
     */
    private InverseBindingListener inputEditExpiredDateandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (FragmentPaymentCardBinding.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };

    @Override
    public void invalidateAll() {
        // Overwrites the mask instead of OR-ing into it. Any field bits set before this call are
        // dropped, which is harmless because the full-rebind bit already selects every block.
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit remains, whether it is the full-rebind bit or a single field bit
            // that has not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, and the views are then updated outside
        // it. If a listener fires during this pass, it sets a fresh bit and schedules another pass
        // instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.Editable cardNumberToString = null;
        java.lang.String cardNumberString = null;
        boolean cardNumbertoStringisEmpty = false;
        java.lang.CharSequence cardNumberText = null;
        android.text.Editable expiredDateToString = null;
        java.lang.String expiredDateString = null;
        boolean expiredDateToStringisEmpty = false;
        java.lang.CharSequence expiredDateText = null;
        android.text.Editable cvvCodeToString = null;
        java.lang.String cvvCodeString = null;
        boolean cvvCodeToStringisEmpty = false;
        int cvvCodeInputType = 0;
        java.lang.CharSequence cvvCodeText = null;
        android.text.Editable cardHolderToString = null;
        java.lang.String cardHolderString = null;
        boolean cardHolderToStringisEmpty = false;
        java.lang.CharSequence cardHolderText = null;

        // Each field's mask combines its own bit with 0x10. For example, 0x11 runs this block
        // after a CVV edit (0x1) or a full rebind (0x10), but not after a card-number edit (0x2).
        if ((dirtyFlags & 0x11L) != 0) {
            cvvCodeToString = inputEditCvvCode.getText();
            // If getText returns null, the string and the empty flag keep their defaults. The
            // field then counts as non-empty, and the null value is what gets passed on to
            // setText.
            if (cvvCodeToString != null) {
                cvvCodeString = cvvCodeToString.toString();
            }
            if (cvvCodeString != null) {
                cvvCodeToStringisEmpty = cvvCodeString.isEmpty();
            }
            // These added bits go into the local copy only. Nothing later in this method tests
            // them.
            if ((dirtyFlags & 0x11L) != 0) {
                if (cvvCodeToStringisEmpty) {
                    dirtyFlags = dirtyFlags | 0x40L | 0x100L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20L | 0x80L;
                }
            }
            // empty: capitalised text without suggestions for the label, otherwise a masked number
            if (cvvCodeToStringisEmpty) {
                cvvCodeInputType = 0x81001;
            } else {
                cvvCodeInputType = 0x12;
            }
            // An empty CVV field shows the label resource in the preview. Otherwise the preview
            // shows the Editable itself, not a String copy of it.
            if (cvvCodeToStringisEmpty) {
                cvvCodeText = textCvvCode.getResources().getString(R.string.label_cvv_code);
            } else {
                cvvCodeText = cvvCodeToString;
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Card number follows the same pattern as the CVV block. Empty text shows the
            // label_card_number resource, and anything else is shown as entered.
            cardNumberToString = inputEditCardNumber.getText();
            if (cardNumberToString != null) {
                cardNumberString = cardNumberToString.toString();
            }
            if (cardNumberString != null) {
                cardNumbertoStringisEmpty = cardNumberString.isEmpty();
            }
            if ((dirtyFlags & 0x12L) != 0) {
                if (cardNumbertoStringisEmpty) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            if (cardNumbertoStringisEmpty) {
                cardNumberText = textCardNumber.getResources().getString(R.string.label_card_number);
            } else {
                cardNumberText = cardNumberToString;
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Expiry date follows the same pattern, with label_expired_date as the placeholder for
            // an empty field.
            expiredDateToString = inputEditExpiredDate.getText();
            if (expiredDateToString != null) {
                expiredDateString = expiredDateToString.toString();
            }
            if (expiredDateString != null) {
                expiredDateToStringisEmpty = expiredDateString.isEmpty();
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (expiredDateToStringisEmpty) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if (expiredDateToStringisEmpty) {
                expiredDateText = textExpiredDate.getResources().getString(R.string.label_expired_date);
            } else {
                expiredDateText = expiredDateToString;
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Card holder follows the same pattern, with label_card_holder as the placeholder for
            // an empty field.
            cardHolderToString = inputEditCardHolder.getText();
            if (cardHolderToString != null) {
                cardHolderString = cardHolderToString.toString();
            }
            if (cardHolderString != null) {
                cardHolderToStringisEmpty = cardHolderString.isEmpty();
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (cardHolderToStringisEmpty) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if (cardHolderToStringisEmpty) {
                cardHolderText = textCardHolder.getResources().getString(R.string.label_card_holder);
            } else {
                cardHolderText = cardHolderToString;
            }
        }
        // The watchers are attached only in a pass that carries the full-rebind bit, which means
        // after construction or after an explicit invalidateAll. Before that first pass runs,
        // edits in the input fields do not reach the preview.
        if ((dirtyFlags & 0x10L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditCardHolder, null, null, null,
                    inputEditCardHolderandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditCardNumber, null, null, null,
                    inputEditCardNumberandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditCvvCode, null, null, null,
                    inputEditCvvCodeandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditExpiredDate, null, null, null,
                    inputEditExpiredDateandroidTextAttrChanged);
        }
        // The views are written only after all four texts are computed. Each write is guarded by
        // the same mask that chose its text, so a view whose bit is clear keeps its current
        // content.
        if ((dirtyFlags & 0x18L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textCardHolder, cardHolderText);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textCardNumber, cardNumberText);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // input type can only be changed from API level 3 on
            if (getBuildSdkInt() >= 3) {
                this.textCvvCode.setInputType(cvvCodeInputType);
            }
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textCvvCode, cvvCodeText);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textExpiredDate, expiredDateText);
        }
    }
    @NonNull
    public static FragmentPaymentCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPaymentCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentPaymentCardBinding>inflate(inflater, alririo.imobileframework.R.layout.fragment_payment_card, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentPaymentCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPaymentCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(alririo.imobileframework.R.layout.fragment_payment_card, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentPaymentCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPaymentCardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view's tag must equal this exact layout tag. A missing tag or a different tag
        // makes equals return false and throws, and the message includes the tag actually found.
        if (!"layout/fragment_payment_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // A new binding is built on each call, and its constructor schedules a full rebind.
        // Binding the same view twice attaches that second binding's watchers to the edit fields.
        return new FragmentPaymentCardBinding(bindingComponent, view);
    }
}
