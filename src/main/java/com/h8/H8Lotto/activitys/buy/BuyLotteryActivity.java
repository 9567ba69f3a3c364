/*
 * Abstract base screen for placing a lottery bet. In onCreate it builds a lottery-type spinner
 * that opens the matching buy activity and finishes this one, shows the account and cash figures,
 * and wires the buy button to the subclass's onButtonBuy. While the screen is resumed it listens
 * to the accelerometer, so a shake calls onRandom and vibrates. Subclasses add their own number
 * picker with setLayoutPickView and align the spinner with setSelectorByLotteryType. They then
 * pass a built Purchase to requestPurchase, which sends it through SocketService; mListener
 * decodes the JSON PurchaseAck reply into a dialog or message.
 */
package com.h8.H8Lotto.activitys.buy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.h8.H8Lotto.BaseDoDrawActivity;
import com.h8.H8Lotto.R;
import com.h8.H8Lotto.bean.Lottery;
import com.h8.H8Lotto.bean.Purchase;
import com.h8.H8Lotto.bean.PurchaseAck;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.socket.SocketService;

public abstract class BuyLotteryActivity extends BaseDoDrawActivity implements SensorEventListener{
	
	/**
	 * Hook run on every tap of the buy button; the subclass checks its picks and builds the
	 * Purchase itself.
	 */
	protected abstract void onButtonBuy();
	
	private FrameLayout mLayoutPickContainner;
	private Spinner mSpinType;
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	/**
	 * Spinner position of this screen's own lottery type; any other selected position launches a
	 * different buy activity.
	 */
	private int mOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomOutTitleContentView(R.layout.activity_buy_lottery);
		
		mLayoutPickContainner = (FrameLayout)findViewById(R.id.buy_container_pick);
		
		String[] typeNames = getResources().getStringArray(R.array.lottery_type_name);
		
