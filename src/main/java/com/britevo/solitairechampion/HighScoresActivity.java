/*
 * Shows the player's scores on five swipeable pages: a stored personal-best table, a friends page
 * holding one loading row, and daily, weekly and monthly online tables that a background
 * DataLoader fills in. onCreate reads the stored table first and seeds ten default entries when it
 * is empty. When started with a positive "score" extra, it offers a dialog whose Save button adds
 * the entry and writes the table back to Preferences. Two flags, kept across recreation through
 * the saved-instance bundle, stop a score from being saved or counted twice. The back key either
 * tries an interstitial ad and finishes, or leaves through the main menu path.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.britevo.solitairechampion.gameengine.HighScores;
import com.britevo.solitairechampion.gameengine.OnlineHighScores;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HighScoresActivity extends FragmentActivity
{
	/**
	 * Bundle keys for the two flags below; onCreate and onRestoreInstanceState both read them
	 * back.
	 */
	private final String       SCORE_SUBMITTED        = "score_submitted";
	private final String       ANY_SCORE_ADDED        = "any_score_added";
	
	private Handler            m_messageHandler       = new Handler();
	/**
	 * Set only by the dialog's Save button; while it is true addScore does nothing, so a recreated
	 * screen does not prompt again.
	 */
	private boolean            m_scoreSubmitted       = false;
	/**
	 * True once a positive score reached addScore; it gates the one-time games-played increment
	 * and the ad path in onKeyDown.
	 */
	private boolean            m_anyScoreAdded        = false;
	private Context            m_context;
	/**
	 * Loaded at creation; interstitialReady turns true only in the listener's onAdLoaded, and
	 * showInterstitial checks it before showing.
	 */
	private InterstitialAd     interstitial;
	private boolean            interstitialReady      = false;
	/**
	 * Remote settings keyed by package name: hours between wall impressions, where 0 or less makes
	 * maybeShowBrainWall return early, and whether walls rotate.
	 */
	private OnlineVariable     appWallFrequency;
	private OnlineVariable     rotateAppWalls;
	private GracePeriod        gracePeriod;
	private final String       TAG                    = HighScoresActivity.class.getName();
	
	private HighScoresPagerAdapter m_viewAdapter;
	private ViewPager          m_viewPager;
	
	/**
	 * Page indices; they must match the order of the PAGES titles and the switch in attachView,
	 * and NUM_OF_PAGES counts them.
	 */
	private static final int   PERSONAL_BEST          = 0;
	private static final int   FRIENDS                = 1;
	private static final int   DAILY                  = 2;
	private static final int   WEEKLY                 = 3;
	private static final int   MONTHLY                = 4;
	
	private static final int   NUM_OF_PAGES           = 5;
	
	private HighScores         m_personalBestScores;
	private String             m_playerName;
	/**
	 * Score from the starting intent; it is 0 when the extra is absent, which skips the save
	 * prompt.
	 */
	private int                m_lastScore;
	
	/**
	 * True when opened with self_initiated, in which case leaving does not start the main menu.
	 */
	private boolean            m_selfInitiated;
	private boolean            isLoggedIn            = false;
	
	private SimpleAdapter      m_personalBestAdapter;
	private SimpleAdapter      m_friendsAdapter;
	/**
	 * The weekly, monthly and daily adapters start as one shared placeholder adapter, and
	 * DataLoader replaces each one.
	 */
	private SimpleAdapter      m_weeklyAdapter;
	private SimpleAdapter      m_monthlyAdapter;
	
	private SimpleAdapter      m_dailyAdapter;
	
	/**
	 * Score holders handed to the online adapters; DataLoader checks their counts to decide
	 * whether a page can switch at once.
	 */
	private OnlineHighScores   m_dailyScores;
	private OnlineHighScores   m_weeklyScores;
	private OnlineHighScores   m_monthlyScores;

	private Preferences        m_preferences;
	private String             m_countryCode;

	/**
	 * Kept so addScoreToAdapter can read the name typed into the dialog when Save is pressed.
	 */
	private View               m_userDialogLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		CrimsonActivity.setupBugsense(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_scores);
		// Preferences must exist before load() and addScore(), which read and write through it.
		m_preferences = new Preferences(this.getApplicationContext());
		// The flags are read here too because addScore runs later in this method, before
		// onRestoreInstanceState is called.
		if (savedInstanceState!=null) {
    		m_scoreSubmitted = savedInstanceState.getBoolean(SCORE_SUBMITTED);
    		m_anyScoreAdded  = savedInstanceState.getBoolean(ANY_SCORE_ADDED);
		}
		
		TelephonyManager phoneMan = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		m_countryCode = phoneMan.getNetworkCountryIso();
		// getNetworkCountryIso gives an empty string when no network country is known; the locale
		// country is then lowercased to match, so "GB" becomes "gb".
		if (m_countryCode.length() == 0) {
			m_countryCode = this.getResources().getConfiguration().locale.getCountry().toLowerCase();
		}

		this.setTitle("High Scores - " + GameFactory.packageDefinition(HighScoresActivity.this).appName());

		m_context       = this;
		m_selfInitiated = getIntent().getBooleanExtra("self_initiated", false);
		appWallFrequency = new OnlineVariable(this, getApplicationContext().getPackageName() + "/appwall_frequency", 0);
		rotateAppWalls = new OnlineVariable(this, getApplicationContext().getPackageName() + "/rotate_appwalls", true);
		
		preloadInterstitial();
		m_dailyScores    = new OnlineHighScores();
		m_weeklyScores   = new OnlineHighScores();
		m_monthlyScores  = new OnlineHighScores();
		// load() has to run before the isEmpty check and before addScore, which both use the table
		// and the stored player name.
		this.load();
		if (m_personalBestScores.isEmpty()) createInitialScores();

		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			m_lastScore = extras.getInt("score");
			// Only positive scores prompt; show() passes no score extra, so getInt yields 0 and
			// nothing is added.
			if (m_lastScore > 0) addScore();
		}
		
        String[] from = new String[] { "rank", "fb_id", "country", "country_desc", "name", "score" };
        int[] to = new int[] { R.id.high_scores_rank, R.id.fb_profile_pic, R.id.high_scores_flag, R.id.high_scores_country, R.id.high_scores_name, R.id.high_scores_score };
		// The Save handler calls notifyDataSetChanged on this adapter; it is assigned here, before
		// any click can arrive, since clicks come after onCreate returns.
		m_personalBestAdapter = new HighScoresAdapter(this, m_personalBestScores.scores(), R.layout.high_scores_row, from, to);
        String[] from2 = new String[] { "rank", "name", "score" };
        int[] to2 = new int[] { R.id.high_scores_rank, R.id.high_scores_name, R.id.high_scores_score };
		// The friends adapter receives the incoming score and the player's best from the stored
		// table.
		m_friendsAdapter = new HighScoresFriendsAdapter(this, friendsList(), R.layout.high_scores_friends_row, from2, to2, m_lastScore, m_personalBestScores.personalBest(m_playerName));
		// One "Updating ..." row is shown on the three online pages until DataLoader installs real
		// adapters.
		List<Map<String, String>> scores = new ArrayList<Map<String, String>>();
		Map<String, String> score = new HashMap<String, String>();
		score.put("name", "Updating ...");
		scores.add(score);
		m_weeklyAdapter  = new SimpleAdapter(this, scores, R.layout.high_scores_row, from, to);
		m_monthlyAdapter = m_weeklyAdapter;
		m_dailyAdapter   = m_weeklyAdapter;
        // Loading runs off the main thread; pages built before it finishes keep the placeholder
        // until refreshAdapter swaps them.
        new DataLoader().execute("");

        m_viewAdapter = new HighScoresPagerAdapter(NUM_OF_PAGES);

        m_viewPager = (ViewPager) findViewById(R.id.high_scores_pager);
        m_viewPager.setAdapter(m_viewAdapter);
        // Opens on the friends page rather than on personal best.
        m_viewPager.setCurrentItem(FRIENDS);
        
        TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.high_scores_titles);
        // The indicator draws its tab titles from getPageTitle.
        titleIndicator.setViewPager(m_viewPager);
        
        gracePeriod = new GracePeriod(this);
	}

	/**
	 * Starts loading the ad now so it may be ready when back is pressed; if it has not loaded by
	 * then, showInterstitial takes its other branch.
	 */
	private void preloadInterstitial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(GameFactory.packageDefinition(HighScoresActivity.this).adMobInterstitialId());
		AdRequest interstitialRequest = new AdRequest.Builder()
			.build();
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() { interstitialReady = true; }
		});
	    interstitial.loadAd(interstitialRequest);
	}
	
	/**
	 * One loading row with empty rank and score and no fb_id, so the friends adapter hides its
	 * picture, score and action views.
	 */
	private List<? extends Map<String, ?>> friendsList() {
        List<Map<String, String>> scores = new ArrayList<Map<String, String>>();
        Map<String, String> score;
        score = new TreeMap<String, String>();
    	score.put("rank", "");
    	score.put("name", m_context.getString(R.string.high_scores_friends_loading));
    	score.put("score", "");
    	scores.add(score);
		return scores;
	}
	
	/**
	 * Called for each newly built page; it binds whatever adapter the field holds at that moment,
	 * so a page built after DataLoader replaced an adapter shows the new one directly.
	 */
	private void attachView(View pageView, int position) {
		ListView listView = (ListView) pageView.findViewById(R.id.high_scores_list);

		switch (position) {
			case PERSONAL_BEST:
				listView.setAdapter(m_personalBestAdapter);
				break;
			case FRIENDS:
				listView.setAdapter(m_friendsAdapter);
				break;
			case DAILY:
				listView.setAdapter(m_dailyAdapter);
				break;
			case WEEKLY:
				listView.setAdapter(m_weeklyAdapter);
				break;
			case MONTHLY:
				listView.setAdapter(m_monthlyAdapter);
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		m_anyScoreAdded = savedInstanceState.getBoolean(ANY_SCORE_ADDED);
		m_scoreSubmitted = savedInstanceState.getBoolean(SCORE_SUBMITTED);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(SCORE_SUBMITTED, m_scoreSubmitted);
		outState.putBoolean(ANY_SCORE_ADDED, m_anyScoreAdded);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the main menu only when self_initiated was false; either way this screen finishes.
	 */
	private void goBackToMainMenu()
	{
		if (!m_selfInitiated) MainMenuActivity.start(HighScoresActivity.this);
		finish();
	}
	
	/**
	 * Returns early during the grace period or when the remote frequency is 0 or less. Otherwise
	 * it compares whole hours since the epoch with the stored last-impression hour, which reads as
	 * 0 when never stored. With a frequency of 24 and a stored 1000, hour 1023 logs too early and
	 * hour 1024 stores 1024 as the new last impression.
	 */
	private void maybeShowBrainWall() {
		if (gracePeriod.isInGracePeriod()) {
			Log.d(TAG, "Using default settings to maybe display AppBrain wall");
			return;
		}
		int howOftenInHours = appWallFrequency.getInteger();
		if (howOftenInHours <= 0) {
			Log.d(TAG, "Using default settings to maybe display AppBrain wall");
			return;
		}
		SharedPreferences p = this.getPreferences(Context.MODE_PRIVATE);
		int lastShown = p.getInt("appwall_last_impression", 0);
		int thisHour = (int) (System.currentTimeMillis() / 1000 / 60 / 60);
		if (thisHour >= lastShown + howOftenInHours) {
			SharedPreferences.Editor editor = this.getPreferences(Context.MODE_PRIVATE).edit();
			editor.putInt("appwall_last_impression", thisHour);
			editor.commit();
			Log.d(TAG, "It's time to show AppBrain wall");
		} else {
			Log.d(TAG, "It's too early to show AppBrain wall");
			Log.d(TAG, "Using default settings to maybe display AppBrain wall");
		}
	}	
	
	/**
	 * Both branches finish the screen; the fallback runs only when the ad has not loaded and
	 * rotation is off.
	 */
	private void showInterstitial() {
		if (interstitialReady) {
			interstitial.show();
			finish();
		} else {
			if (!rotateAppWalls.getBoolean()) maybeShowBrainWall();
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Acts only on the first back event, not on key repeats. The ad path needs a score added
	    // on this screen and a locked full version; within it, only a non-full package outside the
	    // grace period goes to showInterstitial, and the rest just finish. With no score added or
	    // an unlocked version, it leaves through goBackToMainMenu.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	Preferences preferences = new Preferences(this.getApplicationContext());
	    	if (m_anyScoreAdded && !preferences.isFullVersionUnlocked()) {
	    		if (!GameFactory.packageDefinition(this.getApplicationContext()).fullVersion() && !gracePeriod.isInGracePeriod()) {
	    			showInterstitial();
	    		} else
	    			finish();
	    	} else {
	    		goBackToMainMenu();
	    	}
	    }
	    // The key still goes to the default handling after the branches above.
	    return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("boxing")
	private void createInitialScores() {
		m_personalBestScores.add("", "Masta Canasta",   "us", 2476);
		m_personalBestScores.add("", "Maximus Decimus", "gb", 2069);
		m_personalBestScores.add("", "Dr. Strangelove", "ca", 1675);
		m_personalBestScores.add("", "Joker",           "pg", 1255);
		m_personalBestScores.add("", "Boogey Man",      "tt", 1055);
		m_personalBestScores.add("", "Robin",           "ie",  852);
		m_personalBestScores.add("", "Vanessa",         "kr",  792);
		m_personalBestScores.add("", "Robin Green",     "no",  650);
		m_personalBestScores.add("", "Jack",            "us",  582);
		m_personalBestScores.add("", "Jill",            "us",  423);
	}

	/**
	 * The dialog appears only when isHighScore accepts the score, and the caption switches to the
	 * record text when it is also the highest. Discard leaves m_scoreSubmitted false, so a
	 * recreated screen prompts again, while the counted check keeps the games-played total from
	 * rising twice.
	 */
	private void addScore() {
		if (!m_scoreSubmitted) {
			// A recreated screen has counted this game already.
			boolean counted = m_anyScoreAdded;
			m_anyScoreAdded = true;
			if (m_personalBestScores.isHighScore(m_lastScore)) {
				String dialogCaption = this.getResources().getString(R.string.high_scores_good_score);
				if (m_personalBestScores.isHighestScore(m_lastScore))
					dialogCaption = this.getResources().getString(R.string.high_scores_new_record);
	
				LayoutInflater inflater = this.getLayoutInflater();
				m_userDialogLayout = inflater.inflate(R.layout.score_dialog, null);
		
				TextView scoreText = (TextView) m_userDialogLayout.findViewById(R.id.high_score_score);
				scoreText.setText(String.format(this.getResources().getString(R.string.high_scores_x_points), m_lastScore));
				
				EditText playerNameEdit = (EditText) m_userDialogLayout.findViewById(R.id.high_score_name);
				playerNameEdit.setText(m_playerName);
				// Preselecting the stored name lets typing replace it.
				playerNameEdit.selectAll();
				AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogCaption).setView(m_userDialogLayout)
						.setPositiveButton(this.getResources().getString(R.string.high_scores_save), new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {addScoreToAdapter(); m_scoreSubmitted = true;}
				           })
						.setNegativeButton(this.getResources().getString(R.string.high_scores_discard), new DialogInterface.OnClickListener() {
						       public void onClick(DialogInterface dialog, int id) { }
				           }).setIcon(R.drawable.ic_launcher).create();
				dialog.show();
			}
			// Counted once for every positive score not yet saved, high score or not.
			if (!counted) {
				int gamesPlayed = m_preferences.gamesPlayed() + 1;
				m_preferences.setGamesPlayed(gamesPlayed);
			}
		}
	}
	
	/**
	 * Reads the typed name, stores it as the player name, adds the entry with the stored user id
	 * and current country code, refreshes the personal-best list and writes the table back through
	 * save().
	 */
	private void addScoreToAdapter() {
		EditText playerNameEdit = (EditText) m_userDialogLayout.findViewById(R.id.high_score_name);
		m_playerName = playerNameEdit.getText().toString();
		m_preferences.setPlayerName(m_playerName);
		m_personalBestScores.add(m_preferences.userId(), m_playerName, m_countryCode, m_lastScore);
		m_personalBestAdapter.notifyDataSetChanged();
		this.save();
	}
	
	/**
	 * Fills in a missing nationality: an entry with one of the seeded names gets the code it is
	 * seeded with in createInitialScores, and any other entry whose player id equals the stored
	 * user id gets the current country code. Entries that already have a nationality are left as
	 * they are.
	 */
	private void updateMastaCanastas() {
		for (int position=0; position < m_personalBestScores.scoresCount(); position++) {
			String  playerName = m_personalBestScores.playerNameAtPosition(position);
			String  playerNationality = m_personalBestScores.playerNationalityAtPosition(position);
			if (playerNationality == null) {
				if (playerName.equals("Masta Canasta"))
					m_personalBestScores.updateNationalityAtPosition(position, "us");
				else if (playerName.equals("Maximus Decimus"))
					m_personalBestScores.updateNationalityAtPosition(position, "gb");
				else if (playerName.equals("Dr. Strangelove"))
					m_personalBestScores.updateNationalityAtPosition(position, "ca");
				else if (playerName.equals("Joker"))
					m_personalBestScores.updateNationalityAtPosition(position, "pg");
				else if (playerName.equals("Boogey Man"))
					m_personalBestScores.updateNationalityAtPosition(position, "tt");
				else if (playerName.equals("Robin"))
					m_personalBestScores.updateNationalityAtPosition(position, "ie");
				else if (playerName.equals("Vanessa"))
					m_personalBestScores.updateNationalityAtPosition(position, "kr");
				else if (playerName.equals("Robin Green"))
					m_personalBestScores.updateNationalityAtPosition(position, "no");
				else if (playerName.equals("Jack"))
					m_personalBestScores.updateNationalityAtPosition(position, "us");
				else if (playerName.equals("Jill"))
					m_personalBestScores.updateNationalityAtPosition(position, "us");
				else if (m_personalBestScores.playerIdAtPosition(position).equals(m_preferences.userId()))
					m_personalBestScores.updateNationalityAtPosition(position, m_countryCode);
			}
		}
	}
	
	/**
	 * Writes the table and the player name between edit() and commit().
	 */
	private void save() {
		m_preferences.edit();
		m_preferences.setHighScores(m_personalBestScores);
		m_preferences.setHighScoresPlayer(m_playerName);
		m_preferences.commit();
	}

	/**
	 * Runs from onCreate, so the nationality back-fill is done before any adapter reads the table.
	 */
	private void load() {
		m_personalBestScores = m_preferences.highScores();
		this.updateMastaCanastas();
		m_playerName = m_preferences.highScoresPlayer();
	}
	
	/**
	 * Starts this screen for a result with request code 0, carrying the score extra that onCreate
	 * reads.
	 */
	public static void addScore(Activity caller, int score) {
		Intent intent = new Intent(caller, HighScoresActivity.class);
		intent.putExtra("score", score);
		caller.startActivityForResult(intent, 0);
	}
	
	/**
	 * No score extra is added, so onCreate skips the save prompt; selfInitiated decides whether
	 * leaving starts the main menu.
	 */
	public static void show(Activity caller, boolean selfInitiated) {
		Intent intent = new Intent(caller, HighScoresActivity.class);
		intent.putExtra("self_initiated", selfInitiated);
		caller.startActivity(intent);
	}
	
	/**
	 * Builds each page's view on demand and tags it so DataLoader can find it; the PAGES titles
	 * follow the page index constants.
	 */
	private class HighScoresPagerAdapter extends PagerAdapter
	{
    	protected final String[] PAGES = {
    			HighScoresActivity.this.getResources().getString(R.string.high_scores_personal_best), 
    			HighScoresActivity.this.getResources().getString(R.string.high_scores_friends),
    			HighScoresActivity.this.getResources().getString(R.string.high_scores_today),
    			HighScoresActivity.this.getResources().getString(R.string.high_scores_this_week),
    			HighScoresActivity.this.getResources().getString(R.string.high_scores_this_month)
    	};
        private int m_numOfPages;

        public HighScoresPagerAdapter(int pages)
        {
                m_numOfPages = pages;
        }

        @Override public int getCount() { return m_numOfPages; }

        @Override
        public void finishUpdate(View arg0) {}

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {}

        @Override
        public Parcelable saveState() { return null; }

        @Override
        public void startUpdate(View arg0) {}

        /**
         * Tagged "page_N" so that DataLoader finds the page to refresh.
         */
        @Override
        public Object instantiateItem(View container, int position) {
        	View pageView = getLayoutInflater().inflate(R.layout.high_scores_page, null);
        	pageView.setTag("page_" + position);
        	attachView(pageView, position);
        	((ViewPager) container).addView(pageView);
        	return pageView;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) { ((ViewPager) arg0).removeView((LinearLayout) arg2); }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) { return arg0 == ((LinearLayout) arg1); }
        
        @Override
        public CharSequence getPageTitle(int position) { return PAGES[position]; }
	}	
	
	/**
	 * Started once from onCreate. In the background it builds one online adapter per interval and
	 * asks for an update of each; refreshAdapter switches a page to its adapter on the UI thread.
	 */
	private class DataLoader extends AsyncTask<String, Void, Void> 
    {
        @Override
        protected void onPreExecute() { }

        /**
         * Views may only be changed on the UI thread. A page that has not been built has no tagged
         * view and is skipped; it picks up the field through attachView when it is built.
         */
        private void refreshAdapter(final String _page, final SimpleAdapter _adapter) {
        	runOnUiThread(new Runnable() {
	    		public void run() {
	    			View pageView = HighScoresActivity.this.m_viewPager.findViewWithTag(_page);
	    			if (pageView != null) {
	    				ListView listView = (ListView) pageView.findViewById(R.id.high_scores_list);
	    				listView.setAdapter(_adapter);
	    			}
	    		}
	    	});        	
        }
        
        @Override
        protected Void doInBackground(String... interval)
        {
        	// One data source, identified by the app code, is shared by the three adapters.
        	HighScoreData highScoreData = new HighScoreData(HighScoresActivity.this, GameFactory.packageDefinition(HighScoresActivity.this).appCode());
            String[] from = new String[] { "rank", "fb_id", "country", "country_desc", "name", "score" };
            int[] to = new int[] { R.id.high_scores_rank, R.id.fb_profile_pic, R.id.high_scores_flag, R.id.high_scores_country, R.id.high_scores_name, R.id.high_scores_score };
			m_dailyAdapter   = new HighScoresAdapter(HighScoresActivity.this, m_messageHandler, m_dailyScores,   highScoreData, "daily",   R.layout.high_scores_row, from, to);
        	// A page switches to the new adapter right away when scores are already held.
        	// Otherwise it waits for the update() result below.
        	if (m_dailyScores.scoresCount()>0)   refreshAdapter("page_2",m_dailyAdapter);
			m_weeklyAdapter  = new HighScoresAdapter(HighScoresActivity.this, m_messageHandler, m_weeklyScores,  highScoreData, "weekly",  R.layout.high_scores_row, from, to);
        	if (m_weeklyScores.scoresCount()>0)  refreshAdapter("page_3", m_weeklyAdapter);
			m_monthlyAdapter = new HighScoresAdapter(HighScoresActivity.this, m_messageHandler, m_monthlyScores, highScoreData, "monthly", R.layout.high_scores_row, from, to);
        	if (m_monthlyScores.scoresCount() > 0) refreshAdapter("page_4",m_monthlyAdapter);
			
        	// Updates run in turn, daily first; when update returns false the page keeps whatever
        	// adapter it has, possibly the placeholder.
        	if (highScoreData.update("daily"))   refreshAdapter("page_2",m_dailyAdapter);
        	if (highScoreData.update("weekly"))  refreshAdapter("page_3", m_weeklyAdapter);
        	if (highScoreData.update("monthly")) refreshAdapter("page_4",m_monthlyAdapter);
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        }
    }

}
