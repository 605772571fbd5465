/*
 * Supplies a ViewPager with a fixed list of fragments and gives each page the title at the same
 * index, so a TabLayout linked to that pager can label its tabs from one array.
 */
package com.lanlatro.roadparking.tianjin.activity.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabLayoutPagerAdapter extends FragmentPagerAdapter {

    //ViewPager的数据数组
    private List<Fragment> fragments;
    //TabLayout的标题数组
    private String[] titles;

    /**
     * Both collections are kept as given, and titles needs at least as many entries as pagers, or
     * getPageTitle throws for the last pages.
     */
    public TabLayoutPagerAdapter(FragmentManager fm, List<Fragment> pagers, String[] titles) {
        super(fm);
        this.fragments = pagers;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        //返回的count决定了ViewPager有几个页面
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //通过position确定显示的title
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        //返回的Fragment就是要显示在对应位置的Fragment
        return fragments.get(position);
    }
}
