/*
 * UI states, saved by ordinal, so their order must stay fixed.
 */
package com.renrefen.arcanoid;

enum UiState {
	MAIN_MENU, CAMPAIGN_MENU, GAME, PAUSE, GAME_OVER,LEVEL_LOCKED,BONUS_UNLOCKED
}
