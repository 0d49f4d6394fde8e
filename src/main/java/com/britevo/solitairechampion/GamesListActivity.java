/*
 * Builds the games menu from four fixed entries and launches the chosen game. onCreate reads the
 * package definition, then addToList sorts each entry into either the current-game list or the
 * other-games list, choosing its details text and icon as it goes. Each list is shown with its own
 * adapter, and a click calls openGame. openGame turns the game id into an intent action, starts
 * it, and opens the store page if no activity handles the action. Either way, it then records the
 * id as the last game.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevo.solitairechampion.gameengine.HighScores;
import com.britevo.solitairechampion.gameengine.PackageDefinition;

import java.util.ArrayList;
import java.util.Locale;

public class GamesListActivity extends Activity {
	private ArrayList<GamesListItem> gamesList = new ArrayList<GamesListItem>();
	/**
	 * Holds the entries whose id occurs in the app code; setupCurrentGame only ever opens index 0
	 * of this list.
	 */
	private ArrayList<GamesListItem> currentGame = new ArrayList<GamesListItem>();
	private PackageDefinition packageDefinition;
	private ProgressDialog m_startingDialog;
	
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        setContentView(R.layout.games_list);
        
        // Must be set before createLists, because addToList reads appCode and fullVersion from it.
        packageDefinition = GameFactory.packageDefinition(getApplicationContext());
        createLists();
        setupGamesList();
        setupCurrentGame();
    }

	private void setupCurrentGame() {
		ListView listView = (ListView) findViewById(R.id.current_game);
		// If no entry matched the app code, this list gets no adapter and no click listener.
		if (currentGame.size()>0) {
			listView.setAdapter(new GamesListAdapter(this, currentGame));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
					
					// Opens the first entry whatever position was clicked, since this list
					// normally holds one item.
					openGame(GamesListActivity.this.currentGame.get(0).gameId());
				}
			});
		}
	}


	private void setupGamesList() {
		ListView listView = (ListView) findViewById(R.id.games_list);
		listView.setAdapter(new GamesListAdapter(this, gamesList));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				
				String gameId = GamesListActivity.this.gamesList.get(position).gameId(); 
				openGame(gameId);
			}

		});
	}


	/**
	 * Returns true when the package manager finds the package; NameNotFoundException leaves the
	 * result false.
	 */
	private boolean isApplicationIstalledByPackageName(String packageName) {
        boolean ret = false;
        try {
               getPackageManager().getPackageInfo(packageName, 0);
               ret = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
	}
	
	private void addToList(String gameId, int gameName, int gameDescription, String packageName, boolean newGame) {
		String currentGameId = packageDefinition.appCode();
		
		// This is a substring test, so an app code such as "klondikepro" would match "klondike".
		// More than one id can match, and each match goes to currentGame.
		boolean isCurrentGame = currentGameId.contains(gameId);
		// In the full version every game counts as installed, without asking the package manager.
		boolean isInstalled = packageDefinition.fullVersion() || isApplicationIstalledByPackageName(packageName);
		
		Preferences preferences = new Preferences(this);
		HighScores scores = preferences.highScores();

		int personalBest = scores.personalBest(preferences.playerName());
		
		String gameDetails;
		// The personal best is shown only for the current game and only when it is above zero;
		// otherwise the entry falls through to the installed or not-installed text.
		if(isCurrentGame && (personalBest > 0)) {
			gameDetails = String.format(getResources().getString(R.string.games_list_current), personalBest);
		}
		else if (isInstalled) {
			gameDetails = getResources().getString(R.string.games_list_installed);
		}
		else {
			gameDetails = getResources().getString(R.string.games_list_not_installed);
		}
		
		// The current game gets the launcher icon, a missing game gets the download icon, and any
		// other installed game keeps this default.
		int iconId = R.drawable.icon_installed;
		
		if(isCurrentGame) {
			iconId = R.drawable.ic_launcher;
		}
		else if (!isInstalled) {
			iconId = R.drawable.icon_download;
		}

		GamesListItem gameDesc = new GamesListItem(gameId, getResources().getString(gameName), 
				getResources().getString(gameDescription), gameDetails, iconId);
		if(isCurrentGame) {
			currentGame.add(gameDesc);
		}
		else {
			gamesList.add(gameDesc);
		}
	}


	private void createLists() {
		addToList("klondike", R.string.games_list_klondike_name, R.string.games_list_klondike_description, "com.britevo.solitairechampionhd.klondike", false);
		addToList("yukon", R.string.games_list_yukon_name, R.string.games_list_yukon_description, "com.britevo.solitairechampionhd.yukon", false);
		addToList("freecell", R.string.games_list_freecell_name, R.string.games_list_freecell_description, "com.britevo.solitairechampionhd.freecell", false);
		addToList("spiderette", R.string.games_list_spiderette_name, R.string.games_list_spiderette_description, "com.britevo.solitairechampionhd.spiderette", true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
    private void showProgressDialog() {
    	m_startingDialog = ProgressDialog.show(this, "Starting", "Please wait...", true);
    }
    
    private void hideProgressDialog() {
    	m_startingDialog.cancel();
    }
    
	private void openGame( String gameId) {
		// For "freecell" this gives ".START_FREECELL", or ".START_FREECELL_PRO" in the full
		// version. Locale.ENGLISH keeps the upper-casing the same on every device locale.
		String intentString = ".START_" + gameId.toUpperCase(Locale.ENGLISH);
		if(packageDefinition.fullVersion()) {
			intentString = intentString+"_PRO";
		}
		// Becomes the suffix of the store package name if the launch fails.
		String packageName = "."+gameId;
		
		try {
			showProgressDialog();
			
			// startActivity throws ActivityNotFoundException when nothing handles this action,
			// which sends control to the store branch.
			Intent launchIntent = new Intent("com.britevo.solitairechampionhd"+intentString);
			launchIntent.putExtra("new_game",true);

			Preferences preferences = new Preferences(this);
			if (preferences.isFullVersionUnlocked()) {
				launchIntent.putExtra("user", true);
			}	
				
			startActivity(launchIntent);
			hideProgressDialog();
			// Closes the menu only after a successful launch; on the store path the menu stays
			// open.
			this.finish();
		}
		catch (ActivityNotFoundException e) {
			hideProgressDialog();
			// Activity can't be found. Open the store page for the game.
			StoreOpener storeOpener = new StoreOpener();
			storeOpener.setPackageName("com.britevo.solitairechampionhd"+packageName);
			storeOpener.setTrackingUrl("&referrer=utm_source%3Dself_game_button%26utm_medium%3Dself_game_button%26utm_campaign%3Dself_game_button");
			storeOpener.openStore(this);
		}
		
		// Runs after both branches, so the id is saved even when only the store page was opened.
		Preferences preferences = new Preferences(this);
		preferences.setLastGame(gameId);
	}
}
