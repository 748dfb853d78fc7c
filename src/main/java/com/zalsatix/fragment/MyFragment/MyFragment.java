/*
 * Fragment that shows the user's profile summary and the reminder and app-lock settings. Each
 * onResume calls refreshUserData, which reads the stored profile from SharedPreferencedUtils and
 * draws the avatar, name, calendar type and birthday countdown, or placeholders when no birthday
 * date is stored. It then formats the two reminder labels. Clicks open the profile editor, the two
 * reminder pop-ups, WGWebViewActivity pages or the app detail page. The pop-ups report back
 * through the CallBack and transmitPeriod, which store the choice and call
 * OtherUtils.initNotifyObjects; the lock switch goes through DialogPin and keeps APPISOPEN and
 * AppPassWord in BirthdaySharedPreferencedUtils.
 */
package com.zalsatix.fragment.MyFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.activity.AddUserInfoActivity.AddUserInfoActivity;
import com.zalsatix.activity.MyWebViewActivity.WGWebViewActivity;
import com.zalsatix.base.BaseMVPFragment;
import com.zalsatix.base.MyApp;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.utils.CallBack;
import com.zalsatix.utils.IsNullUtils;
import com.zalsatix.utils.OtherUtils;
import com.zalsatix.utils.SharedPreferencedUtils;
import com.zalsatix.utils.TimeUtils;
import com.zalsatix.view.AppPassWordPopWin.DialogPin;
import com.zalsatix.view.BrithdayNoticeSelePopWin.BrithdayNoticeSelePopWin;
import com.zalsatix.view.BrithdayNoticeSelePopWin.BrithdayNoticeTimePopWin;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mengpeng.mphelper.ToastUtils;

import java.util.HashMap;
import java.util.Random;

/**
 * Implements the time pop-up's callback, so the pop-up built in initData with this as listener
 * delivers its hour and minute to transmitPeriod.
 */
public class MyFragment extends BaseMVPFragment implements View.OnClickListener, BrithdayNoticeTimePopWin.ICalendarSelectorCallBack {

    private ImageView user_imag;
    private TextView user_name;
    private TextView user_type;
    private TextView user_birthdat_date;
    private TextView user_next_borthday;
    private TextView user_content;

    private LinearLayout ll_user_info;//基础信息
    private LinearLayout mLlItemOne;
    private TextView mTvItemOneContent;
    private LinearLayout mLlItemTwo;
    private TextView mTvItemTwoContent;
    private LinearLayout mLlItemThree;
    private LinearLayout mLlItemFour;
    private Switch mSwitchMima;
    private LinearLayout mLlItemFive;
    private LinearLayout mLlItemSix;
    private LinearLayout mLlItemSeven;

    //设置弹窗
    private BrithdayNoticeSelePopWin selePopWin; //通知推送设置弹窗
    /**
     * Both pop-ups are built once in initData and reused for every click on their rows.
     */
    private BrithdayNoticeTimePopWin seleTimePopWin; // 时间选择弹窗

    @Override
    protected IPresenter createPresenter() {
        // No presenter is created for this screen; all data comes straight from the preference
        // utilities.
        return null;
    }

