/*
 * Renders friends rows with alternating background colours and, per row, shows or hides the action
 * icon, profile picture and score according to the row's "score" and "fb_id" values, restoring
 * visibility on recycled rows.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class HighScoresFriendsAdapter extends SimpleAdapter {
    
	private Context context;
	private int lastHighScore;
	private int personalBest;
   
	@SuppressWarnings("hiding")
	public HighScoresFriendsAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int lastHighScore, int personalBest) {
		super(context, data, resource, from, to);
		this.context = context;
		this.lastHighScore = lastHighScore;
		this.personalBest = personalBest;
	}

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	  View view = super.getView(position, convertView, parent);
		
	  // Even and odd positions get two different opaque colours.
	  if (position % 2 == 0) view.setBackgroundColor(0xFF0A6013);
	  else                   view.setBackgroundColor(0xFF0A5010);
	  
	  @SuppressWarnings("unchecked") final Map<String, String> map = (Map<String, String>) this.getItem(position);
	  view.findViewById(R.id.fb_profile_pic);
	  View propertyView = view.findViewById(R.id.fb_action);
	  // The instanceof test also skips layouts without an fb_action view, since findViewById then
	  // returns null.
	  if (propertyView instanceof ImageView) {
		  final ImageView imageView = (ImageView) propertyView;
		  // A row with a non-empty score hides the plus icon; a row with an empty score shows it.
		  if (!map.get("score").equals("")) imageView.setVisibility(View.GONE);
		  else {
			  imageView.setVisibility(View.VISIBLE);
			  imageView.setImageResource(R.drawable.plus);
			  final String fbId = map.get("fb_id");
			  imageView.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
				  }
			  });
		  }
	  }
	  // The loading row has an empty score and no fb_id, so its icon is shown above and then
	  // hidden here along with the picture and score.
	  if (map.get("fb_id")==null) {
		  view.findViewById(R.id.fb_profile_pic).setVisibility(View.GONE);
		  view.findViewById(R.id.high_scores_score).setVisibility(View.GONE);
		  view.findViewById(R.id.fb_action).setVisibility(View.GONE);
	  } else {
		  // A recycled row may come from an entry without fb_id.
		  view.findViewById(R.id.fb_profile_pic).setVisibility(View.VISIBLE);
		  view.findViewById(R.id.high_scores_score).setVisibility(View.VISIBLE);
	  }
	  return view;
   }
}
