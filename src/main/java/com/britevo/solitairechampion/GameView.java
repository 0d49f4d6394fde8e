package com.britevo.solitairechampion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.britevo.solitairechampion.gameengine.UserEventsListener;
import com.britevo.solitairechampion.gameengine.ViewSizeChangedListener;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.Renderable;
import com.britevo.solitairechampion.graphics.android.AndroidGameCanvas;
import com.britevo.solitairechampion.model.ObservableModel;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The view for the game. Finds out about model changes, renders and does updates.
 * 
 */
public class GameView extends View implements Observer {	
	private ObservableModel m_model;
	private Renderable m_renderer;
	private ArrayList<ViewSizeChangedListener> m_viewSizeChangedListeners = new ArrayList<ViewSizeChangedListener>();
	private PowerModeChangeListener m_powerModeChangeListener;
	private UserEventsListener m_eventsListener;
	private Handler m_handler = new Handler();
	
	/**
	 * Current timer index.
	 * When new timer is set, the index changes, making all previous ones invalid.
	 */
	private int m_timerIndex;
	private boolean m_suspended = false;
	private boolean m_suspending = false;
	private Runnable m_watchdog;
	private double m_screenSize;
	private int m_bottomMargin = 0;
	
	/**
	 * Runnable that only runs when index matches the current one.
	 * 
	 */
	private abstract class IndexRunnable implements Runnable {
		private int m_index;
		
		public IndexRunnable(int index) {
			m_index = index;
		}
		
		public boolean is(int index) {
			return index==m_index;
		}
	}
	
	/**
	 * Constructor.
	 * @param Context context
	 * 		Application context.
	 * @param Rendererable renderer
	 * 		Renderer to be used for rendering.
	 * @param ObservableModel model
	 * 		Model to draw.
	 */
	public GameView(Context context, Renderable renderer, ObservableModel model) {
		this(context);
		setRenderer(renderer);
		setModel(model);
		
		invalidate();
	}
	
	
	/**
	 * Constructor.
	 * @param context
	 * 		Context of the view.
	 */
	public GameView(Context context) {
		super(context);
		
		setFocusable(true);
		invalidate();
		scheduleWatchDog();
		
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		double x = dm.widthPixels;
		double y = dm.heightPixels;
		double diagonal = Math.sqrt(x*x+y*y); 
		m_screenSize = diagonal/dm.densityDpi;
	}

	/**
	 * Set the renderer for the objects being drawn.
	 * @param renderer
	 * 		Renderer.
	 */
	public void setRenderer(Renderable renderer) {
		m_renderer = renderer;
	}
	
	/**
	 * Set game model to observe and renderer from.
	 * @param model
	 *   Model to use.
	 */
	public void setModel(ObservableModel model) {
		m_model = model;
		m_model.addObserver(this);
	}
	
	public void setPowerModeChangeEventListener(PowerModeChangeListener powerModeChangeListener) {
		m_powerModeChangeListener = powerModeChangeListener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d("GameView", "Size changing to: " + w + "x" + h);
		super.onSizeChanged(w, h, oldw, oldh);
		
		for (ViewSizeChangedListener listener : m_viewSizeChangedListeners) {
			listener.onViewSizeChanged(w, h - m_bottomMargin, m_screenSize);
		}
	}
	
	public void setUserEventsListener(UserEventsListener listener) {
		m_eventsListener = listener;
	}
	
	public void addViewSizeChangedListener(ViewSizeChangedListener viewSizeChangedListener) {
		m_viewSizeChangedListeners.add(viewSizeChangedListener);
	}
	
	public void clearViewSizeChangedListeners() {
		m_viewSizeChangedListeners.clear();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		m_renderer.render(new AndroidGameCanvas(canvas, getWidth(), getHeight()));
	}
	
	/**
	 * Schedule a new timer.
	 * @param time
	 * 		Time in miliseconds. Zero or less prevents timer from setting.
	 */
	private void scheduleTouchTimer(int time) {
		if (time > 0) {
			m_handler.postDelayed(new IndexRunnable(++m_timerIndex) {
				public void run() {
					if (m_eventsListener!=null && is(m_timerIndex)) {
						m_eventsListener.onTimer();
					}
				}
			}, time);
		}
	}
	
	/**
	 * Schedules the watchdog to run every 2 minutes.
	 */
	private void scheduleWatchDog() {
		if(m_watchdog == null) {
			m_watchdog = new Runnable() {
				public void run() {
					if (m_suspending) {
						if (!m_suspended) {
							m_suspended = true;
							if (m_powerModeChangeListener != null) {
								m_powerModeChangeListener.onSuspend();
							}
						}
					}
					else {
						m_suspending = true;
					}
					scheduleWatchDog();
				}
			};
		}
		
		m_handler.postDelayed(m_watchdog, 2*60*1000);
	}

	/**
	 * Removes the pending watchdog callbacks.
	 */
	public void stop() {

		m_handler.removeCallbacks(m_watchdog);
		
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int eventaction = event.getAction(); 

		int x = (int)event.getX(); 
		int y = (int)event.getY(); 

		switch (eventaction ) { 
			case MotionEvent.ACTION_DOWN: 
					if (m_eventsListener!=null) {
						scheduleTouchTimer(m_eventsListener.onDown(x, y));
					}
				break; 

			case MotionEvent.ACTION_MOVE:
					if (m_eventsListener!=null) {
						scheduleTouchTimer(m_eventsListener.onMove(x, y));
					}
				break; 

			case MotionEvent.ACTION_UP:
					if (m_eventsListener!=null) {
						scheduleTouchTimer(m_eventsListener.onUp(x, y));
					}
			    break; 
		} 

        m_suspending = false;
        if(m_suspended) {
        	m_suspended = false;
    		if (m_powerModeChangeListener != null) {
    			m_powerModeChangeListener.onResume();
    		}
        }
        return true; 
    } 

	/**
	 * Called on all model change events - this is called from a model.
	 */
	public void update(Observable observable, Object data) {
		if (observable == m_model) {
			if (m_renderer.fullScreenUpdate()) {
				invalidate();
			}
			else {
				DrawRect drawRect = m_renderer.dirtyRect();
				Rect rect = new Rect(drawRect.left(), drawRect.top(), drawRect.right(), drawRect.bottom());
				invalidate(rect);
			}
		}
	}

	public void setBottomMargin(int bottomMargin) {
		m_bottomMargin = bottomMargin;
	}

	public interface PowerModeChangeListener {
		/**
		 * Called when no touch has occurred for a watchdog period.
		 */
		public void onSuspend();
		
		/**
		 * Called when the user touches the screen after a suspend.
		 */
		public void onResume();
	}
}
