/*
 * Posts a comma-joined list of user ids and an app id to a score service and parses the reply into
 * a map of id to score. The request goes out from the constructor; the callback then gets either
 * the map, sorted by id, or a failure without details.
 */
package com.britevo.solitairechampion;

import com.britevo.solitairechampion.server.Post;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FriendsScores {
	public interface ResultCallback {
		public void onCompleted(Map<String, Long> results);
		public void onFailure();
	}
	
    public FriendsScores(List<String> users, String appId, final ResultCallback callback) {
    	StringBuilder requestString = new StringBuilder(); 
    	// Puts a comma before every id but the first; an empty list sends an empty users value.
    	boolean isEmpty = true;
    	for (String user : users) {
    		if (!isEmpty) {
    			requestString.append(",");
    		} else {
    			isEmpty = false;
    		}
    		requestString.append(user);
    	}
 
        Post post = new Post("https://stats.example/scores.php");
        post.add("app_id", appId);
        post.add("users", requestString.toString());
        post.submit(new Post.Result() {
        	@Override
        	public void onCompleted(String response) {
                TreeMap<String, Long> scores = new TreeMap<String, Long>();
        		String[] parts = response.split("\n");
        		for (String resp : parts) {
            		String[] user = resp.split(":");
            		// Lines without exactly one colon, or whose score is not a number, are
            		// skipped, and a repeated id keeps its last score.
            		if (user.length == 2) {
            			String userId = user[0];
            			String userScore = user[1];
            			try {
            				// Only the score is trimmed, so a trailing carriage return is dropped
            				// while spaces around the id stay in the key; for example "u1:120"
            				// adds u1 with 120.
            				scores.put(userId, Long.valueOf(userScore.trim()));
            			} catch (NumberFormatException e) {
            			}
            		}
        		}

        		callback.onCompleted(scores);
        	}
        	
        	@Override
        	public void onFailure() {
        		callback.onFailure();
        	}
        });
    }
}
