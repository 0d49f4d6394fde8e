/*
 * Fragment that hides and shows a rules panel, building its contents only the first time it is
 * shown. onCreateView inflates the frame and hides it at once; show then inflates the rules layout
 * into the activity's game_rules_fragment container, wires the close button to hide, and makes the
 * frame visible. show, hide, isActive and toggle all use the inflated view, so onCreateView must
 * have run first.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class GameRulesFragment extends Fragment {
	private View mainView;
	private boolean initialized = false;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);  
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.game_rules_fragment, container, false);
        // Starting hidden means the panel appears only after show or toggle.
        hide();
        return mainView;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    public void show() {
    	// initialized keeps the contents from being added to the container again on later shows by
    	// this instance.
    	if (!initialized) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.game_rules_fragment);
            View contents = inflater.inflate(R.layout.game_rules, container, false);
            container.addView(contents);        		

            ImageButton closeButton = (ImageButton) getActivity().findViewById(R.id.game_rules_close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	hide();
                }
            });
            
            initialized = true;
    	}
    	
    	mainView.setVisibility(View.VISIBLE);
    }
    
    public void hide() {
    	mainView.setVisibility(View.GONE);
    }
    
    public boolean isActive() {
    	return (mainView.getVisibility() == View.VISIBLE);
    }
    
    public void toggle() {
    	if (mainView.getVisibility() == View.VISIBLE) {
    		hide();
    	} else {
    		show();
    	}
    }
}
