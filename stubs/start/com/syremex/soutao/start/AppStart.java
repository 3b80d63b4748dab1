// Stand-in for the phone: the start command runs the app in Robolectric through this class.
package com.syremex.soutao.start;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.soutao.TestSupport;

/**
 * The start: stands in for the phone. It brings up the shop server replacement, starts the
 * launcher activity that the manifest names as Android would, follows each screen it opens and
 * prints the screen's title and the texts that show. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Intent next = launch;
		// Unlike a phone, this follows at most three screens and stops at one that starts nothing,
		// even after its first clickable view is tapped.
		for (int screen = 0; screen < 3 && next != null; screen++) {
			Activity activity = open(next);
			print(activity);
			next = waitForNext(activity);
			if (next == null && screen < 2) {
				// A screen that waits for a tap (the guide) is tapped where it shows.
				View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
				tapFirstClickable(content);
				next = waitForNext(activity);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.settle(3000);
		return activity;
	}

	private Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(activity.getApplication()).getNextStartedActivity();
			}
			if (next != null) {
				return next;
			}
			TestSupport.settle(100);
		}
		return null;
	}

	private boolean tapFirstClickable(View view) {
		if (view.isClickable() && view.getVisibility() == View.VISIBLE) {
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (tapFirstClickable(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private void print(Activity activity) {
		List<String> texts = new ArrayList<String>();
		int pictures = collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " ("
				+ activity.getTitle() + "), " + pictures + (pictures == 1 ? " picture shows" : " pictures show"));
		for (String text : texts) {
			System.out.println("   " + text);
		}
	}

	/** Gathers the texts that show and counts the pictures that show. */
	private int collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return 0;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		int pictures = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				pictures += collect(group.getChildAt(i), texts);
			}
		}
		return pictures;
	}
}
