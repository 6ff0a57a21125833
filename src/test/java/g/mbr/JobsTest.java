/*
 * Plays the running game end to end through Player's static helpers. Each test starts at a fresh
 * main menu, taps buttons and window points, holds arrow keys for tilt, and checks the result by
 * reading private fields and Box2D bodies. The helpers at the top chain those steps into moves
 * that several tests share: entering a level, parking the ball, and ending a level by falling off
 * or by timing out. Anything that touches game state runs on the render thread through run, and
 * waits use until or frames instead of fixed sleeps. The "Data" and "Rate" preferences persist
 * between tests, so tests that read them clear them first.
 */
package g.mbr;

import static g.mbr.Player.*;
import static org.junit.jupiter.api.Assertions.*;

import Ball.Ball;
import Collectables.Collectables;
import Hud.UIHud;
import Scenes.GamePlay;
import Scenes.HowToPlay;
import Scenes.MainMenu;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job in the game's list, played through the window. */
class JobsTest {

    @BeforeEach
    void freshGame() {
        // This runs before every test, so each test begins at the main menu and level 1 whatever
        // the previous one left behind.
        start();
    }

    /** Taps Play on the main menu, then the screen where Play was, and waits for the level to run. */
    static GamePlay playLevel() {
        ImageButton play = button("Play.png");
        tap(play);
        GamePlay level = (GamePlay) game.getScreen();
        assertEquals("Tap screen \n\n for Level " + (GameInfo.LEVEL + 1) + "\n\n Minimum Score to \n\n level up :"
                + GameInfo.MINIMUM_SCORE_TO_LEVEL_UP, label("Tap screen"));
        // The same button object is tapped again at its old screen point, which now lies over the
        // level, so this tap starts play.
        tap(play);
        // If the menu stage still held input, this tap would press its button and replace the
        // screen.
        assertSame(level, game.getScreen(), "the hidden menu took the tap");
        // Both conditions are needed: the ball comes alive and the "Tap screen" prompt is removed.
        until("the level starts", () -> ((Ball) read(level, "ball")).isAlive() && label("Tap screen") == null);
        return level;
    }

    static UIHud hud() {
        // The field is read from the current screen, so this works only while a level is shown.
        return read(game.getScreen(), "hud");
    }

    static Vector2 ballVelocity() {
        // The copy is taken on the render thread, so the caller keeps a snapshot that later
        // physics steps cannot change.
        return run(() -> body("Ball").getLinearVelocity().cpy());
    }

    /** Ends the level the way the player least wants: the ball rolled off the left edge. */
    static void rollOffTheEdge() {
        // The level ends once the "Ball fell" label appears; until fails after 15 seconds if it
        // never does.
        tilt("the ball falls off", () -> label("Ball fell") != null, "Left");
    }

    /** Moves the ball up to the top-right corner, which no bird or coin crosses, while a test waits on them. */
    static void parkTheBall() {
        // Positions are in metres, so (10, 19) is 1000 by 1900 pixels at the 100 pixels per metre
        // used by Ball.
        run(() -> body("Ball").setTransform(10, 19, 0));
    }

    /** Ends the level the other way: the time runs out. */
    static void runOutOfTime() {
        // All thirty calls run in one render-thread job between two frames; a level starts with 30
        // seconds, as aLevelWaitsForTheFirstTapThenRuns checks.
        run(() -> {
            for (int i = 0; i < 30; i++)
                hud().decreaseTime();
        });
        until("time runs out", () -> label("Ran out") != null);
    }

    static void clear(Preferences preferences) {
        run(() -> {
            preferences.clear();
            // Without the flush the cleared values are not written out, and a later read could
            // still find them.
            preferences.flush();
        });
    }