		mSpinType = (Spinner) findViewById(R.id.buy_spin_type);
		ArrayAdapter<String> adapterTypes = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, typeNames);

		adapterTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpinType.setAdapter(adapterTypes);
		
		mSpinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(
					AdapterView<?> parent, View view, int position,
					long id) {
				// Without this guard, the spinner reporting the current type's position would
				// relaunch this same screen again and again.
				if(mOrder!=position){
					Intent newIntent = null;
					// Positions must follow the order of R.array.lottery_type_name and of
					// Lottery.getPriorityByType; a position outside 0..9 leaves newIntent null, so
					// nothing happens.
					switch(position){
					case 0:	newIntent = new Intent(BuyLotteryActivity.this,BuyBingoActivity.class);		break;
					case 1:	newIntent = new Intent(BuyLotteryActivity.this,BuyPowerActivity.class);		break;
					case 2:	newIntent = new Intent(BuyLotteryActivity.this,BuyBigLottoActivity.class);	break;
					case 3:	newIntent = new Intent(BuyLotteryActivity.this,BuyDaily539Activity.class);	break;
					case 4:	newIntent = new Intent(BuyLotteryActivity.this,Buy3StarActivity.class);		break;
					case 5:	newIntent = new Intent(BuyLotteryActivity.this,Buy4StarActivity.class);		break;
					case 6:	newIntent = new Intent(BuyLotteryActivity.this,Buy38M6Activity.class);		break;
					case 7:	newIntent = new Intent(BuyLotteryActivity.this,Buy49M6Activity.class);		break;
					case 8:	newIntent = new Intent(BuyLotteryActivity.this,Buy39M5Activity.class);		break;
					case 9:	newIntent = new Intent(BuyLotteryActivity.this,BuyDafuLottoActivity.class);	break;
					}
					if(newIntent!=null){
						startActivity(newIntent);
						// Finishing replaces this screen with the new one instead of stacking buy
						// screens on the back stack.
						finish();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		
		((TextView) findViewById(R.id.buy_text_account)).setText("帳        號 "+DataManager.getInstance().getAccountInfo().getAccount());
		
		((TextView) findViewById(R.id.buy_text_cash)).setText("現金點數 "+DataManager.getInstance().getAccountInfo().getCash());
		
		findViewById(R.id.buy_button_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonBuy();
			}
		});
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Registered here and removed in onPause, so shakes are only handled while the screen is
		// in the foreground.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL); 
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		mSensorManager.unregisterListener(this);
	}
	
	protected void onRandom(){
		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		// a shake of the device picks random numbers
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Accelerometer values are in m/s² and include gravity, so a device at rest reads
			// about 9.8 on one axis and stays under 12. A reading of (13, 9.8, 0) triggers it.
			// Each event over the limit fires again, so a long shake can call onRandom several
			// times.
			if ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math.abs(values[2]) > 12)) {
				onRandom();
				vibrator.vibrate(500);
			}
		}
	}
	
	/**
	 * Sets mOrder before calling setSelection so the resulting onItemSelected sees a matching
	 * position and does not switch screens. Any exception is swallowed, which leaves both mOrder
	 * and the spinner unchanged.
	 */
	protected void setSelectorByLotteryType(String type){
		try{
			mOrder = Lottery.getPriorityByType(type);
			mSpinType.setSelection(mOrder);
		}catch(Exception ex){
			
		}
	}
	protected void setLayoutPickView(int id){
		// Inflates into the container and attaches the views to it, so later findViewById calls
		// can reach the picker's views.
		getLayoutInflater().inflate(id, mLayoutPickContainner);
	}
	
	/**
	 * Holds the last sent purchase so the timeout dialog can send the same object again.
	 */
	private Purchase mPurchase;
	
	protected void requestPurchase(Purchase purchase){
		mPurchase = purchase;
		SocketService.getService().request(purchase, mListener);
		// The progress dialog stays up until mListener.OnResult dismisses it.
		showProgress("正在為您投注，請稍候…");
	}
	
	protected SocketService.IRequestListener mListener= new SocketService.IRequestListener() {
		@Override
		public void OnResult(String result) {
			dismissProgress();
			// A null result is treated as a connection failure rather than as a server reply.
			if(result==null){
				showMessage("投注失敗，請檢查網絡連接後重試！");
			}else{
				Gson gson = new Gson();
				PurchaseAck ack = gson.fromJson(result, PurchaseAck.class);
				if(ack.getAckCode()==PurchaseAck.ACK_CODE_SUCCESS){
					new AlertDialog.Builder(BuyLotteryActivity.this).setTitle("提示").setMessage("發送成功，投注站正在為您處理，請在代購記錄中關注您的彩券投注狀態！")
					.setPositiveButton("確認", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
						}}).show();
				}else if(ack.getAckCode()==PurchaseAck.ACK_CODE_NO_BALANCE){
					new AlertDialog.Builder(BuyLotteryActivity.this).setTitle("提示").setMessage("您的賬戶餘額不足，請前往網站充值後購買！")
					.setPositiveButton("確認", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
						}}).show();
				}else if(ack.getAckCode()==PurchaseAck.ACK_CODE_TIME_OUT1 || ack.getAckCode()==PurchaseAck.ACK_CODE_TIME_OUT2){
					// On either timeout code, choosing yes marks the purchase as agreeing to the
					// next period and gives it a fresh sequence. It then goes back through
					// requestPurchase, which shows the progress dialog again.
					new AlertDialog.Builder(BuyLotteryActivity.this).setTitle("提示").setMessage(ack.getAckDesc()+"是否自動投注下一期？")
					.setPositiveButton("是", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							mPurchase.setAgreeNextPeriod(Purchase.NEXT_PERIOD_AGREE);
							mPurchase.setSeq(SocketService.getService().getSequence());
							requestPurchase(mPurchase);
						}})
					.setNegativeButton("否", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
						}}).show();
				}else{
					// Any other ack code shows the server's own description text.
					showMessage(ack.getAckDesc());
				}
			}
		}};
}
