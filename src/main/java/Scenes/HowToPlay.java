package Scenes;

import Hud.HowToPlayButtons;

import g.mbr.GameMain;

/**
 * The how-to-play screen, shown like the main menu.
 */
public class HowToPlay extends MainMenu {

	public HowToPlay(GameMain game) {
		super(new HowToPlayButtons(game).getStage());
	}
}
