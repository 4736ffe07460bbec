// Replaces the outside library cn.dalvavex.infiniteindicator (no registry serves it; its Page is in
// the first commit): loads a page's resource (Page.res) into the page's ImageView.
package cn.dalvavex.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void load(Context context, ImageView targetView, Object res);
}
