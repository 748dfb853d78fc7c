/*
 * Draws each wheel item as centred text whose size and colour depend on its distance from the
 * middle row, using the scrolling logic of ScrollPickerView. setData replaces the list and then
 * calls onDataChanged, so the selected index is clamped to the new size.
 */
package com.zalsatix.utils.DatePickerUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zalsatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮: 中间一项字大, 为主题色; 其余为灰色
 */
public class StringScrollPicker extends ScrollPickerView {

    private List<String> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMinTextSize;
    private final float mMaxTextSize;
    private final int mSelectedColor;
    private final int mNormalColor;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mMinTextSize = 14 * scaledDensity;
        mMaxTextSize = 20 * scaledDensity;
        mSelectedColor = getResources().getColor(R.color.fff86874);
        mNormalColor = getResources().getColor(R.color.ffaaaaaa);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        onDataChanged();
    }

    @Override
    protected int getItemCount() {
        return mData.size();
    }

    @Override
    protected void drawItem(Canvas canvas, int position, float centerY, float fraction) {
        // Text shrinks linearly from 20sp at the centre to 14sp one row away; fraction 0.5 gives
        // 17sp.
        mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * fraction);
        // Only the item within half a row of the centre takes the selected colour.
        mPaint.setColor(fraction < 0.5f ? mSelectedColor : mNormalColor);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Offsetting by half of ascent + descent puts the vertical centre of the glyphs on centerY
        // instead of on the baseline.
        canvas.drawText(mData.get(position), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
