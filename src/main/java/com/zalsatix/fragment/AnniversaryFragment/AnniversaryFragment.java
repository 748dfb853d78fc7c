/*
 * Shows saved anniversaries as a list under a header holding a live clock, today's date and an add
 * button, ordered by days until each one next comes round. refreshData reloads every
 * AnniversaryBean from LitePal, and dataInsert sorts them and drops those with a negative
 * countdown before the adapter redraws. Tapping the add button or a row opens the shared
 * DateCalendarSelector, whose result returns through transmitPeriod. anId tells that callback
 * whether to create or update a record. A long press deletes after confirmation, and the clock
 * reloads at midnight so countdowns advance; refreshData needs the views built in initView.
 */
package com.zalsatix.fragment.AnniversaryFragment;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsatix.R;
import com.zalsatix.adapter.AnniversaryAdapter;
import com.zalsatix.base.BaseMVPFragment;
import com.zalsatix.bean.AnniversaryBean;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AlertDialogUtil;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.utils.DatePickerUtils.DateCalendarSelector;
import com.zalsatix.utils.IOSAlertDialog;
import com.zalsatix.utils.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mengpeng.mphelper.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class AnniversaryFragment extends BaseMVPFragment implements OnRefreshListener, DateCalendarSelector.ICalendarSelectorCallBack {

    private SmartRefreshLayout mSmartAnnRefresh;
    private Chronometer mTime;
    private RecyclerView mRvAnnBirthdayList;
    private Button butAdddAnniversary;
    private TextView mDate;
    private View headeView;
    /**
     * Backing list handed to the adapter, so it is mutated in place and never reassigned.
     */
    private ArrayList<AnniversaryBean> anniversaryArr = new ArrayList<>();
    private AnniversaryAdapter anniversaryAdapter;
    private DateCalendarSelector mCalendarSelector;
    /**
     * Record id the open selector edits; 0 means the selector was opened to add a new anniversary.
     */
    private int anId;

    public AnniversaryFragment() {
        // Required empty public constructor
    }


    @Override
    protected int getContextView() {
        return R.layout.fragment_anniversary;
    }

    @Override
    protected void initData() {
        // The selector calls back into transmitPeriod, so this fragment is its only result
        // handler.
        mCalendarSelector = new DateCalendarSelector(getActivity(), this);
        // Uses the RecyclerView and adapter from initView, which therefore must already have run.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View v) {
        mSmartAnnRefresh = v.findViewById(R.id.smart_ann_refresh);
        mRvAnnBirthdayList = v.findViewById(R.id.rv_ann_birthday_list);
        mSmartAnnRefresh.setOnRefreshListener(this);
        headeView = View.inflate(context, R.layout.headerview_anniversary, null);
        mTime = headeView.findViewById(R.id.chronmeter_time);
        mDate = headeView.findViewById(R.id.tv_date);
        butAdddAnniversary = headeView.findViewById(R.id.but_add_anniversary);
        anniversaryAdapter = new AnniversaryAdapter(R.layout.item_anniversary_list, anniversaryArr);
        anniversaryAdapter.addHeaderView(headeView);
        // Keeps the header visible even when the list is empty, so the add button stays reachable.
        anniversaryAdapter.setHeaderAndEmpty(true);
        anniversaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                umFunc("JiNianRi", "XiuGai");
                if (ButtonUtils.isFastClick()) {
                    if (mCalendarSelector != null) {
                        // Stores the tapped record's id before showing the selector, so the later
                        // transmitPeriod updates it instead of inserting.
                        anId = anniversaryArr.get(position).getId();
                        mCalendarSelector.show(butAdddAnniversary, anniversaryArr.get(position).getAnnTitle(), anniversaryArr.get(position).getAnnDate());
                    } else {
                        ToastUtils.onErrorShowToast("稍后重试");
                    }
                }
            }
        });
        anniversaryAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // 弹窗 确认删除
                IOSAlertDialog iosAlertDialog = AlertDialogUtil.simpleTwoButtonAlertView(context, "温馨提示", "是否删除此倒数日?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        umFunc("JiNianRi", "ShanChu");
                        try {
                            // Deletes by the database id of the row at this position, then reloads
                            // everything rather than removing the item locally.
                            LitePal.delete(AnniversaryBean.class, anniversaryArr.get(position).getId());
                            ToastUtils.onSuccessShowToast("删除成功");
                            refreshData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Keeps a reference in the inherited dialog list.
                iosAlertDialogs.add(iosAlertDialog);
                // Returning true consumes the long press, so a click does not also fire.
                return true;
            }
        });
        mRvAnnBirthdayList.setAdapter(anniversaryAdapter);
        mRvAnnBirthdayList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        //无限时间计数器
        mTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Each tick replaces the chronometer's elapsed-time text with the current
                // wall-clock time.
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                mTime.setText(simpleDateFormat.format(date));
                // The check matches only during the midnight second, reloading once per day so
                // each next-day count drops by one.
                if (mTime.getText().toString().equals("00:00:00")) {//零点时刷新数据
                    refreshData();
                }
            }
        });
        mTime.setBase(System.currentTimeMillis());
        //开始计时
        mTime.start();

        butAdddAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umFunc("JiNianRi", "TianJia");
                if (ButtonUtils.isFastClick()) {
                    if (mCalendarSelector != null) {
                        // Resets to add mode; the selector opens with an empty title and today's
                        // date.
                        anId = 0;
                        mCalendarSelector.show(butAdddAnniversary, "", TimeUtils.getYMDTime());
                    } else {
                        ToastUtils.onErrorShowToast("稍后重试");
                    }
                }
            }
        });
    }

    private void refreshData() {
        anniversaryArr.clear();
        List<AnniversaryBean> arr = LitePal.findAll(AnniversaryBean.class);
        if (arr != null && arr.size() > 0) {
            anniversaryArr.addAll(arr);
        }
        dataInsert();
        // RecyclerView rejects change notifications while it computes layout, so the notify is
        // posted to run afterwards in that case.
        if (mRvAnnBirthdayList.isComputingLayout())
            mRvAnnBirthdayList.post(new Runnable() {
                @Override
                public void run() {
                    anniversaryAdapter.notifyDataSetChanged();
                }
            });
        else
            anniversaryAdapter.notifyDataSetChanged();
        // Header date text is today's date followed by its weekday string.
        if (null != mDate)
            mDate.setText(TimeUtils.getYMDTime() + TimeUtils.getWeekDayStr(TimeUtils.getWeek()));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ends the pull-to-refresh animation at once, since the reload below runs synchronously.
        refreshLayout.finishRefresh();
        refreshData();
    }

    @Override
    public void transmitPeriod(HashMap<String, String> map) {
        AnniversaryBean anniversaryBean;
        // anId 0 builds a new bean; otherwise the stored record is loaded so save() updates its
        // row.
        if (anId == 0) {
            anniversaryBean = new AnniversaryBean();
        } else {
            anniversaryBean = LitePal.find(AnniversaryBean.class, anId);
        }
        anniversaryBean.setAnnTitle(map.get("title"));
        // The date is stored as plain concatenation: the selector's parts carry their 年, 月 and 日,
        // e.g. "2025年3月9日", which toNextBirthdayDay parses with or without zero padding.
        anniversaryBean.setAnnDate(map.get("year") + map.get("month") + map.get("day"));
        // save() reports success as a boolean; on failure the list is left unchanged.
        if (anniversaryBean.save()) {
            ToastUtils.onSuccessShowToast("保存成功");
            if (anId != 0) {
                // Replaces the edited entry in place by matching ids; the new object carries the
                // updated title and date.
                for (int i = 0; i < anniversaryArr.size(); i++) {
                    if (anniversaryArr.get(i).getId() == anId) {
                        anniversaryArr.set(i, anniversaryBean);
                        break;
                    }
                }
            } else {
                anniversaryArr.add(anniversaryBean);
            }
            // Re-sorts and recomputes next-day values, since the edited or added date may change
            // the order.
            dataInsert();
            anniversaryAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.onErrorShowToast("保存失败");
        }
    }

    public void dataInsert() {
        // Insertion sort, ascending by days until next occurrence; values are recomputed for each
        // comparison. Example: counts [5, 2], i = 1, key 2, j = 0: 5 > 2, so 5 shifts to index 1
        // and the new item to index 0, giving [2, 5]. Because the prefix is already sorted, once
        // an element is not greater, none before it are either, so no further swaps happen.
        for (int i = 1; i < anniversaryArr.size(); i++) {
            AnniversaryBean temp = anniversaryArr.get(i);
            int key = TimeUtils.toNextBirthdayDay(temp.getAnnDate());
            int j = i - 1;
            for (; j >= 0; j--) {
                int calculate = TimeUtils.toNextBirthdayDay(anniversaryArr.get(j).getAnnDate());
                if (calculate > key) {
                    anniversaryArr.set(j + 1, anniversaryArr.get(j));
                    anniversaryArr.set(j, temp);
                }
            }
        }
        for (int i = 0; i < anniversaryArr.size(); i++) {
            AnniversaryBean temp = anniversaryArr.get(i);
            int key = TimeUtils.toNextBirthdayDay(temp.getAnnDate());
            // Caches the count on the bean for the adapter to display.
            temp.setNextDay(key);
            anniversaryArr.set(i, temp);
            if (key < 0) {
                anniversaryArr.remove(i);
                // Steps back after removal so the element shifted into index i is still checked.
                i--;
            }
        }

    }

    @Override
    protected IPresenter createPresenter() {
        // Supplies no presenter; the fragment reads and writes LitePal directly.
        return null;
    }
}
