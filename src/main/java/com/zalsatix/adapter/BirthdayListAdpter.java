/*
 * Binds BirthdayListBean entries to full rows: the same avatar, name, calendar tag and date as the
 * header rows, plus the days until the next birthday and a caption. TimeUtils derives the day
 * count from the date string and calendar type. That count also decides which year's age is shown
 * when the date carries a year.
 */
package com.zalsatix.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalsatix.R;
import com.zalsatix.base.MyApp;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.utils.IsNullUtils;
import com.zalsatix.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BirthdayListAdpter extends BaseQuickAdapter<BirthdayListBean, BaseViewHolder> {

    public BirthdayListAdpter(int layoutResId, @Nullable List<BirthdayListBean> data){
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, BirthdayListBean birthdayLisBean) {
        // With no user image, getUserImgIndex() must be a valid index into MyApp.myImgArr, or the
        // array lookup throws.
        if (IsNullUtils.isIsNull(birthdayLisBean.getUserImg())){
            Drawable drawable =mContext.getResources().getDrawable(MyApp.myImgArr[birthdayLisBean.getUserImgIndex()]);

            Glide.with(mContext)
                    .load(drawable)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_imag));
        }else {
            Glide.with(mContext)
                    .load(birthdayLisBean.getUserImg())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_imag));
        }
        helper.setText(R.id.tv_name,birthdayLisBean.getUserName());
        // Only type 1 gets the 公 tag on bg_gong; any other value falls to 农 on bg_nong.
        if (birthdayLisBean.getBirthdayType()==1){
            helper.setText(R.id.tv_type,"公");
            helper.setBackgroundRes(R.id.tv_type,R.drawable.bg_gong);
        }else {
            helper.setText(R.id.tv_type,"农");
            helper.setBackgroundRes(R.id.tv_type,R.drawable.bg_nong);
        }
        helper.setText(R.id.tv_birthdat_date,birthdayLisBean.getBirthdayDate());

        //获取距离下个生日的天数
        int x = TimeUtils.allTypeToNextBirthdayDay(birthdayLisBean.getBirthdayDate(),birthdayLisBean.getBirthdayType());
        // Only a positive count is shown directly; zero or a negative count is replaced by the
        // days until next year's birthday.
        if (x>0){
            helper.setText(R.id.tv_next_borthday,""+x);
        }else {
            //取下一年的生日到现在的天数
            helper.setText(R.id.tv_next_borthday,""+ TimeUtils.allTypeNextYeayToNextBirthdayDay(birthdayLisBean.getBirthdayDate(),birthdayLisBean.getBirthdayType()));
        }

        // A date without 年 carries no year, so no age can be computed and a generic caption is
        // shown.
        if (birthdayLisBean.getBirthdayDate().indexOf("年")==-1){
            helper.setText(R.id.tv_content,"距离下个生日还有");
        }else {
            // The first four characters must be the birth year. The offset is 0 when x is positive
            // and 1 otherwise, matching whether the day count above came from this year's or next
            // year's birthday.
            helper.setText(R.id.tv_content,"距离"+ TimeUtils.calculateAge(birthdayLisBean.getBirthdayDate().substring(0,4),x>0?0:1)+"岁生日");
        }


    }
}
