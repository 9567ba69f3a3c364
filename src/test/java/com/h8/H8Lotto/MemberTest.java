/*
 * Drives the member flows through Robolectric against the local lottery server kept by
 * `AppTestBase`: title-bar navigation, registering, logging in, password recovery, the member
 * page, purchase records, recharging and logging out. Each test starts from `launch()` and moves
 * from screen to screen with `next`, which expects the previous screen to have started the given
 * activity. Checks made before a request is sent read toasts, and checks made after the server
 * replies read dialogs or toasts after waiting. `server.lastReceived` shows what the app sent,
 * including whether a request was sent at all.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h8.H8Lotto.activitys.buy.BuyPowerActivity;
import com.h8.H8Lotto.activitys.member.FindPwdAcitivity;
import com.h8.H8Lotto.activitys.member.LoginActivity;
import com.h8.H8Lotto.activitys.member.MemberActivity;
import com.h8.H8Lotto.activitys.member.PurchaseRecordActivity;
import com.h8.H8Lotto.activitys.member.RechargeActivity;
import com.h8.H8Lotto.activitys.member.RegisterActivity;
import com.h8.H8Lotto.helper.DataManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** Registering, logging in and out, and the member page with what it opens. */
public class MemberTest extends AppTestBase {

	@Test
	public void titleBarButtonsFollowEachScreen() {
		// On the index, func1 starts nothing, func2 opens an https page in a browser, and func4
		// opens the rules.
		IndexActivity index = launch();
		click(index, R.id.base_title_button_func1);
		assertNull(shadowOf(index).getNextStartedActivity());
		click(index, R.id.base_title_button_func2);
		Intent web = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getData().toString().startsWith("https://"));
		click(index, R.id.base_title_button_func4);
		RulesActivity rules = next(index, RulesActivity.class);
		click(rules, R.id.base_title_button_func4);
		// func4 on the rules screen starts nothing, and func1 goes back to the index with
		// CLEAR_TOP, so the screens above it are removed.
		assertNull(shadowOf(rules).getNextStartedActivity());
		click(rules, R.id.base_title_button_func1);
		Intent home = shadowOf(rules).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		click(rules, R.id.base_title_button_func3);
		// Before login, func3 opens the login screen. On that screen func3 neither starts anything
		// nor closes it, while on the register screen func3 closes the screen.
		LoginActivity login = next(rules, LoginActivity.class);
		click(login, R.id.base_title_button_func3);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		click(login, R.id.login_button_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		click(register, R.id.base_title_button_func3);
		assertTrue(register.isFinishing());

		MemberActivity member = loginAsNewMember(index);
		// After login the same func3 button on the rules screen opens the member page instead of
		// the login screen.
		click(rules, R.id.base_title_button_func3);
		next(rules, MemberActivity.class);
		click(member, R.id.base_title_button_func4);
		next(member, RulesActivity.class);
	}

