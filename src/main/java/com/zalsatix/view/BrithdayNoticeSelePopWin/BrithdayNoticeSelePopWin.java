/*
 * Shows a full-screen bottom popup listing six birthday reminder offsets, from the same day to
 * sixty days ahead, and each row is switched on or off by tapping it. The list starts from the
 * comma-separated flags saved under AppKey.NoticeSelePopWin, or from defaults when nothing has
 * been saved yet. Confirm joins the current flags in row order, saves them under that key and
 * passes the same string to the callback. Cancel, or a tap above the panel, only closes the popup.
 * The activity is dimmed to 0.5 alpha on show, and the dismiss listener sets it back to 1.0.
 */
package com.zalsatix.view.BrithdayNoticeSelePopWin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsatix.R;
import com.zalsatix.bean.NoticeSelepopBean;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.utils.CallBack;
import com.zalsatix.utils.DatePickerUtils.Utils;
import com.zalsatix.utils.IsNullUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Although it extends PopupWindow, all showing and dismissing go through the mPopupWindow field
 * built in initPopup.
 */
public class BrithdayNoticeSelePopWin extends PopupWindow {
    private View view;
    public Activity context;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private LinearLayout mPopLayout;
    private RecyclerView mRvSelectList;
    /**
     * Backing list for the adapter: one bean per row, in the same order as the titles array, and
     * that order is what confirm writes back.
     */
    private ArrayList<NoticeSelepopBean> seleArr = new ArrayList<>();
    private NoticeSelePopWinAdpter noticeSelePopWinAdpter;
    private PopupWindow mPopupWindow;
    private CallBack<String> callback;

    public BrithdayNoticeSelePopWin(Activity context, CallBack<String> callback) {
        this.context = context;
        this.callback = callback;
        view = LayoutInflater.from(context).inflate(R.layout.pop_windos_select_notice, null);
        initView(view);
        // On ACTION_UP, a release above the top edge of pop_layout closes the popup, and every
        // event is consumed by returning true. mPopupWindow is only read when a touch arrives,
        // which is after initPopup below has set it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: with the panel's top at 400, a release at y 100 closes the popup, and
                // one at y 500 leaves it open.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        initPopup(view);
    }

    private void initPopup(View view) {
        // The window matches the parent in both directions, so the root view covers the screen and
        // its touch listener also receives taps above the panel.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming from show on every way of closing, whether by cancel,
                // confirm or an outside tap.
                Utils.backgroundAlpha(context, 1.0f);
            }
        });
    }

    private void initView(View view) {
        mPopLayout = view.findViewById(R.id.pop_layout);
        mRvSelectList = view.findViewById(R.id.rv_select_list);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        //取消
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        //确认
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the dismiss listener restores the alpha before the result is
                // saved and delivered.
                mPopupWindow.dismiss();
                StringBuffer seleType = new StringBuffer();
                // Commas go only between entries, so rows flagged 1,1,0,0,0,0 give "1,1,0,0,0,0",
                // and an empty list gives an empty string.
                for (int i = 0; i < seleArr.size(); i++) {
                    seleType.append(seleArr.get(i).getSeleType());
                    if (i < seleArr.size() - 1) {
                        seleType.append(",");
                    }
                }
                // Saving here means the next popup built reads this selection back in
                // initDataAction.
                BirthdaySharedPreferencedUtils.saveConfig(context, AppKey.NoticeSelePopWin, seleType.toString());
                callback.onSuccess(seleType.toString());
            }
        });
        //提醒
        noticeSelePopWinAdpter = new NoticeSelePopWinAdpter(R.layout.item_select_notice, seleArr);
        noticeSelePopWinAdpter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any value other than 1 becomes 1, so after a tap the flag is always 0 or 1.
                if (seleArr.get(position).getSeleType() == 1) {
                    seleArr.get(position).setSeleType(0);
                } else {
                    seleArr.get(position).setSeleType(1);
                }
                noticeSelePopWinAdpter.notifyDataSetChanged();
            }
        });
        mRvSelectList.setAdapter(noticeSelePopWinAdpter);
        mRvSelectList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        initDataAction();
    }

    /**
     * 显示弹窗
     */
    public void show(View view) {
        // Hides the soft keyboard, then dims the activity before showing the popup at the bottom
        // of the anchor view's window.
        Utils.hideSoftInput(context);
        Utils.backgroundAlpha(context, 0.5f);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initDataAction() {
        String noticeSelePopWinSt = BirthdaySharedPreferencedUtils.getString(context, AppKey.NoticeSelePopWin);
        // titles[i] labels row i for both saved and default data.
        String[] titles = {"当天", "提前1天", "提前2天", "提前7天", "提前30天", "提前60天"};
        //如果存在本地数据 则添加本地数据
        if (!IsNullUtils.isIsNull(noticeSelePopWinSt)) {
            // The stored value is one 0 or 1 per label, in label order, joined by commas; for
            // example "1,1,0,0,0,0". It must hold at most six entries, because each index also
            // reads titles[i].
            String[] stringsTit = noticeSelePopWinSt.split(",");
            for (int i = 0; i < stringsTit.length; i++) {
                NoticeSelepopBean noticeSelepopBean = new NoticeSelepopBean();
                noticeSelepopBean.setSeleTit(titles[i]);
                // Only an exact "0" gives an unselected row; any other entry, for example "1",
                // gives a selected one.
                if (stringsTit[i].equals("0")) {
                    noticeSelepopBean.setSeleType(0);
                } else {
                    noticeSelepopBean.setSeleType(1);
                }
                seleArr.add(noticeSelepopBean);
            }
             //如果不存在 则添加默认数据
        } else {
            // With nothing saved, indices 0 to 3 start selected and indices 4 and 5 start
            // unselected, which confirm would save as "1,1,1,1,0,0".
            for (int i = 0; i < 6; i++) {
                NoticeSelepopBean noticeSelepopBean = new NoticeSelepopBean();
                noticeSelepopBean.setSeleTit(titles[i]);
                if (i > 3) {
                    noticeSelepopBean.setSeleType(0);
                } else {
                    noticeSelepopBean.setSeleType(1);
                }
                seleArr.add(noticeSelepopBean);
            }
        }
        // The rows are added after the adapter was created in initView, so a refresh is needed to
        // show them.
        noticeSelePopWinAdpter.notifyDataSetChanged();
    }

    /**
     * Binds each bean's label, then picks the selected or unselected icon and text colour
     * depending on whether seleType is exactly 1.
     */
    public class NoticeSelePopWinAdpter extends BaseQuickAdapter<NoticeSelepopBean, BaseViewHolder> {

        public NoticeSelePopWinAdpter(int layoutResId, List<NoticeSelepopBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeSelepopBean item) {
            helper.setText(R.id.tv_select_title, item.getSeleTit());
            if (item.getSeleType() == 1) {
                helper.setBackgroundRes(R.id.cb_ignore, R.mipmap.xuanzhong_duihao_red);
                helper.setTextColor(R.id.tv_select_title, context.getResources().getColor(R.color.fff86874));
            } else {
                helper.setBackgroundRes(R.id.cb_ignore, R.mipmap.weixuanzhong_dian_gray);
                helper.setTextColor(R.id.tv_select_title, context.getResources().getColor(R.color.ffaaaaaa));
            }
        }
    }
}
