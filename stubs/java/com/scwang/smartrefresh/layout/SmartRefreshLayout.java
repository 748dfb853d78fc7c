/** Stand-in for SmartRefreshLayout 1.x (not served), built on androidx SwipeRefreshLayout. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Pull down on its one content child; SmartRefresh's listener and finishRefresh(). */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pull calls listener.onRefresh(this). The parameter type is spelled out in full: inside this
     * class the simple name OnRefreshListener means SwipeRefreshLayout's inherited interface.
     */
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    /** Stops the refresh spinner. */
    @Override
    public RefreshLayout finishRefresh() {
        // This hides the spinner at once, whereas SmartRefreshLayout's finishRefresh() ends the
        // refresh after a short delay, with its finish animation.
        setRefreshing(false);
        return this;
    }
}