    @Override
    protected int getContextView() {
        return R.layout.fragment_my;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, not only at start, makes edits saved in AddUserInfoActivity (opened
        // from the info row) show up on return.
        refreshUserData();
    }

    /**
     * Wires the reminder-type pop-up's result into initMTvItemOneContent, so a new selection is
     * formatted and notifications rebuilt right away; failures are ignored.
     */
    @Override
    protected void initData() {
        //日期选择弹窗-提醒设置-时分
        seleTimePopWin = new BrithdayNoticeTimePopWin(getActivity(), this);

        //选择弹窗
        selePopWin = new BrithdayNoticeSelePopWin(getActivity(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                initMTvItemOneContent(result);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    @Override
    protected void initView(View view) {
        ll_user_info = view.findViewById(R.id.ll_user_info);
        user_imag = view.findViewById(R.id.user_imag);
        user_name = view.findViewById(R.id.user_name);
        user_type = view.findViewById(R.id.user_type);
        user_birthdat_date = view.findViewById(R.id.user_birthdat_date);
        user_next_borthday = view.findViewById(R.id.user_next_borthday);
        user_content = view.findViewById(R.id.user_content);

        mLlItemOne = view.findViewById(R.id.ll_item_one);
        mTvItemOneContent = view.findViewById(R.id.tv_item_one_content);
        mLlItemTwo = view.findViewById(R.id.ll_item_two);
        mTvItemTwoContent = view.findViewById(R.id.tv_item_two_content);
        mLlItemThree = view.findViewById(R.id.ll_item_three);
        mLlItemFour = view.findViewById(R.id.ll_item_four);
        mSwitchMima = view.findViewById(R.id.switch_mima);
        mLlItemFive = view.findViewById(R.id.ll_item_five);
        mLlItemSix = view.findViewById(R.id.ll_item_six);
        mLlItemSeven = view.findViewById(R.id.ll_item_seven);

        ll_user_info.setOnClickListener(this);
        mLlItemOne.setOnClickListener(this);
        mLlItemTwo.setOnClickListener(this);
        mLlItemThree.setOnClickListener(this);
        mLlItemFive.setOnClickListener(this);
        mLlItemSix.setOnClickListener(this);
        mLlItemSeven.setOnClickListener(this);

        //初始化开关
        if (BirthdaySharedPreferencedUtils.getBoolean(context, AppKey.APPISOPEN, false)) {
            // The state is restored before the listener below is attached, so setting it here does
            // not run the lock or unlock logic.
            mSwitchMima.setSwitchTextAppearance(context, R.style.s_true);
            mSwitchMima.setChecked(true);
        } else {
            mSwitchMima.setSwitchTextAppearance(context, R.style.s_false);
            mSwitchMima.setChecked(false);
        }
        mSwitchMima.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    umFunc("WoDe","KaiQiMiMaSuo");
                    //设置密码
                    DialogPin pin = new DialogPin(getActivity());
                    // While MyApp.passwordShow is set, no PIN dialog is opened: the switch goes
                    // back off and nothing is saved.
                    if (!MyApp.passwordShow) {
                        // Mode 0 is the set-password mode; the callback checks for the same 0
                        // before treating a save as a new password.
                        pin.show(getActivity(), 0, new DialogPin.ICalendarSelectorCallBack() {
                            @Override
                            public void transmitPeriod(Boolean isSave, int passwordType) {
                                //设置模式(0)下保存成功
                                if (isSave && passwordType == 0) {
                                    // The switch is already checked from the user's tap, so
                                    // setChecked(true) causes no change event and the listener
                                    // does not run again.
                                    BirthdaySharedPreferencedUtils.setBoolean(context, AppKey.APPISOPEN, true);
                                    mSwitchMima.setSwitchTextAppearance(context, R.style.s_true);
                                    mSwitchMima.setChecked(true);
                                } else {
                                    BirthdaySharedPreferencedUtils.setBoolean(context, AppKey.APPISOPEN, false);
                                    mSwitchMima.setSwitchTextAppearance(context, R.style.s_false);
                                    // Turning the switch off fires this listener again with
                                    // isChecked false, so a cancelled PIN dialog also clears the
                                    // stored password.
                                    mSwitchMima.setChecked(false);
                                }
                            }
                        });
                    } else {
                        ToastUtils.onErrorShowToast("稍后重试");
                        // Same re-entry as on cancel: the off branch runs, writing APPISOPEN false
                        // and emptying AppPassWord.
                        mSwitchMima.setChecked(false);
                    }

                } else {
                    umFunc("WoDe","GuanBiMiMaSuo");
                    // Turning the lock off always wipes the saved password, so turning it on again
                    // needs a new PIN.
                    BirthdaySharedPreferencedUtils.setBoolean(context, AppKey.APPISOPEN, false);
                    // 清空密码
                    BirthdaySharedPreferencedUtils.setString(context, AppKey.AppPassWord, "");
                }
            }
        });
    }

