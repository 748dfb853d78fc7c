/*
 * Binds BirthdayListBean entries to compact rows: a circle-cropped avatar, the name, a
 * calendar-type tag and the stored birthday string, with no countdown. The avatar comes from the
 * bean's image source when one is set, otherwise from a built-in drawable picked by index.
 */
package com.zalsatix.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalsatix.R;
import com.zalsatix.base.MyApp;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.utils.IsNullUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BirthdayHeaderListAdpter extends BaseQuickAdapter<BirthdayListBean, BaseViewHolder> {

    public BirthdayHeaderListAdpter(int layoutResId, @Nullable List<BirthdayListBean> data){
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, BirthdayListBean birthdayLisBean) {
        // With no user image, getUserImgIndex() must be a valid index into MyApp.myImgArr, or the
        // array lookup throws.
        if (IsNullUtils.isIsNull(birthdayLisBean.getUserImg())){
            Drawable drawable =mContext.getResources().getDrawable(MyApp.myImgArr[birthdayLisBean.getUserImgIndex()]);

            // Both branches apply CircleCrop, so built-in and user images render as circles in the
            // same ImageView.
            Glide.with(mContext)
                    .load(drawable)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_imag));
        }else {
            Glide.with(mContext)
                    .load(birthdayLisBean.getUserImg())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_imag));
        }
        helper.setText(R.id.tv_name,birthdayLisBean.getUserName());
        // Only type 1 gets the 公 tag on bg_gong; every other value, including 0, falls to 农 on
        // bg_nong.
        if (birthdayLisBean.getBirthdayType()==1){
            helper.setText(R.id.tv_type,"公");
            helper.setBackgroundRes(R.id.tv_type,R.drawable.bg_gong);
        }else {
            helper.setText(R.id.tv_type,"农");
            helper.setBackgroundRes(R.id.tv_type,R.drawable.bg_nong);
        }
        helper.setText(R.id.tv_birthdat_date,birthdayLisBean.getBirthdayDate());
    }
}
