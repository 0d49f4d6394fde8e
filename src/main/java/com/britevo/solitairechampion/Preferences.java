/*
 * Wraps one SharedPreferences file named "shared" with typed getters and setters for the game's
 * persistent state: play statistics, high scores, an install id, card style, prompt bookkeeping
 * and an unlock flag. Every setter goes through the private set overloads. Called on their own,
 * they write and commit at once; between a caller's edit() and commit() they only add to one
 * shared batch that is written in a single commit. Getters read the stored file, so values still
 * pending in an open batch are not visible to them.
 */
package com.britevo.solitairechampion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.britevo.solitairechampion.gameengine.HighScores;
import com.britevo.solitairechampion.graphics.CardPictures;

import java.util.UUID;

public class Preferences 
{
	
	private SharedPreferences m_preferences;
	/**
	 * Non-null only between edit() and commit(); set() checks it to decide whether a batch is
	 * open.
	 */
	private SharedPreferences.Editor m_editor;
	
	public Preferences( Context context, int mode )
	{
		m_preferences = context.getSharedPreferences( "shared", mode );
	}
	
	public Preferences( Context context )
	{
		this( context, Context.MODE_PRIVATE );
	}
	
	/**
	 * With no batch open it opens one, writes and commits right away; inside a caller's batch it
	 * only adds the value and leaves the commit to the caller.
	 */
	private void set( String key, int value )
	{		
		boolean editing = true;
		if( m_editor == null )
		{
			edit();
			editing = false;
		}		
		m_editor.putInt( key, value );
		if( !editing )
		{
			commit();
		}
	}
	
	/**
	 * Same batching rule as the int overload.
	 */
	private void set( String key, long value )
	{		
		boolean editing = true;
		if( m_editor == null )
		{
			edit();
			editing = false;
		}		
		m_editor.putLong( key, value );
		if( !editing )
		{
			commit();
		}
	}
	
	private void set( String key, String value )
	{		
		boolean editing = true;
		if( m_editor == null )
		{
			edit();
			editing = false;
		}		
		m_editor.putString( key, value );
		if( !editing )
		{
			commit();
		}
	}
	
	private void set( String key, boolean value )
	{		
		boolean editing = true;
		if( m_editor == null )
		{
			edit();
			editing = false;
		}		
		m_editor.putBoolean( key, value );
		if( !editing )
		{
			commit();
		}
	}
	
	/**
	 * Opens a batch that the caller must close with commit(); the lint warning about an
	 * uncommitted editor is suppressed because the commit happens there.
	 */
	@SuppressLint("CommitPrefEdits")
	public void edit()
	{
		m_editor = m_preferences.edit();
	}
	
	/**
	 * Needs a prior edit(); otherwise m_editor is null and this throws. Resetting it to null makes
	 * later set calls commit on their own again.
	 */
	public void commit()
	{
		m_editor.commit();
		m_editor = null;
	}
	
	public void setUserId( String userId )
	{		
		set( "user_id", userId );
	}
	
	public String userId()
	{
		// On first use a random UUID is created and saved, so later calls return the same id until
		// setUserId replaces it or the data is cleared.
		String signature = m_preferences.getString( "user_id", "" );
		if( signature.length() == 0 )
		{
			signature = UUID.randomUUID().toString();						
			// Uses its own editor, so the new id is committed even while a caller's batch is open.
			SharedPreferences.Editor editor = m_preferences.edit();
			editor.putString( "user_id", signature );
			editor.commit();
		}
		return signature;
	}
	
	public int gamesPlayed()
	{
		return m_preferences.getInt( "games_played", 0 );
	}
	
	public void setGamesPlayed( int gamesPlayed )
	{
		set( "games_played", gamesPlayed );
	}
	
	public HighScores highScores()
	{
		// When nothing is stored, an empty string is passed to deserialize.
		String highscores = m_preferences.getString( "high_scores", "" );
		HighScores highScores = new HighScores();
		highScores.deserialize( highscores );
		
		return highScores;
	}
	
	public void setHighScores( HighScores highScores )
	{
		String serialized = highScores.serialize();
		setHighScoresData( serialized );
	}
	
	public void setHighScoresData( String serialized )
	{
		set( "high_scores", serialized );
	}
	
	public String highScoresPlayer()
	{
		return m_preferences.getString( "high_scores_player", "" );
	}
	
	public void setHighScoresPlayer( String player )
	{
		set( "high_scores_player", player );
	}
	
	public void setRated( boolean rated )
	{
		set( "rated", rated );
	}
	
	public boolean rated()
	{
		return m_preferences.getBoolean( "rated", false );
	}
		
	public void setTimePlayed( int secondsPlayed )
	{
		set( "time_played", secondsPlayed );
	}
	
