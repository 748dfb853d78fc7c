/*
 * Provides a vertical wheel view that follows a finger drag, shifts the selected index each time
 * the drag passes half an item, and snaps back to the selected item on release. mSelectedPosition
 * and the pixel offset mMoveLength are shared state: onDraw reads them, and moveBy, onDataChanged
 * and setSelectedPosition change them. Subclasses supply the item count and draw each item, and
 * must call onDataChanged after their data changes so the selection stays in range. Listeners hear
 * about the selection only when a touch ends, never from changes made in code.
 */
package com.zalsatix.utils.DatePickerUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器基类: 上下拖动, 松手后停在最近的一项, 可循环滚动.
 * 子类提供数据条数并画出每一项.
 */
public abstract class ScrollPickerView extends View {

    private int mVisibleItemCount = 5; // 可见的条数
    private boolean mIsCirculation = true; // 是否循环滚动
    private int mSelectedPosition; // 当前选中的位置
    /**
     * Positive when the items are dragged downward; moveBy keeps it within about half an item
     * height.
     */
    private float mMoveLength; // 拖动中选中项偏离中间的距离
    private float mLastY;
    private OnSelectedListener mListener;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 数据条数
     */
    protected abstract int getItemCount();

    /**
     * 画出第 position 项, 中心在 centerY; fraction 为离中间的距离 (0 中间, 1 相邻一项及以外)
     */
    protected abstract void drawItem(Canvas canvas, int position, float centerY, float fraction);

    /**
     * The view height is split into five equal rows, and integer division drops the remainder: 503
     * px gives 100 px rows.
     */
    protected int getItemHeight() {
        return getHeight() / mVisibleItemCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度未指定时按每项 40dp 计算
        int height = (int) (mVisibleItemCount * 40 * getResources().getDisplayMetrics().density);
        // 5 rows × 40dp makes 200dp, for example 600 px at density 3; resolveSize lets an exact or
        // smaller size from the parent win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemCount();
        int itemHeight = getItemHeight();
        // Both are zero before layout or with empty data; returning here also avoids a modulo by
        // zero below.
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // Draws one extra row on each side, seven in all for five visible rows, so items sliding
        // in from the edges are drawn during a drag.
        int half = mVisibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = mSelectedPosition + i;
            if (mIsCirculation) {
                // The double modulo keeps negative positions in range: position −1 with 12 items
                // becomes 11.
                position = (position % count + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            float centerY = getHeight() / 2f + i * itemHeight + mMoveLength;
            // An item 50 px from the centre with 100 px rows gets 0.5; anything a full row or more
            // away gets 1.
            float fraction = Math.min(1f, Math.abs(centerY - getHeight() / 2f) / itemHeight);
            drawItem(canvas, position, centerY, fraction);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后对齐到最近的一项
                mMoveLength = 0;
                // Clearing the leftover offset puts the selected item exactly at the centre; there
                // is no snap animation.
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                if (mListener != null) {
                    // The listener hears both release and cancel, even when the position did not
                    // change.
                    mListener.onSelected(this, mSelectedPosition);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 拖动 dy, 越过半项时换到相邻一项
     */
    private void moveBy(float dy) {
        int count = getItemCount();
        int itemHeight = getItemHeight();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        mMoveLength += dy;
        // Dragging down brings earlier items into view, so the index goes down. With 100 px rows,
        // an offset of 60 becomes −40 and the index drops by one; the loops handle a fast move
        // that crosses several rows in one event.
        while (mMoveLength > itemHeight / 2f) {
            mMoveLength -= itemHeight;
            mSelectedPosition--;
        }
        while (mMoveLength < -itemHeight / 2f) {
            mMoveLength += itemHeight;
            mSelectedPosition++;
        }
        // With wrap-around, the index is folded back into 0..count−1. Without it, passing either
        // end pins the index there and drops the offset, so the first item cannot be dragged
        // further down and the last cannot be dragged further up.
        if (mIsCirculation) {
            mSelectedPosition = (mSelectedPosition % count + count) % count;
        } else if (mSelectedPosition < 0 || (mSelectedPosition == 0 && mMoveLength > 0)) {
            // 不循环时到头就停住
            mSelectedPosition = 0;
            mMoveLength = 0;
        } else if (mSelectedPosition > count - 1 || (mSelectedPosition == count - 1 && mMoveLength < 0)) {
            mSelectedPosition = count - 1;
            mMoveLength = 0;
        }
        invalidate();
    }

    /**
     * 数据变化后调用: 选中位置超出范围时停在最后一项
     */
    protected void onDataChanged() {
        int count = getItemCount();
        // Only a shrinking list moves the selection: index 30 with a new count of 29 becomes 28,
        // and an empty list gives 0.
        if (mSelectedPosition >= count) {
            mSelectedPosition = Math.max(count - 1, 0);
        }
        mMoveLength = 0;
        invalidate();
    }

    public void setIsCirculation(boolean isCirculation) {
        mIsCirculation = isCirculation;
        invalidate();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 选中某一项 (不回调监听器)
     */
    public void setSelectedPosition(int position) {
        // The index is not range-checked and not reported to the listener, so callers must pass an
        // index that is valid for the current data.
        mSelectedPosition = position;
        mMoveLength = 0;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }
}