	@Test
	public void registerRefusesEmptyFieldsInOrderAndClosesOnSuccess() {
		IndexActivity index = launch();
		click(index, R.id.base_title_button_func3);
		LoginActivity login = next(index, LoginActivity.class);
		click(login, R.id.login_button_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		String[] messages = { "帳號不能為空！", "密碼不能為空！", "確認密碼不能為空！", "電子郵件不能為空！" };
		int[] fields = { R.id.register_input_account, R.id.register_input_password, R.id.register_input_verify,
				R.id.register_input_email };
		String[] values = { "alice", "pw", "other", "alice@mail.test" };
		// Each pass submits with the remaining fields still empty, expects the message for the
		// first empty field, then fills that field. This fixes the check order as account,
		// password, confirmation, email.
		for (int i = 0; i < 4; i++) {
			click(register, R.id.register_button_submit);
			assertEquals(messages[i], toast());
			type(register, fields[i], values[i]);
		}
		// No empty-field check reaches the server.
		assertNull(server.lastReceived("Register"));
		click(register, R.id.register_button_submit);
		// All fields are filled but the confirmation "other" does not match "pw", so a dialog
		// refuses the form and the screen stays open.
		AlertDialog refused = waitForDialog();
		assertEquals("兩次輸入的密碼不一致", message(refused));
		press(refused, AlertDialog.BUTTON_POSITIVE);
		assertFalse(register.isFinishing());

		type(register, R.id.register_input_verify, "pw");
		click(register, R.id.register_button_submit);
		AlertDialog done = waitForDialog();
		assertEquals("註冊成功", message(done));
		// After success the screen stays open until the dialog's positive button is pressed.
		assertFalse(register.isFinishing());
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertTrue(register.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsShowsTheServersTextAndOpensTheMemberPage() {
		LoginActivity login = registerNewMember(launch());
		// `registerNewMember` leaves the new account in the login field; it is saved so it can be
		// typed back after clearing.
		String account = ((EditText) login.findViewById(R.id.login_input_account)).getText().toString();
		type(login, R.id.login_input_account, "");
		click(login, R.id.login_button_login);
		assertEquals("帳號或密碼不能為空！", toast());
		type(login, R.id.login_input_account, account);
		click(login, R.id.login_button_login);
		// The same message covers an empty password, and neither empty case sends a Login request.
		assertEquals("帳號或密碼不能為空！", toast());
		assertNull(server.lastReceived("Login"));

		type(login, R.id.login_input_password, "wrong");
		click(login, R.id.login_button_login);
		waitForReply(login);
		// A wrong password shows the server's text and stores no account.
		assertEquals("帳號或密碼錯誤", toast());
		assertNull(DataManager.getInstance().getAccountInfo());

		type(login, R.id.login_input_password, "pw");
		click(login, R.id.login_button_login);
		waitUntil("the member page", () -> shadowOf(login).peekNextStartedActivity() != null);
		// The member page is started with a cleared task, and `DataManager` then holds the
		// logged-in account.
		assertClearsTheTask(shadowOf(login).peekNextStartedActivity());
		next(login, MemberActivity.class);
		assertEquals(account, DataManager.getInstance().getAccountInfo().getAccount());
		assertTrue(login.isFinishing());
	}

	@Test
	public void findPasswordRefusesAnEmptyMailAndShowsTheServersAnswer() {
		LoginActivity login = registerNewMember(launch());
		String account = ((EditText) login.findViewById(R.id.login_input_account)).getText().toString();
		click(login, R.id.login_button_findpwd);
		FindPwdAcitivity find = next(login, FindPwdAcitivity.class);
		click(find, R.id.findpwd_button_find);
		assertEquals("電子郵件不能為空！", toast());
		type(find, R.id.findpwd_input_email, "nobody@mail.test");
		click(find, R.id.findpwd_button_find);
		AlertDialog unknown = waitForDialog();
		// An unknown mail gets the server's answer in a dialog, which is closed before the next
		// try.
		assertEquals("查無此電子郵件", message(unknown));
		press(unknown, AlertDialog.BUTTON_POSITIVE);
		// The test relies on the registered mail being the account followed by "@mail.test".
		type(find, R.id.findpwd_input_email, account + "@mail.test");
		click(find, R.id.findpwd_button_find);
		// The wait repeats until the dialog shown carries the server's answer for a known mail.
		waitUntil("the answer", () -> message(waitForDialog()).contains("不會寄出郵件"));
	}

	@Test
	public void memberPageOpensBuyRechargeAndRecordsAndWithdrawDoesNothing() {
		MemberActivity member = loginAsNewMember(launch());
		click(member, R.id.member_button_buy);
		next(member, BuyPowerActivity.class);
		click(member, R.id.member_button_recharge);
		next(member, RechargeActivity.class);
		click(member, R.id.member_button_purchase_record);
		next(member, PurchaseRecordActivity.class);
		click(member, R.id.member_button_withdraw);
		// Withdraw starts no screen.
		assertNull(shadowOf(member).getNextStartedActivity());
	}

	@Test
	public void logoutClearsTheAccountAndGoesBackToTheIndex() {
		MemberActivity member = loginAsNewMember(launch());
		String account = account();
		// On the member page func3 logs out: the account is sent to the server, `DataManager`
		// forgets it, and the index opens in a cleared task.
		click(member, R.id.base_title_button_func3);
		waitUntil("the index", () -> shadowOf(member).peekNextStartedActivity() != null);
		assertClearsTheTask(shadowOf(member).peekNextStartedActivity());
		next(member, IndexActivity.class);
		assertEquals(account, server.lastReceived("Logout").get("account").getAsString());
		assertNull(DataManager.getInstance().getAccountInfo());
		assertTrue(member.isFinishing());
	}

	/** Earlier pages leave the back stack only when the task is cleared in a new task. */
	private static void assertClearsTheTask(Intent intent) {
		// Both flags are masked together, so the check fails unless both are set.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(flags, intent.getFlags() & flags);
	}

	@Test
	public void purchaseRecordsShowTheMembersPurchases() {
		MemberActivity member = loginAsNewMember(launch());
		String account = account();
		// Enough cash is added for the purchase below; six numbers are picked and "8" is chosen as
		// the zone.
		server.addCash(account, 1000);
		click(member, R.id.member_button_buy);
		BuyPowerActivity buy = next(member, BuyPowerActivity.class);
		for (String number : new String[] { "1", "2", "3", "4", "5", "6" }) {
			tap(buy.findViewById(R.id.Buy_Power_NumberContainer), number);
		}
		tap(buy.findViewById(R.id.Buy_Power_Zone_RadioGroup), "8");
		click(buy, R.id.buy_button_buy);
		waitForDialog();

		click(member, R.id.member_button_purchase_record);
		PurchaseRecordActivity records = next(member, PurchaseRecordActivity.class);
		assertEquals("會員 " + account, text(records, R.id.record_text_account));
		// The header shows 0 remaining points after the purchase and today's date in yyyy-MM-dd
		// form.
		assertEquals("剩餘點數 0", text(records, R.id.record_text_cash));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(records, R.id.record_text_date));
		waitForReply(records);
		// The records request asks for 20 entries.
		assertEquals(20, server.lastReceived("PurchaseRecord").get("num").getAsInt());
		LinearLayout list = (LinearLayout) records.findViewById(R.id.record_container_records);
		// Two child rows; the purchase is the second child.
		assertEquals(2, list.getChildCount());
		LinearLayout row = (LinearLayout) list.getChildAt(1);
		assertEquals("威力彩", ((TextView) row.findViewById(R.id.record_body_type)).getText().toString());
		// The purchase uses the same five-then-zone layout as `Record` type "3", with zone "8"
		// after the sixth number.
		assertEquals("1、2、3、4、5\n6、8", ((TextView) row.findViewById(R.id.record_body_numbers)).getText().toString());
		assertEquals("等待接收", ((TextView) row.findViewById(R.id.record_body_status)).getText().toString());
		// A new purchase is waiting to be received and not yet claimed.
		assertEquals("未兌獎", ((TextView) row.findViewById(R.id.record_body_prize)).getText().toString());
	}

	/**
	 * Reads a TextView on the records screen as a plain string.
	 */
	private static String text(PurchaseRecordActivity records, int id) {
		return ((TextView) records.findViewById(id)).getText().toString();
	}

	@Test
	public void rechargeRequestsTheChosenAmountAndShowsTheTransferDetails() {
		MemberActivity member = loginAsNewMember(launch());
		click(member, R.id.member_button_recharge);
		RechargeActivity recharge = next(member, RechargeActivity.class);
		// The third amount choice sends an amount of 3000.
		click(recharge, R.id.recharge_radio_3);
		click(recharge, R.id.recharge_button_recharge);
		String message = message(waitForDialog());
		assertEquals(3000, server.lastReceived("Recharge").get("amount").getAsInt());
		// The transfer details are four lines, and the amount line must show the amount that was
		// requested.
		assertTrue(message, message.matches("銀行代號： 808.*\n匯款帳號： \\d+\n匯款金額： \\$3000\n注意事項： .+"));
	}
}