    /**
     * 刷新用户数据
     */
    private void refreshUserData() {
        // An empty stored birthday date means no profile has been filled in yet, so placeholders
        // are shown.
        if (IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context, AppKey.USER_DATE))) {
            int index = 0;
            int selectIndex = SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX);
            if (selectIndex == 0) {
                //随机一个图片
                Random rand = new Random();
                // nextInt(4) gives 0 to 3 and 0 is bumped to 1, so the saved index is 1, 2 or 3; 0
                // is kept as the "not chosen yet" marker tested above.
                index = rand.nextInt(4);
                if (index == 0) {
                    index++;
                }
                //保存图片角标
                SharedPreferencedUtils.saveConfig(context, AppKey.USER_IMG_INDEX, index);
            } else {
                // Once saved, the same avatar index is reused on every refresh, so the random pick
                // happens only once.
                index = SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX);
            }

            //显示头像
            Drawable ic_heads = getResources().getDrawable(MyApp.myImgArr[index]);
            Glide.with((Context) context)
                    .load(ic_heads)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(user_imag);
            //显示姓名
            user_name.setText("我的昵称");
            //不显示农公历
            user_type.setVisibility(View.GONE);
            //生日时间
            user_next_borthday.setText("--");
            user_birthdat_date.setText("");
            user_content.setText("");
        } else {
            //显示头像
            if (IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context, AppKey.USER_IMG))) {
                // A profile with a date but no image path falls back to the stored avatar index
                // into MyApp.myImgArr.
                int index = SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX);
                Drawable ic_heads = getResources().getDrawable(MyApp.myImgArr[index]);
                Glide.with((Context) context)
                        .load(ic_heads)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(user_imag);
            } else {
                // A non-empty USER_IMG value is handed to Glide as the image source, cropped to a
                // circle like the built-in avatars.
                Glide.with((Context) context)
                        .load(SharedPreferencedUtils.getString(context, AppKey.USER_IMG))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(user_imag);
            }
            //显示姓名
            user_name.setText(SharedPreferencedUtils.getString(context, AppKey.USER_NAME));
            //显示农公历
            user_type.setVisibility(View.VISIBLE);
            //设置农历公历
            int birtDayType = SharedPreferencedUtils.getInteger(context, AppKey.USER_TYPE);
            // Type 1 shows the solar badge; any other value, including an unset one, shows the
            // lunar badge.
            if (birtDayType == 1) {
                user_type.setBackground(context.getDrawable(R.drawable.bg_gong));
                user_type.setText("公");
            } else {
                user_type.setBackground(context.getDrawable(R.drawable.bg_nong));
                user_type.setText("农");
            }
            String timeStr = SharedPreferencedUtils.getString(context, AppKey.USER_DATE);
            user_birthdat_date.setText(timeStr);

            // The 0 and positive cases show the count itself; a negative result makes the code ask
            // TimeUtils for next year's count instead.
            int nextDay = TimeUtils.allTypeToNextBirthdayDay(timeStr, birtDayType);
            if (nextDay == 0) {
                user_next_borthday.setText("" + nextDay);
            } else if (nextDay > 0) {
                user_next_borthday.setText("" + nextDay);
            } else {
                user_next_borthday.setText("" + TimeUtils.allTypeNextYeayToNextBirthdayDay(timeStr, birtDayType));
            }

            //显示信息
            if (nextDay == 0) {
                user_content.setText("今日生日");
            } else if (timeStr.indexOf("年") == -1) {
                // A date without the year character has no year to compute an age from, so only
                // the generic countdown text is shown.
                user_content.setText("距离下个生日还有");
            }else{
                // The first four characters are taken as the birth year; when nextDay is not
                // positive the offset 1 is passed to TimeUtils.calculateAge, otherwise 0.
                user_content.setText("距离" + TimeUtils.calculateAge(timeStr.substring(0, 4), nextDay > 0 ? 0 : 1) + "岁生日");
            }

        }
        // Runs for both profile branches, so the reminder labels are refreshed even without a
        // profile.
        initMTvItemOneContent(BirthdaySharedPreferencedUtils.getString(context, AppKey.NoticeSelePopWin));

        // With no saved time the label shows 09:00 as the default display text; the stored value
        // is left empty.
        if (IsNullUtils.isIsNull(BirthdaySharedPreferencedUtils.getString(context, AppKey.Notice_Time))) {
            mTvItemTwoContent.setText("09时00分");
        } else {
            mTvItemTwoContent.setText(BirthdaySharedPreferencedUtils.getString(context, AppKey.Notice_Time));
        }
    }

    @Override
    public void onClick(View view) {
        // Each row first passes a pair of event tags to umFunc, then opens its screen; the fourth
        // row has no click listener and is not handled here.
        switch (view.getId()) {
            case R.id.ll_user_info:
                umFunc("WoDe","XiangQing");
                startActivity(new Intent(context, AddUserInfoActivity.class));
                break;
            case R.id.ll_item_one:
                umFunc("WoDe","ShengRiTiXing");
                selePopWin.show(view);
                break;
            case R.id.ll_item_two:
                umFunc("WoDe","RiQiXuanZe");
                //日期选择弹窗 弹出时间 提醒设置选择。
                if (seleTimePopWin != null) {
                    // The null check covers a click arriving before initData has built the pop-up.
                    seleTimePopWin.show(view);
                } else {
                    ToastUtils.onErrorShowToast("稍后重试");
                }
                break;
            case R.id.ll_item_three:
                umFunc("WoDe","TiXingQuanXianJianCha");
                //提醒权限检查
                Intent intent = new Intent(context, WGWebViewActivity.class);
                intent.putExtra("url", "https://docs.example/birthday_books/1002");
                intent.putExtra("title", "提醒权限检查");
                startActivity(intent);
                break;
            case R.id.ll_item_five:
                umFunc("WoDe","YiJianFanKui");
                //意见反馈
                Intent intent2 = new Intent(context, WGWebViewActivity.class);
                intent2.putExtra("url", "https://feedback.example/product/100000");
                intent2.putExtra("title", "意见反馈");
                startActivity(intent2);
                break;
            case R.id.ll_item_six:
                umFunc("WoDe","GeiGeHaoPing");
                //给个好评
                OtherUtils.launchAppDetail(context,"com.zalsatix","");
                break;
            case R.id.ll_item_seven:
                umFunc("WoDe","GuanYuWoMen");
                //关于我们
                Intent intent3 = new Intent(context, WGWebViewActivity.class);
                intent3.putExtra("url", "https://docs.example/birthday_books/1001");
                intent3.putExtra("title", "关于我们");
                startActivity(intent3);
                break;
            default:
                break;
        }

    }

    /**
     * 数据回调
     *
     * @param map
     */
    @Override
    public void transmitPeriod(HashMap<String, String> map) {
        // Hour and minute are concatenated as received and stored in that same form, which
        // refreshUserData later shows unchanged.
        mTvItemTwoContent.setText(map.get("hour") + map.get("minute"));
        BirthdaySharedPreferencedUtils.setString(context, AppKey.Notice_Time, map.get("hour") + map.get("minute"));
        // Notifications are rebuilt so the new time takes effect right after the pick.
        OtherUtils.initNotifyObjects(context);
    }


    private void initMTvItemOneContent(String tag) {
        // A null or empty tag means nothing was saved, so the default text for same day and 1, 2
        // and 7 days ahead is shown.
        if (IsNullUtils.isIsNull(tag)) {
            mTvItemOneContent.setText("当天和提前1、2、7天");
        } else {
            StringBuffer bf = new StringBuffer();
            String[] arr = {"当天和", "、1", "、2", "、7", "、30", "、60"};
            // The tag is a comma list of flags: position 0 is the same-day flag and positions 1
            // onward map to arr entries for 1, 2, 7, 30 and 60 days ahead, "1" meaning selected.
            String[] split = tag.split(",");
            // String.split drops trailing empty parts, so a length of 0 happens only for a tag
            // made up of commas alone.
            if (split.length == 0) {
                mTvItemOneContent.setText("未选择");
                return;
            }
            bf.append("提前");
            // Starts at 1 because the same-day flag is handled after the advance days are joined.
            for (int i = 1; i < split.length; i++) {
                if (split[i].equals("1")) {
                    bf.append(arr[i]);
                }
            }
            // A length of 2 means only the two-character prefix is present and no advance day was
            // selected, so the label is just the same day or "not selected".
            if (bf.length() == 2) {
                if (split[0].equals("1")) {
                    mTvItemOneContent.setText("当天");
                } else {
                    mTvItemOneContent.setText("未选择");
                }
                OtherUtils.initNotifyObjects(context);
                return;
            }
            // Index 2 is the separator of the first appended day; for tag "1,1,0,1,0,0" the buffer
            // goes from prefix+"、1、7" to prefix+"1、7".
            bf.deleteCharAt(2);
            if (split[0].equals("1")) {
                // The same-day text goes in front, giving same day and prefix+"1、7"+"天" for that
                // example tag.
                bf.insert(0, arr[0]);
            }
            mTvItemOneContent.setText(bf.toString() + "天");
            // Notifications are rebuilt from the new choice; the empty tag keeps the defaults.
            OtherUtils.initNotifyObjects(context);
        }
    }
}
