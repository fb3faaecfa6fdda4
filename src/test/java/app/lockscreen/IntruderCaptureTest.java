package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.DummyTrustManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.SAPLockActivity;
import com.security.protector.applocker.preference.ObserverMainActivity;
import com.security.protector.view.PasswordTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.ads.loader.AdHelper;
import app.manager.database.AppDatabase;

/**
 * The intruder observer on the lock screen: wrong attempts take pictures, speak or sound the
 * alarm, the session is logged, and mailed when auto-send is on.
 */
public class IntruderCaptureTest extends AppTest {

	private static final String MAIL = "com.example.mail";

	/**
	 * A lock screen that took over two seconds to show pulses its warning icon for good: frames
	 * run only as the clock moves (see frame()), or idling would never end.
	 */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void wrongAttemptsAreCapturedLoggedAndToldAfterUnlock() throws Exception {
		// With trigger 0, the first wrong attempt is captured already.
		observerScene(0);
		prefs().edit().putBoolean(key(R.string.pref_key_observer_warning_comment), true)
				.putBoolean(key(R.string.pref_key_observer_success_log), true).commit();
		// With the default locale available, the warning is spoken rather than left to the alarm.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());

		// The intruder types a wrong PIN and goes away.
		ActivityController<SAPLockActivity> lock = showLock();
		// Threads alive now are left out of settle(), so it waits only for work the attempt
		// starts.
		Set<Thread> before = threads();
		typeAndOk(lock, "0000");
		photograph(before);
		// Speech happens only once the engine reports ready.
		assertEquals(app.getString(R.string.default_observer_wanring_comment), shadowOf(speechReady()).getLastSpokenText());
		leave(lock, before);

		// Sorted by start time, so the first row is this session.
		Cursor log = db().query("observer", null, null, null, null, null, "start_time");
		assertTrue(log.moveToFirst());
		long start = log.getLong(log.getColumnIndex("start_time"));
		assertEquals("Mail", log.getString(log.getColumnIndex("app_name")));
		assertEquals(0, log.getInt(log.getColumnIndex("success")));
		assertEquals(1, log.getInt(log.getColumnIndex("fail_count")));
		// A session's captures are linked to it by start_time.
		Cursor data = db().query("observer_data", null, "start_time=" + start, null, null, null, null);
		assertTrue(data.moveToFirst());
		assertEquals(0, data.getInt(data.getColumnIndex("data_type")));
		assertTrue(new File(data.getString(data.getColumnIndex("file_path"))).exists());
		// The flag makes the next unlock show the trespassing notice.
		assertTrue(prefs().getBoolean(key(R.string.pref_key_observer_trespassing_flag), false));

		// The owner unlocks: told of the intrusion, and with the success log on the session is logged.
		lock = showLock();
		before = threads();
		typeAndOk(lock, "1234");
		assertEquals(app.getString(R.string.toast_msg_observer_trespassing_notice), ShadowToast.getTextOfLatestToast());
		leave(lock, before);
		// requery() reads the table again. The last row is the newest session.
		assertTrue(log.requery() && log.moveToLast());
		assertEquals(1, log.getInt(log.getColumnIndex("success")));
		assertEquals(2, log.getCount());
	}

