// Replaces the outside library cn.refactor.multistatelayout (no registry serves it): a FrameLayout
// whose own child is the content (state 0); the other states inflate, on first use, the layouts
// named by its layout attributes (app:layout_empty, layout_loading, layout_error,
// layout_network_error), and only the view of the current state is shown.
package cn.refactor.multistatelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateLayout extends FrameLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_NETWORK_ERROR = 4;

    private final SparseArray<View> stateViews = new SparseArray<>();
    private final int[] layouts = new int[5];
    private int state;
    private boolean animEnable;
    private int animDuration;
    private OnStateViewCreatedListener onStateViewCreatedListener;

    public MultiStateLayout(Context context) {
        this(context, null);
    }

    public MultiStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are declared in the app's res/values (aapt gives them the app's ids), so
        // they are read through the app's R.
        TypedArray a = context.obtainStyledAttributes(attrs, alririo.imobileframework.R.styleable.MultiStateLayout);
        layouts[STATE_EMPTY] = a.getResourceId(alririo.imobileframework.R.styleable.MultiStateLayout_layout_empty, 0);
        layouts[STATE_LOADING] = a.getResourceId(alririo.imobileframework.R.styleable.MultiStateLayout_layout_loading, 0);
        layouts[STATE_ERROR] = a.getResourceId(alririo.imobileframework.R.styleable.MultiStateLayout_layout_error, 0);
        layouts[STATE_NETWORK_ERROR] = a.getResourceId(alririo.imobileframework.R.styleable.MultiStateLayout_layout_network_error, 0);
        animEnable = a.getBoolean(alririo.imobileframework.R.styleable.MultiStateLayout_animEnable, false);
        animDuration = a.getInt(alririo.imobileframework.R.styleable.MultiStateLayout_animDuration, 300);
        state = a.getInt(alririo.imobileframework.R.styleable.MultiStateLayout_state, STATE_CONTENT);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            stateViews.put(STATE_CONTENT, getChildAt(0));
        }
        int initial = state;
        state = -1;
        setState(initial);
    }

    public void setOnStateViewCreatedListener(OnStateViewCreatedListener listener) {
        this.onStateViewCreatedListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * 0 content, 1 empty, 2 loading, 3 error, 4 network error. A state whose view has not been
     * made yet is inflated now and handed to the listener; then only that view is visible.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        View shown = getStateView(state);
        for (int i = 0; i < stateViews.size(); i++) {
            View view = stateViews.valueAt(i);
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
        if (shown != null && animEnable) {
            shown.setAlpha(0f);
            shown.animate().alpha(1f).setDuration(animDuration).start();
        }
    }

    private View getStateView(int state) {
        View view = stateViews.get(state);
        if (view == null && state > STATE_CONTENT && state < layouts.length && layouts[state] != 0) {
            view = LayoutInflater.from(getContext()).inflate(layouts[state], this, false);
            stateViews.put(state, view);
            addView(view);
            if (onStateViewCreatedListener != null) {
                onStateViewCreatedListener.onViewCreated(view, state);
            }
        }
        return view;
    }
}
