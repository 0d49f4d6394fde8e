package com.britevo.solitairechampion;

import android.content.Context;

import com.britevo.solitairechampion.gameengine.PackageDefinition;

/**
 * Finds the running app's own package definition: the class GameFactory in the app's package
 * (for example com.britevo.christmassolitaire.GameFactory), created once with a (Context)
 * constructor.
 */
public class GameFactory {
	private static PackageDefinition packageDefinition;

	public static synchronized PackageDefinition packageDefinition(Context context) {
		if (packageDefinition == null) {
			try {
				packageDefinition = (PackageDefinition) Class.forName(context.getPackageName() + ".GameFactory")
						.getConstructor(Context.class).newInstance(context.getApplicationContext());
			} catch (Exception e) {
				throw new IllegalStateException("No GameFactory in package " + context.getPackageName(), e);
			}
		}
		return packageDefinition;
	}
}
