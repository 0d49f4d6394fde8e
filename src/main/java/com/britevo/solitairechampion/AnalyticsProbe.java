/*
 * Collects analytics fields into one form post and sends it on submit. The constructor creates the
 * Post and adds the device model, OS release, player token, a unicode flag and the invited-users
 * value from Preferences. The setters add further key-value pairs, and submit sends whatever has
 * been added. Both of submit's callbacks are empty, so neither a result nor a failure is acted on.
 */
package com.britevo.solitairechampion;

import android.os.Build;

import com.britevo.solitairechampion.server.Post;

public class AnalyticsProbe {
	private Preferences m_preferences;
	private Post post;

	public AnalyticsProbe(Preferences preferences) {
        post = new Post("https://stats.example/post.php");
		m_preferences = preferences;
		add("device_name", Build.MODEL);
		add("os_num", Build.VERSION.RELEASE);
		add("player_token", m_preferences.userId());
        add("unicode", "true");
        add("facebook_invited", m_preferences.invitedUsers());
	}

    /**
     * All three add overloads end here, passing a string to the Post; the boolean one sends "true"
     * or "false" and the int one sends the decimal digits, e.g. 7 becomes "7".
     */
    private void add(String key, String value) {
        post.add(key, value);
    }

    private void add(String key, boolean value) {
        post.add(key, value ? "true" : "false");
    }

	private void add(String key, int value) {
        post.add(key, String.valueOf(value));
	}

	public void setUserName(String userName) {
        add("user_name", userName);
	}
	public void setCountry(String country) {
        add("country", country);
	}
	public void setTotalPoints(int totalPoints) {
        // The int is turned into a string by concatenation, so these setters go through the String
        // overload of add.
        add("total_points", "" + totalPoints);
	}
	public void setLevel(int level) {
        add("final_level", "" + level);
	}
	public void setGamesPlayed(int games) {
        add("total_games_played", "" + games);
	}
	public void setTimePlayed(int timePlayed) {
        add("time_played", "" + timePlayed);
	}
    public void setTotalTimePlayed(int timePlayed) {
        add("total_time_played", "" + timePlayed);
    }
	public void setAppVersion(String versionName) {
        add("app_version", versionName);
	}
	public void setScreenSize(int width, int height, int dpi) {
        add("screen_width", "" + width);
        add("screen_height", "" + height);
        add("screen_dpi", "" + dpi);
	}
	public void setReferrer(String referrer) {
        add("referrer", referrer);
	}
	public void setReferrerAll(String referrerAll) {
        add("referrer_all", referrerAll);
	}
	public void setAppName(String appName) {
        add("app_name", appName);
	}
	public void setMarketName(String mmarketName) {
        add("market_name", mmarketName);
	}
	public void setInstalledGames(int installedGames) {
        add("installed_games", "" + installedGames);
	}

	public void setFacebookId(String facebookId) {
        add("facebook_id", facebookId);
    }

    public void setUniqueUserId(String userId) {
        add("user_id", userId);
    }

    public void setAppId(String appId) {
        add("app_id", appId);
    }

    public void setFullVersion(boolean fullVersionUnlocked) {
        add("ad_free", fullVersionUnlocked);
    }

    public void setExtraReshuffles(int extraReshuffles) {
        add("extra_reshuffles", extraReshuffles);
    }

    public void setCallToActionVariant(String callToActionVariant) {
        add("call_to_action", callToActionVariant);
    }


	public void submit() {
        post.submit(new Post.Result() {
            @Override
            public void onCompleted(String result) {
            }

            @Override
            public void onFailure() {
            }
        });
	}
}
