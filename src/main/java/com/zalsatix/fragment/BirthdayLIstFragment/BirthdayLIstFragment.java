/*
 * Shows the saved birthdays in two lists: one for birthdays that fall today, and one for the rest,
 * sorted by days remaining. On resume or pull-to-refresh, rows are loaded from LitePal, and the
 * user's own birthday is added from SharedPreferences. The rows are split and sorted, then passed
 * to initNotifyObjects. That method works out reminder times from the chosen lead days and notice
 * time, keeps only those due today, and shows them as a chain of dialogs. The dialogObjects list
 * and the dialogIndex cursor are shared across calls, so a chain that is still open is not
 * rebuilt. On first launch, initData seeds two sample birthdays and one anniversary.
 */
package com.zalsatix.fragment.BirthdayLIstFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsatix.R;
import com.zalsatix.activity.AddBirthdayActivity.AddBirthdayActivity;
import com.zalsatix.activity.GreetingCardActivity.GreetingCardActivity;
import com.zalsatix.adapter.BirthdayHeaderListAdpter;
import com.zalsatix.adapter.BirthdayListAdpter;
import com.zalsatix.base.BaseMVPFragment;
import com.zalsatix.base.MyApp;
import com.zalsatix.bean.AnniversaryBean;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.utils.IsNullUtils;
import com.zalsatix.utils.LocalNotificationsUtils.NotifyObject;
import com.zalsatix.utils.OtherUtils;
import com.zalsatix.utils.SharedPreferencedUtils;
import com.zalsatix.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.litepal.LitePal;

/**
 * Has no presenter, since createPresenter returns null. The fragment is its own refresh listener,
 * and reloading goes through initBirthdayArrData.
 */
public class BirthdayLIstFragment extends BaseMVPFragment implements OnRefreshListener {

    private SmartRefreshLayout smartRefresh;
    private RecyclerView rvBirthdayList;
    private RecyclerView rvHeaderBirthdayList;
    private FrameLayout rightButton;
    private LinearLayout llNullItem;
    private TextView tvAdd;
    private BirthdayListAdpter birthdayListAdpter;
    private BirthdayHeaderListAdpter birthdayHeaderListAdpter;
    private View headeView;
    /**
     * Rows whose birthday is not today, backing the main list's adapter. The list is cleared and
     * refilled in place, never replaced, so the adapter keeps the same reference.
     */
    private ArrayList<BirthdayListBean> birthdayArr = new ArrayList<>();
    /**
     * Rows whose days-to-birthday is 0, backing the header list's adapter. It is refilled in place
     * like birthdayArr.
     */
    private ArrayList<BirthdayListBean> todayBirthdayArr = new ArrayList<>();
    /**
     * First collects every reminder computed for all contacts, then is cut down to those whose
     * time falls today. It is the queue that birthdayDialogAction walks through.
     */
    private ArrayList<NotifyObject> dialogObjects = new ArrayList<>();
    /**
     * Index of the next dialog to show. It stays above 0 from the first dialog until the chain
     * ends and resets it.
     */
    private int dialogIndex = 0;

    @Override
    protected void initData() {
        // An empty FIRST_STAR value marks a first launch. Seeding runs once, because the value is
        // set to today's date at the end of this block.
        if (IsNullUtils.isIsNull(BirthdaySharedPreferencedUtils.getString(context, AppKey.FIRST_STAR))) {
            // Sample A's birthday is today's month and day, so it lands in the header list at
            // once.
            BirthdayListBean birthdayListBean = new BirthdayListBean();
            birthdayListBean.setUserImgIndex(1);
            birthdayListBean.setUserName("好朋友A");
            birthdayListBean.setBirthdayType(1);
            birthdayListBean.setBirthdayDate(TimeUtils.getMonth() + "月" + TimeUtils.getDay() + "日");
            birthdayListBean.setUserSex("男");
            birthdayListBean.save();

            birthdayListBean = new BirthdayListBean();
            birthdayListBean.setUserImgIndex(1);
            birthdayListBean.setUserName("好朋友B");
            birthdayListBean.setBirthdayType(1);
            // The day is capped at 28 so the sample date exists in every month; December wraps to January.
            birthdayListBean.setBirthdayDate((TimeUtils.getMonth() % 12 + 1) + "月" + (TimeUtils.getDay() > 28 ? 28 : TimeUtils.getDay()) + "日");
            birthdayListBean.setUserSex("女");
            birthdayListBean.save();


            // Seeds an anniversary on January 1 of next year, e.g. 2025年1月1日 when the current year
            // is 2024.
            AnniversaryBean anniversaryBean = new AnniversaryBean();
            anniversaryBean.setAnnDate((TimeUtils.getYear() + 1) + "年1月1日");
            anniversaryBean.setAnnTitle("元旦");
            anniversaryBean.save();


            BirthdaySharedPreferencedUtils.setString(context, AppKey.FIRST_STAR, TimeUtils.getYMDTime());

        }

        //初始化本地提醒数据
        OtherUtils.initNotifyObjects(context);
    }