	@Test
	public void captureFollowsTheTriggerCountAndTheAlarmStandsInForSpeech() throws Exception {
		// Every third wrong attempt; no session is logged before the third, nor after an unlock
		// without the success log.
		observerScene(1);
		ActivityController<SAPLockActivity> lock = showLock();
		Set<Thread> before = threads();
		typeAndOk(lock, "00");
		// An empty entry deletes nothing, so OK sends "00" again as another wrong attempt.
		typeAndOk(lock, "");
		assertFalse(lock().session.flagged);
		typeAndOk(lock, "");
		photograph(before);
		leave(lock, before);
		lock = showLock();
		typeAndOk(lock, "1234");
		leave(lock, before);
		// Only one row exists, because the unlock without the success log adds none.
		assertEquals(1, db().query("observer", null, null, null, null, null, null).getCount());

		// Speech in a language the engine lacks gives way to the alarm, when the alarm is on; with
		// pictures off a video is taken, into an observer folder made for it.
		prefs().edit().putInt(key(R.string.pref_key_observer_trigger), 0)
				.putBoolean(key(R.string.pref_key_observer_taking_pictures), false)
				.putBoolean(key(R.string.pref_key_observer_taking_video), true)
				.putBoolean(key(R.string.pref_key_observer_warning_comment), true)
				.putBoolean(key(R.string.pref_key_observer_alarm), true).commit();
		// Clears the kept settings so the next lock screen reads the preferences just written.
		LockSettings.instance = null;
		// Gives every media source a 1000 ms duration so the alarm sound can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A high quality profile for camera 1, the front camera from observerScene(), lets the
		// recorder be set up: 640x480 H.264 in MPEG-4.
		ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH,
				MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		File folder = new File(ObserverMainActivity.observerDir);
		assertTrue(folder.renameTo(new File(folder.getPath() + ".old")));
		AudioManager audio = app.getSystemService(AudioManager.class);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		lock = showLock();
		typeAndOk(lock, "0000");
		settle(before);
		assertTrue(folder.isDirectory());
		// This engine instance has no language added, so the alarm takes over.
		speechReady();
		assertNotNull(lock.get().lockController.alarmPlayer);
		assertTrue(lock.get().lockController.alarmPlayer.isLooping());
		// The alarm stops by itself after ten seconds.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(lock.get().lockController.alarmPlayer);
		// or when the owner unlocks before that, and the volume goes back
		typeAndOk(lock, "0000");
		speechReady();
		assertNotNull(lock.get().lockController.alarmPlayer);
		typeAndOk(lock, "1234");
		leave(lock, before);
		assertNull(lock.get().lockController.alarmPlayer);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// An engine that answers only after the unlock speaks nothing and starts no alarm.
		prefs().edit().putBoolean(key(R.string.pref_key_observer_taking_video), false).commit();
		LockSettings.instance = null;
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		// A known volume that must still be 5 at the end.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		lock = showLock();
		typeAndOk(lock, "0000");
		typeAndOk(lock, "1234");
		leave(lock, before);
		// The engine answers after the unlock, so nothing is spoken.
		assertNull(shadowOf(speechReady()).getLastSpokenText());
		assertNull(lock.get().lockController.alarmPlayer);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void autoSendMailsTheSessionWithItsPictures() throws Exception {
		// A dynamic port keeps parallel runs from clashing.
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		try {
			observerScene(0);
			mailScene(server, "token-1");

			ActivityController<SAPLockActivity> lock = showLock();
			Set<Thread> before = threads();
			typeAndOk(lock, "0000");
			photograph(before);
			typeAndOk(lock, "");
			photograph(before);
			leave(lock, before);

			// Sending runs on a worker thread, so this waits up to 20 seconds for it.
			assertTrue(server.waitForIncomingEmail(20000, 1));
			MimeMessage mail = server.getReceivedMessages()[0];
			assertEquals("watch@example.org", mail.getAllRecipients()[0].toString());
			assertTrue(mail.getSubject().contains(app.getString(R.string.observer_auto_log_sending_intrusion_log_text)));
			Multipart parts = (Multipart) mail.getContent();
			// The text body, then one attachment per picture in capture order.
			assertEquals(3, parts.getCount());
			assertTrue(parts.getBodyPart(0).getContent().toString().contains("Mail"));
			assertEquals("capture_00.jpg", parts.getBodyPart(1).getFileName());
			assertEquals("capture_01.jpg", parts.getBodyPart(2).getFileName());
			// The fresh token is kept for the next mail.
			assertEquals("token-2", prefs().getString(key(R.string.pref_key_gmail_oauthtoken), null));
		} finally {
			server.stop();
		}
	}

	@Test
	public void noMailGoesWithoutAStoredTokenOrTlsAndAVanishedPictureIsLeftOut() throws Exception {
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		try {
			observerScene(0);
			// An empty stored token means no mail goes, though the account could give one.
			mailScene(server, "");
			ActivityController<SAPLockActivity> lock = showLock();
			Set<Thread> before = threads();
			typeAndOk(lock, "0000");
			photograph(before);
			leave(lock, before);
			assertEquals(1, db().query("observer", null, null, null, null, null, null).getCount());
			assertEquals(0, server.getReceivedMessages().length);

			// A server that offers no TLS is not given the token.
			int serverKey = R.string.pref_key_observer_auto_log_sending_mail_server;
			String front = prefs().getString(key(serverKey), null);
			prefs().edit().putString(key(R.string.pref_key_gmail_oauthtoken), "token-1")
					.putString(key(serverKey), server.getSmtp().getBindTo() + ":" + server.getSmtp().getPort()).commit();
			lock = showLock();
			typeAndOk(lock, "0000");
			leave(lock, before);
			assertEquals(0, server.getReceivedMessages().length);

			prefs().edit().putString(key(R.string.pref_key_gmail_oauthtoken), "token-1").putString(key(serverKey), front).commit();
			lock = showLock();
			typeAndOk(lock, "0000");
			photograph(before);
			// Deletes the picture before the session is sent, so the mail holds only the text
			// body.
			new File(lock().session.clips.get(0).path).delete();
			leave(lock, before);
			assertTrue(server.waitForIncomingEmail(20000, 1));
			assertEquals(1, ((Multipart) server.getReceivedMessages()[0].getContent()).getCount());
		} finally {
			server.stop();
		}
	}

	/** Auto-send by mail from the owner's account to a watcher, through the given server. */
	private void mailScene(GreenMail server, String storedToken) throws Exception {
		// The server takes token-2 as the owner's credential, so only the fresh token can send.
		server.setUser("owner@example.com", "owner@example.com", "token-2");
		Account account = new Account("owner@example.com", "com.google");
		shadowOf(AccountManager.get(app)).addAccount(account);
		// The account hands out token-2, which the app then stores.
		AccountManager.get(app).setAuthToken(account, "oauth2:https://mail.google.com/", "token-2");
		prefs().edit()
				.putString(key(R.string.pref_key_observer_auto_log_sending_method), app.getString(R.string.array_item_observer_auto_log_sending_method_email_value))
				.putString(key(R.string.pref_key_observer_auto_log_sending_email_sender), "owner@example.com")
				.putString(key(R.string.pref_key_observer_auto_log_sending_email_recipient), "watch@example.org")
				.putString(key(R.string.pref_key_gmail_oauthtoken), storedToken)
				.putString(key(R.string.pref_key_observer_auto_log_sending_mail_server), InetAddress.getLoopbackAddress().getHostAddress() + ":" + startTlsFront(server))
				.commit();
	}

	/**
	 * Stands before the plain SMTP server for one session, as a mail server that offers STARTTLS:
	 * it greets and answers EHLO, takes up TLS with GreenMail's test key, which the JVM then
	 * trusts, and hands the rest of the session on to the server.
	 */
	private static int startTlsFront(GreenMail server) throws Exception {
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(new DummySSLServerSocketFactory().getKeyStore(), "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), new TrustManager[] {new DummyTrustManager()}, null);
		// Changes the default context for the whole JVM, so the mail client's TLS uses this
		// context too.
		SSLContext.setDefault(tls);
		// Port 0 picks a free port. It is bound here, so it can be returned before accept().
		ServerSocket front = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// One session only. All three sockets close when it ends.
			try (front; Socket plain = front.accept(); Socket back = new Socket(server.getSmtp().getBindTo(), server.getSmtp().getPort())) {
				BufferedReader in = new BufferedReader(new InputStreamReader(plain.getInputStream()));
				plain.getOutputStream().write("220 front\r\n".getBytes());
				// Every line before STARTTLS, EHLO included, gets the same reply offering
				// STARTTLS.
				while (!in.readLine().equals("STARTTLS")) {
					plain.getOutputStream().write("250-front\r\n250 STARTTLS\r\n".getBytes());
				}
				plain.getOutputStream().write("220 go ahead\r\n".getBytes());
				// TLS over the accepted socket, with this side as the server. Closing the TLS
				// socket closes the plain one.
				SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), true);
				secure.setUseClientMode(false);
				// Drops GreenMail's greeting. The client already had one from the front and speaks
				// EHLO again after TLS.
				new BufferedReader(new InputStreamReader(back.getInputStream())).readLine();
				// Client-to-server bytes go on this thread while the outer thread copies
				// server-to-client.
				Thread up = new Thread(() -> {
					try {
						secure.getInputStream().transferTo(back.getOutputStream());
					} catch (IOException e) {
					}
				}, "smtp-front-up");
				up.start();
				back.getInputStream().transferTo(secure.getOutputStream());
			} catch (IOException e) {
			}
		}, "smtp-front").start();
		return front.getLocalPort();
	}

	/** The master PIN 1234, the app Mail locked, the observer on with pictures every Nth attempt. */
	private void observerScene(int trigger) {
		setMasterPin("1234");
		ComponentName main = new ComponentName(MAIL, MAIL + ".Main");
		// The label is the app name seen in the log, the dialog and the mail.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = "Mail";
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		prefs().edit().putBoolean(key(R.string.pref_key_observer_enable), true)
				.putInt(key(R.string.pref_key_observer_trigger), trigger).commit();
	}

	/** Shows the lock screen for Mail the way the service does. */
	private ActivityController<SAPLockActivity> showLock() {
		// The extras the service sends. A password id of -1 names no particular password.
		Intent request = new Intent().putExtra("EXTRA_WHERE", 0).putExtra("EXTRA_PACKAGE", MAIL)
				.putExtra("EXTRA_IS_FAKE_LOCK", false).putExtra("EXTRA_PASSWORD_ID", -1L);
		AdHelper.launchLockScreen(app, request);
		// launchLockScreen only starts an activity, so it is built from the started intent.
		ActivityController<SAPLockActivity> lock = Robolectric.buildActivity(SAPLockActivity.class, nextStarted());
		lock.setup();
		frame();
		return lock;
	}

	/** Deletes what the entry still shows (it is not cleared after a wrong PIN), types, and taps OK. */
	private static void typeAndOk(ActivityController<SAPLockActivity> lock, String digits) {
		PasswordTextView entry = lock.get().findViewById(R.id.pinEntry);
		// Deletes only when new digits follow. With "", the old entry stays and OK sends it again.
		while (!digits.isEmpty() && entry.getText().length() > 0) {
			lock.get().findViewById(R.id.password_btn_del).performClick();
		}
		typePin(lock.get().getWindow().getDecorView(), digits);
		lock.get().findViewById(R.id.password_btn_ok).performClick();
		frame();
	}

	/** The camera focuses and hands over a preview frame, as the hardware would. */
	private void photograph(Set<Thread> before) throws InterruptedException {
		settle(before);
		Camera camera = lock().camera;
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// One NV21 preview frame at 320x240 takes 12 bits a pixel: 320 * 240 * 3 / 2 = 115200
		// bytes.
		shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		settle(before);
	}

	/** The speech engine reports that it is ready. */
	private static TextToSpeech speechReady() {
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return speech;
	}

	private LockScreenController lock() {
		return LockScreenController.fakeInstance;
	}

	/** The user leaves the lock screen; the session is saved on the way. */
	private void leave(ActivityController<SAPLockActivity> lock, Set<Thread> before) throws InterruptedException {
		// Pausing and then stopping is the path on which the session gets saved.
		lock.pause().stop();
		settle(before);
	}

	/** Runs what is due and one frame (layout and animation). */
	private static void frame() {
		// Frames are paused, so advancing the clock 50 ms is what runs them.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	private static Set<Thread> threads() {
		return new HashSet<>(Thread.getAllStackTraces().keySet());
	}

	/**
	 * Lets the app's worker threads started since before, and what they post, run to their end:
	 * done after two rounds in a row that found no thread running.
	 */
	private static void settle(Set<Thread> before) throws InterruptedException {
		// Stops after two quiet rounds in a row, or after 30 rounds. Each join waits at most 20
		// seconds.
		for (int round = 0, quiet = 0; quiet < 2 && round < 30; round++) {
			boolean joined = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Only default-named threads count. Named ones such as smtp-front are never waited
				// for.
				if (!before.contains(thread) && thread.isAlive() && thread.getName().startsWith("Thread-")) {
					thread.join(20000);
					joined = true;
				}
			}
			frame();
			// A join may have posted work that starts new threads, so quiet counting starts over.
			quiet = joined ? 0 : quiet + 1;
		}
	}

	private android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private String key(int id) {
		return app.getString(id);
	}

	private AppDatabase.DatabaseHelper database;

	private android.database.sqlite.SQLiteDatabase db() {
		// Made on first use and closed after each test.
		if (database == null) database = new AppDatabase.DatabaseHelper(app);
		return database.getReadableDatabase();
	}

	@After
	public void closeDatabase() {
		if (database != null) database.close();
	}
}
