/*
 * Shows a two-column grid of birthday cards that merges entries from the server with entries
 * stored locally through LitePal, ordered by the number of days until each next birthday. The
 * presenter's getStarBorthdayData is called on every resume and on pull-to-refresh, and its result
 * arrives in getSuccess. getSuccess rebuilds starBirthdayArr, sorts it with birthdayArrInsert and
 * tells the adapter to redraw. The adapter was given that same list, so the list is cleared and
 * refilled in place rather than replaced. The corner button opens the screen for adding a
 * birthday, and tapping a card opens a greeting-card screen for that entry.
 */
package com.zalsatix.fragment.StarBirthdayFragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsatix.R;
import com.zalsatix.activity.AddStarBirthdayActivity.AddStarBirthdayActivity;
import com.zalsatix.activity.GreetingCardActivity.StarGraeetingGradActivity;
import com.zalsatix.adapter.StarBorthdayListAdapter;
import com.zalsatix.base.BaseMVPFragment;
import com.zalsatix.bean.BaseBean;
import com.zalsatix.bean.StarBirthdatBean;
import com.zalsatix.bean.StarBirthdatNetBean;
import com.zalsatix.presenter.StarBorthdayPresenter;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.utils.NetHeaderUtils;
import com.zalsatix.utils.TimeUtils;
import com.zalsatix.view.BaseBeanView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.litepal.LitePal;

