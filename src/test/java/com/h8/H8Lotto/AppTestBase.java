/*
 * Base for end-to-end Robolectric tests. Each test gets freshly cleared app singletons and a new
 * LotteryServer on the port from the app's resources, then drives real screens by building each
 * activity from the intent its predecessor started. Helpers wrap clicks, typing, toasts and
 * dialogs, and idle the main looper after each action. waitUntil polls that looper because socket
 * replies arrive there asynchronously. registerNewMember and loginAsNewMember chain these helpers
 * through the member screens under a new account name each time.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.h8.H8Lotto.activitys.member.LoginActivity;
import com.h8.H8Lotto.activitys.member.MemberActivity;
import com.h8.H8Lotto.activitys.member.RegisterActivity;
import com.h8.H8Lotto.audio.BackgroundSound;
import com.h8.H8Lotto.database.DatabaseHelper;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.socket.SocketService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import lotteryserver.LotteryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its users do: from SplashActivity, against the lottery server stand-in on the
 * port in strings.xml, with each started screen built from the intent the previous one sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected LotteryServer server;
	protected int port;
	/**
	 * Static, so every registration in the test JVM gets a new name: member1, member2 and so on.
	 */
	private static int sAccountCounter = 0;

	@Before
	public void startServer() throws Exception {
		// Cleared before the server starts as well, so no connector or database left from an
		// earlier test reaches the new server.
		resetSingletons();
		port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.socket_server_host_port));
		server = new LotteryServer(port);
		server.start();
	}

	@After
	public void stopServer() throws Exception {
		// Reset before the server stops, so the app's connector is torn down first.
		resetSingletons();
		if (server != null) {
			server.stop();
		}
	}

	/** The app keeps its shared instances in statics, which outlive one test in this class loader. */
	private static void resetSingletons() throws Exception {
		SocketService service = SocketService.getService();
		if (service != null) {
			// The connector and its Netty timer are shut down before the reference is dropped, so
			// nothing from this test keeps ticking afterwards.
			service.destoryConnector();
			((org.jboss.netty.util.Timer) field(SocketService.class, "mTimer").get(service)).stop();
		}
		field(SocketService.class, "uniqueInstance").set(null, null);
		DatabaseHelper db = DatabaseHelper.getInstance();
		if (db != null) {
			// Closed before its reference is cleared, so the next getInstance opens a new helper.
			db.close();
		}
		field(DatabaseHelper.class, "uniqueInstance").set(null, null);
		field(DataManager.class, "uniqueInstance").set(null, null);
		// The screen count returns to zero so the next test's BackgroundSound does not start from
		// leftover counts.
		field(BackgroundSound.class, "sActivityNumber").set(null, 0);
		field(BackgroundSound.class, "sInstance").set(null, null);
	}

	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper, where the socket's replies arrive, until the condition holds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// Polls for up to 20 seconds, idling the looper and then sleeping 20 ms, so replies queued
		// by the socket thread run between checks; fail throws and ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Builds the screen that {@code from} started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Idling first runs pending work, so a start queued by the last click is recorded before
		// it is read.
		idle();
		// getNextStartedActivity consumes the intent, so calling next again on the same screen
		// needs another start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen was started", intent != null);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup drives create, start, postCreate, resume and visible, so the screen is in the
		// state a user would see.
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the app from SplashActivity and returns the index it opens. */
	protected IndexActivity launch() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// peek, not get, so the intent stays for next to consume.
		waitUntil("the index", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, IndexActivity.class);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		EditText input = (EditText) activity.findViewById(id);
		input.requestFocus();
		// Robolectric's activity does not follow the window's focus: the host's part is done here.
		shadowOf(activity).setCurrentFocus(input);
		input.setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a dialog other than the progress dialog and returns it. */
	protected static AlertDialog waitForDialog() {
		waitUntil("a dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is itself an AlertDialog, so it is excluded explicitly; otherwise a
			// request's progress dialog would count as the answer.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Waits until the progress dialog a request showed has gone. */
	protected static void waitForReply(Activity activity) {
		// The screen must be a BaseActivity; any other class fails this cast with
		// ClassCastException.
		waitUntil("the reply", () -> !((BaseActivity) activity).isProgressing());
	}

	/** Registers a new member through the app's own screens; returns the login screen it started from. */
	protected LoginActivity registerNewMember(IndexActivity index) {
		// Pre-increment, so the first call in a run registers member1.
		String account = "member" + (++sAccountCounter);
		click(index, R.id.base_title_button_func3);
		LoginActivity login = next(index, LoginActivity.class);
		click(login, R.id.login_button_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_input_account, account);
		type(register, R.id.register_input_password, "pw");
		type(register, R.id.register_input_verify, "pw");
		type(register, R.id.register_input_email, account + "@mail.test");
		click(register, R.id.register_button_submit);
		// Dismisses the dialog opened by the registration reply. The account is then typed into
		// the login screen, and the password is left to the caller, as loginAsNewMember shows.
		press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
		type(login, R.id.login_input_account, account);
		return login;
	}

	/** A member registered and logged in through the app's own screens; returns the member page. */
	protected MemberActivity loginAsNewMember(IndexActivity index) {
		LoginActivity login = registerNewMember(index);
		type(login, R.id.login_input_password, "pw");
		click(login, R.id.login_button_login);
		// Login waits on the server, so this polls until the member page's start is queued, and
		// next then builds it.
		waitUntil("the member page", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MemberActivity.class);
	}

	/** Taps the number button showing {@code text} inside a pick area. */
	protected static void tap(View area, String text) {
		View button = find(area, text);
		assertTrue("no button " + text, button != null);
		button.performClick();
		idle();
	}

	private static View find(View view, String text) {
		// Only CompoundButtons match, so labels with the same text are skipped; the search is
		// depth first and returns the first match in child order.
		if (view instanceof android.widget.CompoundButton && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String account() {
		// Null when no AccountInfo is set, since getUserAccount returns null in that case.
		return DataManager.getInstance().getUserAccount();
	}
}
