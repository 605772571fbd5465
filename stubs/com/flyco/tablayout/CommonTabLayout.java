// Replacement for FlycoTabLayout's CommonTabLayout: one text tab per CustomTabEntity title
// (with its icons when given); reports select and reselect to the OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        List<String> titles = new ArrayList<>();
        List<int[]> icons = new ArrayList<>();
        for (CustomTabEntity entity : tabEntitys) {
            titles.add(entity.getTabTitle());
            icons.add(new int[]{entity.getTabSelectedIcon(), entity.getTabUnselectedIcon()});
        }
        addTabs(titles, icons);
    }
}
