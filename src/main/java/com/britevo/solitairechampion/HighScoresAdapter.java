package com.britevo.solitairechampion;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.britevo.solitairechampion.gameengine.OnlineHighScores;

import java.util.List;
import java.util.Map;

/**
 * High score rows: the country code goes to the row's FlagView. The online form shows the scores
 * that HighScoreData holds for its interval, and reloads them when a fetch completes.
 */
public class HighScoresAdapter extends SimpleAdapter {

	public HighScoresAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * Built on the loader's worker thread. The stored scores are loaded at once, so the caller can
	 * count them; the listener runs on the worker too, so it reloads through the UI handler.
	 */
	public HighScoresAdapter(Context context, final Handler uiHandler, final OnlineHighScores scores, final HighScoreData data, final String interval, int resource, String[] from, int[] to) {
		super(context, scores.load(data.getValue(interval)), resource, from, to);
		data.addLoadListener(new HighScoreData.LoadListener() {
			public void onLoadComplete() {
				uiHandler.post(new Runnable() {
					public void run() {
						// load() merges into what is held, so it starts from an empty list.
						scores.scores().clear();
						scores.load(data.getValue(interval));
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (v instanceof FlagView) {
			((FlagView) v).setCountryCode(value);
			v.invalidate();
		} else {
			super.setViewImage(v, value);
		}
	}
}