	public int timePlayed()
	{
		return m_preferences.getInt( "time_played", 0 );
	}	
	
	public void setTotalTimePlayed( int secondsPlayed )
	{
		set( "total_time_played", secondsPlayed );
	}
	
	public int totalTimePlayed()
	{
		return m_preferences.getInt( "total_time_played", 0 );
	}	
	
	public void setTotalBilledTimePlayed( int secondsPlayed )
	{
		set( "total_billed_time_played", secondsPlayed );
	}
	
	public int totalBilledTimePlayed()
	{
		return m_preferences.getInt( "total_billed_time_played", 0 );
	}	
	
	public void setDeck( String base64 )
	{
		set( "deck9", base64 );
	}
	
	public String deck()
	{
		// Unlike most string getters, deck and finishedTutorial default to null, so callers must
		// check for null.
		return m_preferences.getString( "deck9", null );
	}
	
	public void setFinishedTutorial( String variant )
	{
		set( "finished_tutorial", variant );
	}
	
	public String finishedTutorial()
	{
		return m_preferences.getString( "finished_tutorial", null );
	}
	
	public void setGameFinished( boolean gameFinished )
	{
		set( "game_finished", gameFinished );
	}
	
	public boolean gameFinished()
	{
		return m_preferences.getBoolean( "game_finished", false );
	}
	
	public void setWonGames( int numberOfWonGames )
	{
		set( "won_games", numberOfWonGames );
	}
	
	public int wonGames()
	{
		return m_preferences.getInt( "won_games", 0 );
	}
	
	public void setWonHands( int numberOfWonHands )
	{
		set( "won_hands", numberOfWonHands );
	}
	
	public void resetWonHands()
	{
		set( "won_hands", 0 );
	}
	
	public int wonHands()
	{
		return m_preferences.getInt( "won_hands", 0 );
	}
	
	public void setFreeCellLive()
	{
		set( "freecell_live", true );
	}
	
	public boolean isFreeCellLive()
	{
		return m_preferences.getBoolean( "freecell_live", false );
	}
	
	public void setFreeCellDismissed()
	{
		set( "freecell_dismissed", true );
	}
	
	public boolean freeCellDismissed()
	{
		return m_preferences.getBoolean( "freecell_dismissed", false );
	}
	
	public void setFreeCellSnoozedDate( int date )
	{
		set( "freecell_snoozed_date", date );
	}
	
	public int freeCellSnoozedDate()
	{
		// Returns -1 when no snooze date has been stored.
		return m_preferences.getInt( "freecell_snoozed_date", -1 );
	}
	
	public void setPlayerName( String playerName )
	{
		set( "player_name", playerName );
	}
	
	public String playerName()
	{
		return m_preferences.getString( "player_name", "" );
	}
	
	public boolean isGameInProgress()
	{
		return m_preferences.getBoolean( "game_in_progress", false );
	}
	
	public void setGameInProgress()
	{		
		set( "game_in_progress", true );
	}
	
	public void resetGameInProgress()
	{		
		set( "game_in_progress", false );
	}
	
	public boolean isImported()
	{
		return m_preferences.getBoolean( "high_scores_imported", false );
	}
	
	public void setImported()
	{
		set( "high_scores_imported", true );
	}
	
	public void pauseGame()
	{
		set( "game_is_paused", true );
	}
	
	public void resumeGame()
	{
		set( "game_is_paused", false );
	}
	
	public boolean gameIsPaused()
	{
		return m_preferences.getBoolean( "game_is_paused", false );
	}
	
	public String lastGame( String defaultValue )
	{
		return m_preferences.getString( "last_game", defaultValue );
	}
	
	public void setLastGame( String gameId )
	{
		set( "last_game", gameId );
	}
	
	public void setFacebookId( String facebookId )
	{
		set( "facebook_id", facebookId );
	}
	
	public String facebookId()
	{
		return m_preferences.getString( "facebook_id", "" );
	}	
	
	public void setFacebookScores( String serializedScores )
	{
		set( "facebook_scores", serializedScores );
	}	
	
	public String facebookScores()
	{
		return m_preferences.getString( "facebook_scores", "" );
	}	
	
	public void inviteUser( String userId )
	{
		// Builds a comma-separated list, adding a comma only when the list is not empty: "" then
		// "a" gives "a", then "b" gives "a,b". Ids are not checked for duplicates.
		String users = m_preferences.getString( "facebook_invited", "" );
		if( users.length() > 0 )
		{
			users += ",";
		}
		users += userId;
		set( "facebook_invited", users );
	}
	
	public void clearInvitedUsers()
	{
		set( "facebook_invited", "" );
	}
	
	public String invitedUsers()
	{
		return m_preferences.getString( "facebook_invited", "" );
	}
	
