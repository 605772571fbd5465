/*
 * Binds one refund detail row. It writes the period, month count and used time as given, appends
 * the unit 元 to the payment figures, prefixes deductions with a minus sign, and colours the refund
 * amount. setHighlightedPrice does the colouring by spanning everything after the full-width colon
 * in the label.
 */
package com.lanlatro.roadparking.tianjin.activity.parking.rentstop;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class RefundDetailDelegate implements ItemViewDelegate<MonOutAgeEntity.RefundListBean.ItemsBeanX> {


    @Override
    public void convert(ViewHolder holder, MonOutAgeEntity.RefundListBean.ItemsBeanX itemsBeanX, int position) {
        convertRefund(holder, itemsBeanX, position);
    }

    @Override
    public boolean isForViewType(MonOutAgeEntity.RefundListBean.ItemsBeanX itemsBeanX, int position) {
        return isRefundType(itemsBeanX, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_rent_stop_back_details;
    }

    public boolean isRefundType(MonOutAgeEntity.RefundListBean.ItemsBeanX itemsBeanX, int position) {
        return true;
    }

    public void convertRefund(ViewHolder holder, MonOutAgeEntity.RefundListBean.ItemsBeanX itemsBeanX, int position) {

        holder.setText(R.id.tx_time_item_rent_back_detail, itemsBeanX.MonthSETime);
        // The label must keep the full-width colon ：, because setHighlightedPrice searches for
        // that exact character.
        setHighlightedPrice(holder, String.format("退款金额：%s", itemsBeanX.RefundMoney), (TextView) holder.getView(R.id.tx_item_rent_back_price));
        holder.setText(R.id.tx_mon_num_item_rent_back_detail, itemsBeanX.MonthCount);
        holder.setText(R.id.tx_used_num_item_rent_back_detail, itemsBeanX.TimeUsed);
        holder.setText(R.id.tx_pay_price_item_rent_back_detail, itemsBeanX.PayMoney + "元");
        // The used amount and the taxes are shown as deductions, so an AmountUsed of 30 renders as
        // -30元.
        holder.setText(R.id.tx_used_price_item_rent_back_detail, "-" + itemsBeanX.AmountUsed + "元");
        holder.setText(R.id.tx_taxation_item_rent_back_detail, "-" + itemsBeanX.TaxesAndDues + "元");

    }

    private void setHighlightedPrice(ViewHolder holder, String content, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(holder.getConvertView().getResources().getColor(R.color.bg_yellow));
        // For "退款金额：12.5" the colon sits at index 4, so the span covers 5 to 9 and colours only
        // "12.5". With no colon, indexOf gives -1, the span starts at 0, and the whole text takes
        // the bg_yellow colour.
        builder.setSpan(yellowSpan, content.indexOf("：") + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);

    }

}