    @Test
    void startShowsTheMainMenu() {
        assertTrue(game.getScreen() instanceof MainMenu);
        // The first Label on the menu stage is taken to be the title.
        Label title = run(() -> (Label) stage().getActors().select(a -> a instanceof Label).iterator().next());
        assertTrue(title.getText().notEmpty(), "the title label shows its text");
        // Whitespace is stripped first, and every other character must have a glyph in the title's
        // font, so text the font cannot draw fails the test.
        for (char c : title.getText().toString().replaceAll("\\s", "").toCharArray())
            assertNotNull(title.getStyle().font.getData().getGlyph(c), "the title font has the glyph " + c);
        assertNotNull(button("Play.png"));
        assertNotNull(button("Score.png"));
        assertNotNull(button("how_to_play.png"));
    }

    @Test
    void scoreShowsTheStoredHighScore() {
        Preferences data = preferences("Data");
        // Clearing removes any score saved by an earlier test, so the screen must show the default
        // of 0.
        clear(data);
        tap(button("Score.png"));
        assertEquals("High Score : 0", label("High Score"));
        run(() -> data.putInteger("Score", 42).flush());
        // Restarting rebuilds the menu, so the Score screen reads the newly stored 42 again.
        start();
        tap(button("Score.png"));
        assertEquals("High Score : 42", label("High Score"));
    }

    @Test
    void howToPlayShowsOneTextAtATimeThenPlays() {
        tap(button("how_to_play.png"));
        assertTrue(game.getScreen() instanceof HowToPlay);
        tap(button("controls.png"));
        assertNotNull(label("Tilt your device"));
        tap(button("rules.png"));
        assertNotNull(label(" 1. Avoid the birds"));
        // Each tab replaces the text shown before, so the earlier label must be gone.
        assertNull(label("Tilt your device"));
        // The rules reach over the goals button, and the goals over Play.
        tap(button("goals.png"));
        assertNotNull(label("1. Score as many"));
        assertNull(label(" 1. Avoid the birds"));
        tap(button("Play.png"));
        assertTrue(game.getScreen() instanceof GamePlay);
    }

    @Test
    void aLevelWaitsForTheFirstTapThenRuns() {
        tap(button("Play.png"));
        GamePlay level = (GamePlay) game.getScreen();
        Array<Sprite> backgrounds = read(level, "backgroundsArray");
        // With no tap, 70 frames pass without the timer or the background moving, which shows the
        // level is waiting.
        frames(70);
        assertEquals(30, hud().getTime());
        assertEquals(0, backgrounds.first().getX());
        tap(540, 1500);
        assertNull(label("Tap screen"));
        // 62 frames are enough for the timer's first tick, from 30 to 29.
        frames(62);
        assertEquals(29, hud().getTime());
        assertTrue(backgrounds.first().getX() < 0, "the background scrolls");
        // Parking keeps birds and coins away from the ball while the test waits for several waves.
        parkTheBall();

        Array<Collectables> coins = read(level, "collectablesArray");
        until("birds and coins come", () -> read(level, "leftToRightBirds") != null);
        assertEquals(3, coins.size);
        assertEquals("Red", read(read(level, "leftToRightBirds"), "birdColor"));
        assertEquals("Green", read(read(level, "bottomToTopBirds"), "birdColor"));
        Object firstBird = read(level, "leftToRightBirds");
        Array<Collectables> firstCoins = new Array<>(coins);
        until("the next birds come", () -> read(level, "leftToRightBirds") != firstBird);
        // The birds replaced are drawn no more, and their textures are let go.
        assertEquals(0, run(() -> ((Sprite) firstBird).getTexture().getTextureObjectHandle()));
        assertEquals(0, run(() -> ((TextureAtlas) read(firstBird, "birdAtlas")).getRegions().first().getTexture().getTextureObjectHandle()));
        Array<Collectables> added = run(() -> new Array<>(coins));
        added.removeAll(firstCoins, true);
        assertEquals(3, added.size);
        // Across waves the left-to-right birds go from Red to Blue, and the bottom-to-top birds
        // from Green to Red.
        assertEquals("Blue", read(read(level, "leftToRightBirds"), "birdColor"));
        assertEquals("Red", read(read(level, "bottomToTopBirds"), "birdColor"));
    }

