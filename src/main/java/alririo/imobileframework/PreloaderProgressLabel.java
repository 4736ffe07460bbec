/*
 * Shows preloader progress as an animated percentage counter that steps from one checkpoint to the
 * next as progress values arrive. getView builds a vertical layout holding the CounterView from
 * getCounter, coloured from options.percent. updatePercent then animates 0→30, 30→60 and 60→100
 * when it receives exactly 0.3, 0.6 and 1. After the last step it waits one second on the UI
 * thread and notifies the fullyLoaded listener. The two-argument constructor must set options
 * before getView runs, and getView must run before updatePercent, which uses the counter it
 * creates.
 */
package alririo.imobileframework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.zentanex.textcounter.CounterView;
import com.github.zentanex.textcounter.Formatter;

import java.text.NumberFormat;
import java.util.Locale;

class PreloaderProgressLabel  extends PreloaderItem {

    private CounterView progressLabel;
    public PreloaderOptions options;
    private fullyLoaded mListener;
    Activity main;
    @Override
    public void setmListener(fullyLoaded mListener) {
        this.mListener = mListener;
    }

    public PreloaderProgressLabel(Context context) {
        super(context);
    }
    /**
     * The range is set to 0–100, but autoStart is off, so nothing animates until updatePercent
     * narrows the range and calls start.
     */
    private CounterView getCounter(){
        CounterView counter = new CounterView(getContext());
        counter.setStartValue(0f);
        counter.setEndValue(100f);


        counter.setAutoFormat(true);
        counter.setTimeInterval(1l);
        counter.setAutoStart(false);
        // With steps of 2, the first leg from 0 to 30 takes 15 increments.
        counter.setIncrement(2f);
        counter.setSuffix("%");
        counter.setGravity(Gravity.CENTER);
        counter.setTypeface(Typeface.SANS_SERIF);
        counter.setTextSize(App.dpToPx(6,getResources()));
        counter.setTextColor(options.percent);
        // Formats with US separators whatever the device locale, so a value of 30 renders as "30"
        // followed by the "%" suffix.
        counter.setFormatter(new Formatter() {
            @Override
            public String format(String prefix, String suffix, float value) {
                return  prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
            }
        });
        return counter;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int width,int height) {
        LinearLayout progres = new LinearLayout(getContext());
        progres.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams progresbarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,App.dpToPx(10,getResources()));
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        progresbarParams.setMargins(App.dpToPx(20,getResources()),0,App.dpToPx(20,getResources()),App.dpToPx(20,getResources()));
        progres.setLayoutParams(mainParams);
        progressLabel = getCounter();

        // The counter is added with default child params, so it sits inside a row that is full
        // width and wraps its height.
        progres.addView(progressLabel);
        progres.setClipToPadding(true);
        return progres;
    }

    @Override
    public void updatePercent(double percent,Activity main) {
        this.main = main;
        // Only these exact double values start a leg, so a value such as 0.5 leaves the counter
        // unchanged. Each later leg resets the start value so the count resumes from the previous
        // checkpoint.
        if(percent==0.3) {
            progressLabel.setEndValue(30f);
            progressLabel.start();
        }
        if(percent==0.6) {
            progressLabel.setStartValue(30f);
            progressLabel.setEndValue(60f);
            progressLabel.start();
        }
        if(percent==1){
            progressLabel.setStartValue(60f);
            progressLabel.setEndValue(100f);
            progressLabel.start();
            // The Handler is created inside runOnUiThread, so it binds to the main looper. The
            // 1000 ms delay lets the 60→100 animation play before completion is reported.
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animationEnd(100);

                        }
                    },1000);
                }
            });
        }

    }

    /**
     * Only a progress of 100 notifies, and completion is silent if no listener was set.
     */
    private void animationEnd(int progress){
        if(progress==100){
            if(mListener!=null) {
                mListener.complete();
            }

        }
    }

    /**
     * Options are stored before anything reads them because getCounter needs options.percent.
     */
    public PreloaderProgressLabel(Context context, PreloaderOptions init) {
        super(context);
        this.options = init;
        initView();
    }
    private void initView(){}
}
