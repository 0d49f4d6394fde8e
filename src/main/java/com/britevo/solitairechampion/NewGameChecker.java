/*
 * Prompts the player at most once per UTC day number to get the FreeCell app, and shows that
 * prompt. check copies a true online flag into Preferences, then returns false if the game is not
 * live, the prompt was declined, today's prompt was already made, or the package is installed.
 * Otherwise it records today and opens a dialog whose buttons open the store or record the
 * refusal.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Tells the player once a day that the FreeCell game is out, until it is installed or the player
 * says no. Whether it is out comes from the online variable "new_game/<marketUrl>/freecell".
 * Returns true only when the prompt is shown.
 */
public class NewGameChecker {
	private static final String FREECELL_PACKAGE = "com.britevo.solitairechampionhd.freecell";
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static boolean check(Activity activity) {
		Preferences preferences = new Preferences(activity.getApplicationContext());
		String variableName = "new_game/" + GameFactory.packageDefinition(activity).marketUrl() + "/freecell";
		// The online value defaults to false, and a false reading leaves an already stored live
		// flag as it is.
		if (new OnlineVariable(activity, variableName, false).getBoolean()) {
			preferences.setFreeCellLive();
		}

		// Whole days since the epoch: 129,600,000 ms, a day and a half, gives day 1, so the day
		// changes at midnight UTC, not local midnight.
		int today = (int) (System.currentTimeMillis() / DAY);
		if (!preferences.isFreeCellLive() || preferences.freeCellDismissed()
				|| preferences.freeCellSnoozedDate() == today || isInstalled(activity)) {
			return false;
		}
		// The day is stored before the dialog opens, so a second check on the same day returns
		// false even if the player has not answered yet.
		preferences.setFreeCellSnoozedDate(today);
		showDialog(activity, preferences);
		return true;
	}

	private static boolean isInstalled(Activity activity) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not on the device.
			activity.getPackageManager().getPackageInfo(FREECELL_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static void showDialog(final Activity activity, final Preferences preferences) {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getResources().getText(R.string.new_game_available_title))
				.setMessage(activity.getResources().getText(R.string.new_game_available))
				.setCancelable(false)
				.setPositiveButton(activity.getResources().getText(R.string.yes),
						new DialogInterface.OnClickListener() {
							// Yes opens the store but records nothing, so the prompt can come back
							// on a later day until the app is installed.
							public void onClick(DialogInterface dialog, int id) {
								StoreOpener storeOpener = new StoreOpener();
								storeOpener.setPackageName(FREECELL_PACKAGE);
								storeOpener.openStore(activity);
							}
						})
				.setNegativeButton(activity.getResources().getText(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								preferences.setFreeCellDismissed();
							}
						})
				.setIcon(R.drawable.ic_launcher)
				.create().show();
	}
}
