package g.mbr;

import Scenes.MainMenu;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The game: one SpriteBatch shared by every screen, starting at the main menu.
 */
public class GameMain extends Game {
	private SpriteBatch batch;

	@Override
	public void create() {
		batch = new SpriteBatch();
		GameInfo.SCREEN_WIDTH = Gdx.graphics.getWidth();
		GameInfo.SCREEN_HEIGHT = Gdx.graphics.getHeight();
		setScreen(new MainMenu(this));
	}

	public SpriteBatch getBatch() {
		return batch;
	}
}
