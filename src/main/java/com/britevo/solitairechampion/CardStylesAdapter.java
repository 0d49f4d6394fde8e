/*
 * Adapts a list of CardStylesItem to rows showing a style's back image and two sample cards. It
 * keeps the caller's list rather than a copy, so the rows follow that list. getView reuses
 * recycled row views through a ViewHolder tag to avoid repeated view lookups.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class CardStylesAdapter extends BaseAdapter {
    /**
     * Cached references to a row's three image views, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView styleIcon;
        ImageView card1Icon;
        ImageView card2Icon;
    }

    private LayoutInflater inflater;
    private ArrayList<CardStylesItem> itemDetailsrrayList;

    public CardStylesAdapter(Context context,
                             ArrayList<CardStylesItem> results) {
        itemDetailsrrayList = results;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return itemDetailsrrayList.size();
    }

    public Object getItem(int position) {
        return itemDetailsrrayList.get(position);
    }

    /**
     * Row ids are just positions, so an id stays tied to an item only while the list order is
     * unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder created only when no recycled view is given; otherwise
        // the holder saved in the tag is reused, and the images are set in both cases.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_styles_list_item, null);
            holder = new ViewHolder();
            holder.styleIcon = (ImageView) convertView.findViewById(R.id.photo);
            holder.card1Icon = (ImageView) convertView.findViewById(R.id.card1);
            holder.card2Icon = (ImageView) convertView.findViewById(R.id.card2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.styleIcon.setImageResource(itemDetailsrrayList.get(position).styleIcon());
        holder.card1Icon.setImageResource(itemDetailsrrayList.get(position).card1Id());
        holder.card2Icon.setImageResource(itemDetailsrrayList.get(position).card2Id());
        return convertView;
    }
}
