package viewsscratch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.calroren.androidprojects.compoundbuttongroup.CompoundButtonGroup;
import com.dorrabex.easyheaderfooteradapter.EasyHeaderFooterAdapter;
import com.github.zentanex.textcounter.CounterView;
import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.nguyenhoanglam.progresslayout.ProgressWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.dalvavex.infiniteindicator.InfiniteIndicator;
import cn.dalvavex.infiniteindicator.Page;
import cn.refactor.multistatelayout.MultiStateLayout;
import dk.fjinc.flipperclocklibrary.CountDownClock;
import me.thanel.swipeactionview.SwipeActionView;
import me.thanel.swipeactionview.SwipeGestureListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsScratchTest {

    Activity activity() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(alririo.imobileframework.R.style.AppTheme);
        return a;
    }

    void layout(Activity a, View v) {
        a.setContentView(v);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
    }

    @Test
    public void multiState() {
        Activity a = activity();
        View root = LayoutInflater.from(a).inflate(alririo.imobileframework.R.layout.activity_products_list, null);
        MultiStateLayout m = root.findViewById(alririo.imobileframework.R.id.multi_state_layout);
        final List<Integer> created = new ArrayList<>();
        m.setOnStateViewCreatedListener((view, state) -> {
            created.add(state);
            if (state == 2) ((ProgressWheel) view.findViewById(alririo.imobileframework.R.id.progress)).spin();
        });
        assertEquals(0, m.getState());
        m.setState(2);
        m.setState(1);
        m.setState(2);
        m.setState(4);
        m.setState(0);
        assertEquals(Arrays.asList(2, 1, 4), created);
        assertEquals(View.VISIBLE, root.findViewById(alririo.imobileframework.R.id.productList).getVisibility());
        m.setState(2);
        layout(a, root);
        assertEquals(View.GONE, root.findViewById(alririo.imobileframework.R.id.productList).getVisibility());
    }

    @Test
    public void progressLayout() {
        Activity a = activity();
        ProgressLayout p = new ProgressLayout(a);
        TextView content = new TextView(a);
        p.addView(content);
        p.showLoading();
        assertEquals(2, p.getChildCount());
        p.showContent();
        assertEquals(1, p.getChildCount());
        final boolean[] clicked = {false};
        p.showError(null, "No internet", "Retry", 1, 2, 3, 4, v -> clicked[0] = true);
        layout(a, p);
        ViewGroup box = (ViewGroup) p.getChildAt(1);
        box.getChildAt(2).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void listLoadMore() {
        Activity a = activity();
        IRecyclerView list = new IRecyclerView(a);
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                TextView tv = new TextView(p.getContext());
                tv.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(tv) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { ((TextView) h.itemView).setText("r" + i); }
            public int getItemCount() { return 30; }
        };
        list.setLayoutManager(new GridLayoutManager(a, 2));
        EasyHeaderFooterAdapter ad = new EasyHeaderFooterAdapter(inner);
        TextView footer = new TextView(a);
        footer.setText("FOOTER");
        footer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, 96));
        ad.setFooter(footer);
        TextView header = new TextView(a);
        ad.setHeader(header);
        list.setLoadMoreFooterView(footer);
        final int[] loads = {0};
        list.setOnLoadMoreListener(() -> loads[0]++);
        list.setAdapter(ad);
        layout(a, list);
        assertEquals(32, ad.getItemCount());
        list.scrollBy(0, 100000);
        layout(a, list);
        assertTrue(loads[0] > 0);
        assertNotNull(footer.getParent());
        assertEquals(480, footer.getWidth());
        ad.setFooter(null);
        assertEquals(31, ad.getItemCount());
        layout(a, list);
    }

    @Test
    public void compound() {
        Activity a = activity();
        CompoundButtonGroup g = new CompoundButtonGroup(a);
        g.setEntries(Arrays.asList("a", "b", "c"));
        g.setMarginLeft(25);
        g.setTextViewAttrs(0xff000000, 5);
        g.setColors(0xff0000ff, 0xff0000ff);
        g.reDraw();
        final List<String> got = new ArrayList<>();
        g.setOnButtonSelectedListener((pos, value, checked) -> got.add(pos + value + checked));
        g.setCheckedPosition(1);
        assertTrue(got.isEmpty());
        ((RadioButton) g.getChildAt(2)).performClick();
        assertEquals(Arrays.asList("2ctrue"), got);
        assertFalse(((RadioButton) g.getChildAt(1)).isChecked());
        layout(a, g);
    }

    @Test
    public void counterAndClock() {
        Activity a = activity();
        CounterView c = new CounterView(a);
        c.setStartValue(0f); c.setEndValue(30f); c.setIncrement(2f); c.setTimeInterval(1L); c.setAutoStart(false);
        c.setSuffix("%");
        c.setFormatter((prefix, suffix, value) -> prefix + (int) value + suffix);
        FrameLayout f = new FrameLayout(a);
        f.addView(c);
        CountDownClock clock = new CountDownClock(a);
        f.addView(clock, new FrameLayout.LayoutParams(-2, -2));
        layout(a, f);
        c.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("30%", c.getText().toString());
        final int[] fin = {0};
        clock.setCountdownListener(new CountDownClock.CountdownCallBack() {
            public void countdownAboutToFinish() { fin[0] += 10; }
            public void countdownFinished() { fin[0] += 1; }
        });
        clock.setDigitTopColor("#333333"); clock.setDigitBottomColor("#222222"); clock.setDigitTextColor(0xffffffff);
        clock.setAnimationDuration(300); clock.setCornerRadius(8f);
        clock.startCountDown(TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(2) + 5000);
        assertEquals("01:02:00:05", clock.getShownTime());
        layout(a, f);
        System.out.println("CLOCK " + clock.getWidth() + "x" + clock.getHeight() + " d0=" + clock.getChildAt(0).getWidth());
        System.out.println("clock " + clock.getWidth() + "x" + clock.getHeight());
        clock.startCountDown(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(11, fin[0]);
        assertEquals("00:00:00:00", clock.getShownTime());
    }

    @Test
    public void slider() {
        Activity a = activity();
        InfiniteIndicator s = new InfiniteIndicator(a);
        final List<String> loaded = new ArrayList<>();
        s.setImageLoader((ctx, iv, res) -> loaded.add((String) res));
        final List<String> clicked = new ArrayList<>();
        s.setOnPageClickListener((pos, page) -> clicked.add(pos + page.title));
        s.setIndicatorColors(0xffffffff, 0xff888888);
        s.notifyDataChange(Arrays.asList(new Page("u1", "i1", "T1", "S1", 1, 2, 3, (cn.dalvavex.infiniteindicator.OnPageClickListener) null),
                new Page("u2", "i2", "T2", "S2", 1, 2, 3, (cn.dalvavex.infiniteindicator.OnPageClickListener) null)));
        s.start();
        layout(a, s);
        assertTrue(loaded.contains("i1"));
        assertEquals(0, s.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        layout(a, s);
        assertEquals(1, s.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, s.getCurrentPosition());
        ViewPager pager = s.getViewPager();
        layout(a, s);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) child.performClick();
        }
        assertEquals(Arrays.asList("0T1"), clicked);
    }

    @Test
    public void swipe() {
        Activity a = activity();
        SwipeActionView sv = new SwipeActionView(a);
        View behind = new View(a);
        sv.addView(behind, new FrameLayout.LayoutParams(120, -1, android.view.Gravity.END));
        View front = new View(a);
        sv.addView(front, new FrameLayout.LayoutParams(-1, -1));
        final List<String> got = new ArrayList<>();
        sv.setSwipeGestureListener(new SwipeGestureListener() {
            public boolean onSwipedLeft(SwipeActionView v) { got.add("L"); return false; }
            public boolean onSwipedRight(SwipeActionView v) { got.add("R"); return false; }
            public void onSwipedOriginalPosition() { got.add("O"); }
        });
        FrameLayout f = new FrameLayout(a);
        f.addView(sv, new FrameLayout.LayoutParams(-1, 100));
        layout(a, f);
        long t = SystemClock.uptimeMillis();
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 50, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 52, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 52, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("L"), got);
        assertEquals(-120f, front.getTranslationX(), 0.5f);
        final boolean[] done = {false};
        sv.animateContainer(0, 350, 100, () -> { done[0] = true; return kotlin.Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(done[0]);
        assertEquals(0f, front.getTranslationX(), 0.5f);
    }

    void shot(View v, int w, int h, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffffffff);
        v.draw(new Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/views-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        Activity a = activity();
        android.widget.LinearLayout col = new android.widget.LinearLayout(a);
        col.setOrientation(android.widget.LinearLayout.VERTICAL);
        a.setContentView(col);
        CountDownClock clock = new CountDownClock(a);
        clock.setDigitTopColor("#444444"); clock.setDigitBottomColor("#222222"); clock.setDigitTextColor(0xffffffff);
        clock.startCountDown(TimeUnit.DAYS.toMillis(3) + TimeUnit.HOURS.toMillis(14) + 65000);
        col.addView(clock, new android.widget.LinearLayout.LayoutParams(-1, -2));
        ProgressWheel wheel = new ProgressWheel(a);
        wheel.setRimColor(0xff3366cc); wheel.setBarColor(0xffffffff); wheel.setRimWidth(10); wheel.setBarWidth(10); wheel.spin();
        col.addView(wheel, new android.widget.LinearLayout.LayoutParams(120, 120));
        CompoundButtonGroup g = new CompoundButtonGroup(a);
        g.setEntries(Arrays.asList("Newest", "Oldest", "Price"));
        g.setMarginLeft(25); g.setTextViewAttrs(0xff000000, 5); g.setColors(0xffcc3333, 0xffcc3333);
        g.reDraw(); g.setCheckedPosition(1);
        col.addView(g);
        ViewPager vp = new ViewPager(a);
        vp.setAdapter(new PagerAdapter() {
            public int getCount() { return 4; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
        });
        com.dalnetec.android.materialbanner.view.indicator.CirclePageIndicator ind = new com.dalnetec.android.materialbanner.view.indicator.CirclePageIndicator(a);
        ind.setViewPager(vp); ind.setPageColor(0xffd3d3d3); ind.setFillColor(0xff6c82c9); ind.setCentered(true);
        col.addView(ind, new android.widget.LinearLayout.LayoutParams(-1, 40));
        InfiniteIndicator s = new InfiniteIndicator(a);
        s.setImageLoader((ctx, iv, res) -> iv.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xff88aa44)));
        s.setIndicatorColors(0xffffffff, 0xff888888);
        s.notifyDataChange(Arrays.asList(new Page("u1", "i1", "Summer sale", "Up to 50%", 0xffffffff, 0xffdddddd, 0x88000000, (cn.dalvavex.infiniteindicator.OnPageClickListener) null),
                new Page("u2", "i2", "T2", "S2", 1, 2, 3, (cn.dalvavex.infiniteindicator.OnPageClickListener) null)));
        col.addView(s, new android.widget.LinearLayout.LayoutParams(-1, 250));
        com.github.ivbaranov.mfb.MaterialFavoriteButton fav = new com.github.ivbaranov.mfb.MaterialFavoriteButton(a);
        fav.setmNotFavoriteDrawable(new android.graphics.drawable.ColorDrawable(0xff999999));
        fav.setmFavoriteDrawable(new android.graphics.drawable.ColorDrawable(0xffff0000));
        fav.setDrawable();
        col.addView(fav, new android.widget.LinearLayout.LayoutParams(60, 60));
        ProgressLayout pl = new ProgressLayout(a);
        pl.showError(new android.graphics.drawable.ColorDrawable(0xff3366cc), "No internet found.", "Retry", 0xff000000, 0xffeeeeee, 0xff333333, 2, v -> {});
        col.addView(pl, new android.widget.LinearLayout.LayoutParams(-1, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        shot(col, 480, 1200, "all");
    }
}
