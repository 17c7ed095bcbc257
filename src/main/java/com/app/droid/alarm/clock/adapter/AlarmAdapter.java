/*
 * Binds the alarm list to RecyclerView rows showing the time, an AM/PM label, the repeat days and
 * an on/off switch. Row taps and switch toggles are forwarded to the registered
 * AlarmClickListener, which may be null. A long press opens a confirmation dialog that deletes the
 * alarm and its records through the DAOs and reloads the list. setAlarms replaces the whole list
 * and redraws every row.
 */
package com.app.droid.alarm.clock.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.SdkLifecycle;
import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockDao;
import com.app.droid.alarm.clock.database.AlarmRecordDao;
import com.app.droid.alarm.clock.fragment.MainFragment;
import com.free.ptool.alarm.clock.R;

import java.util.List;

public  class AlarmAdapter extends RecyclerView.Adapter{

    private Context context;
    private AlertDialog deleteDialog;
    private List<AlarmClock> alarms;
    private MainFragment owner;
    /**
     * Optional; each callback checks for null, so rows work before setClickListener is called.
     */
    AlarmClickListener clickListener = null;

    public interface AlarmClickListener {
        void onAlarmClick(AlarmClock alarmClock);
        void onAlarmSwitch(AlarmClock alarmClock);
    }

    public AlarmAdapter(Context context, List list, MainFragment owner) {
        this.context = context;
        this.alarms = list;
        this.owner = owner;
    }

    /**
     * Keeps the given list itself rather than a copy, and refreshes every row because no finer
     * change notification is used.
     */
    public void setAlarms(List alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public AlarmViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_item, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAlarm((AlarmViewHolder) holder, position);
    }

    public void bindAlarm(@NonNull final AlarmViewHolder holder, final int position) {
        final AlarmClock alarm = alarms.get(position);
        // Hours and minutes are zero-padded to two digits, so hour 7 and minute 5 show as "07:05".
        String hourString = String.valueOf(alarm.hour);
        String minutesString = String.valueOf(alarm.minute);
        if(alarm.hour < 10) {
            hourString = String.valueOf("0"+alarm.hour);
        }
        if(alarm.minute < 10) {
            minutesString = String.valueOf("0"+alarm.minute);
        }
        holder.timeText.setText(hourString + ":" +minutesString);
        // The time text keeps the 24-hour form and only the label changes, so 13:30 shows as
        // "13:30" with "PM" and 0:15 as "00:15" with "AM".
        if(alarm.hour < 12){
            holder.ampmText.setText("AM");
        }else{
            holder.ampmText.setText("PM");
        }
        // Days are appended in Monday-to-Sunday order with " , " between them; for example, Monday
        // and Friday give "Mon , Fri".
        String text = "";
        if(alarm.monday) {
            text += text.length() > 0 ? " , Mon" : "Mon";
        }
        if(alarm.tuesday) {
            text += text.length() > 0 ? " , Tue" : "Tue";
        }
        if(alarm.wednesday) {
            text += text.length() > 0 ? " , Wed" : "Wed";
        }
        if(alarm.thursday) {
            text += text.length() > 0 ? " , Thu" : "Thu";
        }
        if(alarm.friday) {
            text += text.length() > 0 ? " , Fri" : "Fri";
        }
        if(alarm.saturday) {
            text += text.length() > 0 ? " , Sat" : "Sat";
        }
        if(alarm.sunday) {
            text += text.length() > 0 ? " , Sun" : "Sun";
        }
        // No repeat days means a one-shot alarm, labelled "Once", or left blank when repeatMode is
        // 0.
        if(text.length() == 0) {
            text = "Once";
        }
        if(alarm.repeatMode == 0 && text.equals("Once")) {
            text = "";
        }

        holder.daysText.setText(text);
        // The selected state mirrors enabled across all four views, so the whole row is styled
        // alike for on and off alarms.
        holder.daysText.setSelected(alarm.enabled);
        holder.timeText.setSelected(alarm.enabled);
        holder.ampmText.setSelected(alarm.enabled);
        holder.switchIcon.setSelected(alarm.enabled);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onAlarmClick(alarm);
                }
            }
        });
        holder.switchIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle changes the bound AlarmClock in memory and restyles the row at once;
                // nothing in this adapter writes it to storage, and the listener receives the
                // changed alarm.
                alarm.setEnabled(!alarm.enabled);
                holder.switchIcon.setSelected(alarm.enabled);
                holder.daysText.setSelected(alarm.enabled);
                holder.timeText.setSelected(alarm.enabled);
                holder.ampmText.setSelected(alarm.enabled);
                if(clickListener != null) {
                    clickListener.onAlarmSwitch(alarm);
                }
            }
        }));

        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the alarm's id, not its position in the list.
                showDeleteDialog(alarms.get(position).id);
                // Records one long press through SdkLifecycle's event tracking; returning true
                // consumes the press, so no ordinary click follows.
                SdkLifecycle.trackEvent("闹钟列表", "长点次数", "", 1);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return (alarms == null) ? 0 : alarms.size();
    }

    public void setClickListener(AlarmClickListener listener) {
        clickListener = listener;
    }

    /**
     * Looks up the row's views once at creation, so binding does not search the layout again.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        TextView timeText;
        TextView daysText;
        TextView ampmText;
        ImageView switchIcon;

        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_alarmitem);
            timeText = itemView.findViewById(R.id.clock_time);
            daysText = itemView.findViewById(R.id.day);
            ampmText = itemView.findViewById(R.id.am_alter);
            switchIcon = itemView.findViewById(R.id.swich_item);
        }
    }

    /**
     * The parameter holds an alarm id. Records for that id are deleted before the alarm itself.
     * The whole list is then reloaded from AlarmClockDao and rebound.
     */
    private void showDeleteDialog(final int alarmId) {
        View view = View.inflate(context, R.layout.activity_delete, null);
        TextView textView = view.findViewById(R.id.yes);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmRecordDao.delete(context,alarmId);
                AlarmClockDao.delete(context,alarmId);
                List newList =  AlarmClockDao.queryAll(context);
                AlarmAdapter.this.setAlarms(newList);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = new AlertDialog.Builder(context, R.style.dialog_animation).create();
        // Outside touches are ignored; the "yes" and "cha" buttons both dismiss the dialog.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        deleteDialog.setContentView(view);
    }
}
