/*
 * Binds StarBirthdatBean entries to rows that switch between a today-birthday layout and a
 * countdown layout. convert loads the avatar, sets the name and date, and asks TimeUtils for the
 * days to the next birthday. For non-zero counts it fills the countdown text from
 * contentToHtmlString, which builds colored font markup rendered through Html.fromHtml.
 */
package com.zalsatix.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;

import com.zalsatix.R;
import com.zalsatix.base.MyApp;
import com.zalsatix.bean.StarBirthdatBean;
import com.zalsatix.utils.IsNullUtils;
import com.zalsatix.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StarBorthdayListAdapter extends BaseQuickAdapter<StarBirthdatBean, BaseViewHolder> {

    public StarBorthdayListAdapter(int layoutResId, @androidx.annotation.Nullable List<StarBirthdatBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StarBirthdatBean bean) {
        if (IsNullUtils.isIsNull(bean.getUserImg())){

            // getUserImgIndex() must be a valid index into MyApp.myImgArr, or the array lookup
            // throws.
            Drawable drawable =mContext.getResources().getDrawable(MyApp.myImgArr[bean.getUserImgIndex()]);
            Glide.with(mContext)
                    .load(drawable)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_imag));
        }else {
            //图片加载使用的Glide 在加载圆形图片 设置圆形的 transform类即可
            Glide.with(mContext)
                    .load(bean.getUserImg())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_imag));

        }
        helper.setText(R.id.tv_star_name,bean.getUserName());
        helper.setText(R.id.tv_borthday_date,bean.getBirthdayDate());

        //获取距离下个生日的天数
        int x = TimeUtils.allTypeToNextBirthdayDay(bean.getBirthdayDate(),bean.getBirthdayType());
        // Zero days shows the today block, hides the countdown block and uses the red border; any
        // other count gets the gray border and the HTML text.
        if (x==0){
            helper.setGone(R.id.ll_today_borthday,true);
            helper.setGone(R.id.ll_star_borthday,false);
            helper.setBackgroundRes(R.id.ll_star_item,R.drawable.bg_star_itme_biankuang_red);
        }else {
            helper.setGone(R.id.ll_today_borthday,false);
            helper.setGone(R.id.ll_star_borthday,true);
            helper.setBackgroundRes(R.id.ll_star_item,R.drawable.bg_star_item_biankuang_gray);
            helper.setText(R.id.tv_content, Html.fromHtml(contentToHtmlString(bean,x)));
        }
    }

    /**
     * Appends gray and pink font spans in order: 还有, the day count, then either 天下一个生日 for
     * yearless dates or 天, the age and 岁生日. For example, x = 5 with a date starting 1990年 yields
     * 还有, 5, 天, the result of calculateAge("1990", 0), and 岁生日.
     */
    public String contentToHtmlString(StarBirthdatBean bean,int x){

        StringBuffer str = new StringBuffer();
        str.append("<font color='#AAAAAA'>");
        str.append("还有");
        str.append("</font>");
        str.append("<font color='#F66874'>");
        // A non-positive x is replaced by the days to next year's birthday; convert never passes
        // 0, so from there this branch only serves negative counts.
        if (x>0){
            str.append(x);
            str.append("</font>");
        }else {
            str.append(TimeUtils.allTypeNextYeayToNextBirthdayDay(bean.getBirthdayDate(),bean.getBirthdayType()));
            str.append("</font>");
        }
        if (bean.getBirthdayDate().indexOf("年")==-1){
            str.append("<font color='#AAAAAA'>");
            str.append("天下一个生日");
            str.append("</font>");

        }else {

            str.append("<font color='#AAAAAA'>");
            str.append("天");
            str.append("</font>");
            str.append("<font color='#F66874'>");
            // The date must start with a four-digit year. Offset 1 is passed exactly when the day
            // count came from next year's birthday, so the age and the day count stay paired.
            str.append(TimeUtils.calculateAge(bean.getBirthdayDate().substring(0,4),x>0?0:1));
            str.append("</font>");
            str.append("<font color='#AAAAAA'>");
            str.append("岁生日");
            str.append("</font>");
        }
        return str.toString();

    }
}
