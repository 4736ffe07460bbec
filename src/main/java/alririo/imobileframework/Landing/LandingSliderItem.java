/*
 * Builds an endless image slider from the slides in the component's JSON and sends taps on a slide
 * to the landing callback. The constructor parses `options.slides` into `slides`. `getView` turns
 * each slide into a `Page` in the same order, so the position a click reports indexes straight
 * back into `slides`. `tap` passes only product and collection targets on to `LandingMember`.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dalvavex.infiniteindicator.InfiniteIndicator;
import cn.dalvavex.infiniteindicator.OnPageClickListener;
import cn.dalvavex.infiniteindicator.Page;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.menu.SideItemType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "slider" landing component: the slides of options.slides in an endless slider. Tapping a
 * slide with a product or collection target opens it.
 */
public class LandingSliderItem extends LandingItem {

    /**
     * Same order as the pages built in `getView`, so a clicked page's position finds its slide
     * here. The list is empty when the item comes from the attribute constructor.
     */
    ArrayList<LandingSliderSlide> slides = new ArrayList<>();

    public LandingSliderItem(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
        // A slide with a missing key is left out; the others keep their order.
        JSONArray list = jsonObject.optJSONObject("options") == null ? null : jsonObject.optJSONObject("options").optJSONArray("slides");
        // If there is no options object or no slides array, the list stays empty, and `getView`
        // then shows a slider with no pages.
        if (list == null) return;
        for (int i = 0; i < list.length(); i++) {
            try {
                slides.add(new LandingSliderSlide(list.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes no JSON, so `slides` stays empty and the slider shows nothing.
     */
    public LandingSliderItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new slider each call, with no parent, so the same item can be shown in two places.
     */
    public View getView(int height, LayoutInflater inflater) {
        ElementSettings settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLandingSlider);
        final InfiniteIndicator slider = new InfiniteIndicator(inflater.getContext());
        // The caller chooses the height; the width fills the parent.
        slider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        slider.setBackgroundColor(settings.getColor("background"));
        // The selected-page colour comes first, then the colour of the other page dots.
        slider.setIndicatorColors(settings.getColor("selectedPage"), settings.getColor("page"));
        slider.setImageLoader(new PicassoLoader());

        ArrayList<Page> pages = new ArrayList<>();
        for (LandingSliderSlide slide : slides) {
            // One page per slide, in list order, which keeps page positions and slide indexes
            // equal.
            pages.add(new Page(slide.targetURL, slide.image, slide.title, slide.subtitle, slide.textColor, slide.subTextColor, slide.backgroundColor, null));
        }
        slider.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int position, Page page) {
                // The position indexes `slides` directly because pages were built one-to-one from
                // it.
                tap(slides.get(position));
            }
        });
        // Pages are handed over before `start`, so the slider begins with its full set.
        slider.notifyDataChange(pages);
        slider.start();
        return slider;
    }

    private void tap(LandingSliderSlide slide) {
        // Slides without a target do nothing, and types other than product or collection fall
        // through the switch unhandled.
        if (!slide.hasTarget) return;
        switch (slide.item_type.getState()) {
            case SideItemType.PRODUCT:
                // The slide's `targetURL` serves as the id and its title as the label for the
                // callback.
                LandingMember.getInstance(getContext()).provideCallback("Product", slide.targetURL, slide.title);
                break;
            case SideItemType.COLLECTION:
                LandingMember.getInstance(getContext()).provideCallback("Collection", slide.targetURL, slide.title);
                break;
        }
    }
}
