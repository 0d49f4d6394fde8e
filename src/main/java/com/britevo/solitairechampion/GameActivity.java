/*
 * Hosts one solitaire game screen. onCreate builds the view, the layout manager, the shared
 * renderer, the sound player and a user-interface handler. The package definition picks that
 * handler: full dialogs, or a simplified variant that uses a victory screen. Each onStart builds a
 * fresh GameEngine through prepareGame and wires it to the view, an InputManager and size-change
 * listeners. The activity observes the engine: update posts a quick save onto the main thread, and
 * onPause does a full save of the serialized game and the played-time counters into Preferences.
 * onResume re-registers the settings listener that onPause removes and reapplies mirror mode and
 * auto-turn, and saved dialog flags let open prompts reappear after recreation.
 */
package com.britevo.solitairechampion;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevo.logging.Logger;
import com.britevo.solitairechampion.ads.MediationEngine;
import com.britevo.solitairechampion.gameengine.GameDefinition;
import com.britevo.solitairechampion.gameengine.GameEngine;
import com.britevo.solitairechampion.gameengine.GameProgress;
import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.HighScores;
import com.britevo.solitairechampion.gameengine.InputManager;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.gameengine.PackageDefinition;
import com.britevo.solitairechampion.gameengine.RewardGrantStrategy;
import com.britevo.solitairechampion.gameengine.UserInterface;
import com.britevo.solitairechampion.gameengine.ViewSizeChangedListener;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.graphics.android.ObjectsRenderer;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.music.AndroidSoundPlayer;
import com.britevo.solitairechampion.music.SoundPlayer;

