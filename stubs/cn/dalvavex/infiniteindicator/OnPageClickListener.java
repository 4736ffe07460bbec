// Replaces the outside library cn.dalvavex.infiniteindicator (no registry serves it): told which
// page of an InfiniteIndicator was tapped (position among the pages given to it).
package cn.dalvavex.infiniteindicator;

public interface OnPageClickListener {
    void onPageClick(int position, Page page);
}
