/*
 * Follows the app's start-up as a walkthrough that prints what it finds instead of asserting it.
 * If the chain ends on a keypad screen other than SAPLockActivity, it types the PIN 1234 twice,
 * answers the dialog that follows with no, and follows whatever that screen then starts. After
 * that it launches again and types the PIN once if a keypad appears. follow and answerDialog share
 * the screen counter, so output lines and PNG file names are numbered in one sequence over the
 * whole run. Native graphics mode makes View.draw produce real pixels for the screenshots.
 */
package com.security.protector.applocker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program the way a launcher does: the manifest's MAIN/LAUNCHER activity, then each
 * activity that it starts in turn. For each screen it prints the visible texts and view ids and
 * saves a screenshot under target/screens. Not part of the test run: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	/**
	 * Limits how many activities one follow call walks through, so a chain that keeps starting
	 * activities still ends.
	 */
	private static final int MAX_SCREENS = 8;
	/**
	 * The counter is never reset, so numbers keep rising across every follow call and dialog.
	 */
	private int screen;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		if (launchers.isEmpty()) fail("The manifest names no MAIN/LAUNCHER activity.");
		// Only the first launcher match is used. The copied intent keeps the action, category and
		// package and adds an explicit class.
		Intent launcher = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
		System.out.println("#### First start");
		Activity last = follow(launcher);
		// The lock screen has a keypad too, so the class name is what tells a first-run PIN screen
		// apart from the lock.
		if (last.findViewById(R.id.password_keypad_layout) != null && !"SAPLockActivity".equals(last.getClass().getSimpleName())) {
			System.out.println("#### The user types the PIN 1234, then again to confirm");
			type(last, "1234");
			type(last, "1234");
			answerDialog();
			// If the PIN screen started nothing, follow gets null and returns null without
			// starting anything.
			follow(shadowOf(last).getNextStartedActivity());
			System.out.println("#### Next start");
			last = follow(launcher);
			if (last.findViewById(R.id.password_keypad_layout) != null) {
				System.out.println("#### The user types the PIN 1234");
				type(last, "1234");
				follow(shadowOf(last).getNextStartedActivity());
			}
		}
	}

	/** Starts the intent's activity, then each activity that the last one starts; returns the last. */
	private Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		// The loop stops when there is no next intent or after MAX_SCREENS activities. Every
		// intent it takes in has a component, because the loop only continues with such intents.
		for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
			String name = intent.getComponent().getClassName();
			Class<? extends Activity> type;
			try {
				// A name that loads but is not an Activity throws ClassCastException from
				// asSubclass, which is not caught here.
				type = Class.forName(name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				fail("The launcher chain reaches " + name + ", which is not built yet.");
				return null;
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			activity = controller.get();
			// An activity that finishes during onCreate is not moved further through its
			// lifecycle. Its window is then not attached, and nothing is printed or saved for it.
			if (!activity.isFinishing()) controller.start().postCreate(null).resume().visible();
			ShadowLooper.idleMainLooper();
			screen++;
			System.out.println("== screen " + screen + ": " + name + (activity.isFinishing() ? " (finished)" : ""));
			View root = activity.getWindow().getDecorView();
			if (root.isAttachedToWindow()) {
				print(root, "  ");
				save(root, new File(dir(), screen + "-" + type.getSimpleName() + ".png"));
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An implicit intent, one with no component, ends the chain and is only printed.
			intent = next != null && next.getComponent() != null ? next : null;
			if (next != null && intent == null) System.out.println("-> starts " + next);
		}
		return activity;
	}

	/** Shows a dialog that is open, and answers it with its negative button, as a user saying no. */
	private void answerDialog() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns at once when no dialog was ever shown or the latest one is already closed.
		if (dialog == null || !dialog.isShowing()) return;
		screen++;
		System.out.println("== screen " + screen + ": a dialog");
		View root = dialog.getWindow().getDecorView();
		print(root, "  ");
		save(root, new File(dir(), screen + "-Dialog.png"));
		// button2 is the platform id of an AlertDialog's negative button. Without it, cancel
		// answers the dialog the way back would.
		View no = root.findViewById(android.R.id.button2);
		System.out.println("-> the user answers " + (no instanceof TextView ? ((TextView) no).getText() : "back"));
		if (no != null) no.performClick();
		else dialog.cancel();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the keys of the screen's keypad, then OK unless the PIN was taken as it was typed. */
	private static void type(Activity activity, String pin) {
		for (char digit : pin.toCharArray()) {
			// Key ids are looked up by name, password_btn_ followed by the digit.
			activity.findViewById(activity.getResources().getIdentifier("password_btn_" + digit, "id", activity.getPackageName())).performClick();
		}
		ShadowLooper.idleMainLooper();
		// peekNextStartedActivity does not take the intent off the queue. If the digits alone made
		// the screen start something, OK is not pressed and follow can still see that start.
		if (shadowOf(activity).peekNextStartedActivity() == null) activity.findViewById(R.id.password_btn_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static File dir() {
		// The path is relative to the working directory; mkdirs does nothing when the folder
		// already exists.
		File dir = new File("target/screens");
		dir.mkdirs();
		return dir;
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder();
		if (view.getId() != View.NO_ID) {
			try {
				// getResourceEntryName throws a Resources.NotFoundException for ids that are not
				// resource ids, and the name is then simply left out.
				line.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
			} catch (RuntimeException ignored) {
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append('"').append(((TextView) view).getText()).append('"');
		}
		// A view with neither an id name nor text prints no line, but its children are still
		// visited one indent deeper.
		if (line.length() > 0) System.out.println(indent + view.getClass().getSimpleName() + " " + line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}

	private static void save(View root, File file) throws Exception {
		// The bitmap takes the laid-out size of the root. PNG is lossless, so the quality value
		// 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file);
	}
}
