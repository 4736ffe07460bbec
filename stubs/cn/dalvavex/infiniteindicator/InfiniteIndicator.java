// Replaces the outside library cn.dalvavex.infiniteindicator (no registry serves it): an endless
// image slider. Its ViewPager wraps from the last page to the first, each page shows its image
// (through the ImageLoader) with the title and subtitle of the Page, a row of dots marks the
// current page, start() turns the pages every few seconds, and a tap calls the
// OnPageClickListener.
package cn.dalvavex.infiniteindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicator extends FrameLayout {

    private static final long INTERVAL = 3000;
    /** Laps of the pages the pager holds on each side of the start, so it seldom meets an end. */
    private static final int LAPS = 500;

    private final List<Page> pages = new ArrayList<>();
    private final ViewPager pager;
    private final Dots dots;
    private ImageLoader imageLoader;
    private OnPageClickListener onPageClickListener;
    private boolean running;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (running && pages.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new Adapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dots.invalidate();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new Dots(context);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, dp(20), Gravity.BOTTOM));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    /** Colours of the dot of the current page and of the others. */
    public void setIndicatorColors(int selectedColor, int color) {
        dots.selected.setColor(selectedColor);
        dots.normal.setColor(color);
        dots.invalidate();
    }

    /** Shows these pages, from the first. */
    public void notifyDataChange(List<Page> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(this.pages.size() > 1 ? this.pages.size() * LAPS : 0, false);
        dots.requestLayout();
        dots.invalidate();
    }

    /** The position of the page shown, among the pages given. */
    private int getCurrentPosition() {
        return pages.isEmpty() ? 0 : pager.getCurrentItem() % pages.size();
    }

    /** Turns to the next page every few seconds while the slider is on screen. */
    public void start() {
        running = true;
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger on the slider holds the turning until it is lifted
        if (running) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turn);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turn);
                postDelayed(turn, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(turn);
            postDelayed(turn, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View pageView(final int position) {
        final Page page = pages.get(position);
        FrameLayout view = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (imageLoader != null) {
            imageLoader.load(getContext(), image, page.res);
        }
        if (page.subDetails && !(TextUtils.isEmpty(page.title) && TextUtils.isEmpty(page.subtitle))) {
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setBackgroundColor(page.backgroundColor);
            texts.setPadding(dp(12), dp(6), dp(12), dp(page.smallest ? 20 : 24));
            TextView title = new TextView(getContext());
            title.setText(page.title);
            title.setTextColor(page.textColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, page.smallest ? 14 : 18);
            title.setVisibility(TextUtils.isEmpty(page.title) ? GONE : VISIBLE);
            texts.addView(title);
            TextView subtitle = new TextView(getContext());
            subtitle.setText(page.subtitle);
            subtitle.setTextColor(page.subtitleColor);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, page.smallest ? 11 : 14);
            subtitle.setVisibility(TextUtils.isEmpty(page.subtitle) ? GONE : VISIBLE);
            texts.addView(subtitle);
            view.addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(position, page);
                }
            }
        });
        return view;
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size() > 1 ? pages.size() * LAPS * 2 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageView(position % pages.size());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /** One dot a page, the current one in the selected colour. */
    private class Dots extends View {
        final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);

        Dots(Context context) {
            super(context);
            selected.setColor(Color.WHITE);
            normal.setColor(Color.GRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = pages.size();
            if (count < 2) {
                return;
            }
            float radius = dp(3);
            float step = radius * 3;
            float left = (getWidth() - (count * step - radius)) / 2f + radius;
            float cy = getHeight() / 2f;
            int current = getCurrentPosition();
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(left + i * step, cy, radius, i == current ? selected : normal);
            }
        }
    }
}
