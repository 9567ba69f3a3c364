/*
 * Starts the app: it launches background sound, sets up the socket, database and data-manager
 * singletons, then opens a server connection. When the connection reports back, a claim-info
 * request is sent. A successful reply is stored before control passes to IndexActivity, while a
 * failed connection offers a retry dialog.
 */
package com.h8.H8Lotto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.h8.H8Lotto.audio.BackgroundSound;
import com.h8.H8Lotto.bean.ClaimLotteryInfo;
import com.h8.H8Lotto.bean.ClaimLotteryInfoAck;
import com.h8.H8Lotto.database.DatabaseHelper;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.socket.SocketService;
import com.h8.H8Lotto.socket.SocketService.IConnectListener;
import com.h8.H8Lotto.socket.SocketService.IRequestListener;
import com.h8.H8Lotto.utils.CheckVersionHelper;

public class SplashActivity extends BaseActivity implements IConnectListener{
	
	private static final boolean enableCheckNewBuild = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		Intent backgroundSoundIntent = new Intent(SplashActivity.this, BackgroundSound.class);
		startService(backgroundSoundIntent);
		
		// These context-taking calls come before the no-argument getService() and getInstance()
		// calls later in this class.
		SocketService.getService(getApplicationContext());
		DatabaseHelper.getInstance(getApplicationContext(), 1);
		DataManager.getInstance(getApplicationContext());
		
		// This activity is the connect listener, so the outcome arrives in OnResult(boolean).
		SocketService.getService().createConnector(this);
		
		if (enableCheckNewBuild) {
			new CheckVersionHelper(getApplicationContext()).execute();
		}
	}

	@Override
	public void OnResult(boolean result) {
		if(result){
			ClaimLotteryInfo claim = new ClaimLotteryInfo();
			claim.setSeq(SocketService.getService().getSequence());
			claim.setLotteryType(0);
			// Requests lottery type 0 with a count of 10, tagged with a sequence number from the
			// socket service.
			claim.setNum(10);

			SocketService.getService().request(claim, mClaimListener);
		}else{
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("連接失敗，請檢查網絡後重試！")
			.setPositiveButton("重試", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A retry repeats the same connect, so OnResult runs again with the new
					// outcome.
					SocketService.getService().createConnector(SplashActivity.this);
				}
			}).show();
		}
	}

	private IRequestListener mClaimListener = new IRequestListener()
	{
		public void OnResult(String content)
		{
			// Null content is treated as a timeout.
			if(content == null)
			{
				showMessage("獲取超時，請檢查連接後重試！");
			}
			else
			{
				Gson gson = new Gson();
				ClaimLotteryInfoAck claimAck = gson.fromJson(content, ClaimLotteryInfoAck.class);
				if(claimAck.getAckCode() == ClaimLotteryInfoAck.ACK_CODE_SUCCESS)
				{
					// The rows are saved before IndexActivity starts; finish() then drops the
					// splash so Back does not return to it.
					DatabaseHelper.getInstance().insertClaimLotterys(claimAck.getClaimInfos());
					Intent intentMain = new Intent();
					intentMain.setClass(SplashActivity.this, IndexActivity.class);
					startActivity(intentMain);
					SplashActivity.this.finish();
				}
				else
				{
					showMessage(claimAck.getAckDesc());
				}
			}
		}
	};
}
