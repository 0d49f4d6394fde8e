/*
 * Shows the selectable card styles as a list and saves the one the user taps. onCreate fills
 * stylesList with fifteen entries, each pairing a style with its back image and two sample card
 * images. It then hands that same list to a CardStylesAdapter. A tap writes the chosen style to
 * Preferences and closes the screen.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevo.solitairechampion.graphics.CardPictures;

import java.util.ArrayList;

public class CardStylesActivity extends Activity {
    private ArrayList<CardStylesItem> stylesList = new ArrayList<>();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.card_styles_list);

        // createLists fills the very list that setupStylesList then gives to the adapter, so the
        // rows show these entries.
        createLists();
        setupStylesList();
    }

    private void setupStylesList() {
        ListView listView = (ListView) findViewById(R.id.card_styles_list);
        listView.setAdapter(new CardStylesAdapter(this, stylesList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                // The position indexes stylesList directly because the adapter shows that same list
                // in order.
                CardPictures.CardsStyle style = stylesList.get(position).style();
                setStyle(style);
                // Closing right after saving returns to the previous screen, with the choice
                // already stored.
                finish();
            }
        });
    }

    /**
     * Every entry gets the same two sample card drawables; both are swapped for their _alt
     * variants when CardPictures.shouldBeScaled returns true.
     */
    private void addToList(CardPictures.CardsStyle style, int resourceId) {
        int khId = R.drawable.card100_kh;
        int jdId = R.drawable.card100_jd;
        if (CardPictures.shouldBeScaled()) {
            khId = R.drawable.card100_kh_alt;
            jdId = R.drawable.card100_jd_alt;
        }

        CardStylesItem item =
                new CardStylesItem(style, resourceId, khId, jdId);
        stylesList.add(item);
    }

    private void createLists() {
        // The order of these calls is the order of the rows, and so fixes which style each clicked
        // position maps to.
        addToList(CardPictures.CardsStyle.LOGO_GREEN, R.drawable.back0_100);
        addToList(CardPictures.CardsStyle.LOGO_RED, R.drawable.back1_100);
        addToList(CardPictures.CardsStyle.LOGO_GOLD, R.drawable.back2_100);
        addToList(CardPictures.CardsStyle.SUITS_GREEN, R.drawable.back3_100);
        addToList(CardPictures.CardsStyle.SUITS_RED, R.drawable.back4_100);
        addToList(CardPictures.CardsStyle.SUITS_GOLD, R.drawable.back5_100);
        addToList(CardPictures.CardsStyle.DRAGON_GREEN, R.drawable.back6_100);
        addToList(CardPictures.CardsStyle.DRAGON_RED, R.drawable.back7_100);
        addToList(CardPictures.CardsStyle.DRAGON_GOLD, R.drawable.back8_100);
        addToList(CardPictures.CardsStyle.CLASSIC_GREEN, R.drawable.back9_100);
        addToList(CardPictures.CardsStyle.CLASSIC_RED, R.drawable.back10_100);
        addToList(CardPictures.CardsStyle.CLASSIC_GOLD, R.drawable.back11_100);
        addToList(CardPictures.CardsStyle.SPIRAL_GREEN, R.drawable.back12_100);
        addToList(CardPictures.CardsStyle.SPIRAL_RED, R.drawable.back13_100);
        addToList(CardPictures.CardsStyle.SPIRAL_GOLD, R.drawable.back14_100);
    }

    /**
     * Saves the selection through a new Preferences built on the application context rather than
     * this activity.
     */
    private void setStyle(CardPictures.CardsStyle style) {
        Preferences preferences = new Preferences(getApplicationContext());
        preferences.setCardStyle(style);
    }
}
