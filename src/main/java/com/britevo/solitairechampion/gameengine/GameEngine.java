/*
 * Coordinates one solitaire game around a single logical model. The constructor stores its
 * collaborators, creates the progress tracker, attaches the level listener and builds the per-game
 * objects through prepareGame. Input events and view-size changes from the UI go through small
 * adapters to the current InputController and GameController. Changes to the logical model come
 * back through update(), which passes them on to this engine's own observers and refreshes the
 * undo button and the move check. Saving writes the model and then the serialized tracker into one
 * byte array, and loading reads them back in that same order.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.AnimationCallback;
import com.britevo.solitairechampion.graphics.AnimationEngine;
import com.britevo.solitairechampion.graphics.Renderable;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.graphics.RenderingEngine;
import com.britevo.solitairechampion.model.LogicalModel;
import com.britevo.solitairechampion.model.ObservableModel;
import com.britevo.solitairechampion.model.PhysicalModel;
import com.britevo.solitairechampion.music.SoundPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Observable;
import java.util.Observer;

public class GameEngine extends Observable implements Observer {

    /**
     * When true, a hint is requested after every click and every drop, in addition to the normal
     * input handling. The field is static, so every engine shares it.
     */
    private static boolean DISPLAY_DEBUG_HINTS = false;

    private UserInterface       m_userInterface;
    private GameController      m_controller;
    private GameStrategy        m_gameStrategy;
    private InputController     m_inputController;
    private LogicalModel        m_logicalModel;
    private PhysicalModel       m_physicalModel;
    private LayoutManager       m_layoutManager;
    private Renderer            m_renderer;
    private RenderingEngine     m_renderingEngine;
    private AnimationEngine     m_animationEngine;
    private SoundPlayer         m_soundPlayer;
    private GameProgressTracker m_gameProgress;

    /**
     * Controls update(): model notifications are forwarded only while this is true. preStartGame
     * clears it and startGame or resumeGame set it, so model changes made while a game is being
     * dealt are not passed on.
     */
    private boolean             m_gameStarted      = false;

    public GameEngine(LayoutManager layoutManager,
                      GameStrategy  gameStrategy,
                      Renderer      renderer,
                      SoundPlayer   soundPlayer,
                      UserInterface userInterface,
                      GameProgress.Settings progressSettings,
                      RewardGrantStrategy grantStrategy)
    {
        m_gameStrategy   = gameStrategy;
        m_layoutManager  = layoutManager;
        m_renderer       = renderer;
        m_userInterface  = userInterface;
        m_soundPlayer    = soundPlayer;
        // The tracker is created before setProgressListener attaches the listener to it.
        // loadProgress replaces the tracker later and repeats that wiring.
        m_gameProgress   = new GameProgressTracker(progressSettings);

        setProgressListener();

        // prepareGame reads the layout manager, strategy, UI, sound player and tracker, so it can
        // only run after all of them are assigned above.
        prepareGame();
    }

    /**
     * Runs again on every new tracker, because the tracker keeps its listener in a transient field
     * that is empty after deserialization.
     */
    private void setProgressListener() {
        m_gameProgress.setLevelChangeListener(new GameProgress.LevelChangeListener() {
            @Override
            public void onLevelUp() {
                m_userInterface.showLevelUpDialog();
                m_userInterface.invalidateMenus();
                updateGameDifficulty();
            }

            @Override
            public void onProgressChange() {
                m_userInterface.invalidateProgress();
            }
        });
    }

    /**
     * Maps the player level to a strategy difficulty capped at 9: level 4 gives 4 and level 12
     * gives 9. It runs on every level-up.
     */
    protected void updateGameDifficulty() {
        int difficulty = Math.min(m_gameProgress.level(), 9);
        m_gameStrategy.setDifficulty(difficulty);
    }

    /**
     * Each call returns a new adapter. The adapter reads m_controller only when an event arrives,
     * so after prepareGame builds a new controller, the same adapter reaches the new one.
     */
    public ViewSizeChangedListener getSizeChangedListener() {
        return new ViewSizeChangedListener() {

            @Override
            public void onViewSizeChanged(int width, int height, double screenSize) {
                m_controller.onViewSizeChanged(width, height, screenSize);
            }
        };
    }

    /**
     * Every event goes to whichever InputController is current at that moment, so the adapter
     * stays valid across prepareGame.
     */
    public UserActionsHandler getUserActionsHandler() {
        return new UserActionsHandler() {

            @Override
            public boolean onDragStart(int x, int y) {
                return m_inputController.onDragStart(x, y);
            }

            @Override
            public void onDrag(int x, int y) {
                m_inputController.onDrag(x, y);
            }

            @Override
            public void onClick(int x, int y) {
                m_inputController.onClick(x, y);
                if (DISPLAY_DEBUG_HINTS)
                    displayHint();
            }

            @Override
            public void onLongClick(int x, int y) {
                m_inputController.onLongClick(x, y);
            }

            @Override
            public void onDrop() {
                m_inputController.onDrop();
                if (DISPLAY_DEBUG_HINTS)
                    displayHint();
            }
            
        };
    }
    
    /**
     * Keeps one LogicalModel across games and clears it instead of replacing it, so this engine
     * stays registered as its observer. Every other per-game object is rebuilt around it. Objects
     * returned earlier by getModel or getRenderer still refer to the instances this call replaces.
     */
    public void prepareGame() {
        if (m_logicalModel == null) {
            m_logicalModel = new LogicalModel();
            m_logicalModel.addObserver(this);
        } else {
            m_logicalModel.clear();
        }

        m_physicalModel  = new PhysicalModel(m_layoutManager, m_logicalModel);

        // Each finished animation calls back into the strategy's updateCards.
        m_animationEngine  = new AnimationEngine(new AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                m_gameStrategy.updateCards();
            }
        });

        m_renderingEngine  = new RenderingEngine(m_renderer, m_physicalModel, m_animationEngine);

        m_controller = new GameController(m_logicalModel,
                                          m_physicalModel,
                                          m_layoutManager,
                                          m_gameStrategy,
                                          m_userInterface,
                                          m_soundPlayer,
                                          m_gameProgress,
                                          m_animationEngine);
        
        m_inputController = new InputController(m_logicalModel,
                                               m_physicalModel,
                                               m_layoutManager,
                                               m_gameStrategy,
                                               m_userInterface,
                                               m_soundPlayer);
        
        // A dismissed hint is routed back to the controller that displayed it.
        m_inputController.setHintDismissedListener(new InputController.HintDismissedListener() {
            @Override
            public void onHintDismissed() {
                m_controller.dismissHint();
            }
        });
        
        // This runs last so that the strategy reports to the controller built just above, not to
        // the previous one.
        m_gameStrategy.setHandler(m_controller.strategyHandler());
    }
    
    /**
     * Clears the started flag before the controller deals, so model changes made during
     * preparation are not passed on by update().
     */
    public void preStartGame() {
        m_gameStarted = false;
        m_controller.prepareGame();
    }

    public void startGame() {
        m_controller.startGame();
        // The tracker counts this as a new game and empties its sets of already-rewarded cards, so
        // every card can earn points again.
        m_gameProgress.reportNewGame();
        updateUIStatus();

        m_gameStarted = true;
    }

    public void resumeGame() {
        m_controller.resumeGame();
        updateUIStatus();
        m_gameStarted = true;
    }

    public void reshuffleGame() {
        m_controller.reshuffleGame();
        m_userInterface.invalidateProgress();
    }

    public void nextLevel() {
        prepareGame();
    }
    
    public ObservableModel getModel() {
        return m_physicalModel;
    }
    
    public Renderable getRenderer() {
        return m_renderingEngine;
    }

    /**
     * Reads the tracker as one serialized object from the current position of the stream. On a
     * stream, I/O or class error the stack trace is printed, and the previous tracker, its
     * listener and the controller's link all stay as they were.
     */
    private void loadProgress(InputStream in)
    {
        try {
            ObjectInputStream inputStream = new ObjectInputStream(in);
            m_gameProgress = (GameProgressTracker) inputStream.readObject();
            setProgressListener();
            m_controller.setGameProgressTracker(m_gameProgress);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void saveProgress(OutputStream out)
    {
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(out);
            outputStream.writeObject(m_gameProgress);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream holds the model bytes first and the serialized tracker second, matching saveGame
     * and quickSaveGame. refresh() then rebuilds the controller state, the strategy model and the
     * card style from the loaded data.
     */
    public void loadGame(byte[] state)
    {
        ByteArrayInputStream byteInputStream  = new ByteArrayInputStream(state);
        m_logicalModel.load(byteInputStream); // The progress is stored after the model in the same stream
        loadProgress(byteInputStream);
        refresh();
    }

    public byte[] saveGame()
    {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

        m_logicalModel.save(byteOutputStream);  // The progress is stored after the model in the same stream
        saveProgress(byteOutputStream);
        return byteOutputStream.toByteArray();
    }
    
    public byte[] quickSaveGame() {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        // quickSave replaces save for the model, and the same serialized tracker follows.
        m_logicalModel.quickSave(byteOutputStream);
        saveProgress(byteOutputStream);
        return byteOutputStream.toByteArray();
    }
    
    public void refresh() {
        m_controller.refreshModels();
        m_gameStrategy.reloadModel();
        m_layoutManager.updateCardStyle(m_userInterface.cardStyle());
    }
    
    /**
     * An undo goes ahead only when the input controller allows it. The undo cost is charged only
     * when the controller reports that a move was undone, while the strategy reload and progress
     * redraw happen either way.
     */
    public void undoMove() {
        if (m_inputController.canUndo()) {
            if (m_controller.undoMove())
                m_gameProgress.useUndo();
            m_gameStrategy.reloadModel();
            m_userInterface.invalidateProgress();
        }
    }

    private void updateUIStatus() {
        m_userInterface.enableUndoMoveButton(m_logicalModel.canUndo());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Handles only logical-model events, and only after a game has started. Observers of this
        // engine get a notification with no data, then the undo button and the check for remaining
        // moves are refreshed.
        if (observable == m_logicalModel && m_gameStarted) {
            setChanged();
            notifyObservers();
            updateUIStatus();
            checkIfMoreMovesPossible();
        }
    }

    public void autoComplete() {
        m_controller.autoComplete();
    }
    
    private void checkIfMoreMovesPossible() {
        m_controller.checkIfMoreMovesPossible();
    }
    
    public boolean isMoreMovesAvailable() {
        return m_controller.isMoreMovesAvailable();
    }
    
    /**
     * The input controller switches to hint mode and the hint cost is charged only when the
     * controller actually shows a hint.
     */
    public void displayHint() {
        if (m_controller.displayHint()) {
            m_inputController.switchController(InputController.Controller.HINT);
            m_gameProgress.useHint();
            m_userInterface.invalidateProgress();
        }
    }

    /**
     * Exposes only which input controller is active, read fresh on each call.
     */
    public GameEngineInspector inspector() {
        return new GameEngineInspector() {
            @Override
            public InputController.Controller activeInputController() {
                return m_inputController.activeController();
            }
        };
    }

    public GameProgress gameProgress() {
        return m_gameProgress;
    }

    public void tutorialStepFinished() {
        m_gameStrategy.tutorialStepFinished();
    }

    public boolean canReshuffle() {
        return m_gameStrategy.canReshuffle();
    }

    public void setAutoTurn(boolean autoTurn) {
        m_gameStrategy.autoUnfoldCards(autoTurn);
    }
}
