/*
 * Checks whether a newer build is advertised online and, if so, asks the user in a dialog whether
 * to open the store. The installed versionCode is compared with an online integer whose key is
 * built from the package definition's market URL and app code. A higher remote value shows the
 * dialog, records the installed version in the "updates" preferences and makes check return true.
 * Answering no sets a static flag that skips every later check in the same process.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.britevo.solitairechampion.gameengine.PackageDefinition;

public class CheckForUpdates {
	private static OnlineVariable availableVersion;
	private static boolean dismissed = false;

	public static boolean check(Activity activity) {
		boolean updated = false;
		Context context = activity;

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			int currentVersion = pInfo.versionCode;

			SharedPreferences preferences = context.getSharedPreferences("updates",
					Context.MODE_PRIVATE);

			// dismissed is static, so one "no" answer lasts until the process ends, across all
			// activities that call check.
			if (!dismissed) {
				PackageDefinition pd = GameFactory.packageDefinition(context);
				
				String marketUrl = pd.marketUrl();
				String appCode = pd.appCode();
				
				String variableName = "updates/" + marketUrl + "/" + appCode;
				availableVersion = new OnlineVariable(context, variableName, 0);

				// Example: installed 12 with remote 13 shows the dialog and returns true; a remote
				// value equal to or below 12 returns false.
				if (currentVersion < availableVersion.getInteger()) {
					showDialog(activity);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("last_version_checked", currentVersion);
					editor.commit();

					updated = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package info is only logged; check then returns false.
			e.printStackTrace();
		}

		return updated;
	}

	private static void showDialog(Activity activity) {
		final Context context = activity;
		final Activity callingActivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getText(R.string.check_for_updates_message))
				.setCancelable(false)
				.setPositiveButton(
						context.getResources().getText(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								StoreOpener storeOpener = new StoreOpener();
								storeOpener.openStore(callingActivity);
							}
						})
				.setNegativeButton(context.getResources().getText(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Only the negative button sets this, and the dialog is not
								// cancelable, so backing out cannot skip the prompt for the rest
								// of the process.
								dismissed = true;
							}
						}).setTitle(context.getResources().getText(R.string.check_for_updates_caption))
						.setIcon(R.drawable.ic_launcher);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
