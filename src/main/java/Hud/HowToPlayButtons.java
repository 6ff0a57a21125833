/*
 * Builds the how-to-play stage: four image buttons on a FitViewport that shares the game's batch.
 * Three of them swap one red text label between rules, goals and controls text, and the play
 * button switches the game to a new GamePlay screen. All three texts share the font made in the
 * constructor, and each text setter removes the previous label before adding its own, so at most
 * one block of text shows at a time. The owning screen reaches the stage through getStage to draw
 * it and feed it input.
 */
package Hud;

import Scenes.GamePlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import g.mbr.GameInfo;
import g.mbr.GameMain;

public class HowToPlayButtons {
    private GameMain game;
    private Viewport gameViewport;
    private Stage stage;
    private ImageButton rulesButton;
    private ImageButton goalsButton;
    private ImageButton controlsButton;
    private ImageButton playButton;
    private Sprite rulesButtonImage;
    private Label textLabel;
    private BitmapFont font;


    public HowToPlayButtons(GameMain game){
        this.game = game;

        // FitViewport keeps the virtual screen's aspect ratio, adding bars if needed, so the fixed
        // pixel positions below keep their layout on any display.
        gameViewport = new FitViewport(GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT, new OrthographicCamera());
        stage = new Stage(gameViewport, game.getBatch());
        // Loaded only to read its width when placing the rules button against the right edge.
        rulesButtonImage = new Sprite(new Texture("Buttons/rules.png"));

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Flappy Joe Font/blow.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The generated font keeps its own glyph texture, so the generator can be freed at once.
        parameter.size = 100;
        font = generator.generateFont(parameter);
        generator.dispose();

        createAndPositionButtons();

        // createAndPositionButtons already added these; a scene2d actor has only one parent, so
        // each button still appears once.
        stage.addActor(rulesButton);
        stage.addActor(goalsButton);
        stage.addActor(playButton);
        stage.addActor(controlsButton);
    }

    private void createAndPositionButtons() {
        rulesButton = new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/rules.png"))));
        goalsButton = new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/goals.png"))));
        controlsButton = new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/controls.png"))));
        playButton = new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/Play.png"))));

        controlsButton.setPosition(25, GameInfo.SCREEN_HEIGHT-125);
        goalsButton.setPosition(GameInfo.SCREEN_WIDTH/2- 50, GameInfo.SCREEN_HEIGHT-125);
        // Right-aligned: the x is the screen width minus the texture width, e.g. a 200-pixel
        // texture on a 1080-pixel screen starts at 880.
        rulesButton.setPosition(GameInfo.SCREEN_WIDTH - rulesButtonImage.getWidth(), GameInfo.SCREEN_HEIGHT-115);
        playButton.setPosition(GameInfo.SCREEN_WIDTH/2 - 150, 75);

        rulesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setRulesText();
            }
        });

        goalsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setGoalsText();
            }
        });

        controlsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setControlsText();
            }
        });

        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Each tap builds a new GamePlay instance and hands it to the game.
                game.setScreen(new GamePlay(game));
            }
        });

        stage.addActor(rulesButton);
        stage.addActor(goalsButton);
        stage.addActor(playButton);
        stage.addActor(controlsButton);
    }

    private void setRulesText(){
        // textLabel is null only before the first text button tap.
        if (textLabel != null)
            textLabel.remove();
        textLabel =  new Label(" 1. Avoid the birds\n\n They are mean and \n\n they take away \n\n your coins\n\n 2. Don't go off \n\n the screen \n\n 3. Go through the \n\n door, before timer \n\n runs out.", new Label.LabelStyle(font, Color.RED));
        // With Align.center the given point becomes the label's centre, not its bottom-left
        // corner.
        textLabel.setPosition(GameInfo.SCREEN_WIDTH/2f + 80, GameInfo.SCREEN_HEIGHT/2f + 150, Align.center);
        // The text reaches over the buttons, so it lets their taps through.
        textLabel.setTouchable(Touchable.disabled);
        stage.addActor(textLabel);
    }

    private void setGoalsText(){
        if (textLabel != null)
            textLabel.remove();
        textLabel =   new Label("1. Score as many  \n\npoints as possible.\n\n2. Keep getting more \n\npoints as you \n\nlevel up \n\n3. Beware, the game\n\n gets faster as \n\nyou level up", new Label.LabelStyle(font, Color.RED));
        textLabel.setPosition(GameInfo.SCREEN_WIDTH/2f + 80, GameInfo.SCREEN_HEIGHT/2f + 150, Align.center);
        textLabel.setTouchable(Touchable.disabled);
        stage.addActor(textLabel);
    }

    private void setControlsText(){
        if (textLabel != null)
            textLabel.remove();
        // Same spot and style as the other two texts, so a tap swaps the text in place.
        textLabel =   new Label("Tilt your device \n\nin the direction\n\n you want to\n\n roll the ball\n\nThat's all \n\nyou gotta do :)", new Label.LabelStyle(font, Color.RED));
        textLabel.setPosition(GameInfo.SCREEN_WIDTH/2f + 80, GameInfo.SCREEN_HEIGHT/2f + 150, Align.center);
        textLabel.setTouchable(Touchable.disabled);
        stage.addActor(textLabel);
    }

    public Stage getStage() {
        return stage;
    }
}
