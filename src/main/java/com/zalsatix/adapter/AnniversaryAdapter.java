/*
 * Binds each AnniversaryBean to a list row with a title, a date, a day count chosen by the sign of
 * getNextDay(), and a Chronometer. The Chronometer shows the time left in the current 24-hour
 * cycle measured from its base. The tick listener is attached before the base is set and the timer
 * is started, and each tick overwrites the Chronometer's own text instead of its default elapsed
 * display. Any exception thrown while binding is caught, so the row stops being filled but the
 * list keeps going.
 */
package com.zalsatix.adapter;

import android.view.View;
import android.widget.Chronometer;

import com.zalsatix.R;
import com.zalsatix.bean.AnniversaryBean;
import com.zalsatix.utils.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AnniversaryAdapter extends BaseQuickAdapter<AnniversaryBean, BaseViewHolder> {

    public AnniversaryAdapter(int layoutResId, @androidx.annotation.Nullable List<AnniversaryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnniversaryBean bean) {
        // Stops RecyclerView from reusing this holder, so a running chronometer and its listener
        // are never rebound to another bean.
        helper.setIsRecyclable(false);
        try {
            helper.setText(R.id.tv_title,bean.getAnnTitle());
            Chronometer chronmeter = helper.getView(R.id.chronmeter);
            helper.setText(R.id.tv_date,bean.getAnnDate()+"00:00");
           int day = bean.getNextDay();
            // A count of zero shows the 已到期 status label and hides the chronometer.
            if (day==0){
                helper.setText(R.id.tv_day,day+"");
                helper.setGone(R.id.tv_daoqi,true);
                helper.setText(R.id.tv_daoqi,"已到期");
                chronmeter.setVisibility(View.GONE);
            }else if (day>0){
                helper.setGone(R.id.tv_daoqi,false);
                chronmeter.setVisibility(View.VISIBLE);
                // Positive counts display one less than getNextDay(), so 3 shows 2, while the
                // chronometer covers the remaining part of a day.
                helper.setText(R.id.tv_day,day-1+"");
            }else {
                // Negative counts are shown as 0 with the 已过期 status label and no chronometer.
                helper.setText(R.id.tv_day,"0");
                helper.setGone(R.id.tv_daoqi,true);
                helper.setText(R.id.tv_daoqi,"已过期");
                chronmeter.setVisibility(View.GONE);
            }

            //绑定计时器
            chronmeter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {

                    //当前时间
                    long now=System.currentTimeMillis();
                    //计时器赋的时间
                    long base=chronometer.getBase();
                    long dayMillis=60*60*24*1000;
                    long elapsed=now-base;
                    // This is the time left in the current 24-hour cycle since the base: 10 hours
                    // elapsed gives 24 h - 10 h = 14 h.
                    long remaining=dayMillis-elapsed%dayMillis;
                    Date date = new Date(remaining);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH时mm分ss秒", Locale.CHINA);

                    // UTC stops the local zone offset from shifting the duration, so 14 hours
                    // prints as 14时00分00秒.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    chronmeter.setText(sdf.format(date));
                }
            });
            // The base is parsed by TimeUtils from a string built from today's year, month and
            // day, so each tick measures from that moment.
            chronmeter.setBase(TimeUtils.timeStrToLong(TimeUtils.getYear()+"年"+TimeUtils.getMonth()+"月"+ TimeUtils.getDay()+"日"));
            chronmeter.start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }


}