	public void setFullVersionPromptTime( long timestamp )
	{
		set( "full_version_prompt", timestamp );
	}
	
	public long fullVersionPromptTime()
	{
		return m_preferences.getLong( "full_version_prompt", 0 );
	}
	
	// Byte-wise XOR of both strings, truncated to the shorter one
	private String xor( String string1, String string2 )
	{
		// Each character comes from the platform's default byte encoding, and each XORed byte is
		// widened to a char. For ASCII inputs, 'a' (0x61) ^ 'b' (0x62) gives char 0x03.
		String result = new String();
		
		for( int i = 0; i < Math.min( string1.length(), string2.length() ); i++ )
		{
			byte char1 = string1.getBytes()[ i ];
			byte char2 = string2.getBytes()[ i ];
			byte xorChar = ( byte )( char1 ^ char2 );
			result += ( char )xorChar;
		}
		
		return result;
	}
	
	/**
	 * Stores a fixed marker XORed with the install id. XORing the stored value with the same id
	 * again gives back the marker, which isFullVersionUnlocked compares against.
	 */
	public void unlockFullVersion()
	{
		set( "game_id", xor( "game_is_paused", userId() ) );
	}
	
	/**
	 * Stores a different marker, which decodes to "no_game_in_progress" and so fails the unlock
	 * comparison.
	 */
	public void lockFullVersion()
	{
		set( "game_id", xor( "no_game_in_progress", userId() ) );
	}
	
	public boolean isFullVersionUnlocked( String gameId )
	{
		// An empty stored value gives an empty result, so an install that never unlocked reads as
		// locked. A value written under a different user id does not decode back to the marker.
		String response = xor( gameId, userId() );
		
		if( response.equals( "game_is_paused" ) )
		{
			return true;
		}
		return false;
	}
	
	public boolean isFullVersionUnlocked()
	{		
		return isFullVersionUnlocked( m_preferences.getString( "game_id", "" ) );
	}
	
	public int extraReshuffles()
	{
		return m_preferences.getInt( "extra_reshuffles", 0 );
	}

	public void setExtraReshuffles( int extraReshuffles )
	{
		set( "extra_reshuffles", extraReshuffles );
	}
	
	public boolean unlockedAchievement( int id )
	{
		// One key per id: achievement 3 is stored as "unlocked_achievement_3".
		return m_preferences.getBoolean( "unlocked_achievement_" + id, false );
	}
	
	public void unlockAchievement( int id )
	{
		set( "unlocked_achievement_" + id, true );
	}
	
	public int wonGamesWithoutReshuffle()
	{
		return m_preferences.getInt( "won_games_without_reshuffle", 0 );
	}

	public void setWonGamesWithoutReshuffle( int wonGamesWithoutReshuffle )
	{
		set( "won_games_without_reshuffle", wonGamesWithoutReshuffle );
	}
	
	public int wonGamesWithoutHint()
	{
		return m_preferences.getInt( "won_games_without_hint", 0 );
	}

	public void setWonGamesWithoutHint( int wonGamesWithoutHint )
	{
		set( "won_games_without_hint", wonGamesWithoutHint );
	}
	
	public int wonGamesWithoutUndo()
	{
		return m_preferences.getInt( "won_games_without_undo", 0 );
	}

	public void setWonGamesWithoutUndo( int wonGamesWithoutUndo )
	{
		set( "won_games_without_undo", wonGamesWithoutUndo );
	}
	
	/**
	 * Returns the points gained since the last call and saves the new total. With a saved 120,
	 * passing 150 returns 30; a later 40 is lower, so all 40 count and 40 is saved.
	 */
	public int scoredPoints( int points )
	{
		int result = 0;
		int lastPoints = m_preferences.getInt( "last_score", 0 );
		if( points >= lastPoints )
		{
			result = points - lastPoints;
			set( "last_score", points );
		}
		else
		{
			set( "last_score", points );
			result = points;
		}
		return result;
	}
	
	public void setCallToActionGamesLimit( long gamesLimit )
	{
		set( "call_won_games", gamesLimit );		
	}
	
	public long callToActionGamesLimit()
	{
		return m_preferences.getLong( "call_won_games", 0 );
	}
	
	public void setCallToActionTimeLimit( long timeLimit )
	{
		set( "call_time_elapsed", timeLimit );
	}
	
	public long callToActionTimeLimit()
	{
		return m_preferences.getLong( "call_time_elapsed", 0 );
	}
	
	public void setCallToActionVariant( String variant )
	{
		set( "call_to_action_variant", variant );
	}
	
	public String callToActionVariant()
	{
		return m_preferences.getString( "call_to_action_variant", "" );
	}
	
