/*
 * Shows a read-only list of route-planning steps taken from the "data" CharSequence list extra.
 * getData wraps each step in a one-key map so that a SimpleAdapter can bind it to the list_item_tx
 * text view of item_route_list. The back button finishes the activity with a slide-right
 * animation.
 */
package com.lanlatro.roadparking.tianjin.activity.near;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_guide);
        initViews();
    }

    private void initViews() {
        ((TextView)findViewById(R.id.head_title)).setText("路线规划");
        Button backBtn= (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteGuideActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
        // The "data" extra must be present, because getData reads its size; an empty list gives an
        // empty view.
        ArrayList<CharSequence> list =getIntent().getCharSequenceArrayListExtra("data");
        ListView listView= (ListView) findViewById(R.id.listview);
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, getData(list),
                R.layout.item_route_list, new String[] { "str" },
                new int[] { R.id.list_item_tx });
        listView.setAdapter(mSimpleAdapter);
    }

    /**
     * Builds one map per step, in input order, each under the "str" key that the SimpleAdapter's
     * from-array names; for example, three steps give three maps bound to three rows.
     */
    private List<Map<String, Object>> getData( List<CharSequence> list) {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("str", list.get(i));
            listItems.add(map1);
        }
        return listItems;
    }
}