    @Test
    void tiltingRollsTheBall() {
        GamePlay level = playLevel();
        float x = ((Sprite) read(level, "ball")).getX();
        // Holding Right gives a velocity of (7, 0), matching ballSpeed in Ball.move.
        tilt("the ball rolls right", () -> body("Ball").getLinearVelocity().epsilonEquals(7, 0), "Right");
        frames(2);
        // updateBall copies the body position into the sprite, so two frames later the sprite's x
        // has grown.
        assertTrue(((Sprite) read(level, "ball")).getX() > x);
        tilt("the ball rolls up and left", () -> body("Ball").getLinearVelocity().epsilonEquals(-7, 7), "Up", "Left");
    }

    @Test
    void grabbingACoinScoresAndTakesItAway() {
        GamePlay level = playLevel();
        Array<Collectables> coins = read(level, "collectablesArray");
        until("coins come", () -> coins.size > 0);
        // Birds come with the coins, from the edges: none can reach the ball for a while.
        Collectables coin = coins.first();
        int time = hud().getTime();
        // The coin is a sensor, so moving it onto the ball reports the contact without any push.
        run(() -> coin.getFixture().getBody().setTransform(body("Ball").getPosition(), 0));
        until("the coin is grabbed", () -> hud().getCoinCount() > 0);
        // One more frame passes before checking that the coin has been dropped from the array.
        frames(1);
        // One coin adds 10 to the score and one second to the timer.
        assertEquals(10, hud().getCoinCount());
        assertEquals(time + 1, hud().getTime());
        assertFalse(coins.contains(coin, true), "the grabbed coin is gone");
    }

    @Test
    void aBirdHitCostsAndKnocksTheBall() {
        GamePlay level = playLevel();
        until("a bird comes", () -> read(level, "leftToRightBirds") != null);
        int time = hud().getTime();
        run(() -> {
            Vector2 ball = body("Ball").getPosition();
            Body bird = read(read(level, "leftToRightBirds"), "body");
            // Below and left of the ball, flying right: it knocks the ball up and flies on below it.
            bird.setTransform(ball.x - 0.6f, ball.y - 0.7f, 0);
        });
        // A negative coin count shows the hit happened: it costs 5 points and one second.
        until("the bird hits", () -> hud().getCoinCount() < 0);
        assertEquals(-5, hud().getCoinCount());
        assertEquals(time - 1, hud().getTime());
        assertTrue(ballVelocity().y > 0, "the ball is knocked");
        // For the first 250 ms the contact flag must stay set and Up must not steer the ball,
        // since Ball.move ignores input while a bird is hitting; after that, Up must give (0, 7)
        // with the flag cleared.
        long hit = System.currentTimeMillis();
        tilt("the ball can be steered again", () -> {
            boolean steered = body("Ball").getLinearVelocity().epsilonEquals(0, 7);
            if (System.currentTimeMillis() - hit > 250)
                return steered && !level.getBirdBallContact();
            assertTrue(level.getBirdBallContact());
            assertFalse(steered, "steered while hit");
            return false;
        }, "Up");
    }

    @Test
    void theDoorLeadsToTheNextLevel() {
        GamePlay level = playLevel();
        run(() -> {
            for (int i = 0; i < 3; i++)
                hud().incrementCoinCount();
        });
        // Three increments reach the level's minimum score, and two frames later the door has been
        // shown once.
        frames(2);
        assertEquals(1, (int) read(level, "doorAppearCount"), "the door shows");
        tilt("the ball reaches the door", () -> game.getScreen() != level, "Right");
        // Level 2 keeps the 30 coins and raises the speed to 10 and the minimum score to 50.
        assertEquals(1, GameInfo.LEVEL);
        assertEquals(30, GameInfo.COIN_COUNT);
        assertEquals(10f, GameInfo.SPEED);
        assertEquals(50, GameInfo.MINIMUM_SCORE_TO_LEVEL_UP);
        assertEquals("Tap screen \n\n for Level 2\n\n Minimum Score to \n\n level up :50", label("Tap screen"));
    }

