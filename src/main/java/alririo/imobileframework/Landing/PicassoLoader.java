/*
 * Adapts the app's image request helper to the ImageLoader interface from the infinite indicator
 * library used by the landing slider. load treats the resource as a URL string. When the request
 * reports failure, it shows an SVG placeholder built from the landing slider schema's noImageIcon
 * and noImageColor settings.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.dalvavex.infiniteindicator.ImageLoader;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.SchemaManager;

public class PicassoLoader implements ImageLoader {

    /**
     * Each call returns a new loader and does not read context.
     */
    public PicassoLoader getImageLoader(Context context) {
        return new PicassoLoader();
    }

    @Override
    public void load(Context context, final ImageView targetView, Object resource) {
        // A null resource leaves targetView unchanged. Any other resource must be a String, or the
        // cast throws ClassCastException.
        if (resource != null) {
            App.makeImageRequest(targetView, (String) resource, new App.makeImageRequestHandler() {
                @Override
                public void onComplete(Boolean complete) {
                    if (!complete) {
                        App.getNoImageSVGIcon(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLandingSlider).getString("noImageIcon"), App.getSettingsWithType(SchemaManager.SchemaType.kSchemaLandingSlider).getString("noImageColor"), new App.onSVGReady() {
                            @Override
                            public void onDrawableReady(Drawable image) {
                                targetView.setImageDrawable(image);
                            }
                        });
                    }
                }
            });
        }
    }
}
