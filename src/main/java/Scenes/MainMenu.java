package Scenes;

import Hud.MainMenuButtons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import g.mbr.GameMain;

/**
 * Menu screen around a stage of buttons, which takes input only while the screen is shown.
 */
public class MainMenu extends ScreenAdapter {

	private Stage stage;

	public MainMenu(GameMain game) {
		this(new MainMenuButtons(game).getStage());
	}

	protected MainMenu(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		stage.act();
	}

	@Override
	public void hide() {
		// A hidden menu lets go of input, so taps during play don't press its buttons.
		Gdx.input.setInputProcessor(null);
	}
}
