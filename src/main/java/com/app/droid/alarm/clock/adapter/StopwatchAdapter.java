/*
 * Lists stopwatch laps in a RecyclerView, each row showing the lap's number, its time and the time
 * added since the previous lap. The code treats laps as cumulative second counts ordered newest
 * first. The row at position 0 gets the highest number, and its increment is measured against the
 * entry after it. setLaps swaps in a new list, substituting an empty one for null, and redraws all
 * rows.
 */
package com.app.droid.alarm.clock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.droid.alarm.clock.fragment.StopwatchFragment;
import com.free.ptool.alarm.clock.R;

import java.util.ArrayList;
import java.util.List;

public  class StopwatchAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<Integer> laps;

    private StopwatchFragment owner;

    public StopwatchAdapter(Context context, List list, StopwatchFragment owner) {
        this.context = context;
        this.laps = list;
        this.owner = owner;
    }

    public void setLaps(List newLaps) {
        if(newLaps != null) {
            this.laps = newLaps;
        } else {
            this.laps = new ArrayList<Integer>();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public StopwatchViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stoptime_item, parent, false);
        return new StopwatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLap((StopwatchViewHolder) holder, position);
    }

    public void bindLap(@NonNull final StopwatchViewHolder holder, final int position) {
        int total = laps.size();
        // Numbers count down from the top: with 3 laps, positions 0, 1 and 2 are labelled "count
        // 3", "count 2" and "count 1".
        holder.numberText.setText("count " +String.valueOf(total - position));
        int time = laps.get(position);
        holder.timeText.setText(formatTime(time));
        // The oldest lap, at the last position, has no predecessor, so its increment equals its
        // own time. With laps [95, 60, 20] the rows show +00:00:35, +00:00:40 and +00:00:20.
        if(position == 0 && total == 1) {
            holder.addTimeText.setText("+"+formatTime(time));
        } else if(total > 1){
            if(position != total-1) {
                int addTime = time - laps.get(position+1);
                holder.addTimeText.setText("+"+formatTime(addTime));
            } else {
                holder.addTimeText.setText("+"+formatTime(time));
            }
        } else {
            holder.addTimeText.setText("+"+formatTime(time));
        }
    }


    /**
     * Splits a second count into hours, minutes and seconds, each padded to at least two digits.
     * For example, 3725 gives 1, 2 and 5, shown as "01:02:05"; hours above 99 print with more
     * digits.
     */
    private String formatTime(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;

        String hourString = String.valueOf(hour);
        String minuteString = String.valueOf(minute);
        String secondString = String.valueOf(second);

        if (hour < 10) {
            hourString = String.valueOf("0" + hour);
        }
        if (minute < 10) {
            minuteString = String.valueOf("0" + minute);
        }
        if (second < 10) {
            secondString = String.valueOf("0" + second);
        }
        return hourString + ":" + minuteString + ":" + secondString;
    }


    @Override
    public int getItemCount() {
        return (laps == null) ? 0 : laps.size();
    }

    public class StopwatchViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        TextView timeText;
        TextView addTimeText;

        public StopwatchViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.stopwatchitem_number);
            timeText = itemView.findViewById(R.id.stopwatchitem_timer);
            addTimeText = itemView.findViewById(R.id.stopwatchitem_addtime);
        }
    }
}
