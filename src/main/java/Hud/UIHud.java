/*
 * Runs the in-game heads-up display on a StretchViewport stage sharing the game's batch: a
 * countdown, a coin counter in a top-left table and a level label, plus a death message and
 * game-over buttons when asked for. Progress between levels lives in static GameInfo fields:
 * nextLevel folds this level's coins into GameInfo.COIN_COUNT and raises level, speed and the
 * level-up threshold before starting a new GamePlay, while showFinalScore restores the starting
 * values. Retry, quit and nextLevel switch screens and then dispose the stage with its textures
 * and fonts, so the HUD is unusable afterwards.
 */
package Hud;

import Scenes.GamePlay;
import Scenes.MainMenu;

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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import g.mbr.GameInfo;
import g.mbr.GameMain;

public class UIHud {
    private Viewport gameViewport;
    private Stage stage;

    private GameMain gameMain;
    private GamePlay gamePlay;

    private Label timerLabel;
    private Label coinCountLabel;
    private Label deathReasonLabel;
    private Label levelLabel;
    private ImageButton retryButton;
    private ImageButton quitButton;
    private ImageButton rateMeButton;

    private Image coinImage;
    private Sprite coinSprite;
    private Sprite rulesButtonImage;
    private Sprite rateMeButtonImage;

    /**
     * Seconds left: decreaseTime stops at -1 and increaseTime stops at 30.
     */
    private int time = 30;
    private Table coinTable;
    /**
     * Coins from the current level only; earlier levels' coins are kept in GameInfo.COIN_COUNT.
     */
    private int coinCount;

    public UIHud(GameMain gameMain, GamePlay gamePlay){
        this.gameMain = gameMain;
        this.gamePlay = gamePlay;
        gameViewport = new StretchViewport(GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT, new OrthographicCamera());
        stage = new Stage(gameViewport, gameMain.getBatch());
        coinSprite = new Sprite(new Texture("Collectables/display_coin.png"));
        rulesButtonImage = new Sprite(new Texture("Buttons/rules.png"));
        rateMeButtonImage = new Sprite(new Texture("Buttons/rate_me.png"));

        // createLabel reads rulesButtonImage's width, so the sprites above must be loaded first.
        createLabel();
        createImages();

        coinTable = new Table();
        coinTable.top().left();
        // top().left() anchors the cells at the top-left, and setFillParent stretches the table
        // over the whole stage so that corner is the screen's.
        coinTable.setFillParent(true);
        coinTable.add(coinImage).padLeft(10).padTop(10);
        coinTable.add(coinCountLabel).padLeft(10).padTop(10);

        stage.addActor(timerLabel);
        stage.addActor(coinTable);
        stage.addActor(levelLabel);
    }

    public Stage getStage() {
        return stage;
    }

    public void createLabel(){
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Flappy Joe Font/04b_19.ttf"));
        FreeTypeFontGenerator generator2 = new FreeTypeFontGenerator(Gdx.files.internal("Flappy Joe Font/blow.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 100;
        BitmapFont font = generator.generateFont(parameter);
        BitmapFont deathLabelFont = generator2.generateFont(parameter);
        generator.dispose();
        generator2.dispose();

        timerLabel = new Label(String.valueOf(time), new Label.LabelStyle(font, Color.RED));
        timerLabel.setPosition(GameInfo.SCREEN_WIDTH- rulesButtonImage.getWidth()/2, GameInfo.SCREEN_HEIGHT-120);
        // Shows the carried total plus this level's coins, which are still zero here.
        coinCountLabel = new Label(" : " + (coinCount + GameInfo.COIN_COUNT), new Label.LabelStyle(font, Color.YELLOW));
        coinCountLabel.setPosition(75, GameInfo.SCREEN_HEIGHT-100);
        deathReasonLabel = new Label("", new Label.LabelStyle(deathLabelFont, Color.RED));
        deathReasonLabel.setAlignment(Align.center);
        deathReasonLabel.setPosition(GameInfo.SCREEN_WIDTH/2, GameInfo.SCREEN_HEIGHT/2 -150);
        levelLabel =  new Label("Level : " + (GameInfo.LEVEL +1), new Label.LabelStyle(font, Color.GREEN));
        levelLabel.setPosition(GameInfo.SCREEN_WIDTH/2 - 125, GameInfo.SCREEN_HEIGHT-120);
    }

    private void createImages(){
        coinImage =new Image(new Texture("Collectables/Coin.png"));
    }

    public void decreaseTime(){
        // From 0 the time drops to -1; after that further calls change nothing.
        if(getTime() > -1) {
            time--;
            timerLabel.setText(String.valueOf(time));
        }
    }

    public void increaseTime(){
        if(getTime() < 30) {
            time++;
            timerLabel.setText(String.valueOf(time));
        }
    }

    public void incrementCoinCount() {
        // Pickups add 10 and decreaseCoinCount takes 5; nothing clamps the count, so it can fall
        // below zero. The label then shows this level's coins alone, without GameInfo.COIN_COUNT.
        coinCount += 10;
        coinCountLabel.setText(" : " + getCoinCount());
    }

    public void decreaseCoinCount() {
        coinCount -= 5;
        coinCountLabel.setText(" : " + getCoinCount());
    }

    public void showFinalScore(){
        timerLabel.setText(String.valueOf(time));
        // The total is built before the static reset below; swapping these lines would drop
        // earlier levels' coins from the shown figure.
        coinCountLabel.setText(" : " + (coinCount + GameInfo.COIN_COUNT));
        GameInfo.COIN_COUNT = 0;
        GameInfo.LEVEL = 0;
        GameInfo.SPEED = 7f;
        GameInfo.CREATE_BIRDS_AND_COLLECTABLE_SPEED = 1.5f;
        GameInfo.MINIMUM_SCORE_TO_LEVEL_UP = 25;

        stage.addActor(timerLabel);
        stage.addActor(coinTable);
        stage.addActor(levelLabel);
    }

    public void createButtons(){
        Preferences rateMePrefs = Gdx.app.getPreferences("Rate");
        // 0 until the rate-me button has stored 1, which the check at the end reads.
        final int rateMe = rateMePrefs.getInteger("RateCount");

        retryButton =new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/Retry.png"))));
        quitButton =new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/quit.png"))));
        retryButton.setPosition(GameInfo.SCREEN_WIDTH/2+100, GameInfo.SCREEN_HEIGHT/2 +200);
        quitButton.setPosition(GameInfo.SCREEN_WIDTH/2 -450, GameInfo.SCREEN_HEIGHT/2 +200);
        rateMeButton =new ImageButton(new SpriteDrawable(new Sprite(new Texture("Buttons/rate_me.png"))));
        // x sits left of centre by the rules texture width divided by 1.8; y is one sixth of the
        // screen height.
        rateMeButton.setPosition(GameInfo.SCREEN_WIDTH/2 - rulesButtonImage.getWidth()/1.8f, GameInfo.SCREEN_HEIGHT/6);

        retryButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameMain.setScreen(new GamePlay(gameMain));
                // The HUD is disposed after the switch; it must not be used afterwards.
                dispose();
            }
        });

        quitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameMain.setScreen(new MainMenu(gameMain));
                dispose();
            }
        });

        rateMeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Flushing writes the value to storage at once, so later game-over screens leave
                // this button out even after a restart.
                rateMePrefs.putInteger("RateCount", 1);
                rateMePrefs.flush();
                goToRateApps();
            }
        });

        stage.addActor(retryButton);
        stage.addActor(quitButton);
        // only offer rating until the player has rated once
        if (rateMe < 1)
            stage.addActor(rateMeButton);
        
    }

    
    private void goToRateApps() {
        Gdx.net.openURI("https://play.google.com/store/apps/details?id=g.mbr");
    }


    public void nextLevel() {
        // Coins must move into the total before setCoinCount(0) clears them, e.g. a total of 40
        // and 30 this level gives 70 and 0.
        GameInfo.COIN_COUNT = GameInfo.COIN_COUNT + getCoinCount();
        GameInfo.LEVEL ++;
        // Each level adds 3 to SPEED and 25 to the threshold, e.g. from the reset values 7 becomes
        // 10 and 25 becomes 50.
        GameInfo.SPEED = GameInfo.SPEED + 3;
        GameInfo.MINIMUM_SCORE_TO_LEVEL_UP = GameInfo.MINIMUM_SCORE_TO_LEVEL_UP + 25;
        setCoinCount(0);
        coinCountLabel.setText(" : " + getCoinCount());
        stage.addActor(coinTable);
        levelLabel.setText("Level : " + (GameInfo.LEVEL +1));
        gameMain.setScreen(new GamePlay(gameMain));
        dispose();
    }

    /**
     * Lets go of the stage and of every texture and font this HUD loaded.
     */
    private void dispose() {
        stage.dispose();
        coinSprite.getTexture().dispose();
        rulesButtonImage.getTexture().dispose();
        rateMeButtonImage.getTexture().dispose();
        ((TextureRegionDrawable) coinImage.getDrawable()).getRegion().getTexture().dispose();
        // This font is shared with the coin and level labels, so one dispose frees it for all
        // three.
        timerLabel.getStyle().font.dispose();
        deathReasonLabel.getStyle().font.dispose();
        // The game-over buttons exist only once createButtons has run.
        if (retryButton != null)
            for (ImageButton button : new ImageButton[] {retryButton, quitButton, rateMeButton})
                ((SpriteDrawable) button.getStyle().imageUp).getSprite().getTexture().dispose();
    }

    public void setCoinCount(int coinCount) {
        // Does not refresh the label; nextLevel sets the text itself right after.
        this.coinCount = coinCount;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public int getTime() {
        return time;
    }

    public void showMessage(String deathReason){
        // removeDeathReason takes the label off the stage but keeps its text until the next call
        // here.
        deathReasonLabel.setText(deathReason);
        stage.addActor(deathReasonLabel);
    }

    public void removeDeathReason(){
        deathReasonLabel.remove();
    }

    public int getLevel(){
        // Zero-based; the level label shows it plus one.
        return GameInfo.LEVEL;
    }
}
