/*
 * Supplies ViewPager pages straight from the fragment list passed in. The list is kept by
 * reference, so the page count and order follow that list.
 */
package com.zalsatix.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<Fragment> fragmentlists;

    public MainViewPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragmentlists) {
        super(fm);
        this.context = context;
        this.fragmentlists = fragmentlists;
    }

    // getCount()将会告诉适配器ViewPager中页面的数量。

    @Override
    public int getCount() {
        return fragmentlists.size();
    }

    //getItem（）返回具体的页面。
    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and size - 1, as getCount reports; otherwise get throws.
        return fragmentlists.get(position);
    }

}
