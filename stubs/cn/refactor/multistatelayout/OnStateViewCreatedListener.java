// Replaces the outside library cn.refactor.multistatelayout (no registry serves it): called once
// for each state view when MultiStateLayout first inflates it.
package cn.refactor.multistatelayout;

import android.view.View;

public interface OnStateViewCreatedListener {
    void onViewCreated(View view, int state);
}
