/*
 * Shows the full result of one drawn period. The lottery passed in the launching intent fills the
 * header, the drawn numbers and the special number. A socket request then fetches the prize table
 * for that lottery type and period. onCreate sets the content view before any lookup, draws the
 * numbers, and only then sends the request with mDetailListener. That listener dismisses the
 * progress dialog, parses the JSON reply with Gson and, on a success code, builds one table row
 * per prize entry.
 */
package com.h8.H8Lotto;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.h8.H8Lotto.bean.Lottery;
import com.h8.H8Lotto.bean.WinningDetail;
import com.h8.H8Lotto.bean.WinningDetailAck;
import com.h8.H8Lotto.socket.SocketService;
import com.h8.H8Lotto.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WinningDetailActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Lottery lottery;
		// The extra is cast to Lottery. A missing extra shows an error and finishes the activity
		// before the content view is set, so no view lookup runs.
		Serializable ob = getIntent().getSerializableExtra("lottery");
		if (ob != null) {
			lottery = (Lottery) ob;
		} else {
			showMessage("資料錯誤！");
			finish();
			return;
		}
		setCustomOutTitleContentView(R.layout.activity_winning_detail);

		ImageView imageKind = (ImageView) findViewById(R.id.detail_image_kind);
		imageKind.setBackgroundResource(lottery.getImageKind());
		TextView textPeriodId = (TextView) findViewById(R.id.detail_text_periodid);
		textPeriodId.setText("第" + lottery.getPeriodId() + "期");
		TextView textDate = (TextView) findViewById(R.id.detail_text_date);
		textDate.setText(DateUtil.getDateWeekByTWDate(lottery.getLotteryDate()));
		setNumbersView(lottery);

		// Sent last, so the header and the numbers are already on screen while the progress dialog
		// covers the wait for the prize table.
		requestDetail(lottery.getLotteryType(), lottery.getPeriodId());
	}

	/**
	 * Rebuilds the drawn numbers into centered rows of seven. With 20 numbers, (20-1)/7 = 2 gives
	 * rows 0 to 2, and the last row holds 20-14 = 6. With no numbers, (0-1)/7 is 0 under Java's
	 * truncating division, so one empty row is still added.
	 */
	private void setNumbersView(Lottery lottery) {
		LinearLayout container = (LinearLayout) findViewById(R.id.detail_container_numbers);
		container.removeAllViews();
		ArrayList<String> numbers = lottery.getLotteryNumberList();
		int count = numbers.size();
		for (int i = 0; i <= (count - 1) / 7; i++) {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			container.addView(ll);

			// 最後一行或不足一行者
			int rowCount = 7;
			if (i == (count - 1) / 7) {
				rowCount = count - i * 7;
			}
			for (int j = 0; j < rowCount; j++) {
				String number = numbers.get(i * 7 + j);
				TextView tv = (TextView) getLayoutInflater().inflate(R.layout.lottery_number, null, false);
				tv.setText(number);
				ll.addView(tv);
			}
			// 最後一行或不足一行者增加特別號
			if (i == (count - 1) / 7) {
				// The special number goes at the end of the last row, except for BINGOBINGO, and
				// only when it is non-null and not empty.
				if (!lottery.getLotteryType().equals(Lottery.LOTTERY_TYPE_BINGOBINGO)) {
					String special = lottery.getSpecialNumber();
					if (special != null && !special.equalsIgnoreCase("")) {
						TextView tv = (TextView) getLayoutInflater().inflate(R.layout.zone_number, null, false);
						tv.setText(special);
						ll.addView(tv);
					}
				}
			}
		}
	}

	private SocketService.IRequestListener mDetailListener = new SocketService.IRequestListener() {
		@Override
		public void OnResult(String result) {
			// Dismissed first, so every outcome clears the dialog, including a null result from a
			// failed connection.
			dismissProgress();
			if (result == null) {
				showMessage("取得失敗，請檢查網絡連接後重試！");
			} else {
				Gson gson = new Gson();
				WinningDetailAck ack = gson.fromJson(result, WinningDetailAck.class);
				if (ack.getAckCode() == WinningDetailAck.ACK_CODE_SUCCESS) {
					setDetailView(ack);
				} else {
					showMessage(ack.getAckDesc());
				}
			}
		}
	};

	/**
	 * Clears earlier rows, adds the header, then adds one body row per map in list order, filling
	 * the string, winning and bonus cells from their keys.
	 */
	private void setDetailView(WinningDetailAck data) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.detail_container_detail);
		layout.removeAllViews();

		// Header
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_detail_header, null, false);
		layout.addView(header);

		ArrayList<HashMap<String, String>> winningDetails = data.getWinningDetails();
		for (HashMap<String, String> detail : winningDetails) {

			LinearLayout body = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_detail_body, null, false);
			TextView t1 = (TextView) body.findViewById(R.id.detail_body_string);
			t1.setText(detail.get(WinningDetailAck.KEY_STRING));
			TextView t2 = (TextView) body.findViewById(R.id.detail_body_winning);
			t2.setText(detail.get(WinningDetailAck.KEY_WINNING));
			TextView t3 = (TextView) body.findViewById(R.id.detail_body_bonus);
			t3.setText(detail.get(WinningDetailAck.KEY_BONUS));

			layout.addView(body);
		}
	}

	/**
	 * Stamps the request with the next sequence number from the shared SocketService and hands it
	 * over with mDetailListener as the callback.
	 */
	private void requestDetail(String lotteryType, String periodId) {
		WinningDetail info = new WinningDetail();
		info.setSeq(SocketService.getService().getSequence());
		info.setLotteryType(lotteryType);
		info.setPeriodId(periodId);

		SocketService.getService().request(info, mDetailListener);
		showProgress("正在取得詳細資料，請稍候…");

	}

}