    @Test
    void gameOverShowsTheScoreAndStartsAgainAtLevelOne() {
        clear(preferences("Data"));
        clear(preferences("Rate"));
        // With 30 coins set and one more grabbed, the total is 40, which becomes the stored high
        // score because Data was cleared.
        run(() -> GameInfo.COIN_COUNT = 30);
        GamePlay level = playLevel();
        run(() -> hud().incrementCoinCount());
        rollOffTheEdge();
        assertEquals("Ball fell \n\n off the edge \n\n GAME OVER", label("Ball fell"));
        assertEquals(" : 40", ((Label) read(hud(), "coinCountLabel")).getText().toString());
        assertEquals(40, preferences("Data").getInteger("Score"));
        // A game over puts progression back to level-one values: 0 coins, speed 7 and minimum
        // score 25.
        assertEquals(0, GameInfo.LEVEL);
        assertEquals(0, GameInfo.COIN_COUNT);
        assertEquals(7f, GameInfo.SPEED);
        assertEquals(25, GameInfo.MINIMUM_SCORE_TO_LEVEL_UP);
        assertNotNull(button("Retry.png"));
        assertNotNull(button("quit.png"));
        assertNotNull(button("rate_me.png"));
        frames(3);
        // ballDied stops the roll, so a few frames later the velocity is still exactly zero.
        assertEquals(Vector2.Zero, ballVelocity(), "the dead ball stands still");
        // The game-over state stays on the level's screen and does not switch to another.
        assertSame(level, game.getScreen());
    }

    @Test
    void retryStartsLevelOneAndQuitGoesToTheMenu() {
        playLevel();
        runOutOfTime();
        assertEquals("Ran out of \n\n time. Pick up \n\n your pace\n\n GAME OVER :(", label("Ran out"));
        Object over = game.getScreen();
        UIHud old = hud();
        // These textures are taken from the old HUD before Retry, so that afterwards a handle of 0
        // proves each one was disposed.
        Array<Texture> textures = run(() -> Array.with(((Sprite) read(old, "coinSprite")).getTexture(),
                ((TextureRegionDrawable) ((Image) read(old, "coinImage")).getDrawable()).getRegion().getTexture(),
                ((SpriteDrawable) button("Retry.png").getStyle().imageUp).getSprite().getTexture(),
                ((Label) read(old, "timerLabel")).getStyle().font.getRegion().getTexture()));
        tap(button("Retry.png"));
        assertNotSame(over, game.getScreen());
        for (Texture texture : textures)
            assertEquals(0, texture.getTextureObjectHandle(), "the HUD left keeps " + texture);
        assertEquals("Tap screen \n\n for Level 1\n\n Minimum Score to \n\n level up :25", label("Tap screen"));
        // The retried level waits for a tap, just like the first one.
        tap(540, 1500);
        rollOffTheEdge();
        tap(button("quit.png"));
        assertTrue(game.getScreen() instanceof MainMenu);
    }

    @Test
    void rateIsStoredAndThenNoLongerOffered() {
        Preferences rate = preferences("Rate");
        clear(rate);
        playLevel();
        rollOffTheEdge();
        tap(button("rate_me.png"));
        // One tap on Rate stores a RateCount of 1.
        assertEquals(1, rate.getInteger("RateCount"));
        tap(button("Retry.png"));
        tap(540, 1500);
        rollOffTheEdge();
        assertNotNull(button("Retry.png"));
        // With RateCount stored, the next game over shows Retry but no Rate button.
        assertNull(button("rate_me.png"));
    }
}