import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public abstract class GameActivity extends CrimsonActivity implements MenuFragment.OnMenuButtonPressed, Observer {
	/**
	 * Built from getClass(), so log lines carry the concrete subclass name.
	 */
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Replaced by prepareGame on every onStart. All callbacks read this field, so they act on the
	 * most recently built engine.
	 */
	private GameEngine		m_gameEngine;
	private LayoutManager 	m_layoutManager;
	private GameView 		m_view;
	/**
	 * Only initAds creates this, so it stays null for full or unlocked builds; lifecycle methods
	 * check for null before using it.
	 */
	private MediationEngine mediationEngine;
	private OnlineVariable	m_adNetwork;
	private Preferences 	m_preferences;
	/**
	 * Seeded from settings in onCreate, then kept current by the settings listener;
	 * UserInterfaceHandler hands both values to the engine on request.
	 */
	private boolean			m_isTapAndHoldEnabled;
	/**
	 * Registered in onResume and unregistered in onPause, so it only fires while the activity is
	 * in the foreground.
	 */
	private Settings.SettingsChangeListener	m_settingsChangeListener;
	private StoreOpener 	m_storeOpener; 
	private PackageDefinition packageDefinition;
	private SoundPlayer 	m_soundPlayer;
	private UserInterface 	m_userInterfaceHandler;
	private AchievementsTracker m_achievementsTracker;
	
	
	/**
	 * Written as true into every saved bundle. onCreate reads it to tell a recreation from a fresh
	 * launch, so a "new_game" extra left in the original intent is not applied twice.
	 */
	private static final String ACTIVITY_RESTORED = "activity_restored";
	/**
	 * These three dialog flags go into the saved bundle so onRestoreInstanceState can reopen
	 * whichever prompt was showing.
	 */
	private boolean m_autoCompleteDialogActive = false;
	private boolean m_victoryDialogActive = false;
	private boolean m_levelUpDialogActive = false;
	private boolean m_isScrollingEnabled;
	/**
	 * Set by updateWinsCount on every sixth win while the app is unrated; startNewGame and
	 * startNextLevel clear it when they show the rating prompt.
	 */
	private boolean m_goodTimeToRate = false;
	/**
	 * Baselines for time accounting: timePlayed() and totalTimePlayed() add the seconds elapsed
	 * since these instants and then move them to now. onStart resets both.
	 */
	private Time m_timePlayed = new Time();
	private Time m_totalTimePlayed = new Time();
	
	/**
	 * Created on the main thread in onCreate; update posts saves through it so they run there.
	 */
	private Handler threadHandler;

	final static int DIALOG_NEW_GAME = 0;
	/**
	 * With 6, the rating reminder becomes due at the 6th, 12th, 18th win and so on.
	 */
	final static int WON_GAMES_TO_TRIGGER_RATE_ME_REMINDER = 6;
	
	/**
	 * Static, so one renderer outlives activity instances; initializeRenderer reuses it and only
	 * swaps in the new layout manager.
	 */
	private static Renderer m_renderer;
	/**
	 * Reused buffer for dialog text; each user calls setLength(0) before appending.
	 */
	private StringBuilder	m_stringBuilder;

	/**
	 * Epoch millis before which taps on the victory logo are ignored; the simplified victory
	 * screen sets it to now plus 1500 ms.
	 */
	private long victoryScreenEnableTime = 0;
	private static final long VICTORY_SCREEN_CLICK_ENABLE_DELAY = 1500;

	
	/**
	 * Wires every view, listener and helper before onStart builds the engine. Setup order matters:
	 * the layout manager has to exist before initializeRenderer, and settings are read before the
	 * sound player is created.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("Starting game activity");
        
		if (savedInstanceState != null)
		{
			// A restored bundle carrying finish_game_on_resume sends the score to the high scores
			// and requests finish().
			if (savedInstanceState.getBoolean("finish_game_on_resume"))
			{
				updateHighScores();
				finish();
			}
		}
		
		// Card's static setup runs before any layout, renderer or engine object is created.
		Card.initialize();
		
        setContentView(R.layout.main);
        
        // The package definition decides simplified mode, ad setup, the market and whether rating
        // prompts are allowed.
        packageDefinition = GameFactory.packageDefinition(getApplicationContext());
        threadHandler = new Handler();
        // Simplified mode uses SimplifiedInterfaceHandler and hides the settings button and the
        // reshuffle counter; the status bar is hidden further below.
        if (packageDefinition.simplifiedSolitaire())
        {
        	m_userInterfaceHandler = new SimplifiedInterfaceHandler();
        	menuFragment().hideSettingsButton();
        	((LinearLayout)findViewById(R.id.reshuffles_container)).setVisibility(View.GONE);
        }
        else
        	m_userInterfaceHandler = new UserInterfaceHandler();
        
        Intent intent = getIntent();
		
		m_view = new GameView(this);
	
		m_preferences = new Preferences(getApplicationContext());
		m_achievementsTracker = new AchievementsTracker(getApplicationContext());
		m_isTapAndHoldEnabled = settings().isTapAndHoldEnabled();
		m_isScrollingEnabled = settings().isScrollingEnabled();

		Bundle extras = intent.getExtras(); 
		// A "user" extra in the launching intent unlocks the full version before the ad check, so
		// no ads are started.
		if (extras != null && extras.containsKey("user"))
			m_preferences.unlockFullVersion();
		
		// Ads start only when the package is not a full version and nothing has unlocked it;
		// otherwise mediationEngine stays null.
		if (!packageDefinition.fullVersion() && !m_preferences.isFullVersionUnlocked())
			initAds();
		
		if (packageDefinition.simplifiedSolitaire())
		{
			LinearLayout statusBar = (LinearLayout)findViewById(R.id.statusBar);
			statusBar.setVisibility(View.GONE);
		}
		
		// The layout manager must exist before initializeRenderer, which hands it to the renderer.
		m_layoutManager = gameDefinition().createLayoutManager();
		initializeRenderer();
		
		// While this activity is focused, the volume keys adjust the music stream, which the sound
		// player uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		m_soundPlayer = new AndroidSoundPlayer(getApplicationContext(), settings().gameSounds());
		
		ViewGroup linearLayout = (ViewGroup) findViewById(R.id.linearLayout);
		linearLayout.addView(m_view);
	
		ImageView victoryLogo = (ImageView)findViewById(R.id.victory_logo);
		if (victoryLogo != null)
		{
			victoryLogo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps during the first 1.5 s after the simplified victory screen appears do
					// nothing; after that, a tap hides the screen and starts the next level.
					if (System.currentTimeMillis() > victoryScreenEnableTime)
					{
						((RelativeLayout)findViewById(R.id.victoryScreen)).setVisibility(View.GONE);
						startNextLevel();
					}
				}
			});
		}
		
		ImageButton menuButton = (ImageButton)findViewById(R.id.menu_open_button);
		// Normal and mirrored copies of the menu button do the same thing; mirrorControls keeps
		// only one of them visible.
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				m_userInterfaceHandler.showActionbar();
			}
		});
		
		ImageButton menuButtonMirror = (ImageButton)findViewById(R.id.menu_open_button_mirror);
		menuButtonMirror.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				m_userInterfaceHandler.showActionbar();
			}
		});

		ImageButton rulesButton = (ImageButton)findViewById(R.id.menu_rules_button);
		ImageButton rulesButtonMirror = (ImageButton)findViewById(R.id.menu_rules_button_mirror);
		
		// When rules are unsupported, both rules buttons are hidden here for good. mirrorControls
		// checks the same condition and leaves them alone.
		if (gameDefinition().supportsGameRules())
		{
			rulesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					rulesFragment().show();
				}
			});
			
			rulesButtonMirror.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					rulesFragment().show();
				}
			});
		}
		else
		{
			rulesButton.setVisibility(View.GONE);
			rulesButtonMirror.setVisibility(View.GONE);
		}
		
		
		// Orientation is read once at creation; only landscape goes fullscreen.
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		// Keeps the screen on by default; the view's power-mode callbacks drop the flag while
		// suspended and restore it on resume.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		m_view.setPowerModeChangeEventListener(new GameView.PowerModeChangeListener() {
			
			@Override
			public void onSuspend() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			
			@Override
			public void onResume() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		
		m_stringBuilder = new StringBuilder();
		
		// Applies setting changes at once while registered. Language and ad network changes are
		// ignored here.
		m_settingsChangeListener = new Settings.SettingsChangeListener() {
			
			@Override
			public void soundChanged(boolean soundState) {
				m_soundPlayer.enableSounds(soundState);
			}
			
			@Override
			public void orientationLockChanged(boolean lock) {
				OrientationLock.lockOrientation(lock, GameActivity.this);
			}
			
			@Override
			public void mirrorModeChanged(boolean mirrorMode) {
				mirrorControls(mirrorMode);
			}
			
			@Override
			public void languageChanged(String language) {
			}
			
			@Override
			public void enableTapAndHoldChanged(boolean enable) {
				m_isTapAndHoldEnabled = enable;
			}
			
			@Override
			public void enableScrollingChanged(boolean enabled) {
				m_isScrollingEnabled = enabled;
			}
			
			@Override
			public void autoTurnChanged(boolean autoTurn) {
				// The listener is registered in onResume, after onStart has built the engine, so
				// m_gameEngine is set when this runs.
				m_gameEngine.setAutoTurn(autoTurn);
			}

			@Override
			public void adNetworkChanged(String networkId) {
			}
		};
		
		// The menu starts hidden; it opens from the menu buttons, the menu key or back.
		m_userInterfaceHandler.hideActionbar();
		
		m_storeOpener = new StoreOpener();

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Low-profile system UI dims the navigation controls on API 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			findViewById(R.id.gameRoot).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		
		boolean	activityRestored = false;
		if (savedInstanceState != null)
			activityRestored = savedInstanceState.getBoolean(ACTIVITY_RESTORED);
		
		// A "new_game" extra marks the stored game finished, so onStart starts fresh instead of
		// loading. The check is skipped on recreation so an in-progress game survives rotation.
		if (extras != null && extras.containsKey("new_game") && !activityRestored)
			m_preferences.setGameFinished(true);
		
		logger.info("Game activity started");
    }
    
	/**
	 * Shows exactly one button of each normal/mirrored pair and mirrors the layout manager. For
	 * example, mirrorMode true hides menu_open_button and shows menu_open_button_mirror. The rules
	 * pair is touched only when rules are supported, so buttons hidden in onCreate stay hidden.
	 */
	private void mirrorControls(boolean mirrorMode) {
	    
		ImageButton button = (ImageButton)findViewById(R.id.menu_open_button);
	    button.setVisibility(mirrorMode ? View.GONE : View.VISIBLE);
	    
	    button = (ImageButton)findViewById(R.id.menu_open_button_mirror);
	    button.setVisibility(mirrorMode ? View.VISIBLE : View.GONE);
	    
        if (gameDefinition().supportsGameRules())
        {
	        button = (ImageButton)findViewById(R.id.menu_rules_button);
			button.setVisibility(mirrorMode ? View.GONE : View.VISIBLE);
			
			button = (ImageButton)findViewById(R.id.menu_rules_button_mirror);
			button.setVisibility(mirrorMode ? View.VISIBLE : View.GONE);
        }
		
		m_layoutManager.setMirror(mirrorMode);
	}

	/**
	 * The first activity creates the ObjectsRenderer. Later instances reuse the static one and
	 * point it at their own layout manager, so it draws with current geometry.
	 */
	private void initializeRenderer()
    {
    	if (m_renderer == null)
    		m_renderer = new ObjectsRenderer(getApplicationContext(), m_layoutManager);
    	else
    		m_renderer.updateLayoutManager(m_layoutManager);
    }
    
    private Renderer getRenderer()
    {
    	return m_renderer;
    }
    
	private void initAds()
	{
		// The online-variable key combines the market URL and app code. Its value names the
		// default network, which a settings value other than "default" overrides.
		String key = "fixed-mediation3/" + packageDefinition.marketUrl() + "/" + packageDefinition.appCode();
		
		boolean defaultToAmazon = (packageDefinition.market() == PackageDefinition.Market.AMAZON);
		String defaultNetwork = defaultToAmazon ? MediationEngine.AMAZON : MediationEngine.ADMOB;
				
		m_adNetwork = new OnlineVariable(this, key, defaultNetwork);
		String networkId = m_adNetwork.getString();
		String networkOverride = settings().adNetwork();
		if (!networkOverride.equals("default"))
			networkId = networkOverride;
		
		Log.d("GameActivity", "Using " + networkId + " ad network.");
		
		mediationEngine = new MediationEngine();
		
		LinearLayout adLayoutPrimary = (LinearLayout)findViewById(R.id.adContainerPrimary);
		LinearLayout adLayoutBackup = (LinearLayout)findViewById(R.id.adContainerBackup);
		// Each network's id comes from the package definition; the engine starts on the chosen
		// primary network and is given both containers.
		TreeMap<String, String> ids = new TreeMap<String, String>();
		
		ids.put(MediationEngine.ADMOB, packageDefinition.adMobId());
		ids.put(MediationEngine.MMEDIA, packageDefinition.mmediaId());
		ids.put(MediationEngine.MOPUB, packageDefinition.moPubIds());
		ids.put(MediationEngine.AMAZON, packageDefinition.amazonId());
		
		mediationEngine.setPrimaryNetwork(networkId);
		mediationEngine.start(this, adLayoutPrimary, adLayoutBackup, ids);
	}
	
	/**
	 * Called from onResume when the full version was unlocked after ads started; stops the engine,
	 * hides both containers and the menu's ad area.
	 */
	private void hideAds()
	{
		mediationEngine.stop();
    	
    	LinearLayout layout = (LinearLayout)findViewById(R.id.adContainerPrimary);
		layout.setVisibility(View.GONE);

    	layout = (LinearLayout)findViewById(R.id.adContainerBackup);
		layout.setVisibility(View.GONE);
		
		menuFragment().hideAds();
	}
	
    @Override
    public void onStart()
    {
    	super.onStart();
    	
    	m_timePlayed.setToNow();
    	m_totalTimePlayed.setToNow();
    	// Read before startNewGame, which resets the flag to false.
    	boolean isGameFinished = m_preferences.gameFinished();
    	
    	// A fresh game is always dealt first. When the previous game is unfinished, load
    	// overwrites it with the saved state; otherwise the won-hands count restarts.
    	startNewGame();
    	if (!isGameFinished)
    		load();
    	else
    		m_preferences.resetWonHands();
    	invalidateProgressBar();
    	// Marks a game in progress; finishGame clears this marker.
    	m_preferences.setGameInProgress();
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
    	logger.debug("Destroying activity");
    	// Stops the view and the ad engine before the platform tears the activity down.
    	m_view.stop();
    	if (mediationEngine != null)
    		mediationEngine.stop();
    	
    	super.onDestroy();
    }
    
    /**
     * Shows a ready-built dialog directly; this overload takes a Dialog, not a dialog id.
     */
    private void showDialog(Dialog dialog)
    {
    	dialog.show();
    }

	private void askToRate()
	{
		// A null intent means no store can be opened, so no prompt is shown.
		Intent intent = m_storeOpener.createMainIntent(this);
        if (intent == null)
			return; // Store is unavailable, don't ask to rate app.
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
		builder.setMessage(getResources().getText(R.string.rate_me_message)).
				setCancelable(false).
				setPositiveButton(getResources().getText(R.string.yes), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Only the positive answer marks the app rated. Declining leaves
								// it unrated, so the reminder returns at the next multiple of six
								// wins.
								m_storeOpener.openStore(GameActivity.this);
								m_preferences.setRated(true);
							}
						}).
				setNegativeButton(getResources().getText(R.string.rate_me_message_negative), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}).
				setTitle(getResources().getText(R.string.rate_me_message_title)).
				setIcon(R.drawable.ic_launcher);
		AlertDialog alert = builder.create();
		this.showDialog(alert);
    }
    
    private void restartLevel()
    {
    	// Restarting counts as a lost game for achievements before the level starts again.
    	m_achievementsTracker.onLostGame();
    	startLevel();
    }
    
    private void startNextLevel()
    {
    	// The rating prompt here also requires that the package supports app ranking.
    	if (m_goodTimeToRate && packageDefinition.supportsAppRanking())
    	{
    		askToRate();
    		m_goodTimeToRate = false;
    	}
    	
    	startLevel();
    }
    
    /**
     * Advances the existing engine, rebinds the view to the engine's renderer and model, then runs
     * preStartGame before startGame.
     */
    private void startLevel()
    {
        m_gameEngine.nextLevel();
    	m_view.setRenderer(m_gameEngine.getRenderer());
        m_view.setModel(m_gameEngine.getModel());
        m_gameEngine.preStartGame();
        m_gameEngine.startGame();
    }
    
    private void startNewGame()
    {
    	if (m_goodTimeToRate)
    	{
    		askToRate();
    		m_goodTimeToRate = false;
    	}
    	// Each new game gets a fresh strategy from the game definition.
    	startNewGame(gameDefinition().createStrategy());
    }
    
    private void startNewGame(GameStrategy gameStrategy)
    {
    	// Builds a new engine, starts it and refreshes the status bar. Clearing the finished flag
    	// lets the next onStart reload this game.
    	prepareGame(gameStrategy);
		m_gameEngine.preStartGame();
        m_gameEngine.startGame();

        invalidateProgressBar();
        
        m_preferences.setGameFinished(false);
    }
	
    
    /**
     * Adds purchased extra reshuffles to the definition's starting count. For example, 3 initial
     * plus 2 extra gives 5.
     */
    private GameProgress.Settings progressSettings()
    {
    	GameProgress.Settings	settings = gameDefinition().getProgressSettings();
    	
    	settings.INITIAL_RESHUFFLES += m_preferences.extraReshuffles();
    	
    	return settings;
    }
    
	private void prepareGame(GameStrategy gameStrategy)
    {
    	// The reward strategy is chosen by app code. Auto-turn comes from settings, and the
    	// activity observes the engine so its notifications trigger quick saves.
    	m_gameEngine = new GameEngine(m_layoutManager, gameStrategy, getRenderer(), m_soundPlayer, m_userInterfaceHandler, progressSettings(), RewardGrantStrategy.create(packageDefinition.appCode()));
    	m_gameEngine.setAutoTurn(settings().isAutoTurn());
    	m_gameEngine.addObserver(this);
    	m_view.setRenderer(m_gameEngine.getRenderer());
    	m_view.setModel(m_gameEngine.getModel());
    	// The listeners of an engine built by an earlier onStart go.
    	m_view.clearViewSizeChangedListeners();
    	// On each size change the layout is rebuilt from the new width, height and required size;
    	// the engine's own listener is added after it.
    	m_view.addViewSizeChangedListener(new ViewSizeChangedListener() {
			
			@Override
			public void onViewSizeChanged(int width, int height, double requiredSize) {
				m_layoutManager.buildLayout(width, height, requiredSize);
			}
		});
    	m_view.addViewSizeChangedListener(m_gameEngine.getSizeChangedListener());
    	
    	// Each engine gets a new InputManager that turns view events into actions for the engine's
    	// handler.
    	InputManager inputManager = new InputManager(m_layoutManager);
    	m_view.setUserEventsListener(inputManager);
    	inputManager.addActionsListener(m_gameEngine.getUserActionsHandler());
    }
    
    private void undoMove()
    {
    	m_gameEngine.undoMove();
    	// Achievements count undos and hints only after the engine has acted.
    	m_achievementsTracker.onUndo();
    }
    
    private void displayHint()
    {
    	m_gameEngine.displayHint();
    	m_achievementsTracker.onHint();
    }
    
    /**
     * Returns stored per-game seconds (negative clamped to 0) plus whole seconds since the
     * baseline, then moves the baseline to now. For example, 120 stored and 45 s elapsed gives
     * 165. Each call consumes its interval, so the caller should store the result.
     */
    private int timePlayed()
    {
    	int timePlayed = Math.max(m_preferences.timePlayed(), 0);
    	long millisPlayed = m_timePlayed.toMillis(false);
    	m_timePlayed.setToNow();
    	int extraTime = (int)((m_timePlayed.toMillis(false) - millisPlayed) / 1000);
    	
    	return timePlayed + extraTime;
    }
    
    /**
     * Same scheme as timePlayed for the lifetime total, with its own baseline.
     */
    private int totalTimePlayed()
    {
    	int timePlayed = Math.max(m_preferences.totalTimePlayed(), 0);
    	long millisPlayed = m_totalTimePlayed.toMillis(false);
    	m_totalTimePlayed.setToNow();
    	int extraTime = (int)((m_totalTimePlayed.toMillis(false) - millisPlayed) / 1000);
    	
    	return timePlayed + extraTime;
    }
    
    
    /**
     * Zeroes only the per-game time; the lifetime total is kept.
     */
    private void resetTimePlayed()
    {
    	m_preferences.setTimePlayed(0);
    }
    
    private void save(boolean fastSave)
    {
		// The Preferences writes are bracketed by edit and commit, so deck and times are committed
		// together.
		m_preferences.edit();
		
		byte[] bytes;
		// Quick saves come from engine notifications; full saves come from onPause.
		if (fastSave)
			bytes = m_gameEngine.quickSaveGame();
		else
			bytes = m_gameEngine.saveGame();

		// With null bytes, only the commit runs and the time counters are left untouched.
		if (bytes != null)
		{
			// ByteString turns the saved bytes into a string for preferences; load reverses this.
			ByteString string = new ByteString(bytes);
			String serializedDeck = string.getString();
			
			m_preferences.setDeck(serializedDeck);
			
			int timePlayed = timePlayed();
			m_preferences.setTimePlayed(timePlayed);
			
			int totalTimePlayed = totalTimePlayed();
			
			updateTimeBilling(totalTimePlayed);
			
			m_preferences.setTotalTimePlayed(totalTimePlayed);
		}
		m_preferences.commit();
    }
    
    /**
     * Advances the billed total in whole minutes. A stored 0 is treated as the current total, so
     * the first call bills nothing. For example, total 1000 and billed 850 gives a 150 s
     * difference, 2 minutes, and billed becomes 970 with 30 s carried over. A difference of
     * exactly 60 is not billed yet.
     */
    private void updateTimeBilling(int totalTimePlayed)
    {
    	int billedTimePlayed = m_preferences.totalBilledTimePlayed();
    	if (billedTimePlayed == 0)
    		billedTimePlayed = totalTimePlayed;
    	
    	int playedTimeSinceLastBilling = totalTimePlayed - billedTimePlayed;
    	if (playedTimeSinceLastBilling > 60) // grant impressions for every minute of play.
    	{
    		final int newImpressions = playedTimeSinceLastBilling / 60;
    		billedTimePlayed += newImpressions * 60;
    		m_preferences.setTotalBilledTimePlayed(billedTimePlayed);
    	}
    }
    
    private void load()
    {
    	String serializedDeck = m_preferences.deck();
    	
    	// A null deck means nothing was saved, so the fresh deal from startNewGame stays.
    	if (serializedDeck != null)
    	{
	    	ByteString string = new ByteString(serializedDeck);
			m_gameEngine.loadGame(string.getBytes());
    	}
    }
    
   @Override
   protected void onPause()
   {
	   logger.info("Pausing activity");
	   
	   super.onPause();
	   // A full save on every pause; onStart reloads it unless the game was marked finished.
	   save(false);
   
	   m_soundPlayer.pause();
	   if (mediationEngine != null)
		   mediationEngine.pause();
	   // The listener is unregistered while paused; onResume re-reads mirror mode, auto-turn and
	   // sounds to catch changes made meanwhile.
	   settings().unregisterSettingsChangeListener(m_settingsChangeListener);
   }

   @Override
   protected void onResume()
   {
	   logger.info("Resuming activity");
	   
	   super.onResume();
	   m_gameEngine.gameProgress().progress();
	   
	   m_soundPlayer.resume();
	   m_soundPlayer.enableSounds(settings().gameSounds());
	   
	   if (mediationEngine != null)
	   {
		   // If the full version was unlocked while the activity was away, ads are torn down
		   // instead of resumed.
		   if (m_preferences.isFullVersionUnlocked())
			   hideAds();
		   else
			   mediationEngine.resume();
	   }
	   
	   settings().registerSettingsChangeListener(m_settingsChangeListener);
	   
	   mirrorControls(settings().isMirrorMode());
	   m_gameEngine.setAutoTurn(settings().isAutoTurn());
	   // Redraws the engine after the settings have been reapplied.
	   m_gameEngine.refresh();
   }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		logger.info("Restoring previous instance state");
		
		super.onRestoreInstanceState(savedInstanceState);
		// The checks run in a fixed order, so at most one dialog is reopened even if several flags
		// were saved.
		if (savedInstanceState.getBoolean("autocomplete_dlg"))
			m_userInterfaceHandler.showAutoCompleteDialog();
		else if (savedInstanceState.getBoolean("victory_dlg"))
		{
			// The win was counted before the activity was recreated.
			m_victoryDialogActive = true;
			m_userInterfaceHandler.showVictoryDialog();
		}
		else if (savedInstanceState.getBoolean("levelup_dlg"))
			m_userInterfaceHandler.showLevelUpDialog();
	}

   
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		logger.info("Saving instance state");
		
		// Only dialog visibility is stored here; the game itself lives in Preferences via save.
		outState.putBoolean("autocomplete_dlg", m_autoCompleteDialogActive);
		outState.putBoolean("victory_dlg", m_victoryDialogActive);
		outState.putBoolean("levelup_dlg", m_levelUpDialogActive);
		outState.putBoolean(ACTIVITY_RESTORED, true);
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Returns true for the menu and back keys, so the default handling, such as closing the
		// activity on back, does not run.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) 
			m_userInterfaceHandler.toggleActionbar();
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The first back press opens the menu; a second back press while the menu is visible
			// pauses the game and returns to the main menu.
			if (isMenuVisible())
			{
				m_preferences.pauseGame();
				MainMenuActivity.start(GameActivity.this);
				finish();
			}
			else
			{
				showMenu();
			}
		}
		else
			result = super.onKeyDown(keyCode, event);
	    
		return result;
	}

	private void sendGameStats()
	{
		// Collects player, device, progress and install data into one analytics probe and submits
		// it.
		AnalyticsProbe analyticsProbe = new AnalyticsProbe(m_preferences);
		analyticsProbe.setUserName(m_preferences.playerName());  
        TelephonyManager phoneMan = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		String country = phoneMan.getNetworkCountryIso(); // Get the network country code
		// An empty network country, such as on a device with no network, falls back to the
		// locale's country in lower case.
		if (country.length() == 0)
			country = getResources().getConfiguration().locale.getCountry().toLowerCase(); // In case there is no network, get the locale country code

		analyticsProbe.setCountry(country);

	    analyticsProbe.setTotalPoints(m_gameEngine.gameProgress().totalPoints());
	    analyticsProbe.setLevel(m_gameEngine.gameProgress().level());
	    analyticsProbe.setGamesPlayed(m_preferences.gamesPlayed());
	    
	    // These calls move both time baselines to now, like any call to the time methods.
	    analyticsProbe.setTimePlayed(timePlayed());
	    analyticsProbe.setTotalTimePlayed(totalTimePlayed());
	    
	    // Missing referral values are sent as empty strings.
	    SharedPreferences referrals = getSharedPreferences("referrals", MODE_PRIVATE);
	    String referrer = referrals.getString("referrer", "");
	    String referrerAll = referrals.getString("referrer_all", "");
	    analyticsProbe.setReferrer(referrer);
	    analyticsProbe.setReferrerAll(referrerAll);
	    
	    analyticsProbe.setAppName(packageDefinition.appFullName());
	    analyticsProbe.setMarketName(packageDefinition.marketName());
	    
	    analyticsProbe.setFacebookId(m_preferences.facebookId());
        
        analyticsProbe.setUniqueUserId(UniqueUserIdFetcher.getUserId(this));
        
        analyticsProbe.setAppId(packageDefinition.appCode());
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
	    analyticsProbe.setScreenSize(dm.widthPixels, dm.heightPixels, dm.densityDpi);
	    
	    analyticsProbe.setFullVersion(m_preferences.isFullVersionUnlocked());
	    
	    analyticsProbe.setExtraReshuffles(m_preferences.extraReshuffles());
	    
	    analyticsProbe.setInstalledGames(installedGames());
	    analyticsProbe.setCallToActionVariant(m_preferences.callToActionVariant());
	    
	    try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			analyticsProbe.setAppVersion(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    analyticsProbe.submit();
	}
	
	private void updateHighScores()
	{
		// Adds the current total points to the high scores and zeroes the per-game time.
		HighScoresActivity.addScore(this, m_gameEngine.gameProgress().totalPoints());
		resetTimePlayed();
	}
	
	private void endGameWithConfirmation()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        // The message is the score, plus a personal-best line for a positive new best, plus a
        // percentage line only when percentageThatGotTo is below 100.
        m_stringBuilder.setLength(0);
        int totalPoints = m_gameEngine.gameProgress().totalPoints();
        m_stringBuilder.append(getResources().getString(R.string.game_end_your_score)).
        				append(totalPoints).
        				append("\n");
		
        HighScores highScores = m_preferences.highScores();
		if (totalPoints > 0 && highScores.isPersonalBest(m_preferences.userId(), totalPoints))
			m_stringBuilder.append(getResources().getString(R.string.game_end_personal_best));
		
		if (gameDefinition().percentageThatGotTo(totalPoints) < 100)
			m_stringBuilder.append(String.format(getResources().getString(R.string.great_score_message), gameDefinition().percentageThatGotTo(totalPoints)));
		
		// Cancelable: dismissing keeps the game running, and only the button ends it through
		// finishGame.
		AlertDialog alert = builder.
				setMessage(m_stringBuilder).
				setCancelable(true).
				setPositiveButton(getResources().getString(R.string.game_over), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finishGame();
							}
						}).
				setTitle(getResources().getString(R.string.hint_unavailable_title)).
				setIcon(R.drawable.ic_launcher).
				create();
		this.showDialog(alert);
	}
	
	private void finishGame()
	{
		// Marking the game finished first makes the next onStart deal fresh instead of loading
		// this game.
		m_preferences.setGameFinished(true);
		m_achievementsTracker.onLostGame();
		sendGameStats();
		m_preferences.resetGameInProgress();
		updateHighScores();

		finish();
	}
	
	private void reshuffleWithConfirmation()
	{
		// Does nothing when the engine refuses a reshuffle. It asks for confirmation only while
		// moves remain; otherwise it reshuffles at once.
		if (m_gameEngine.canReshuffle())
		{
			if (m_gameEngine.isMoreMovesAvailable())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog alert = builder.
						setMessage(getResources().getString(R.string.use_reshuffle_confirmation)).
						setCancelable(false).
						setPositiveButton(getResources().getString(R.string.yes), 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										reshuffleGame();
									}
								}).
						setNegativeButton(getResources().getString(R.string.no), 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								}).
						setTitle(getResources().getString(R.string.confirm_reshuffle)).
						setIcon(R.drawable.ic_launcher).
						create();
				this.showDialog(alert);
			}
			else
				reshuffleGame();
		}
	}
	
	/**
	 * Reached when no reshuffles remain; "yes" leads to the final score dialog.
	 */
	private void offerToFinishCurrentGame()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
		builder.setMessage(getResources().getString(R.string.reshuffle_offer_new_game)).
				setCancelable(false).
				setPositiveButton(getResources().getString(R.string.yes), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								endGameWithConfirmation();
							}
						}).
				setNegativeButton(getResources().getString(R.string.no), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}).
				setTitle(getResources().getString(R.string.reshuffle_offer_new_game_title)).
				setIcon(R.drawable.ic_launcher);
		AlertDialog alert = builder.create();
		this.showDialog(alert);
	}
	
	private void invalidateProgressBar()
	{
		GameProgress progress = m_gameEngine.gameProgress();
		TextView progressText = (TextView)findViewById(R.id.progressText);
		// The format string receives total points, level, progress and target, in that order.
		progressText.setText(String.format(getResources().getString(R.string.game_progress), 
				progress.totalPoints(), 
				progress.level(), 
				progress.progress(), 
				progress.progressTarget()));
		
		TextView reshufflesText = (TextView)findViewById(R.id.reshuffles_remaining);
		reshufflesText.setText(" : " + progress.reshufflesRemaining());
		
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// The bar's maximum is the level target, so it fills as progress approaches that target.
		progressBar.setMax(progress.progressTarget());
		progressBar.setProgress(progress.progress());
		// Achievements get the score and level on every refresh, not just when they change.
		m_achievementsTracker.onScoreChanged(progress.totalPoints());
		m_achievementsTracker.onLevelUp(progress.level());
	}
	
	private void updateWinsCount()
	{
		int wonGames = m_preferences.wonGames();
		wonGames++;
		m_preferences.setWonGames(wonGames);
		
		int wonHands = m_preferences.wonHands();
		wonHands++;
		m_preferences.setWonHands(wonHands);
		m_achievementsTracker.onWonGame(wonGames, m_gameEngine.gameProgress().totalPoints());

		boolean rated = m_preferences.rated();
		
		// For example, an unrated player going from 11 to 12 wins gives 12 % 6 == 0, so the rating
		// prompt becomes due.
		if (!rated && (wonGames % WON_GAMES_TO_TRIGGER_RATE_ME_REMINDER == 0))
			m_goodTimeToRate = true;

	}

	/**
	 * The menu fragment is looked up by container id on each call instead of being cached.
	 */
	private MenuFragment menuFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		MenuFragment menuFragment = (MenuFragment)fm.findFragmentById(R.id.menuLayer);
		
		return menuFragment;		
	}

	private GameRulesFragment rulesFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		GameRulesFragment rulesFragment = (GameRulesFragment)fm.findFragmentById(R.id.game_rules_layer);
		
		return rulesFragment;		
	}

	
	private void showMenu()
	{
		menuFragment().show();
	}

	private void hideMenu()
	{
		menuFragment().hide();
	}
	
	private void toggleMenu()
	{
		menuFragment().toggle();
	}
	
	private boolean isMenuVisible()
	{
		return menuFragment().isActive();
	}
	
	@Override
	public void undoPressed()
	{
		undoMove();
	}

	@Override
	public void hintPressed()
	{
		displayHint();
	}

	@Override
	public void reshufflePressed()
	{
		m_userInterfaceHandler.onReshuffle();
	}
	
	@Override
	public void optionsPressed()
	{
		SettingsActivity.start(this);
	}

	@Override
	public void update(Observable arg0, Object arg1) 
	{
        // Only notifications from the current engine cause a save; older engines that still notify
        // are ignored.
        if (arg0 == m_gameEngine)
        {
        	// Posting runs the quick save on the main thread after the engine's current work ends.
        	threadHandler.post(new Runnable() {
				
				@Override
				public void run() {
					save(true);
				}
			});

        }
	}
	
	private boolean isApplicationIstalledByPackageName(String packageName)
	{
        boolean bIsInstalled = false;

        try
        {
            // getPackageInfo throws NameNotFoundException for packages that are not installed,
            // which leaves the result false.
            getPackageManager().getPackageInfo(packageName, 0);
            bIsInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {}

        return bIsInstalled;
    }
	
	/**
	 * Counts how many of three sibling game packages are installed, from 0 to 3.
	 */
	private int installedGames()
	{
		int games = 0;
		
        if (isApplicationIstalledByPackageName("com.britevo.solitairechampionhd.klondike"))
        	games++;

        if (isApplicationIstalledByPackageName("com.britevo.solitairechampionhd.freecell"))
        	games++;

        if (isApplicationIstalledByPackageName("com.britevo.solitairechampionhd.yukon"))
        	games++;
        
        return games;
	}
	
	/**
	 * Subclasses pick the game variant, which supplies the layout manager, strategies, progress
	 * settings and rules support.
	 */
	protected abstract GameDefinition gameDefinition();
	
	private void reshuffleGame()
	{
		m_gameEngine.reshuffleGame();
		m_achievementsTracker.onReshuffle();
	}
	
	/**
	 * The full interface: engine events become dialogs, and the dialog flags record which prompts
	 * are open for onSaveInstanceState.
	 */
	private class UserInterfaceHandler implements UserInterface
    {
		public void showAutoCompleteDialog()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
			
			AlertDialog alert = builder.
					setMessage(getResources().getString(R.string.autocomplete_question)).
					setCancelable(false).
					setPositiveButton(getResources().getString(R.string.yes), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									m_gameEngine.autoComplete();
									m_autoCompleteDialogActive = false;
								}
							}).
					setNegativeButton(getResources().getString(R.string.no), 
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int id) {
									m_autoCompleteDialogActive = false;
								}
							}).
					setTitle(getResources().getString(R.string.autocomplete_caption)).
					setIcon(R.drawable.ic_launcher).
					create();
			// The flag is set before showing and cleared by either button.
			m_autoCompleteDialogActive = true;
			showDialog(alert);
		}
		
		public void showVictoryDialog()
		{
			// The win is counted only when the flag was clear, so reopening after recreation does
			// not count it twice.
			if (!m_victoryDialogActive)
				updateWinsCount();
			m_victoryDialogActive = true;
			
			// While a level-up dialog is open, no victory dialog is shown; the level-up OK starts
			// the next level because the victory flag is still set.
			if (!m_levelUpDialogActive)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
		        
		        String message = String.format(getResources().getString(R.string.victory_string), m_gameEngine.gameProgress().pointsToNextLevel());

				builder.setMessage(message).
						setCancelable(false).
						setPositiveButton(getResources().getString(R.string.ok), 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										startNextLevel();
										m_victoryDialogActive = false;
									}
								}).
						setTitle(getResources().getString(R.string.game_solved)).
						setIcon(R.drawable.ic_launcher);
				AlertDialog alert = builder.create();
				showDialog(alert);
			}
			
		}

		@Override
		public void showGameOver() {
			endGameWithConfirmation();
		}

    	private void showReshuffleDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean cancelable)
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
    		
			// Both branches start with the same unavailable-hint text.
			m_stringBuilder.setLength(0);
			m_stringBuilder.append(getResources().getString(R.string.hint_unavailable_message));
			
			if (m_gameEngine.gameProgress().reshufflesRemaining() > 0)
			{
				m_stringBuilder.append(getResources().getString(R.string.hint_unavailable_no_reshuffles_message));
				
				// setCancelable(cancelable) comes last, so it overrides the earlier false.
				builder.setMessage(m_stringBuilder).
						setCancelable(false).
						setPositiveButton(getResources().getString(R.string.yes), positiveListener).
						setNegativeButton(getResources().getString(R.string.no), negativeListener).
						setCancelable(cancelable);
			}
			else
				builder.setMessage(m_stringBuilder).
						setCancelable(false).
						setPositiveButton(getResources().getString(R.string.ok), 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});
			
			AlertDialog alert = builder.
					setTitle(getResources().getString(R.string.hint_unavailable_title)).
					setIcon(R.drawable.ic_launcher).
					create();
			GameActivity.this.showDialog(alert);

    	}
    	
		@Override
		public void showHintUnavailable() {
			// With reshuffles left, the player is offered a reshuffle; with none left, the
			// game-over score dialog appears.
			if (m_gameEngine.gameProgress().reshufflesRemaining() > 0)
			{
				showReshuffleDialog(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						reshuffleGame();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}, true);
			}
			else
				showGameOver();
		}
    	
		@Override
		public void showCarouselHint() {
			Toast toast = Toast.makeText(GameActivity.this, getResources().getString(R.string.hint_press_hold), Toast.LENGTH_SHORT);
			// The toast is placed at the top of the screen, away from the cards.
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
		
		public void showLevelUpDialog()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
			
			m_levelUpDialogActive = true;
	        
	        String message = String.format(getResources().getString(R.string.level_up_message), m_gameEngine.gameProgress().level());
	        
			builder.setMessage(message).
					setCancelable(false).
					setPositiveButton(getResources().getString(R.string.ok), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Clears its own flag and, if a victory was waiting behind it,
									// clears that flag too and starts the next level.
									m_levelUpDialogActive = false;
									if (m_victoryDialogActive)
									{
										m_victoryDialogActive = false;
										startNextLevel();
									}
								}
							}).
					setTitle(getResources().getString(R.string.level_up)).
					setIcon(R.drawable.ic_launcher);
			AlertDialog alert = builder.create();
			showDialog(alert);
		}
		
		@Override
		public void enableNewGameButton(boolean enable) {
		}

		@Override
		public void enableUndoMoveButton(boolean enable) {
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void invalidateMenus() {
			// invalidateOptionsMenu exists from API 11. On older platforms the call throws
			// NoSuchMethodError, which is caught and ignored.
			try {
				invalidateOptionsMenu();
			} catch(NoSuchMethodError e) {}
		}

		@Override
		public void invalidateProgress() {
			invalidateProgressBar();
		}

		@Override
		public void showMessage(String title, String message)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
			AlertDialog alert = builder.
					setMessage(message).
					setCancelable(false).
					setPositiveButton(getResources().getString(R.string.ok), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							}).
					setTitle(title).
					setIcon(R.drawable.ic_launcher).
					create();
			
			showDialog(alert);
		}

		@Override
		public void showActionbar() {
			GameActivity.this.showMenu();
		}

		@Override
		public void hideActionbar() {
			GameActivity.this.hideMenu();
		}

		@Override
		public void toggleActionbar() {
			GameActivity.this.toggleMenu();
		}

		@Override
		public boolean isTapAndHoldEnabled() {
			return m_isTapAndHoldEnabled;
		}

		@Override
		public boolean isScrollingEnabled() {
			return m_isScrollingEnabled;
		}

		@Override
		public void onReshuffle() {
			// The reshuffle button asks for confirmation while reshuffles remain; otherwise it
			// offers to end the game.
			if (m_gameEngine.gameProgress().reshufflesRemaining() > 0)
				reshuffleWithConfirmation();
			else
				offerToFinishCurrentGame();					
		}

		@Override
		public void showMessage(int titleStringId, int textStringId) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
    		
			AlertDialog alert = builder.
					setMessage(getResources().getString(textStringId)).
					setTitle(getResources().getString(titleStringId)).
					setPositiveButton(getResources().getString(R.string.ok), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							}).
					setCancelable(true).
					create();
			showDialog(alert);
		}

		@Override
		public CardPictures.CardsStyle cardStyle() {
			return m_preferences.cardStyle();
		}

    }
	
	/**
	 * The simplified interface: auto-complete runs without asking, victory shows a full-screen
	 * layout, and several events are no-ops. Tap-and-hold is always on and scrolling always off,
	 * whatever the settings say.
	 */
	private class SimplifiedInterfaceHandler implements UserInterface
    {

		@Override
		public void showAutoCompleteDialog()
		{
			m_gameEngine.autoComplete();
		}
		
		@Override
		public void showVictoryDialog()
		{
			// Counts the win, sends stats and zeroes the per-game time before the screen appears.
			// The logo click handler from onCreate then starts the next level once the delay has
			// passed.
			updateWinsCount();
			sendGameStats();
			resetTimePlayed();

			RelativeLayout layout = ((RelativeLayout)findViewById(R.id.victoryScreen));

			victoryScreenEnableTime = System.currentTimeMillis() + VICTORY_SCREEN_CLICK_ENABLE_DELAY;
			
			layout.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void showGameOver()
		{
		}
		
    	private void showNewGameDialog()
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
    		
			AlertDialog alert = builder.
					setMessage(getResources().getString(R.string.simplified_new_game_dialog)).
					setCancelable(false).
					setPositiveButton(getResources().getString(R.string.yes), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									sendGameStats();
									// The 2 is passed through unchanged.
									GracePeriod.isInGracePeriod(GameActivity.this, 2); // Trigger the counting of this event, but ignore the result.
									// The hand is recorded as lost before the level starts over.
									restartLevel();
								}
							}).
					setNegativeButton(getResources().getString(R.string.no), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							}).
					setCancelable(true).
					setTitle(getResources().getString(R.string.game_over)).
					setIcon(R.drawable.ic_launcher).
					create();
			GameActivity.this.showDialog(alert);    		
    	}
    	
		@Override
		public void showHintUnavailable() {
			showNewGameDialog();
		}
    	
		@Override
		public void showCarouselHint() {
		}
		
		@Override
		public void showLevelUpDialog()
		{
		}
		
		@Override
		public void enableNewGameButton(boolean enable) {
		}

		@Override
		public void enableUndoMoveButton(boolean enable) {
		}

		@Override
		public void invalidateMenus() {
		}

		@Override
		public void invalidateProgress() {
		}

		@Override
		public void showMessage(String title, String message) {
		}

		@Override
		public void showActionbar() {
			GameActivity.this.showMenu();
		}

		@Override
		public void hideActionbar() {
			GameActivity.this.hideMenu();
		}

		@Override
		public void toggleActionbar() {
			GameActivity.this.toggleMenu();
		}

		@Override
		public boolean isTapAndHoldEnabled() {
			return true;
		}

		@Override
		public boolean isScrollingEnabled() {
			return false;
		}

		@Override
		public void onReshuffle() {
			// In this mode a reshuffle request sends stats and moves straight to the next level,
			// which may show a due rating prompt.
			sendGameStats();
			startNextLevel();
		}

		public void grantReward(String rewardId, int amount) {
		}

		@Override
		public void showMessage(int titleStringId, int textStringId) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
    		
			AlertDialog alert = builder.
					setMessage(getResources().getString(textStringId)).
					setTitle(getResources().getString(titleStringId)).
					setPositiveButton(getResources().getString(R.string.ok), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							}).
					setCancelable(true).
					create();
			showDialog(alert);
		}

		@Override
		public CardPictures.CardsStyle cardStyle() {
			return null;
		}

    }
}
