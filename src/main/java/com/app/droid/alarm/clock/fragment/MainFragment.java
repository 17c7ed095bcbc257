package com.app.droid.alarm.clock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.client.SdkLifecycle;
import com.app.droid.alarm.clock.BGAlarmActivity;
import com.app.droid.alarm.clock.CreatColckActivity;
import com.app.droid.alarm.clock.adapter.AlarmAdapter;
import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockDao;
import com.app.droid.alarm.clock.database.AlarmScheduler;
import com.free.ptool.alarm.clock.R;

import java.util.List;

// 主界面
// Main interface
public class MainFragment extends Fragment {

	// 加号（clickimage在xml上）
	// Plus sign (clickimage is on xml)
	private ImageView addButton;
	// 小夜灯
	// Night light
	private ImageView sleepWindowButton;
	// 闹钟列表
	// Alarm list
	private RecyclerView clockRecycler;

	// 闹钟列表适配器
	// Alarm list adapter
	private AlarmAdapter alarmAdapter;

	// 是否打开过创建或编辑闹钟页面
	// Whether the create or edit alarm page was opened
	private boolean launched = false;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		//root
		View inflate = inflater.inflate(R.layout.main_fragment, container, false);

		// 加号
		// Plus sign
		addButton = inflate.findViewById(R.id.clickimage);
		// 小夜灯
		sleepWindowButton = inflate.findViewById(R.id.sleepwindown);

		// 闹钟列表
		// Alarm list
		clockRecycler = inflate.findViewById(R.id.clock_recycler);
		clockRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

		// 列表为空时创建默认闹钟
		// Create default alarms when the list is empty
		int alarmClockCount = AlarmClockDao.queryAll(getContext()).size();
		// Defaults are seeded only when the table is empty, so deleting every alarm brings these
		// three back the next time this view is created.
		if (alarmClockCount == 0) {
			// First default: 6:00, Monday to Friday.
			AlarmClock weekdayAlarm = new AlarmClock(6, 0);
			weekdayAlarm.setMonday(true);
			weekdayAlarm.setFriday(true);
			weekdayAlarm.setThursday(true);
			weekdayAlarm.setTuesday(true);
			weekdayAlarm.setWednesday(true);
			AlarmClockDao.insert(getContext(), weekdayAlarm);
			// Second default: 7:00, every day of the week.
			AlarmClock everydayAlarm = new AlarmClock(7, 0);
			everydayAlarm.setMonday(true);
			everydayAlarm.setFriday(true);
			everydayAlarm.setThursday(true);
			everydayAlarm.setTuesday(true);
			everydayAlarm.setWednesday(true);
			everydayAlarm.setSaturday(true);
			everydayAlarm.setSunday(true);
			AlarmClockDao.insert(getContext(), everydayAlarm);
			// Third default: 8:00, Saturday and Sunday only.
			AlarmClock weekendAlarm = new AlarmClock(8, 0);
			weekendAlarm.setSaturday(true);
			weekendAlarm.setSunday(true);
			AlarmClockDao.insert(getContext(), weekendAlarm);
		}

		// 获取闹钟组
		// Get an alarm group
		List<AlarmClock> alarms = AlarmClockDao.queryAll(getContext());

		// Logged each time this view is created.
		SdkLifecycle.trackEvent("主界面", "打开次数", "", 1);

		// 创建闹钟列表适配器
		// Create an alarm list adapter
		alarmAdapter = new AlarmAdapter(getContext(), alarms, this);
		// 设置点击监听
		// Set click listener
		alarmAdapter.setClickListener(new AlarmAdapter.AlarmClickListener() {
			/**
			 * 闹钟列表点击，进入编辑闹钟
			 * Click on the alarm list to enter the edit alarm
			 * @param alarmClock
			 */
			@Override
			public void onAlarmClick(AlarmClock alarmClock) {
				// 创建页面intent
				// Create a page intent
				Intent intent = CreatColckActivity.createIntent(getContext(), 2, alarmClock);
				// The changed alarm reaches this list through onResume, which reloads from the
				// database when this screen returns.
				startActivityForResult(intent, 1);
				launched = true;
			}

			/**
			 * 闹钟开关点击，开启或者关闭闹钟
			 * Alarm switch to turn on or off the alarm
			 * @param alarmClock
			 */
			@Override
			public void onAlarmSwitch(AlarmClock alarmClock) {
				// 更新到数据库
				// Update to database
				AlarmClockDao.update(getContext(), alarmClock);
				// The database row is written before scheduling, so the stored flag and the
				// scheduler agree. Disabling cancels by id alone.
				if (alarmClock.enabled) {
					// 设置闹钟
					// Set the alarm
					AlarmScheduler.schedule(getContext(), alarmClock);
				} else {
					// 取消闹钟
					// Cancel alarm
					AlarmScheduler.cancel(getContext(), alarmClock.id);
				}
			}
		});
		clockRecycler.setAdapter(alarmAdapter);

		// 加号点击事件
		// Plus click event
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launched = true;
				// Mode 1 with no alarm opens the screen for a new alarm. A click on a list item
				// passes 2 and that alarm instead.
				Intent intent = CreatColckActivity.createIntent(getContext(), 1, null);
				startActivityForResult(intent, 1);
			}
		});

		// 小夜灯点击事件
		// Night light click event
		sleepWindowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launched = true;
				// 小夜灯Activity
				// Night Light Activity
				Intent intent = new Intent(getContext(), BGAlarmActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		return inflate;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// peekDecorView returns null until the window's decor exists, and then there is no window
		// token to hide the keyboard from.
		final View v = getActivity().getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after onCreateView. Reloading here picks up alarms created or
		// edited on the screens started above.
		if (alarmAdapter != null) {
			// 重新加载
			// reload
			List<AlarmClock> alarms = AlarmClockDao.queryAll(getContext());
			alarmAdapter.setAlarms(alarms);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
