/*
 * Overlay game menu that forwards undo, hint, reshuffle and options taps to its host activity and
 * hides itself after each one. onAttach binds the host as the listener, onCreateView inflates the
 * layout hidden, and onActivityCreated wires the buttons, so taps only work after that sequence.
 * The buttons are looked up through the activity, and the settings and close controls each have a
 * normal and a mirrored copy whose visibility mirrorControls swaps.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britevo.logging.Logger;

public class MenuFragment extends Fragment
{
   public interface OnMenuButtonPressed
   {
      public void undoPressed();
      public void hintPressed();
      public void reshufflePressed();
      public void optionsPressed();
   }
   
   /**
    * Set in onAttach from the host activity, which runs before onActivityCreated wires the
    * handlers that call it.
    */
   private OnMenuButtonPressed buttonPressedListener;
   /**
    * Root of the inflated layout; show, hide, toggle and isActive all read or set its visibility,
    * so they need onCreateView to have run.
    */
   private View mainView;
   private Logger logger = Logger.getLogger(getClass());
   
   

   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      
      // Looked up through the activity rather than mainView, so each id must be present in the
      // activity's view hierarchy at this point.
      ImageButton undoButton = (ImageButton)getActivity().findViewById(R.id.undo_button);
      undoButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View arg0)
         {
            buttonPressedListener.undoPressed();
            hide();
         }
      });
      
      ImageButton hintButton = (ImageButton)getActivity().findViewById(R.id.hint_button);
      hintButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View arg0)
         {
            buttonPressedListener.hintPressed();
            hide();
         }
      });

      ImageButton reshuffleButton = (ImageButton)getActivity().findViewById(R.id.reshuffle_button);
      reshuffleButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View arg0)
         {
            buttonPressedListener.reshufflePressed();
            hide();
         }
      });

      ImageButton settingsButton = (ImageButton)getActivity().findViewById(R.id.settings_button);
      settingsButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View arg0)
         {
            buttonPressedListener.optionsPressed();
            hide();
         }
      });
      
      // The mirrored settings button triggers the same callback as the normal one; mirrorControls
      // keeps only one of the pair in view.
      ImageButton settingsButtonMirror = (ImageButton)getActivity().findViewById(R.id.settings_button_mirror);
      settingsButtonMirror.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View arg0)
         {
            buttonPressedListener.optionsPressed();
            hide();
         }
      });
      
      // The close buttons only hide the menu and tell the listener nothing.
      ImageButton menuButton = (ImageButton)getActivity().findViewById(R.id.menu_close_button);
      menuButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View arg0)
         {
            hide();
         }
      });
      
      ImageButton menuButtonMirror = (ImageButton)getActivity().findViewById(R.id.menu_close_button_mirror);
      menuButtonMirror.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View arg0)
         {
            hide();
         }
      });
      
      // Starts with the normal layout: the settings layer and the normal close button visible,
      // both mirrored buttons gone.
      mirrorControls(false);
      
      // Prevent clicks being registered by underlying layer
      mainView.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View v)
         {
         }
      });
      
      GameFactory.packageDefinition(getActivity().getApplicationContext()).fullVersion();
   }
   
   
   public void hideAds()
   {
      RelativeLayout victoryLogoContainer = (RelativeLayout)getActivity().findViewById(R.id.victory_logo_container);
      victoryLogoContainer.setVisibility(View.GONE);
   }
   

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      mainView = inflater.inflate(R.layout.menu_fragment, container, false);
      // Starts hidden; the host reveals it with show or toggle.
      hide();
      return mainView;
   }

   
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      try
      {
         // A host that doesn't implement the interface fails here at attach time rather than on
         // the first button tap.
         buttonPressedListener = (OnMenuButtonPressed)activity;
      }
      catch (ClassCastException e)
      {
         // The activity doesn't implement the interface, throw exception
         throw new ClassCastException(activity.toString() + " must implement OnMenuButtonPressed");
      }
   }
   
   
   public void show()
   {
      mainView.setVisibility(View.VISIBLE);
   }
   
   
   public void hide()
   {
      mainView.setVisibility(View.GONE);
   }
   
   /**
    * True only when visible; GONE and INVISIBLE both count as inactive.
    */
   public boolean isActive()
   {
      return mainView.getVisibility() == View.VISIBLE;
   }
   
   
   public void toggle()
   {
      if (mainView.getVisibility() == View.VISIBLE)
      {
         hide();
      }
      else
      {
         show();
      }
   }
   
   
   /**
    * Hides both settings buttons, but a later mirrorControls(true) makes the mirrored one visible
    * again; mirrorControls does not touch the normal one, though it does set its settings_layer.
    */
   public void hideSettingsButton()
   {
      ImageButton settingsButton = (ImageButton)getActivity().findViewById(R.id.settings_button);
      settingsButton.setVisibility(View.GONE);      

      ImageButton settingsButtonMirror = (ImageButton)getActivity().findViewById(R.id.settings_button_mirror);
      settingsButtonMirror.setVisibility(View.GONE);      
   }


   /**
    * For example, true shows the mirrored settings and close buttons and hides settings_layer and
    * the normal close button; false does the reverse.
    */
   public void mirrorControls(boolean doMirror)
   {
      ImageButton settingsButtonMirror = (ImageButton)getActivity().findViewById(R.id.settings_button_mirror);
      settingsButtonMirror.setVisibility(doMirror ? View.VISIBLE : View.GONE);
      
      LinearLayout settingsButtonLayer = (LinearLayout)getActivity().findViewById(R.id.settings_layer);
      settingsButtonLayer.setVisibility(doMirror ? View.GONE : View.VISIBLE);
      
      ImageButton menuButton = (ImageButton)getActivity().findViewById(R.id.menu_close_button);
      menuButton.setVisibility(doMirror ? View.GONE : View.VISIBLE);
      
      ImageButton menuButtonMirror = (ImageButton)getActivity().findViewById(R.id.menu_close_button_mirror);
      menuButtonMirror.setVisibility(doMirror ? View.VISIBLE : View.GONE);
   }
}
