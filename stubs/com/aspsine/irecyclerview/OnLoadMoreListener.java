// Replaces the outside library com.aspsine.irecyclerview (no registry serves it): called when the
// list has been scrolled to its last row.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
