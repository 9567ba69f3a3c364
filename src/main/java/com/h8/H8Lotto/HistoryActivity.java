/*
 * Lists past draws of one lottery type, loaded from DatabaseHelper using the type string in the
 * intent's type extra. The adapter reads the activity's mLotteries field directly, so the refresh
 * button replaces that list and then notifies the adapter. Each row shows the period, the date and
 * the drawn numbers wrapped seven to a line, with the special number added after the last line for
 * types other than BINGOBINGO. Only Power, BigLotto and Daily539 rows are enabled; tapping one
 * opens WinningDetailActivity with that Lottery.
 */
package com.h8.H8Lotto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.h8.H8Lotto.utils.DateUtil;

import java.util.ArrayList;

public class HistoryActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
	private String mType;
	private ArrayList<Lottery> mLotteries;
	private DrawListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomOutTitleContentView(R.layout.activity_history);
		
		// String.valueOf turns a missing extra into the string "null", so mType itself is never
		// null.
		mType = String.valueOf(getIntent().getStringExtra("type"));
		
		mLotteries = DatabaseHelper.getInstance().getClaimLotterysByType(mType);
				
		ImageView image_kind = (ImageView) findViewById(R.id.history_image_kind);
		image_kind.setBackgroundResource(Lottery.getImageKindByType(mType));
		
		findViewById(R.id.history_button_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Replacing the field is enough, because getCount and getView read mLotteries
				// rather than a copy.
				mLotteries = DatabaseHelper.getInstance().getClaimLotterysByType(mType);
				mAdapter.notifyDataSetChanged();
			}
		});
		
		// The refresh listener only runs on a click after onCreate returns, so mAdapter is set by
		// then.
		mAdapter = new DrawListAdapter(this);	
		ListView listDraw = (ListView) findViewById(R.id.history_list_draw);
		listDraw.setAdapter(mAdapter);
		listDraw.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mLotteries directly, since getCount is that list's size.
		Lottery lottery = mLotteries.get(position);
		Intent intent = new Intent(this, WinningDetailActivity.class);
		intent.putExtra("lottery", lottery);
		startActivity(intent);
	}
	
	public class DrawListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		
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
				convertView = mInflater.inflate(R.layout.layout_history_draw_item, null);
				
				holder = new ViewHolder();
				holder.mTextPeriod = (TextView) convertView.findViewById(R.id.draw_item_period);
				holder.mTextDate = (TextView) convertView.findViewById(R.id.draw_item_date);
				holder.mContainer = (LinearLayout) convertView.findViewById(R.id.draw_item_numbers_container);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Lottery lottery = mLotteries.get(position);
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
				
				// The special number goes only on the last line, and only when it is neither null
				// nor empty.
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

		@Override
		public boolean isEnabled(int position) {
			// Disabled rows do not trigger onItemClick, so draws of other types never open the
			// detail screen.
			Lottery lottery = mLotteries.get(position);
			String type = lottery.getLotteryType();
			return type.equals(Lottery.LOTTERY_TYPE_POWER) || type.equals(Lottery.LOTTERY_TYPE_BIGLOTTO) || type.equals(Lottery.LOTTERY_TYPE_DAILY539);
		}

		class ViewHolder {
			public TextView mTextPeriod;
			public TextView mTextDate;
			public LinearLayout mContainer;
		}
	}
}
