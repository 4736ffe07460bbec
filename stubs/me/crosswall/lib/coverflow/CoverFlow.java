// Replaces the outside library me.crosswall.lib.coverflow (no registry serves it): a page
// transformer for a ViewPager that shrinks the pages beside the current one and moves them
// together or apart by a given space.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    private final ViewPager viewPager;
    private final float scaleValue;
    private final float spaceSize;

    private CoverFlow(Builder builder) {
        this.viewPager = builder.viewPager;
        this.scaleValue = builder.scaleValue;
        this.spaceSize = builder.spaceSize;
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the current page, -1 / 1 for its neighbours
                float offset = Math.min(1f, Math.abs(position));
                float scale = 1f - scaleValue * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setTranslationX(-Math.signum(position) * offset * spaceSize);
            }
        });
    }

    public static class Builder {
        private ViewPager viewPager;
        private float scaleValue;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        /** How much a neighbouring page shrinks: 0.3 draws it at 70 %. */
        public Builder scale(float scaleValue) {
            this.scaleValue = scaleValue;
            return this;
        }

        /** How far, in pixels, a neighbouring page moves towards the current one. */
        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
