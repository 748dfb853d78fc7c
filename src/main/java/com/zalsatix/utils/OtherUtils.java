/*
 * Schedules birthday reminder notifications and shows a birthday countdown dialog, alongside
 * helpers for opening an app-store page and converting sp to pixels. initNotifyObjects merges the
 * LitePal birthday entries with the user's own entry from the userInfo preferences. It then reads
 * the reminder time and lead-day choices from BirthdaySharedPreferencedUtils and passes a map of
 * NotifyObject to NotificationUtil.notifyByAlarm. The scheduler and birthdayDialogAction count
 * days the same way: they use this year's distance, or next year's when this year's is negative.
 */
package com.zalsatix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.base.MyApp;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.utils.LocalNotificationsUtils.NotificationUtil;
import com.zalsatix.utils.LocalNotificationsUtils.NotifyObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class OtherUtils {



    /**
     * 跳转应用市场详情界面
     *
     * @param context     Context
     * @param appPkg      应用包名
     * @param marketPkg   应用市场包名
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        // Any failure to start the activity is caught and printed, so the call never throws; this
        // includes the case where no app handles the market URI.
        try {
            // An empty package name would produce a useless details URI, so nothing is launched.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no market package, the system picks any app that handles market URIs; otherwise
            // the intent is limited to that one store.
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // NEW_TASK lets the call work when context is not an Activity, such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置通知配置（开关）
     * @param context
     */
    public static void initNotifyObjects(Context context) {
        //在初始化之前，会先取消所有的通知消息
        NotificationUtil.clearAllNotifyMsg(context);
        // Keyed by a running counter starting at 1, so every scheduled reminder gets its own key.
        Map<Integer, NotifyObject> notifyObjectsMap = new HashMap<>();
        try {
            List<BirthdayListBean> allList = LitePal.findAll(BirthdayListBean.class);
            //获取自己的信息
            if (!IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context,AppKey.USER_DATE))){
                BirthdayListBean selfBean = new BirthdayListBean();
                selfBean.setUserSex(SharedPreferencedUtils.getString(context,AppKey.USER_SEX));
                selfBean.setBirthdayDate(SharedPreferencedUtils.getString(context,AppKey.USER_DATE));
                selfBean.setBirthdayType(SharedPreferencedUtils.getInteger(context,AppKey.USER_TYPE));
                selfBean.setUserName(SharedPreferencedUtils.getString(context,AppKey.USER_NAME));
                selfBean.setUserImg(SharedPreferencedUtils.getString(context,AppKey.USER_IMG));
                selfBean.setUserImgIndex(SharedPreferencedUtils.getInteger(context,AppKey.USER_IMG_INDEX));
                selfBean.setBirthdaybgindex(SharedPreferencedUtils.getInteger(context,AppKey.USER_BG_INDEX));
                // The user's own birthday is added only when a birthday date is saved, and it is
                // treated like any stored entry.
                allList.add(selfBean);
            }
            // Returning here still leaves every earlier notification cleared.
            if (allList.size() == 0) {
                return;
            }
            // A comma-separated list of "1"/other flags, where position i selects a lead time in
            // days.
            String noticeSeleData = BirthdaySharedPreferencedUtils.getString(context, AppKey.NoticeSelePopWin);
            Integer noticeHour = 9;
            Integer noticeMin = 0;
            long noticeTimemilis;
            // With no saved time, reminders default to 9:00, which is 32,400,000 ms after
            // midnight.
            if (IsNullUtils.isIsNull(BirthdaySharedPreferencedUtils.getString(context, AppKey.Notice_Time))) {
                //默认早上9:00提醒，从当天零点开始计时
                noticeTimemilis = 9 * 60 * 60 * 1000L;
            } else {
                String noticeTime = BirthdaySharedPreferencedUtils.getString(context, AppKey.Notice_Time);
                // The hour is the text before the hour marker, and the minutes start at index 3,
                // so the format needs a two-digit hour. For example, "09时30分" gives hour 9 and
                // minute 30, which is 34,200,000 ms. A malformed value throws and is caught below,
                // so nothing is scheduled.
                noticeHour = Integer.valueOf(noticeTime.substring(0, noticeTime.indexOf("时")));
                noticeMin = Integer.valueOf(noticeTime.substring(3, noticeTime.indexOf("分")));
                noticeTimemilis = noticeHour * 60 * 60 * 1000L + noticeMin * 60 * 1000L;
            }
            // Lead days are filled in flag order, so the list is ascending; the later check on the
            // last element relies on that order.
            ArrayList<Integer> alarmValueArray = new ArrayList<>();

            if (!IsNullUtils.isIsNull(noticeSeleData)) {
                // Flag positions map to days as 0→0, 1→1, 2→2, 3→7, 4→30, and any later
                // position→60. For example, "1,0,0,1" yields [0, 7].
                String[] checkOut = noticeSeleData.split(",");
                //遍历checkoutArray
                for (int i = 0; i < checkOut.length; i++) {
                    if (checkOut[i].equals("1")) {
                        switch (i) {
                            case 0:
                                alarmValueArray.add(0);
                                break;
                            case 1:
                                alarmValueArray.add(1);
                                break;
                            case 2:
                                alarmValueArray.add(2);
                                break;
                            case 3:
                                alarmValueArray.add(7);
                                break;
                            case 4:
                                alarmValueArray.add(30);
                                break;
                            default:
                                alarmValueArray.add(60);
                                break;
                        }
                    }
                }
            } else {
                // Without saved flags, reminders fall on the day itself and 1, 2 and 7 days
                // before.
                alarmValueArray.add(0);
                alarmValueArray.add(1);
                alarmValueArray.add(2);
                alarmValueArray.add(7);
            }


            //没有数据或没有提醒设置 就直接return不用初始化了
            if (allList.size() == 0 || alarmValueArray.size() == 0) {
                return;
            }
            //今天零点的时间戳
            long todayZeroMillis = TimeUtils.getCurrentTimeMillis() -
                    (TimeUtils.getHour() * 60 * 60 * 1000 + TimeUtils.getMinute() * 60 * 1000 + TimeUtils.getSecond() * 1000);
            // Used as both the notification type and the map key, so it must stay unique per
            // reminder.
            int quest = 1;
            for (BirthdayListBean bean : allList) {
                //如果下一个时间小于最后设置的提示值，就去设置
                if (allTypeToNextBirthdayDay(bean) <= alarmValueArray.get(alarmValueArray.size() - 1) && !bean.getUserName().equals("好朋友A") && !bean.getUserName().equals("好朋友B")) {
                    for (int k = 0; k < alarmValueArray.size(); k++) {
                        // Lead times beyond the remaining days can't be reached, and since the
                        // list is ascending the rest can't either.
                        if (alarmValueArray.get(k) > allTypeToNextBirthdayDay(bean))
                            break;
                        long setTime;
                        // For a birthday 7 days away and a lead of 2, the reminder fires 5 days
                        // after today's midnight at the notice time. A lead equal to the remaining
                        // days fires today.
                        if (alarmValueArray.get(k)<allTypeToNextBirthdayDay(bean))
                            setTime = (allTypeToNextBirthdayDay(bean) - alarmValueArray.get(k)) * (60 * 60 * 24) * 1000L + todayZeroMillis + noticeTimemilis;
                        else
                            setTime = todayZeroMillis + noticeTimemilis;
                        // A fire time already past, such as today's slot after the notice hour,
                        // is skipped; the other slots are still scheduled.
                        if (setTime < TimeUtils.getCurrentTimeMillis()) {
                            continue;
                        }
                        NotifyObject notifyObject = new NotifyObject();
                        notifyObject.type = quest++;
                        notifyObject.title = bean.getUserName() + "的生日";
                        notifyObject.subText = "距离:" + bean.getBirthdayDate();
                        notifyObject.content = (alarmValueArray.get(k) == 0) ? "已到期" : "还有:" + alarmValueArray.get(k) + "天";
                        notifyObject.firstTime = setTime;
                        // Callers hand their host Activity, whose class the notification opens.
                        notifyObject.activityClass = (Class<? extends Activity>) context.getClass();
                        notifyObject.param = "生日提醒";
                        notifyObject.icon = R.mipmap.birthday_books_icon;
                        notifyObject.userId = bean.getId();
                        notifyObject.userImgIndex = bean.getUserImgIndex();
                        notifyObject.userImg = bean.getUserImg();
                        notifyObject.userName = bean.getUserName();
                        notifyObject.birthdayType = bean.getBirthdayType();
                        notifyObject.birthdayDate = bean.getBirthdayDate();
                        notifyObject.userSex = bean.getUserSex();
                        // The map keeps only entries whose fire time has not passed, so it can end
                        // up empty.
                        notifyObjectsMap.put(notifyObject.type, notifyObject);

                    }
                }
            }
            if (notifyObjectsMap.size() > 0) {
                NotificationUtil.notifyByAlarm(context, notifyObjectsMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 距离下个生日的天数
     * @param mBirthdayListBean
     * @return
     */
    private static int allTypeToNextBirthdayDay(BirthdayListBean mBirthdayListBean) {
        // A negative result means this year's birthday has passed, so the count is taken against
        // next year instead.
        int nextDayDeffent = TimeUtils.allTypeToNextBirthdayDay(mBirthdayListBean.getBirthdayDate(),mBirthdayListBean.getBirthdayType());
        if (nextDayDeffent>=0)
            return nextDayDeffent;
        return TimeUtils.allTypeNextYeayToNextBirthdayDay(mBirthdayListBean.getBirthdayDate(), mBirthdayListBean.getBirthdayType());
    }

    /**
     * 到期提醒框
     * @param context
     * @param id
     */
    public static void birthdayDialogAction(Context context,int id){
        // An id of 0 shows nothing. An id of -1 means the user's own entry, built from the
        // userInfo preferences. Any other id is looked up in LitePal.
        if (id == 0)
            return;
        BirthdayListBean dayBean = null;
        if (id == -1) {
            dayBean = new BirthdayListBean();
            if (IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context,AppKey.USER_DATE)))
                return;
            dayBean.setUserName(SharedPreferencedUtils.getString(context,AppKey.USER_NAME));
            dayBean.setUserImg(SharedPreferencedUtils.getString(context,AppKey.USER_IMG));
            dayBean.setUserImgIndex(SharedPreferencedUtils.getInteger(context,AppKey.USER_IMG_INDEX));
            dayBean.setBirthdayType(SharedPreferencedUtils.getInteger(context,AppKey.USER_TYPE));
            dayBean.setBirthdayDate(SharedPreferencedUtils.getString(context,AppKey.USER_DATE));
            dayBean.setUserSex(SharedPreferencedUtils.getString(context,AppKey.USER_SEX));
        } else {
            dayBean = LitePal.find(BirthdayListBean.class, id);
        }
        // A missing database row ends the call without showing a dialog.
        if (dayBean == null)
            return;
        AlertDialog ad = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
        View v = View.inflate(context, R.layout.dialog_birthday, null);
        Window window = ad.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps don't close the dialog; only ll_cancel dismisses it.
        ad.setCancelable(false);
        ImageView iv_imag = v.findViewById(R.id.iv_imag);
        TextView tv_name = v.findViewById(R.id.tv_name);
        TextView tv_dialog_contrnt = v.findViewById(R.id.tv_dialog_contrnt);
        LinearLayout ll_cancel = v.findViewById(R.id.ll_cancel);
        // Without an image URL, the avatar comes from the built-in MyApp.myImgArr by the stored
        // index, so that index must be in range.
        if (IsNullUtils.isIsNull(dayBean.getUserImg())){
            Drawable myimg = context.getResources().getDrawable(MyApp.myImgArr[dayBean.getUserImgIndex()]);
            Glide.with(context).load(myimg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_imag);
        }else {
            Glide.with(context).load(dayBean.getUserImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_imag);
        }
        tv_name.setText(dayBean.getUserName());
        int nextDay = TimeUtils.allTypeToNextBirthdayDay(dayBean.getBirthdayDate(),dayBean.getBirthdayType());
        // This is the same day rule the scheduler uses; 0 means the birthday is today.
        nextDay = nextDay <0?TimeUtils.allTypeNextYeayToNextBirthdayDay(dayBean.getBirthdayDate(),dayBean.getBirthdayType()):nextDay;
        if (nextDay == 0){
            tv_dialog_contrnt.setText("今天是"+dayBean.getUserName()+"的生日");
        }else {
            tv_dialog_contrnt.setText("距离"+dayBean.getUserName()+"下个生日还有"+nextDay+"天");
        }
        ll_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        // Resets the ADD_BIRTHDAY_DIALOGS counter in the birthday preferences each time the dialog
        // is shown.
        BirthdaySharedPreferencedUtils.setInteger(context,AppKey.ADD_BIRTHDAY_DIALOGS,0);
        ad.setView(v);
        ad.show();
    }
    /**
     * Multiplies by the font scale and adds 0.5 before truncating to round. For example, 14sp at a
     * scaledDensity of 2.0 gives 28.5, which becomes 28.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