	public boolean askedToRate()
	{
		return m_preferences.getBoolean( "asked_to_rate", false );
	}
	
	public void setAskedToRate( boolean	askedToRate )
	{
		set( "asked_to_rate", askedToRate );
	}
	
	public boolean askedToShare()
	{
		return m_preferences.getBoolean( "asked_to_share", false );
	}
	
	public void setAskedToShare( boolean askedToShare )
	{
		set( "asked_to_share", askedToShare );
	}
	
	public boolean askedToInviteFriends()
	{
		return m_preferences.getBoolean( "asked_to_invite", false );
	}
	
	public void setAskedToInviteFriends( boolean askedToInviteFriends )
	{
		set( "asked_to_invite", askedToInviteFriends );
	}
	
	public long lastCallToActionTime()
	{
		return m_preferences.getLong( "last_call_to_action_time", 0 );
	}
	
	public void setLastCallToActionTime( long time )
	{
		set( "last_call_to_action_time", time );
	}
	
	public int lastCallToActionCycle()
	{
		return m_preferences.getInt( "last_call_to_action_cycle", 0 );
	}
	
	public void setLastCallToActionCycle( int cycle )
	{
		set( "last_call_to_action_cycle", cycle );
	}
	
	public String lastCallToActionVersion()
	{
		return m_preferences.getString( "last_call_to_action_version", "" );
	}
	
	public void setLastCallToActionVersion( String version )
	{
		set( "last_call_to_action_version", version );
	}
	
	public CardPictures.CardsStyle cardStyle()
	{
		// Maps the stored number to a card style. Any value outside 0 to 14, including the default
		// 0 for a fresh install, gives LOGO_GREEN. The numbers must stay in step with
		// setCardStyle.
		int style = m_preferences.getInt( "card_style", 0 );
		CardPictures.CardsStyle cardStyle = CardPictures.CardsStyle.LOGO_GREEN;
		switch( style )
		{
		case 0:
			cardStyle = CardPictures.CardsStyle.LOGO_GREEN;
			break;
		case 1:
			cardStyle = CardPictures.CardsStyle.LOGO_RED;
			break;
		case 2:
			cardStyle = CardPictures.CardsStyle.LOGO_GOLD;
			break;
		case 3:
			cardStyle = CardPictures.CardsStyle.SUITS_GREEN;
			break;
		case 4:
			cardStyle = CardPictures.CardsStyle.SUITS_RED;
			break;
		case 5:
			cardStyle = CardPictures.CardsStyle.SUITS_GOLD;
			break;
		case 6:
			cardStyle = CardPictures.CardsStyle.DRAGON_GREEN;
			break;
		case 7:
			cardStyle = CardPictures.CardsStyle.DRAGON_RED;
			break;
		case 8:
			cardStyle = CardPictures.CardsStyle.DRAGON_GOLD;
			break;
		case 9:
			cardStyle = CardPictures.CardsStyle.CLASSIC_GREEN;
			break;
		case 10:
			cardStyle = CardPictures.CardsStyle.CLASSIC_RED;
			break;
		case 11:
			cardStyle = CardPictures.CardsStyle.CLASSIC_GOLD;
			break;
		case 12:
			cardStyle = CardPictures.CardsStyle.SPIRAL_GREEN;
			break;
		case 13:
			cardStyle = CardPictures.CardsStyle.SPIRAL_RED;
			break;
		case 14:
			cardStyle = CardPictures.CardsStyle.SPIRAL_GOLD;
			break;
		}
		return cardStyle;
	}
	
	public void setCardStyle( CardPictures.CardsStyle cardStyle )
	{
		// Inverse of cardStyle(). These numbers are persisted, so renumbering one would change the
		// style that existing installs read back.
		int style = 0;
		switch( cardStyle )
		{
		case LOGO_GREEN:
			style = 0;
			break;
		case LOGO_RED:
			style = 1;
			break;
		case LOGO_GOLD:
			style = 2;
			break;
		case SUITS_GREEN:
			style = 3;
			break;
		case SUITS_RED:
			style = 4;
			break;
		case SUITS_GOLD:
			style = 5;
			break;
		case DRAGON_GREEN:
			style = 6;
			break;
		case DRAGON_RED:
			style = 7;
			break;
		case DRAGON_GOLD:
			style = 8;
			break;
		case CLASSIC_GREEN:
			style = 9;
			break;
		case CLASSIC_RED:
			style = 10;
			break;
		case CLASSIC_GOLD:
			style = 11;
			break;
		case SPIRAL_GREEN:
			style = 12;
			break;
		case SPIRAL_RED:
			style = 13;
			break;
		case SPIRAL_GOLD:
			style = 14;
			break;
		}
		set( "card_style", style );
	}
}
