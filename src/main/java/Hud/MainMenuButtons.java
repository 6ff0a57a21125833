/*
 * Builds the main menu stage on a FitViewport sharing the game's batch: a title label, a play
 * button that opens GamePlay, a how-to-play button that opens HowToPlay, and a score button that
 * shows the stored high score. createAndPositionButtons both creates and adds every actor, so the
 * stage is complete when the constructor returns. The score label is built on the first score tap
 * from the "Data" preferences.
 */
package Hud;

import Scenes.GamePlay;
import Scenes.HowToPlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import g.mbr.GameInfo;
import g.mbr.GameMain;

public class MainMenuButtons {
    private GameMain game;
    private Viewport gameViewport;
    private Stage stage;
    private ImageButton playButton;
    private ImageButton scoreButton;
    private ImageButton howToPlayButton;
    private Sprite howToPlayButtonImage;
    private Label scoreLabel;
    private Label gameNameLabel;

    public MainMenuButtons(GameMain game) {
        this.game = game;

        gameViewport = new FitViewport(GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT, new OrthographicCamera());
        stage = new Stage(gameViewport, game.getBatch());
        // Read only for its width and height, to put the how-to-play button in the top-right
        // corner.
        howToPlayButtonImage = new Sprite(new Texture("Buttons/how_to_play.png"));

        createAndPositionButtons();

        // Both are already on the stage; a scene2d actor has only one parent, so adding them again
        // still shows each once.
        stage.addActor(playButton);
        stage.addActor(scoreButton);
    }

    public Stage getStage() {
        return stage;
    }

    public void createAndPositionButtons() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Flappy Joe Font/blow.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 150;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        gameNameLabel =   new Label("Master Ball \n\nRoller", new Label.LabelStyle(font, Color.CHARTREUSE));
        // This sets the label's bottom-left corner; setAlignment below only centres the two text
        // lines inside the label's bounds.
        gameNameLabel.setPosition(GameInfo.SCREEN_WIDTH/2 -375, GameInfo.SCREEN_HEIGHT/2 +400);
        gameNameLabel.setAlignment(Align.center);

        playButton = new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/Play.png"))));
        scoreButton = new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/Score.png"))));
        howToPlayButton = new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/how_to_play.png"))));

        // Play and score sit side by side 200 pixels below the screen centre, at -350 and +150
        // from the middle.
        playButton.setPosition(GameInfo.SCREEN_WIDTH/2 - 350, GameInfo.SCREEN_HEIGHT/2 - 200);
        scoreButton.setPosition(GameInfo.SCREEN_WIDTH/2 + 150, GameInfo.SCREEN_HEIGHT/2 - 200);
        howToPlayButton.setPosition(GameInfo.SCREEN_WIDTH - howToPlayButtonImage.getWidth(), GameInfo.SCREEN_HEIGHT - howToPlayButtonImage.getHeight());

        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new GamePlay(game));
            }
        });

        scoreButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showScore();
            }
        });

        howToPlayButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showHowToPlay();
            }
        });

        stage.addActor(playButton);
        stage.addActor(scoreButton);
        stage.addActor(howToPlayButton);
        stage.addActor(gameNameLabel);
    }

    private void showHowToPlay(){
        game.setScreen(new HowToPlay(game));
    }

    void showScore() {
        // The null check makes later taps do nothing, so the font is generated once and the shown
        // score does not refresh while this menu lives.
        if (scoreLabel == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Flappy Joe Font/04b_19.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 100;
            BitmapFont font = generator.generateFont(parameter);
            generator.dispose();

            // getInteger returns 0 when no "Score" was ever stored, so a first run shows a high
            // score of 0.
            Preferences prefs = Gdx.app.getPreferences("Data");

            scoreLabel = new Label("High Score : " + prefs.getInteger("Score"), new Label.LabelStyle(font, Color.RED));
            // Align.center makes this point the label's centre: mid-screen horizontally, 450
            // pixels below the middle.
            scoreLabel.setPosition(GameInfo.SCREEN_WIDTH / 2f, GameInfo.SCREEN_HEIGHT / 2f - 450, Align.center);
            stage.addActor(scoreLabel);
        }
    }
}