public class StarBirthdayFragment extends BaseMVPFragment<StarBorthdayPresenter>
                            implements BaseBeanView, OnRefreshListener {


    private RecyclerView rvStarBirthdayList;
    private StarBorthdayListAdapter starBorthdayListAdapter;
    /**
     * Backing list shared with the adapter; it must stay the same object, since the adapter keeps
     * the reference it was given in initView.
     */
    private ArrayList<StarBirthdatBean> starBirthdayArr = new ArrayList<>();
    private SmartRefreshLayout smartStarRefresh;
    private FrameLayout rightButton;

    @Override
    protected int getContextView() {
        return R.layout.fragment_star_birthday;
    }

    @Override
    protected StarBorthdayPresenter createPresenter() {
        return new StarBorthdayPresenter(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes entries added in AddStarBirthdayActivity appear when the
        // user returns to this fragment.
        mPresenter.getStarBorthdayData();
    }

    @Override
    protected void initView(View view) {
        rightButton = view.findViewById(R.id.right_button);
        smartStarRefresh = view.findViewById(R.id.smart_star_refresh);
        rvStarBirthdayList = view.findViewById(R.id.rv_star_birthday_list);

        smartStarRefresh.setOnRefreshListener(this);



        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only goes ahead when ButtonUtils.isFastClick() returns true, so
                // repeated taps are filtered there.
                if (ButtonUtils.isFastClick()) {
                    umFunc("MingXingShengRi","TianJia");
                    Intent intent = new Intent(context, AddStarBirthdayActivity.class);
                    startActivity(intent);
                }
            }
        });

        starBorthdayListAdapter = new StarBorthdayListAdapter(R.layout.item_star_birthday_list,starBirthdayArr);
        starBorthdayListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (ButtonUtils.isFastClick()) {
                    umFunc("MingXingShengRi","ShengRiHeKa");
                    Intent intent = new Intent(context, StarGraeetingGradActivity.class);
                    // position indexes starBirthdayArr directly, which matches the grid order
                    // because the adapter displays this same list.
                    intent.putExtra("id",starBirthdayArr.get(position).getId());
                    intent.putExtra("userImg",starBirthdayArr.get(position).getUserImg());
                    intent.putExtra("userName",starBirthdayArr.get(position).getUserName());
                    intent.putExtra("birthdayDate",starBirthdayArr.get(position).getBirthdayDate());

                    context.startActivity(intent);
                }


            }
        });

        rvStarBirthdayList.setAdapter(starBorthdayListAdapter);
        rvStarBirthdayList.setLayoutManager(new GridLayoutManager(context,2));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is closed at once, and the list itself changes later, when
        // getSuccess runs.
        refreshLayout.finishRefresh();
        mPresenter.getStarBorthdayData();
    }

    @Override
    public void getSuccess(BaseBean baseBean) {
        // NetHeaderUtils converts the generic BaseBean into StarBirthdatNetBean using the Gson
        // type token.
        StarBirthdatNetBean starBirthdatNetBean = (StarBirthdatNetBean) NetHeaderUtils.beanToOtherBean(baseBean,new TypeToken<StarBirthdatNetBean>(){}.getType());
        // Clearing first stops repeated loads, such as a resume followed by a refresh, from
        // duplicating entries.
        starBirthdayArr.clear();
        for (StarBirthdatNetBean.DataBean.ListBean listBean : starBirthdatNetBean.getData().getList()) {
            StarBirthdatBean starBirthdatBean = new StarBirthdatBean();
            starBirthdatBean.setUserImg(listBean.getImg());
            starBirthdatBean.setBirthdayDate(listBean.getBirthday());
            starBirthdatBean.setUserName(listBean.getName());
            // Every server entry gets birthdayType 1, while locally stored entries keep the type
            // they were saved with.
            starBirthdatBean.setBirthdayType(1);
            starBirthdayArr.add(starBirthdatBean);
        }
        // Local records are read from the LitePal database on every load and appended after the
        // server entries, so both are sorted together.
        ArrayList<StarBirthdatBean> starBirthdatBeanLocalArr = (ArrayList<StarBirthdatBean>) LitePal.findAll(StarBirthdatBean.class);
        starBirthdayArr.addAll(starBirthdatBeanLocalArr);
        birthdayArrInsert();
        // The adapter holds this same list, so a notify call is enough to redraw it.
        starBorthdayListAdapter.notifyDataSetChanged();
    }

    /**
     * Insertion sort, done in place, in ascending order of days until the next birthday. Each
     * element from index 1 on moves left by swapping past each earlier element with a larger
     * count. The part before i is already sorted, so after a smaller or equal count no earlier one
     * is larger. Example: counts [10, 3, 5] become [3, 10, 5] at i=1 and [3, 5, 10] at i=2. Equal
     * counts are not swapped and keep their order.
     */
    public void birthdayArrInsert(){
        for (int i = 1; i < starBirthdayArr.size(); i++) {
            StarBirthdatBean insertStarBirthdatBean = starBirthdayArr.get(i);

            //获取带插入数据的倒计时
            int nextBirthdayDay =  allTypeToNextBirthdayDay(insertStarBirthdatBean);

            //倒序排列，当前一位的大于插入的，就后移一位
            for (int j = i-1; j >= 0; j--) {
                // The neighbour's count is recomputed for every comparison, so each comparison
                // calls TimeUtils again.
                if (allTypeToNextBirthdayDay(starBirthdayArr.get(j)) > nextBirthdayDay){
                    starBirthdayArr.set(j+1,starBirthdayArr.get(j));
                    starBirthdayArr.set(j,insertStarBirthdatBean);
                }
            }

        }
    }

    /**
     * Sort key for one entry, taken from TimeUtils for the bean's date and type. When that count
     * is negative, the value from TimeUtils.allTypeNextYeayToNextBirthdayDay is used instead.
     */
    private int allTypeToNextBirthdayDay(StarBirthdatBean starBirthdatBean) {
        int nextBirthdayDay = TimeUtils.allTypeToNextBirthdayDay(starBirthdatBean.getBirthdayDate(),starBirthdatBean.getBirthdayType());
        if (nextBirthdayDay >= 0){
            return nextBirthdayDay;
        }else{
            return TimeUtils.allTypeNextYeayToNextBirthdayDay(starBirthdatBean.getBirthdayDate(),starBirthdatBean.getBirthdayType());
        }
    }

    @Override
    public void getFails(String msg) {

    }
}
