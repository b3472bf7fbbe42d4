/*
 * Drives the menus and the in-game HUD as a state machine over UiState: setState pairs a base
 * screen with an optional modal on top and shows or hides ads. Each frame, update freezes HUD
 * controls outside play, then polls the modal if one is set, else the screen. Clicks are turned
 * into state changes, level starts or saved progress. Touch goes to the modal first in the same
 * way. backRequested, when set, is cleared by the handler that acts on it.
 */
package com.renrefen.arcanoid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.MotionEvent;

public class MenuController {
	
	private NavigationBar gameScreen; 
	private PauseScreen pauseScreen; 
	private Backdrop backdrop;
	private MainMenuScreen mainMenu;
	private LevelSelectScreen campaignMenu;
	private LockedLevelScreen levelLockedScreen;
	private GameOverScreen gameOverScreen;
	private BonusStage bonusScreen;
	/**
	 * screen is the base view and modal is drawn over it and takes all input; defaultScreen is the
	 * backdrop.
	 */
	Screen screen,defaultScreen,modal;
	UiState state;
	SoundManager sound;
	ArcanoidGame game;
	MainActivity activity;
	boolean backRequested=false;

	MenuController(SoundManager sound, ArcanoidGame game, MainActivity activity) {
		this.sound = sound; 
		this.game = game; 
		this.activity = activity;
		
		this.gameScreen         = new NavigationBar();
		this.pauseScreen        = new PauseScreen();
		this.backdrop           = new Backdrop();
		this.mainMenu           = new MainMenuScreen();   
		this.campaignMenu       = new LevelSelectScreen();
		this.levelLockedScreen  = new LockedLevelScreen();
		this.gameOverScreen     = new GameOverScreen();
        this.bonusScreen        = new BonusStage();

		this.defaultScreen = backdrop ;
		// setState runs last because it assigns the screens built above and calls
		// activity.hideAds.
		this.setState(UiState.MAIN_MENU);
}


/**
 * Level is shown 1-based, so levelIndex 0 shows 1. Lives and score appear only in arcade, and
 * their labels are hidden in other modes.
 */
void updateHud() {
	gameScreen.setCenterValue(game.levelIndex + 1);
	if(game.mode == ArcanoidGame.MODE_ARCADE) {
		gameScreen.setRightValue(game.lives);
		// Outside arcade, the right and left values are left as they were and only hidden.
		gameScreen.setLeftValue(game.score);
	}
	gameScreen.rightLabel.enabled = game.mode == ArcanoidGame.MODE_ARCADE;
	gameScreen.leftLabel.enabled = game.mode == ArcanoidGame.MODE_ARCADE;
	gameScreen.indicatorBody.enabled = game.mode == ArcanoidGame.MODE_ARCADE;
}


void update(float delta) {
	if(this.state == UiState.MAIN_MENU) {
		//nothing frozen 
	} else {
		//freezing ui controls
		gameScreen.fireButton.layer = game.paddle.laser ? 25 : 6 ;
		// The fire button works only in GAME and only while the laser is on or a ball is stuck.
		gameScreen.fireButton.frozen = !(game.paddle.laser || game.anyBallStuck()) || this.state != UiState.GAME;
		gameScreen.leftButton.frozen = this.state != UiState.GAME;
		gameScreen.rightButton.frozen = this.state != UiState.GAME;
		gameScreen.pauseButton.frozen = this.state != UiState.GAME;
		gameScreen.nextLevelButton.frozen = this.state != UiState.GAME;
	
	}
	// Only one handler runs per frame: a modal blocks the base screen's handler, so HUD buttons
	// aren't polled while a dialog is open.
	if(this.modal != null) {
		if(this.modal == pauseScreen) {
			updatePauseMenu(delta);
		} else if (this.modal == levelLockedScreen){
			updateLevelLocked(delta);
		} else if (this.modal == gameOverScreen){
			updateGameOver(delta);
		} else 	if (this.modal == bonusScreen){
			updateBonusUnlocked(delta);
		}

	} else if(this.screen != null) {
		if(this.screen == gameScreen) {
			updateGameHud(delta);
		} else if (this.screen == mainMenu){
			updateMainMenu(delta);
		} else if (this.screen == campaignMenu){
			updateCampaign(delta);
		}
	}
}

/**
 * RC_OVER opens game over, RC_IDLE opens the locked level warning, RC_NEXT may open the bonus
 * dialog, and any other value changes nothing.
 */
void onLevelResult(int result) {
	if(result == ArcanoidGame.RC_OVER) {
		setState(UiState.GAME_OVER);
	} else if (result == ArcanoidGame.RC_IDLE) {
		setState(UiState.LEVEL_LOCKED);
	} else if (result == ArcanoidGame.RC_NEXT) {
    // The bonus dialog opens only at these maxLevel milestones, and they match the table in
    // updateBonusUnlocked; for example, maxLevel 10 sets mode 5.
    if(game.maxLevel == 45 || game.maxLevel == 40 || game.maxLevel == 35 || game.maxLevel == 30 || game.maxLevel == 25 || game.maxLevel == 20 || game.maxLevel == 15 || game.maxLevel == 10
     || game.maxLevel == 5 || game.maxLevel == 2)
       setState(UiState.BONUS_UNLOCKED);
	} 
}
/**
 * Lays out every screen for the new surface size, and updateHud follows configure so the HUD shows
 * current values.
 */
void resize(int width,int height,RectF rect){

	gameScreen.configure(width, height, rect);
	updateHud();
	
	pauseScreen.layout(width, height, rect);
	
	backdrop.resize(rect);

	mainMenu.layout(width, height, rect);

	campaignMenu.layout(width, height, rect,game.levels.length,game.maxLevel);

	levelLockedScreen.layout(width, height, rect);

	gameOverScreen.layout(width, height, rect);

    bonusScreen.layout(width, height, rect);
	if(sound.muted) { //initial music state
		// The pause screen's mute buttons are set to mirror sound.muted after layout.
		pauseScreen.setMutedState();
	} else {
		pauseScreen.setUnmutedState();
	}


	
}

void saveState(SharedPreferences.Editor prefEditor) {
	// A running game is stored as PAUSE, so restoring never drops straight into live play; this
	// also switches the live UI to the pause modal.
	if(this.state == UiState.GAME) {
		this.setState(UiState.PAUSE);
	}
	// The state is saved by ordinal, so reordering UiState changes what saved values mean.
	prefEditor.putInt("ui.state", this.state.ordinal());
	prefEditor.putInt("ui.controller", gameScreen.layoutMode);
}

void restoreState(SharedPreferences sharedPreferences) {
	// A missing key gives ordinal 0, MAIN_MENU. An ordinal outside the enum throws an
	// ArrayIndexOutOfBoundsException.
	this.setState(UiState.values()[sharedPreferences.getInt("ui.state", 0)]);
	gameScreen.layoutMode = sharedPreferences.getInt("ui.controller", 0);
}

void onTouch(MotionEvent event) {
	// As in update, an open modal gets touches exclusively.
	if(modal != null) {
		modal.handleTouch(event);
	} else if(screen != null) {
		screen.handleTouch(event);
	}
}

void setState(UiState newState) {
	// Each case sets the modal before the screen, so both release held buttons; only GAME shows
	// ads.
	switch(newState) {
	case MAIN_MENU:
	  //move to main menu
		activity.hideAds();
		setModal(null);
		setScreen(mainMenu);
	break;
	case CAMPAIGN_MENU:
	  //move to level selection screen
		activity.hideAds();
		setModal(null);
		setScreen(campaignMenu);
	break;
	case GAME:
	  //show game hud, resume gameplay
		activity.showAds();
		setModal(null);
		setScreen(gameScreen);
	break;
	case PAUSE:
	  //show game hud, pause menu
		activity.hideAds();
		setModal(pauseScreen);
		setScreen(gameScreen);
	break;
	case GAME_OVER:
	  //show game hud, game over dialog
		activity.hideAds();
		setModal(gameOverScreen);
		setScreen(gameScreen);
	break;
	case LEVEL_LOCKED:
	  //show game hud, locked level warning
		activity.hideAds();
		setModal(levelLockedScreen);
		setScreen(gameScreen);
	break;

	case BONUS_UNLOCKED:
	  //show game hud, congratulations 
		activity.hideAds();
		setModal(bonusScreen);
		setScreen(gameScreen);
	break;
	}
	this.state = newState;
}

void setScreen(Screen newScreen) {
	// Releasing the buttons keeps a press on the outgoing screen from staying held.
	if(this.screen != null) this.screen.releaseAllButtons();
	this.screen = newScreen;
}

void startLevel(int levelNumber) {
	// Level select enters campaign mode. Play starts at once only if every ball is stuck
	// to the paddle; otherwise it starts paused.
	game.mode = ArcanoidGame.MODE_CAMPAIGN;
	game.startLevel(levelNumber);
	setState(game.allBallsStuck() ? UiState.GAME : UiState.PAUSE);
}

void updateBonusUnlocked(float delta){
   // This maps the milestone maxLevel to a bonus mode every frame; for example, maxLevel 25 gives
   // mode 8. Any other maxLevel leaves the mode unchanged.
   if(game.maxLevel == 45)
       this.bonusScreen.setMode(12);
   else if(game.maxLevel == 40)
       this.bonusScreen.setMode(11);
   else if(game.maxLevel == 35)
       this.bonusScreen.setMode(10);
   else if(game.maxLevel == 30)
       this.bonusScreen.setMode(9);
   else if(game.maxLevel == 25)
       this.bonusScreen.setMode(8);
   else if(game.maxLevel == 20)
       this.bonusScreen.setMode(7);
   else if(game.maxLevel == 15)
       this.bonusScreen.setMode(6);
   else if(game.maxLevel == 10)
       this.bonusScreen.setMode(5);
   else if(game.maxLevel == 5)
       this.bonusScreen.setMode(2);
   else if(game.maxLevel == 2)
	   this.bonusScreen.setMode(0); 
   this.bonusScreen.update(delta);
   // Back counts as the close button, and play resumes.
   if(backRequested || this.bonusScreen.closeButton.wasClicked()) {
		backRequested = false;
		setState(UiState.GAME);
   }
   
}

//a modal is a screen that takes over the controls (has control on top)
void setModal(Screen modal) {
	// Both the base screen and the outgoing modal release their buttons, so no press carries over
	// to the new top layer.
	if(this.screen != null) this.screen.releaseAllButtons();
	if(this.modal != null) this.modal.releaseAllButtons();
	this.modal = modal;
}

void updateGameOver(float delta) {
	gameOverScreen.update(delta);
	// Back counts as No: return to the main menu and reset the level.
	if(backRequested || gameOverScreen.noButton.wasClicked()) {
		backRequested = false;
		setState(UiState.MAIN_MENU);
		// Arcade restarts from the first level; other modes retry the current level.
		if(game.mode == ArcanoidGame.MODE_ARCADE) {
			game.startLevel(0);
		} else {
			game.startLevel(game.levelIndex);
		}
		// Saving after startLevel stores the reset level, so the arcade button later resumes
		// there.
		SharedPreferences.Editor pen = activity.getSharedPreferences("ArkanoidPrefs", Context.MODE_PRIVATE).edit();
		game.saveState(pen);
		pen.apply();
	}
	// Yes resets the level the same way but goes straight to play and doesn't save.
	if(gameOverScreen.yesButton.wasClicked()) {
		setState(UiState.GAME);
		if(game.mode == ArcanoidGame.MODE_ARCADE) {
			game.startLevel(0);
		} else {
			game.startLevel(game.levelIndex);
		}
		
	}
}

void updateLevelLocked(float delta) {
	levelLockedScreen.update(delta);
	// Back counts as exit: go to the main menu and persist the game.
	if(backRequested || levelLockedScreen.exitButton.wasClicked()) {
		backRequested = false;
		setState(UiState.MAIN_MENU);
		//save state
		SharedPreferences.Editor pen = activity.getSharedPreferences("ArkanoidPrefs", Context.MODE_PRIVATE).edit();
		game.saveState(pen);
		pen.apply();
	}
	if(levelLockedScreen.unlockButton.wasClicked()) {
		setState(UiState.CAMPAIGN_MENU);
		// Six levels per page, so maxLevel 13 opens page 2. Clamped to the last level, as in the
		// main menu, so the page exists.
		campaignMenu.page = Math.min(game.maxLevel, game.levels.length-1)/6;
		campaignMenu.refreshLabels();
		//save state
		SharedPreferences.Editor pen = activity.getSharedPreferences("ArkanoidPrefs", Context.MODE_PRIVATE).edit();
		game.saveState(pen);
		pen.apply();
	}
	// New game starts level 0 in whatever mode is current, without saving.
	if(levelLockedScreen.newGameButton.wasClicked()) {
		setState(UiState.GAME);
		game.startLevel(0);
	}
}

void updateCampaign(float delta) {
	campaignMenu.update(delta);
	// Slots for levels beyond maxLevel are frozen. On page 1 with maxLevel 8, the slots hold
	// indices 6 to 11, so slots 4 to 6 (indices 9 to 11) freeze.
	campaignMenu.level1Button.frozen = game.maxLevel < (campaignMenu.page * 6);
	campaignMenu.level2Button.frozen = game.maxLevel < (campaignMenu.page * 6 + 1);
	campaignMenu.level3Button.frozen = game.maxLevel < (campaignMenu.page * 6 + 2);
	campaignMenu.level4Button.frozen = game.maxLevel < (campaignMenu.page * 6 + 3);
	campaignMenu.level5Button.frozen = game.maxLevel < (campaignMenu.page * 6 + 4);
	campaignMenu.level6Button.frozen = game.maxLevel < (campaignMenu.page * 6 + 5);
	campaignMenu.level1Label.frozen = game.maxLevel < (campaignMenu.page * 6);
	campaignMenu.level2Label.frozen = game.maxLevel < (campaignMenu.page * 6 + 1);
	campaignMenu.level3Label.frozen = game.maxLevel < (campaignMenu.page * 6 + 2);
	campaignMenu.level4Label.frozen = game.maxLevel < (campaignMenu.page * 6 + 3);
	campaignMenu.level5Label.frozen = game.maxLevel < (campaignMenu.page * 6 + 4);
	campaignMenu.level6Label.frozen = game.maxLevel < (campaignMenu.page * 6 + 5);
	if(backRequested || campaignMenu.backButton.wasClicked()) {
		backRequested = false;
		setState(UiState.MAIN_MENU);
	}
	if(campaignMenu.nextButton.wasClicked()) {
		campaignMenu.nextPage();
	}
	if(campaignMenu.prevButton.wasClicked()) {
		campaignMenu.previousPage();
	}
	// Each slot starts level page*6 plus its offset; for example, page 2 slot 3 starts index 14.
	if(campaignMenu.level1Button.wasClicked()) {
		startLevel(campaignMenu.page * 6);
	}
	if(campaignMenu.level2Button.wasClicked()) {
		startLevel(campaignMenu.page * 6 + 1);
	}
	if(campaignMenu.level3Button.wasClicked()) {
		startLevel(campaignMenu.page * 6 + 2);
	}
	if(campaignMenu.level4Button.wasClicked()) {
		startLevel(campaignMenu.page * 6 + 3);
	}
	if(campaignMenu.level5Button.wasClicked()) {
		startLevel(campaignMenu.page * 6 + 4);
	}

	if(campaignMenu.level6Button.wasClicked()) {
		startLevel(campaignMenu.page * 6 + 5);
	}
}

void updateMainMenu(float delta) {
	mainMenu.update(delta);
	if(backRequested || mainMenu.exitButton.wasClicked()) {
		backRequested = false;
		// Back or the exit button sends the app to the background instead of finishing it;
		// with false this moves the task only if this activity is its root.
		activity.moveTaskToBack(false);
	}
	if(mainMenu.arcadeButton.wasClicked()) {
		// This button resumes the saved arcade game from preferences.
		game.mode = ArcanoidGame.MODE_ARCADE;
		game.restoreState(activity.getSharedPreferences("ArkanoidPrefs", Context.MODE_PRIVATE));
		// As in startLevel, play resumes only if every ball is stuck to the paddle; otherwise it
		// opens paused.
		setState(game.allBallsStuck() ? UiState.GAME : UiState.PAUSE);
		updateHud();
	}
	if(mainMenu.campaignButton.wasClicked()) {
		setState(UiState.CAMPAIGN_MENU);
		// The clamp keeps a maxLevel at or past levels.length on the last existing page.
		campaignMenu.page = Math.min(game.maxLevel, game.levels.length-1) / 6;
		campaignMenu.refreshLabels();
	}
	// These are refreshed every frame, so the menu always shows current progress.
	mainMenu.setLevel(game.maxLevel);
	mainMenu.setHighScore(game.highScore);
}

void updateGameHud(float delta) {
	gameScreen.update(delta);
	// Pause takes priority, so movement and firing are skipped in the frame it is pressed.
	if(backRequested || gameScreen.pauseButton.wasClicked()) {
		//pause menu
		setState(UiState.PAUSE);
		backRequested = false;
	} else {
		// Left wins when both are held, and with neither held the paddle stops.
		if(gameScreen.leftButton.pressed) {
			game.paddle.moveLeft();
		} else if(gameScreen.rightButton.pressed) {
			game.paddle.moveRight();
		} else {
			game.paddle.stop();
		}
		// One click releases stuck balls and fires lasers; update freezes this button unless one
		// of these applies.
		if(gameScreen.fireButton.wasClicked()) {
			game.releaseBalls();
			game.fireLasers();
		}
		// This takes the last free Bonus from the pool, turns it into type 12 and appends it to
		// caughtBonuses; an empty pool does nothing.
		if(gameScreen.nextLevelButton.wasClicked() && game.freeBonusCount > 0) {
			Bonus bonus = game.freeBonuses[game.freeBonusCount-1];
			bonus.setType(12);
			game.freeBonusCount--;
			game.caughtBonuses[game.caughtCount++] = bonus;
		}
		updateHud();
	}
}

void updatePauseMenu(float delta) {
	pauseScreen.update(delta);
	// Back counts as the close button, and play resumes.
	if(backRequested || pauseScreen.closeButton.wasClicked()) {
		//resume playing
		setState(UiState.GAME);
		backRequested = false;
	} else {
		if(pauseScreen.settingsButton.wasClicked()) {
			//next layout mode
			gameScreen.layoutMode = ++gameScreen.layoutMode % 4;
			gameScreen.layoutButtons();
			updateHud();
			// Freezes every HUD control right after the relayout, the same values update sets
			// while paused.
			gameScreen.leftButton.frozen = 
			gameScreen.fireButton.frozen = 
			gameScreen.rightButton.frozen = 
			gameScreen.pauseButton.frozen = 
            gameScreen.nextLevelButton.frozen =true;
		}

		// Leaving from pause saves the game so the arcade button can resume it.
		if(pauseScreen.exitButton.wasClicked()) {
			//main menu
			setState(UiState.MAIN_MENU);
			SharedPreferences.Editor pen = activity.getSharedPreferences("ArkanoidPrefs", Context.MODE_PRIVATE).edit();
			game.saveState(pen);
			pen.apply();
		}
		if(pauseScreen.unmuteButton.wasClicked()) {
			//unmute
			sound.muted = false;
			pauseScreen.setUnmutedState();
		}
		if(pauseScreen.muteButton.wasClicked()) {
			//mute
			sound.muted = true;
			pauseScreen.setMutedState();
		}
	}
}
}
