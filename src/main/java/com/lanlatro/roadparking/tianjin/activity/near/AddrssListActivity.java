/*
 * Lists the road sections from the "data" extra in a plain ListView. Tapping a row opens
 * BenthDetailsLoadActivity with that section and the "point" extra taken from this activity's
 * intent. The back button finishes the activity with a slide-right animation.
 */
package com.lanlatro.roadparking.tianjin.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.AddrssAdapter;
import com.lanlatro.roadparking.tianjin.activity.parking.BenthDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.model.GpointInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;

import java.io.Serializable;
import java.util.List;

public class AddrssListActivity extends BaseActivity {

    private List<ResRoadList.RoadInfo> roadList;
    private List<ResRoadList.ResParkListLoad.ParkInfoLoad> parkList = null;
    private GpointInfo point = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrss_list);
        initViews();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("路段列表");
        // Read once during setup and reused for every row tap; it stays null if the extra is
        // absent.
        point= (GpointInfo) getIntent().getSerializableExtra("point");
        Button backBtn= (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddrssListActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
        ListView listView= (ListView) findViewById(R.id.list_view);
        // The "data" extra must be present, because its items are read on the next line; only the
        // road list is shown, and any car-park or outlet data is ignored.
        ResRoadList data= (ResRoadList) getIntent().getSerializableExtra("data");
        roadList=data.items;
        AddrssAdapter adapter=new AddrssAdapter(this,roadList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(AddrssListActivity.this, BenthDetailsLoadActivity.class);
                // The position from the click indexes straight into roadList because the adapter
                // was built from that same list; the cast matches the putExtra overload that takes
                // a Serializable.
                intent.putExtra("data",(Serializable) roadList.get(position));
                intent.putExtra("point",point);
                startActivity(intent);
            }
        });
        // Called right after setAdapter on the same list, so the adapter redraws from roadList as
        // it is now.
        adapter.notifyDataSetChanged();
    }

}
