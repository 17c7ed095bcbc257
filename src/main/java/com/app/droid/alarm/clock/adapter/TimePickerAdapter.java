/*
 * Supplies item views for a wheel picker whose string entries come from the base adapter's mList.
 * A pickerType of 1 selects the time item layout, and any other value selects the noon item
 * layout. Views are reused through a holder kept in the view's tag, so the colour and the 80sp
 * text size are applied only when a view is first inflated.
 */
package com.app.droid.alarm.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.ptool.alarm.clock.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

public class TimePickerAdapter extends BaseWheelAdapter<String> {

    private Context context;
    private  int pickerType;

    public TimePickerAdapter(Context context, int pickerType){
        this.context = context;
        this.pickerType = pickerType;
    }


    @Override
    protected View bindView(int position, View convertView, ViewGroup container) {
        ItemViewHolder holder;
        View itemView;
        if (convertView == null) {
            holder = new ItemViewHolder();
            if(pickerType==1) {
                itemView = LayoutInflater.from(context).inflate(R.layout.time_picker_item_list, null);
            }else{
                itemView = LayoutInflater.from(context).inflate(R.layout.noon_picker_item_list, null);
            }
            holder.label =  itemView.findViewById(R.id.item_name);
            holder.label.setTextColor(itemView.getResources().getColor(R.color.A1));
            holder.label.setTextSize(80);
            itemView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Runs for both new and reused views, so a recycled item always shows the string for its
        // current position.
        holder.label.setText(mList.get(position));
        return itemView;
    }

    static class ItemViewHolder {
        TextView label;
    }

}
