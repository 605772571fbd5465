/*
 * Shows the invoice help screen: a title, a tip about printing invoices in person, and a read-only
 * list of location names taken from NotifyPrefs.parkLotNames. The back button only closes the
 * screen.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoiceServiceActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);

        // Registers with ActivityStack before the views are built.
        ActivityStack.addActivity(this);
        initViews();
    }

    private void initViews(){
        ((TextView)findViewById(R.id.head_title)).setText("发票");

        TextView tipTv = (TextView) findViewById(R.id.voin_text);
        listView  =(ListView) findViewById(R.id.invo_listview);
        tipTv.setText("温馨提示：\n" +
                "\t\t若您需要打印发票（停车缴费后次日才可打印发票），可前往中国建设银行如下网点现场办理：");

        Button btn_back = (Button) findViewById(R.id.back_btn);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        // Runs after listView is assigned, because fillServiceList sets its adapter.
        fillServiceList();
    }

    /**
     * Wraps each name in a one-entry map under the key "ItemText". SimpleAdapter binds that key to
     * R.id.location_place, so the key must match the from array. An empty name array gives an
     * empty list.
     */
    private void fillServiceList() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        String[] parkLot = NotifyPrefs.parkLotNames;
        for (int i = 0; i < parkLot.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", parkLot[i]);
            listItem.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, listItem, R.layout.item_listitem_service,
                new String[]{"ItemText"}, new int[]{R.id.location_place});
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
