package com.dalnetec.android.materialbanner.view.indicator;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * PageIndicator视图接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * This interface extends OnPageChangeListener, so each indicator can itself be registered with
     * the pager to receive page-change callbacks.
     */
    View getView();

    /**
     * viewpager改变监听
     *
     * @param listener 监听
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 设置viewpager
     *
     * @param view viewpager
     */
    void setViewPager(ViewPager view);

    /**
     * 设置viewpager及其位置
     *
     * @param view        viewpager
     * @param initialItem 位置
     */
    void setViewPager(ViewPager view, int initialItem);

    /**
     * 设置当前viewpager的position
     *
     * @param item 页面位置
     */
    void setCurrentItem(int item);

    /**
     * 监听数据是否改变
     */
    void notifyDataSetChanged();


}
