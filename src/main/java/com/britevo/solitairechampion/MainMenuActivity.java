/*
 * Main menu screen that routes the player into a game, the high scores, the settings or a web
 * page, and on start brings over scores from an older edition of the app. Play and long-press both
 * read Preferences to choose between asking to resume, resuming directly, or listing games.
 * Resuming goes through gameIntent, an implicit action built from the app code, and shows a
 * progress dialog that onPause dismisses. onStart sends the high-score export request until
 * onActivityResult stores a user id and marks the import done, then relaunches any unpaused game
 * in progress.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.britevo.logging.Logger;
import com.britevo.solitairechampion.gameengine.PackageDefinition;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

import java.util.Locale;

public class MainMenuActivity extends CrimsonActivity
{
   private Logger logger = Logger.getLogger(getClass());
   /**
    * Static, so isActive can be asked without an instance; within this class it is only set to
    * true, in onCreate.
    */
   private static boolean m_isActive = false;
   /**
    * Held so onPause can dismiss the spinner shown just before a game activity is launched; null
    * when none is showing.
    */
   private ProgressDialog m_startingDialog;
   private PlusOneButton plusOneButton;
   private static final int PLUS_ONE_REQUEST_CODE = 0;
   private PlusClient plusClient;
   final int RC_RESOLVE = 5000;
   final int RC_UNUSED = 5001;
   protected boolean signingIn = false;

   
   @Override
   public void onCreate(Bundle savedInstanceState)			 
   {
      super.onCreate(savedInstanceState);
      m_isActive = true;
      setContentView(R.layout.main_menu); 
      
      ImageButton playGameButton = (ImageButton)findViewById(R.id.play_game_button);
      playGameButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View v) 
         {
            Preferences preferences = new Preferences(getApplicationContext());
            boolean supportsDeepLinking =
               GameFactory.packageDefinition(getApplicationContext()).supportsDeepLinking();
            // With no game in progress, or without deep-linking support, the tap still resumes
            // through continueCurrentGame rather than opening the games list.
            if (preferences.isGameInProgress() && supportsDeepLinking)
            {
               preferences.resumeGame();
               askToContinueCurrentGame();
            }
            else
            {
               continueCurrentGame();
            }
         }
       });
      
      playGameButton.setOnLongClickListener(new View.OnLongClickListener() 
      {
         // Long press is the path to a new game: it asks when a game is in progress whatever the
         // deep-linking support, and otherwise opens GamesListActivity directly.
         public boolean onLongClick(View v) 
         {
            Preferences preferences = new Preferences(getApplicationContext());
            
            if (preferences.isGameInProgress())
            {
               preferences.resumeGame();
               askToContinueCurrentGame();
            }
            else
            {
               startNewGame();
            }
            
            // Returning true consumes the long press so the ordinary click handler does not fire
            // as well.
            return true;
         }
       });
      
      ImageButton highScoresButton = (ImageButton)findViewById(R.id.high_scores_button);
      highScoresButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View v) 
         {
        	 HighScoresActivity.show(MainMenuActivity.this, true);
         }
       });
      
      
      ImageButton optionsButton = (ImageButton)findViewById(R.id.options_button);
      optionsButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View v) 
         {
        	 SettingsActivity.start(MainMenuActivity.this);
         }
       });
      
      
      ImageButton facebookButton = (ImageButton)findViewById(R.id.facebook_button);
      facebookButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View v) 
         {
            startActivity(new Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("https://www.facebook.com/ExampleGamePage")));
         }
       });
      
      
      ImageButton button = (ImageButton) findViewById(R.id.achievements_button);
      
      plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
   }
   

   private void startNewGame()
   {
      Intent intent = new Intent(MainMenuActivity.this, GamesListActivity.class);
      startActivity(intent);
   }
   
   
   private void continueCurrentGame()
   {
      Intent gameIntent = gameIntent();
      // Marks the launch as coming from this menu; onStart sets the same extra when it relaunches
      // a game.
      gameIntent.putExtra("self_initiated", true);
      // Shown before startActivity so the spinner covers the game's start-up; it is cleared in
      // onPause once the new activity takes over.
      showProgressDialog();
      startActivity(gameIntent);
   }
   
   
   private void askToContinueCurrentGame()
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Not cancelable, so the player has to pick continue or new game; back cannot dismiss it.
      builder.setMessage(getResources().getText(R.string.continue_or_start_new))
         .setCancelable(false)
         .setPositiveButton(getResources().getText(R.string.continue_game),
                new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id)
                   {
                      continueCurrentGame();
                   }
                })
         .setNegativeButton(getResources().getText(R.string.new_game),
                new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id)
                   {
                      startNewGame();
                   }
                 })
         .setIcon(R.drawable.ic_launcher);
   
      AlertDialog alert = builder.create();
      alert.show();
   }
   
   /**
    * Builds the implicit action "com.britevo.solitairechampionhd.START_" plus the upper-cased
    * app_code, with "_PRO" appended for the full version. For example, "klondike" gives
    * "...START_KLONDIKE_PRO".
    */
   private Intent gameIntent()
   {
      String appCode = getResources().getString(R.string.app_code);
      
      String action = "com.britevo.solitairechampionhd.START_" + appCode.toUpperCase(Locale.ENGLISH);
      
      PackageDefinition packageDefinition = GameFactory.packageDefinition(getApplicationContext());
      
      if (packageDefinition.fullVersion())
      {
         action += "_PRO";
      }
      
      return new Intent(action);
   }
   
   @Override
   public void onStart()
   {
      super.onStart();
      
      // The matching package's export file is taken first.
      HighScoresImporter.importScores(getApplicationContext());
      Preferences preferences = new Preferences(getApplicationContext());
      
      if (!preferences.isImported())
      {
         logger.debug("Importing high scores ...");
         
         try
         {
            // The HD package names are mapped to the matching older app id; any other package name
            // is used unchanged.
            String appId = getPackageName();
            
            if (appId.equals("com.britevo.solitairechampionhd.klondike"))
            {
               appId = "com.britevo.solitairechampion";
            }
            
            else if (appId.equals("com.britevo.solitairechampionhd.freecell"))
            {
               appId = "com.britevo.solitairechampion.freecell";
            }
            
            else if (appId.equals("com.britevo.solitairechampionhd.yukon"))
            {
               appId = "com.britevo.solitairechampion.yukon";
            }
            
            // For example, "com.britevo.solitairechampion.freecell.HIGH_SCORES_EXPORT".
            String intentString = appId + ".HIGH_SCORES_EXPORT";
            Intent i = new Intent(intentString);
            logger.debug("Import intent: " + intentString);
            // startActivityForResult returns at once, so the log below does not mean data arrived;
            // the reply comes later in onActivityResult under request code 7757.
            startActivityForResult(i, 7757);
            logger.debug("Import activity returned");
         }
         catch (ActivityNotFoundException ex)
         {
            // No app answers the export action, for example when the older edition is not
            // installed; the import stays pending and is tried again on the next onStart.
            logger.warn("Import activity not found");
         }
      }
      
      // A game saved as in progress and not paused is relaunched straight away, skipping the menu,
      // with the same extra and spinner as continueCurrentGame.
      if (preferences.isGameInProgress() && !preferences.gameIsPaused())
      {
         Intent intent = gameIntent();
         intent.putExtra("self_initiated", true);
         showProgressDialog();
         startActivity(intent);
      }
   	
      // plusClient is only used when set; onStop disconnects under the same check so connect and
      // disconnect stay paired across start and stop.
      if (plusClient != null)
         plusClient.connect();
   }
   
   
   @Override
   protected void onStop() 
   {
      super.onStop();
      if (plusClient != null)
         plusClient.disconnect();
   }

   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      
      logger.debug("Activity result received");
      
      // Only the high-score export reply is handled; a cancelled or failed reply leaves the import
      // pending.
      if (requestCode == 7757 && resultCode == RESULT_OK)
      {
         logger.debug("High scores data received");
         String userId = data.getStringExtra("USER_ID");
         String name = data.getStringExtra("USER_NAME");
         String highScores = data.getStringExtra("HIGH_SCORES");
         
         logger.debug("High scores user name: " + ((name != null) ? name : "null"));
         logger.debug("High scores user id: " + ((userId != null) ? userId : "null"));
         
         // The user id is required: without it nothing is stored and setImported is not called, so
         // onStart asks again next time. The name fills both the player and the high-scores
         // player, and scores are stored only if present.
         if (userId != null)
         {
            Preferences preferences = new Preferences(this);
            preferences.setUserId(userId);
            if (name != null)
            {
               preferences.setPlayerName(name);
               preferences.setHighScoresPlayer(name);
            }
            if (highScores != null)
            {
               preferences.setHighScoresData(highScores);
            }
            preferences.setImported();
         }
      }
   }
   
   
   @Override
   public void onDestroy()
   {
      super.onDestroy();
      
      System.gc();
   }
   
   
   private void showProgressDialog()
   {
      m_startingDialog = ProgressDialog.show(this, "Starting", "Please wait...", true);
   }
   
   
   @Override
	protected void onPause() 
   {
		super.onPause();
		
		// Set to null after dismissing so a later pause does not dismiss the same dialog twice.
		if (m_startingDialog != null)
	   {
		   m_startingDialog.dismiss();
	      m_startingDialog = null;
	   }
	}
   
   
   @Override
   protected void onResume()
   {
      super.onResume();
      
      PackageDefinition packageDefinition = GameFactory.packageDefinition(this);
      String packageName = packageDefinition.packageName();      
      // The PlusOneButton is set up again on each resume with the store page for this package,
      // that is ...details?id= followed by the package name.
      String marketURI = "https://play.google.com/store/apps/details?id=" + packageName;
      
      if (plusOneButton != null)
    	  plusOneButton.initialize(marketURI, PLUS_ONE_REQUEST_CODE);
	}
   
   
   /**
    * Static check for other screens; it reflects whether onCreate has run in this process, not
    * whether the menu is in the foreground.
    */
   public static boolean isActive()
   {
      return m_isActive;
   }
   
   
   /**
    * Launcher for use from another activity; the intent is explicit, naming this class.
    */
   public static void start(Activity fromActivity)
   {
   	fromActivity.startActivity(new Intent(fromActivity, MainMenuActivity.class));
   }
}
