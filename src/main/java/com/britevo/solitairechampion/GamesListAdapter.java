/*
 * Feeds a ListView one row per GamesListItem, taken from the list given at construction, which is
 * held by reference and not copied. getView inflates games_list_item only when the ListView offers
 * no recycled row. The row's four views are found once and kept in a ViewHolder stored as the
 * row's tag. Every call, for a new or recycled row, fills those views from the item at that
 * position.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each game as its icon next to its name, description and install status.
 */
public class GamesListAdapter extends BaseAdapter {
    /**
     * Keeps the row's views on a recycled row so they are not looked up again.
     */
    static class ViewHolder {
        ImageView gameIcon;
        TextView name;
        TextView description;
        TextView installStatus;
    }

    private LayoutInflater inflater;
    private ArrayList<GamesListItem> itemDetailsrrayList;

    public GamesListAdapter(Context context,
                            ArrayList<GamesListItem> results) {
        itemDetailsrrayList = results;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return itemDetailsrrayList.size();
    }

    public Object getItem(int position) {
        return itemDetailsrrayList.get(position);
    }

    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so only a new row pays for
        // inflating and the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.games_list_item, null);
            holder = new ViewHolder();
            holder.gameIcon = (ImageView) convertView.findViewById(R.id.photo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.game_description);
            holder.installStatus = (TextView) convertView.findViewById(R.id.install_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four views are set on every call, because a recycled row still shows the values of
        // the item it held before.
        GamesListItem item = itemDetailsrrayList.get(position);
        holder.gameIcon.setImageResource(item.iconId());
        holder.name.setText(item.gameName());
        holder.description.setText(item.gameDescription());
        holder.installStatus.setText(item.installStatus());
        return convertView;
    }
}