    @Override
    public void onResume() {
        // The list is rebuilt on every resume, so entries added in AddBirthdayActivity show up
        // when that screen closes.
        super.onResume();

        //初始化数据
        initBirthdayArrData((ArrayList<BirthdayListBean>) LitePal.findAll(BirthdayListBean.class));
    }

    @Override
    protected void initView(View view) {
        rightButton = view.findViewById(R.id.right_button);
        smartRefresh = view.findViewById(R.id.smart_refresh);
        rvBirthdayList = view.findViewById(R.id.rv_birthday_list);
        llNullItem = view.findViewById(R.id.ll_null_item);
        tvAdd = view.findViewById(R.id.tv_add);

        smartRefresh.setOnRefreshListener(this);

        // Both the title-bar button and the empty-state text open AddBirthdayActivity. They only
        // act when ButtonUtils.isFastClick() returns true.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    umFunc("ShengRiLieBiao", "TianJia");

                    Intent intent = new Intent(context, AddBirthdayActivity.class);
                    startActivity(intent);
                }
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    umFunc("ShengRiLieBiao", "TianJia");

                    Intent intent = new Intent(context, AddBirthdayActivity.class);
                    startActivity(intent);
                }
            }
        });


        //正常item列表集体
        headeView = View.inflate(context, R.layout.headeview_borthday_list, null);
        rvHeaderBirthdayList = headeView.findViewById(R.id.rv_header_birthday_list);

        birthdayListAdpter = new BirthdayListAdpter(R.layout.item_borthday_list, birthdayArr);
        birthdayListAdpter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ButtonUtils.isFastClick()) {
                    umFunc("ShengRiLieBiao", "TianJia");

                    Intent intent = new Intent(context, GreetingCardActivity.class);
                    // Passes the tapped row's id, image, name and date to the greeting card
                    // screen. The position indexes birthdayArr, the same list the adapter holds.
                    intent.putExtra("id", birthdayArr.get(position).getId());
                    intent.putExtra("userImg", birthdayArr.get(position).getUserImg());
                    intent.putExtra("userName", birthdayArr.get(position).getUserName());
                    intent.putExtra("birthdayDate", birthdayArr.get(position).getBirthdayDate());


                    context.startActivity(intent);

                }
            }
        });
        birthdayListAdpter.addHeaderView(headeView);
        // Keeps the header shown even when the main list has no rows, so today's birthdays stay
        // visible on their own.
        birthdayListAdpter.setHeaderAndEmpty(true);
        rvBirthdayList.setAdapter(birthdayListAdpter);

        rvBirthdayList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        //头部当天生日列表
        birthdayHeaderListAdpter = new BirthdayHeaderListAdpter(R.layout.item_header_borthday_list, todayBirthdayArr);
        birthdayHeaderListAdpter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ButtonUtils.isFastClick()) {
                    umFunc("ShengRiLieBiao", "ShengRiHeKa");

                    Intent intent = new Intent(context, GreetingCardActivity.class);
                    // Reads from todayBirthdayArr, because this adapter is built over that list.
                    intent.putExtra("id", todayBirthdayArr.get(position).getId());
                    intent.putExtra("userImg", todayBirthdayArr.get(position).getUserImg());
                    intent.putExtra("userName", todayBirthdayArr.get(position).getUserName());
                    intent.putExtra("birthdayDate", todayBirthdayArr.get(position).getBirthdayDate());

                    context.startActivity(intent);

                }
            }
        });
        rvHeaderBirthdayList.setAdapter(birthdayHeaderListAdpter);

        rvHeaderBirthdayList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));


    }

    /**
     * Fills both lists from the given rows and updates the views, then computes reminders. The
     * passed list is changed: the user's own entry is appended to it, and the same list then goes
     * to initNotifyObjects.
     */
    private void initBirthdayArrData(ArrayList<BirthdayListBean> list) {

        //获取用户生日数据
        if (!IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context, AppKey.USER_DATE))) {
            BirthdayListBean birthdayListBean = new BirthdayListBean();
            birthdayListBean.setUserSex(SharedPreferencedUtils.getString(context, AppKey.USER_SEX));
            birthdayListBean.setBirthdayDate(SharedPreferencedUtils.getString(context, AppKey.USER_DATE));
            birthdayListBean.setBirthdayType(SharedPreferencedUtils.getInteger(context, AppKey.USER_TYPE));
            birthdayListBean.setUserName(SharedPreferencedUtils.getString(context, AppKey.USER_NAME));
            birthdayListBean.setUserImg(SharedPreferencedUtils.getString(context, AppKey.USER_IMG));
            birthdayListBean.setUserImgIndex(SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX));
            birthdayListBean.setBirthdaybgindex(SharedPreferencedUtils.getInteger(context, AppKey.USER_BG_INDEX));

            list.add(birthdayListBean);

        }

        // Both lists are cleared before splitting, so repeated reloads do not duplicate rows. A
        // result of exactly 0 goes to the today list. Any other value goes to the main list,
        // negatives included.
        todayBirthdayArr.clear();
        birthdayArr.clear();
        for (int i = 0; i < list.size(); i++) {
            if (TimeUtils.allTypeToNextBirthdayDay(list.get(i).getBirthdayDate(), list.get(i).getBirthdayType()) == 0) {
                todayBirthdayArr.add(list.get(i));
            } else {
                birthdayArr.add(list.get(i));
            }
        }

        // The header is hidden when nothing is due today, so no empty header band is left above
        // the list.
        if (todayBirthdayArr.size() > 0) {
            headeView.setVisibility(View.VISIBLE);
        } else {
            headeView.setVisibility(View.GONE);
        }

        birthdayListAdpter.notifyDataSetChanged();
        birthdayHeaderListAdpter.notifyDataSetChanged();

        Animation lnOpenAnim = AnimationUtils.loadAnimation(context, R.anim.view_open);
        Animation lnCloseAnim = AnimationUtils.loadAnimation(context, R.anim.view_close);
        // The empty placeholder is shown only when both lists are empty. Any row in either list
        // shows the RecyclerView instead.
        if (birthdayArr.size() == 0 && todayBirthdayArr.size() == 0) {
            rvBirthdayList.setAnimation(lnCloseAnim);
            llNullItem.setAnimation(lnOpenAnim);
            llNullItem.setVisibility(View.VISIBLE);
            rvBirthdayList.setVisibility(View.GONE);
        } else {
            llNullItem.setAnimation(lnCloseAnim);
            rvBirthdayList.setAnimation(lnOpenAnim);
            llNullItem.setVisibility(View.GONE);
            rvBirthdayList.setVisibility(View.VISIBLE);
        }


        //按时间排序
        if (birthdayArr.size() > 1) {
            birthdayArrInsert();
        }

        initNotifyObjects(list);

    }

    @Override
    protected int getContextView() {
        return R.layout.fragment_brithday_list;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is closed right away, because the reload below runs synchronously.
        refreshLayout.finishRefresh();


        //初始化数据
        initBirthdayArrData((ArrayList<BirthdayListBean>) LitePal.findAll(BirthdayListBean.class));
    }

    //计算生日提醒，并弹出当天的提醒对话框
    private void initNotifyObjects(ArrayList<BirthdayListBean> birthdayListBeans) {
        // A chain of dialogs still open (dialogIndex past 0) keeps its list; otherwise it is built anew.
        if (dialogIndex > 0) {
            return;
        }
        dialogObjects.clear();
        if (birthdayListBeans.size() == 0) {
            return;
        }
        //获取提醒天数选项
        String noticeSeleData = BirthdaySharedPreferencedUtils.getString(context, AppKey.NoticeSelePopWin);

        // Default notice time is 9:00, i.e. 9 × 3,600,000 = 32,400,000 ms after midnight.
        Integer hourTime = 9;
        Integer minuteTime = 0;
        long firstTimeTime = 9 * 60 * 60 * 1000;
        if (!IsNullUtils.isIsNull(BirthdaySharedPreferencedUtils.getString(context, AppKey.Notice_Time))) {
            String timeStr = BirthdaySharedPreferencedUtils.getString(context, AppKey.Notice_Time);
            // Expects a string like "09时30分". indexOf("时") is 2, so the hour is "09" → 9. The
            // minute is substring(3, 5) = "30" → 30. Together they give 9×3,600,000 + 30×60,000 =
            // 34,200,000 ms.
            hourTime = Integer.valueOf(timeStr.substring(0, timeStr.indexOf("时")));
            minuteTime = Integer.valueOf(timeStr.substring(3, timeStr.indexOf("分")));

            firstTimeTime = hourTime * 60 * 60 * 1000 + minuteTime * 60 * 1000;
        }


        ArrayList<Integer> seleDay = new ArrayList<>();

        //没有获取到选项就使用默认值
        if (!IsNullUtils.isIsNull(noticeSeleData)) {
            // NoticeSelePopWin is a comma list of "1"/other flags by position. Positions 0–4 mean
            // 0, 1, 2, 7 and 30 days before, and any later position means 60. For example,
            // "1,0,0,1" gives [0, 7]. Since positions are read in order, seleDay is ascending, so
            // its last element is the largest lead.
            String[] listNoticeData = noticeSeleData.split(",");
            for (int i = 0; i < listNoticeData.length; i++) {
                if (listNoticeData[i].equals("1")) {
                    switch (i) {
                        case 0:
                            seleDay.add(0);
                            break;
                        case 1:
                            seleDay.add(1);
                            break;
                        case 2:
                            seleDay.add(2);
                            break;
                        case 3:
                            seleDay.add(7);
                            break;
                        case 4:
                            seleDay.add(30);
                            break;
                        default:
                            seleDay.add(60);
                            break;
                    }
                }
            }
        } else {
            // With no saved choice, the leads are 0, 1, 2 and 7 days.
            seleDay.add(0);
            seleDay.add(1);
            seleDay.add(2);
            seleDay.add(7);

        }


        // If every flag is off, seleDay is empty. Returning here also avoids seleDay.get(-1)
        // below.
        if (birthdayListBeans.size() == 0 || seleDay.size() == 0) {
            return;
        }

        //获取本地当天零点
        long todayZeroMillis = TimeUtils.getCurrentTimeMillis() - (TimeUtils.getHour() * 60 * 60 * 1000 + TimeUtils.getMinute() * 60 * 1000 + TimeUtils.getSecond() * 1000);

        // Counter handed to each created reminder. It increases by one per reminder across all
        // contacts in this pass.
        int type = 1;

        for (BirthdayListBean birthdayListBean : birthdayListBeans) {

            //过滤超出最大提醒天数的生日和示例数据
            if (allTypeToNextBirthdayDay(birthdayListBean) <= seleDay.get(seleDay.size() - 1) && !birthdayListBean.getUserName().equals("好朋友A") && !birthdayListBean.getUserName().equals("好朋友B")) {

                // seleDay is ascending, so once a lead exceeds the days remaining, every later
                // lead does too. That is why the loop breaks there.
                for (int i = 0; i < seleDay.size(); i++) {
                    //是否大于这个时间，如果大于则不用再创建通知
                    if (seleDay.get(i) > allTypeToNextBirthdayDay(birthdayListBean)) {
                        break;
                    }

                    long firstTime;
                    if (seleDay.get(i) < allTypeToNextBirthdayDay(birthdayListBean)) {
                        // A lead shorter than the days remaining fires on a future day. For
                        // example, a birthday 7 days out with lead 2 gives todayZero + 5 days +
                        // notice offset. The 1000L forces long arithmetic, so the day product
                        // cannot overflow int.
                        firstTime = todayZeroMillis + (allTypeToNextBirthdayDay(birthdayListBean) - seleDay.get(i)) * 60 * 60 * 24 * 1000L + firstTimeTime;
                    } else {
                        // A lead equal to the days remaining means the reminder is due today at
                        // the notice time.
                        firstTime = todayZeroMillis + firstTimeTime;
                        //当天提醒时间已过，只弹出对话框
                        if (TimeUtils.getHour() > hourTime || (TimeUtils.getHour() == hourTime && TimeUtils.getMinute() > minuteTime)) {
                            NotifyObject dialogData = new NotifyObject();
                            dialogData.firstTime = firstTime;

                            dialogData.userId = birthdayListBean.getId();

                            dialogData.userImgIndex = birthdayListBean.getUserImgIndex();
                            dialogData.userImg = birthdayListBean.getUserImg();
                            dialogData.userName = birthdayListBean.getUserName();
                            dialogData.birthdayType = birthdayListBean.getBirthdayType();
                            dialogData.birthdayDate = birthdayListBean.getBirthdayDate();
                            dialogData.userSex = birthdayListBean.getUserSex();
                            dialogObjects.add(dialogData);

                            break;
                        }
                    }

                    //创建提醒
                    NotifyObject toastData = new NotifyObject();
                    toastData.type = type++;
                    toastData.title = birthdayListBean.getUserName() + "的生日";
                    toastData.subText = "距离:" + birthdayListBean.getBirthdayDate();

                    //判断是当天还是明天及之后
                    if (allTypeToNextBirthdayDay(birthdayListBean) == 0) {
                        // A birthday 0 days away is marked as due. Otherwise the text shows the
                        // lead in days.
                        toastData.content = "已到期";
                    } else {
                        toastData.content = "还有:" + seleDay.get(i) + "天";
                    }
                    toastData.firstTime = firstTime;

                    // Uses the host context's class as the activity to open. The cast assumes the
                    // context is an Activity.
                    toastData.activityClass = (Class<? extends Activity>) context.getClass();
                    toastData.param = "生日提醒";
                    toastData.icon = R.mipmap.birthday_books_icon;
                    toastData.userId = birthdayListBean.getId();

                    toastData.userImgIndex = birthdayListBean.getUserImgIndex();
                    toastData.userImg = birthdayListBean.getUserImg();
                    toastData.userName = birthdayListBean.getUserName();
                    toastData.birthdayType = birthdayListBean.getBirthdayType();
                    toastData.birthdayDate = birthdayListBean.getBirthdayDate();
                    toastData.userSex = birthdayListBean.getUserSex();

                    dialogObjects.add(toastData);
                }
            }
        }

        //排列toastDatas
        dialogObjectsInsert();

        //过滤生日提醒列表，只保留当天的
        for (int i = 0; i < dialogObjects.size(); i++) {
            // Keeps only reminders whose firstTime formats to today's date. In practice these are
            // the entries whose lead equals the days remaining. The index steps back after each
            // removal so the element shifted into slot i is not skipped.
            String timenow = TimeUtils.getDateToString(dialogObjects.get(i).firstTime, "yyyy年MM月dd日");
            String timenowTime = TimeUtils.getYMDTime();
            if (!timenowTime.equals(timenow)) {
                dialogObjects.remove(i);
                i--;
            }
        }

        //今天还没弹出过提醒对话框就弹出
        if (dialogObjects.size() > 0 && (IsNullUtils.isIsNull(BirthdaySharedPreferencedUtils.getString(context, AppKey.BIRTHDAY_DIALOGS)) || !BirthdaySharedPreferencedUtils.getString(context, AppKey.BIRTHDAY_DIALOGS).equals(TimeUtils.getYMDTime()))) {
            birthdayDialogAction();
        } else if (BirthdaySharedPreferencedUtils.getInteger(context, AppKey.ADD_BIRTHDAY_DIALOGS) != 0) {
            //如果存在添加的提醒就显示
            OtherUtils.birthdayDialogAction(context, BirthdaySharedPreferencedUtils.getInteger(context, AppKey.ADD_BIRTHDAY_DIALOGS));
        }


    }

    /**
     * Days until the next birthday. If the this-year figure is negative, it falls back to the
     * next-year calculation, so callers get a non-negative count whenever that fallback yields
     * one.
     */
    private int allTypeToNextBirthdayDay(BirthdayListBean bean) {


        int nextDays = TimeUtils.allTypeToNextBirthdayDay(bean.getBirthdayDate(), bean.getBirthdayType());
        if (nextDays >= 0) {
            return nextDays;
        }

        return TimeUtils.allTypeNextYeayToNextBirthdayDay(bean.getBirthdayDate(), bean.getBirthdayType());
    }

    /**
     * Sorts dialogObjects ascending by firstTime in place, insertion style. An element larger than
     * the current one is shifted up and the current one placed below it. Because the prefix is
     * already sorted, once an element is not larger, none below it are. Equal times keep their
     * order.
     */
    public void dialogObjectsInsert() {
        for (int i = 1; i < dialogObjects.size(); i++) {
            NotifyObject object = dialogObjects.get(i);
            long firstTime = dialogObjects.get(i).firstTime;
            for (int j = i - 1; j >= 0; j--) {
                if (dialogObjects.get(j).firstTime > firstTime) {
                    dialogObjects.set(j + 1, dialogObjects.get(j));
                    dialogObjects.set(j, object);
                }
            }
        }
    }

    /**
     * Same insertion sort, applied to birthdayArr by days until the next birthday. It calls
     * allTypeToNextBirthdayDay again for each compared row.
     */
    public void birthdayArrInsert() {
        for (int i = 1; i < birthdayArr.size(); i++) {
            BirthdayListBean object = birthdayArr.get(i);
            int nextDays = allTypeToNextBirthdayDay(birthdayArr.get(i));
            for (int j = i - 1; j >= 0; j--) {
                if (allTypeToNextBirthdayDay(birthdayArr.get(j)) > nextDays) {
                    birthdayArr.set(j + 1, birthdayArr.get(j));
                    birthdayArr.set(j, object);
                }
            }
        }
    }

    /**
     * Shows the dialog for dialogIndex, then advances the index. The cancel button dismisses it
     * and calls this method again for the next entry. The chain moves only through that button,
     * because the dialog cannot be cancelled.
     */
    public void birthdayDialogAction() {

        // After the last dialog, the chain records today as shown, resets the pending count in
        // ADD_BIRTHDAY_DIALOGS to 0, and a later chain starts from the first dialog again.
        if (dialogIndex >= dialogObjects.size()) {
            dialogIndex = 0;
            BirthdaySharedPreferencedUtils.setInteger(context, AppKey.ADD_BIRTHDAY_DIALOGS, 0);
            BirthdaySharedPreferencedUtils.setString(context, AppKey.BIRTHDAY_DIALOGS, TimeUtils.getYMDTime());
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
        View viewDialog = View.inflate(context, R.layout.dialog_birthday, null);
        Window window = dialog.getWindow();

        // A transparent background lets the inflated layout define the dialog's visible shape.
        window.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);


        ImageView ivImag = viewDialog.findViewById(R.id.iv_imag);
        TextView tvName = viewDialog.findViewById(R.id.tv_name);
        TextView tvDialogContent = viewDialog.findViewById(R.id.tv_dialog_contrnt);
        LinearLayout llCancel = viewDialog.findViewById(R.id.ll_cancel);

        // With no stored image, the avatar comes from the built-in MyApp.myImgArr at the saved
        // index. Either way, Glide crops it to a circle.
        if (IsNullUtils.isIsNull(dialogObjects.get(dialogIndex).userImg)) {
            Drawable drawable = context.getResources().getDrawable(MyApp.myImgArr[dialogObjects.get(dialogIndex).userImgIndex]);

            Glide.with((Context) context).load(drawable).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivImag);
        } else {
            Glide.with((Context) context).load(dialogObjects.get(dialogIndex).userImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivImag);
        }

        tvName.setText(dialogObjects.get(dialogIndex).userName);

        // Recomputed at show time with the same this-year/next-year fallback as
        // allTypeToNextBirthdayDay. A value of 0 shows the "today" text, and anything else shows
        // the days remaining.
        int timegap = TimeUtils.allTypeToNextBirthdayDay(dialogObjects.get(dialogIndex).birthdayDate, dialogObjects.get(dialogIndex).birthdayType);
        if (timegap < 0) {
            timegap = TimeUtils.allTypeNextYeayToNextBirthdayDay(dialogObjects.get(dialogIndex).birthdayDate, dialogObjects.get(dialogIndex).birthdayType);
        }

        if (timegap == 0) {
            tvDialogContent.setText("今天是" + dialogObjects.get(dialogIndex).userName + "的生日");
        } else {
            tvDialogContent.setText("距离" + dialogObjects.get(dialogIndex).userName + "下个生日还有" + timegap + "天");
        }

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                //执行下一个对话框
                birthdayDialogAction();
            }
        });

        dialog.setView(viewDialog);

        dialog.show();
        // Incremented after show, so during the click callback dialogIndex already points to the
        // next entry.
        dialogIndex++;
    }
}
