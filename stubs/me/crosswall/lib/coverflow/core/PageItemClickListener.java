// Replaces the outside library me.crosswall.lib.coverflow (no registry serves it): told which page
// of a PagerContainer was tapped.
package me.crosswall.lib.coverflow.core;

import android.view.View;

public interface PageItemClickListener {
    void onItemClick(View view, int position);
}
