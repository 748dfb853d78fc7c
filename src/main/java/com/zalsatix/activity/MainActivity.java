/*
 * Builds the app's main screen. init inflates the main layout into the base container, creates
 * five fragments in a fixed order and hands that list to the ViewPager adapter. It then binds the
 * bottom tab indicator to the pager so tabs and pages stay in step. Last, it asks at runtime for
 * the storage and internet permissions held in a field. The page callbacks it registers are empty,
 * and no presenter is created.
 */
package com.zalsatix.activity;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalsatix.R;
import com.zalsatix.adapter.MainViewPagerAdapter;
import com.zalsatix.base.BaseMVPActivity;
import com.zalsatix.base.PermissionListener;
import com.zalsatix.componts.AlphaTabsIndicator;
import com.zalsatix.fragment.AnniversaryFragment.AnniversaryFragment;
import com.zalsatix.fragment.BirthdayLIstFragment.BirthdayLIstFragment;
import com.zalsatix.fragment.CalendarFragment.CalendarFragment;
import com.zalsatix.fragment.MyFragment.MyFragment;
import com.zalsatix.fragment.StarBirthdayFragment.StarBirthdayFragment;
import com.zalsatix.presenter.IPresenter;
import com.yinglan.alphatabs.OnTabChangedListner;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMVPActivity implements OnTabChangedListner, ViewPager.OnPageChangeListener {


    private AlphaTabsIndicator bottomTabs;

    private ViewPager mainviewPager;

    private View mainRes;

    private TextView newTitle;

    private ImageView leftTitle_iv;

    private TextView leftTitle_text;

    private View titleRes;

    //主页fragment列表
    private ArrayList<Fragment> fragmentlists;

    //提供Fragment事务
    private FragmentManager fm;

    private View newLeftbtn;


    /**
     * Requested together at the end of init, after the pager is set up.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void init() {
        // The third argument attaches the inflated layout to the base container, so the lookups
        // below search inside mainRes.
        mainRes = View.inflate(this, R.layout.activity_main, findViewById(R.id.container));

        // Hides the shared title bar inherited from the base activity.
        titleBar.setVisibility(View.GONE);

        // Must run before the adapter is built, because the adapter receives fragmentlists.
        initFragment();
        bottomTabs = mainRes.findViewById(R.id.alphaIndicator);
        mainviewPager = mainRes.findViewById(R.id.viewPager);

        fm = getSupportFragmentManager();
        // A limit of 3 keeps up to three pages on each side of the current one alive. With page 0
        // shown, pages 1 to 3 are kept and page 4 is not; from page 2, all five stay alive.
        mainviewPager.setOffscreenPageLimit(3);
        mainviewPager.setAdapter(new MainViewPagerAdapter(fm, this, fragmentlists));
        // Called after setAdapter, so the pager already has its pages when the indicator is bound.
        bottomTabs.setViewPager(mainviewPager);

        mainviewPager.addOnPageChangeListener(this);
        // Opens on position 0, the BirthdayLIstFragment.
        mainviewPager.setCurrentItem(0);
        requestRuntimePermission(this, permissions, new PermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
            }
        });
    }

    /**
     * Returning null means no presenter backs this screen.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    /**
     * 初始化Fragment列表
     */
    private void initFragment() {
        // List order is page order: indexes 0 to 4 become pager positions 0 to 4.
        fragmentlists = new ArrayList<>();
        fragmentlists.add(new BirthdayLIstFragment());
        fragmentlists.add(new StarBirthdayFragment());
        fragmentlists.add(new CalendarFragment());
        fragmentlists.add(new AnniversaryFragment());
        fragmentlists.add(new MyFragment());
    }


    @Override
    public void onTabSelected(int position) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
