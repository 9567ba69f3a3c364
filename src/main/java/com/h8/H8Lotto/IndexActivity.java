/*
 * Home screen. It shows today's date, the Power and BigLotto jackpot amounts, and the draws
 * returned by DatabaseHelper.getLotteries, with the latter read directly by the adapter. While
 * started, it is registered as a DataManager lottery observer. updateLotteryInfo then reloads the
 * list and the jackpot for lotteryType, which nothing here changes from BINGOBINGO. Tapping a row
 * opens HistoryActivity for that row's type. Back offers to close the app, and the title's home
 * button does nothing on this screen.
 */
package com.h8.H8Lotto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.h8.H8Lotto.bean.Lottery;
import com.h8.H8Lotto.database.DatabaseHelper;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.interfaces.LotteryInfoInterface;
import com.h8.H8Lotto.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, LotteryInfoInterface.ILotteryObserver {
	/**
	 * A fixed name that hides the class-based TAG inherited from BaseActivity.
	 */
	private static final String TAG = "IndexActivity";
	private ArrayList<Lottery> mLotteries;
	private DrawListAdapter mAdapter;
	private String lotteryType = Lottery.LOTTERY_TYPE_BINGOBINGO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomOutTitleContentView(R.layout.activity_index);
						
		TextView textToday = (TextView) findViewById(R.id.index_text_today);
		textToday.setText("今天 " + DateUtil.getDate());
		
		Lottery lottery = DatabaseHelper.getInstance().getLotteryByType(Lottery.LOTTERY_TYPE_POWER);
		setViewJackpotData(lottery);
		lottery = DatabaseHelper.getInstance().getLotteryByType(Lottery.LOTTERY_TYPE_BIGLOTTO);
		setViewJackpotData(lottery);
		
		mLotteries = DatabaseHelper.getInstance().getLotteries();
		mAdapter = new DrawListAdapter(this);

		ListView listDraw = (ListView) findViewById(R.id.index_list_draw);
		listDraw.setAdapter(mAdapter);
		listDraw.setOnItemClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so updates do not reach this screen while it
		// is stopped. The removal in onStop keeps each registration paired.
		DataManager.getInstance().registerLotteryObserver(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DataManager.getInstance().removeLotteryObserver(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mLotteries directly, since getCount is that list's size.
		String type = mLotteries.get(position).getLotteryType();		
		Intent intent = new Intent(this, HistoryActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	private void setViewJackpotData(Lottery lottery) {
		// Skips the update and logs when the lottery is null, or its jackpot is null, "null" in
		// any case, or empty.
		if(lottery == null || lottery.getJackpot() == null || lottery.getJackpot().equalsIgnoreCase("null") || lottery.getJackpot().equalsIgnoreCase("")) {
			Log.e(TAG, "Empty lottery information");
			return;
		}
		
		String type = lottery.getLotteryType();
		
		if(type.equals(Lottery.LOTTERY_TYPE_POWER)) {
			String jackpots[] = lottery.getJackpots();
			if(jackpots != null) {
				LinearLayout containerPower = (LinearLayout) findViewById(R.id.index_container_power_jackpot);
				// Tagged TextViews come back depth-first, and the i-th one gets jackpots[i], so
				// the order of the tagged views in the layout decides which amount goes where.
				List<View> views = findViewWithTagRecursively(containerPower, "jackpot");
				int count = views.size();
				for(int i = 0; i < count; i++) {
					((TextView) views.get(i)).setText(jackpots[i]);
				}
			} else {
				Log.e(TAG, "Empty Power lottery information");
			}
		} else if(type.equals(Lottery.LOTTERY_TYPE_BIGLOTTO)) {
			String jackpots[] = lottery.getJackpots();
			if(jackpots != null) {
				LinearLayout containerPower = (LinearLayout) findViewById(R.id.index_container_biglotto_jackpot);
				List<View> views = findViewWithTagRecursively(containerPower, "jackpot");
				int count = views.size();
				for(int i = 0; i < count; i++) {
					((TextView) views.get(i)).setText(jackpots[i]);
				}
			} else {
				Log.e(TAG, "Empty Big lottery information");
			}
		}
	}
	
	private void setViewDataByType(String type) {
		// For BINGOBINGO, the value updateLotteryInfo passes, setViewJackpotData matches neither
		// branch, so only the list below is refreshed.
		Lottery lottery = DatabaseHelper.getInstance().getLotteryByType(type);
		setViewJackpotData(lottery);
		
		mLotteries = DatabaseHelper.getInstance().getLotteries();
		
		// The adapter reads mLotteries, so reassigning the field and then notifying is enough to
		// redraw the list.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void updateLotteryInfo() {
		setViewDataByType(lotteryType);
	}
	
	@Override
	protected void doFunc1Click() {
	}
	
	public class DrawListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public DrawListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (mLotteries == null) ? 0 : mLotteries.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Lottery; callers take the Lottery from mLotteries
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Standard view-holder reuse: a new row is inflated and its child views cached in the
			// tag only when no recycled view is given.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_draw_item, null);
				
				holder = new ViewHolder();
				holder.mImageKind = (ImageView) convertView.findViewById(R.id.draw_item_kind);
				holder.mTextPeriod = (TextView) convertView.findViewById(R.id.draw_item_period);
				holder.mTextDate = (TextView) convertView.findViewById(R.id.draw_item_date);
				holder.mContainer = (LinearLayout) convertView.findViewById(R.id.draw_item_numbers_container);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Lottery lottery = mLotteries.get(position);
			holder.mImageKind.setBackgroundResource(lottery.getImageKind());
			holder.mTextPeriod.setText("第" + lottery.getPeriodId() + "期");
			String date;
			if(lottery.getLotteryType().equals(Lottery.LOTTERY_TYPE_BINGOBINGO)) {
				date = DateUtil.getTimeByIntTime(lottery.getLotteryTime());
			} else {
				date = DateUtil.getDateWeekByTWDate(lottery.getLotteryDate());
			}
			holder.mTextDate.setText(date);
			// A recycled row still holds the previous draw's number lines, so they are removed
			// before new ones are added.
			holder.mContainer.removeAllViews();
			
			ArrayList<String> numbers = lottery.getLotteryNumberList();
			int count = numbers.size();
			
			for(int i = 0; i <= ((count-1)/7); i++) {
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				holder.mContainer.addView(ll);
				
				int rowCount;
				if (i == ((count-1)/7)) {
					rowCount = (count-i*7);
				} else {
					rowCount = 7;
				}
				
				for(int j = 0; j < rowCount; j++) {
					String number = numbers.get(i*7+j);
					TextView tv = (TextView) getLayoutInflater().inflate(R.layout.lottery_number, null);
					tv.setText(number);
					ll.addView(tv);
				}
				
				
				if(i == ((count-1)/7) && !lottery.getLotteryType().equals(Lottery.LOTTERY_TYPE_BINGOBINGO)) {
					String special = lottery.getSpecialNumber();
					if(special != null && !special.equalsIgnoreCase("")) {
						TextView tv = (TextView) getLayoutInflater().inflate(R.layout.zone_number, null);
						tv.setText(special);
						ll.addView(tv);
					}
				}
				
			}
			
			return convertView;
		}

		class ViewHolder {
			public ImageView mImageKind;
			public TextView mTextPeriod;
			public TextView mTextDate;
			public LinearLayout mContainer;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandle = false;
		// Back shows a dialog whose only button kills the whole process at once, instead of
		// finishing the activity. Returning true stops the default Back handling from closing this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("通知").setMessage("請選擇功能")
					.setPositiveButton("關閉程式", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).show();
			bHandle = true;
		} else {
			bHandle = super.onKeyDown(keyCode, event);
		}

		return bHandle;
	}

}
