/*
 * Its main method runs the single launch test through JUnitCore, prints each failure trace and
 * exits with 0 on success or 1 otherwise. The test finds the launcher activity by resolving a
 * MAIN/LAUNCHER intent limited to the app's package, builds it with Robolectric, and idles the
 * main looper. It then walks the decor view printing one line per visible text or named clickable
 * view, and draws the decor view into a bitmap file.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn test-compile exec:exec@start): launches the manifest's launcher activity in
 * Robolectric, writes a PNG of its screen to target/screens and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; if nothing resolves, get(0) throws and the test fails.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass).setup().get();
		// Runs work posted during setup before the view tree is printed and drawn.
		ShadowLooper.idleMainLooper();
		System.out.println("Screen: " + activityClass.getName());
		print(activity.getWindow().getDecorView(), activity);
		System.out.println("Screenshot: " + screenshot(activity, activityClass.getSimpleName()));
	}

	static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Math.max(1, …) keeps the bitmap at least 1 × 1, because createBitmap rejects a zero
		// width or height, as a root that has not been laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}

	private static void print(View view, Activity activity) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// Names only positive ids whose top byte is 0x7f, the byte Android gives the app's own
		// resources; any other id prints without a name.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? activity.getResources().getResourceEntryName(view.getId()) : null;
		// Views with text print as "button" or "text" depending on whether they are clickable.
		// Other clickable views print only when they have a name, followed by their content
		// description if they have one.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + (view.isClickable() ? "button" : "text") + (id != null ? " " + id : "") + ": " + ((TextView) view).getText());
		} else if (view.isClickable() && id != null) {
			System.out.println("  button " + id + (view.getContentDescription() != null ? ": " + view.getContentDescription() : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
