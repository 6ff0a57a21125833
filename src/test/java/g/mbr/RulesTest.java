/*
 * Checks the game's rules at their branch points by driving a real running game. Each test starts
 * afresh and taps or tilts its way into a level. It then reads private fields and moves Box2D
 * bodies to force a case, and steps frames to watch the outcome. Changes to bodies and the hud are
 * made inside run blocks, whose value comes back to the test, while frames and until let the game
 * advance between them.
 */
package g.mbr;

import static g.mbr.JobsTest.*;
import static g.mbr.Player.*;
import static org.junit.jupiter.api.Assertions.*;

import Ball.Ball;
import Collectables.Collectables;
import Hud.UIHud;
import Scenes.GamePlay;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, where they branch. */
class RulesTest {

    @BeforeEach
    void freshGame() {
        start();
    }

    @Test
    void theBallRollsAgainstTheTiltPastTheDeadZone() {
        // Before the first tap nothing else steers the ball.
        tap(button("Play.png"));
        Ball ball = read(game.getScreen(), "ball");
        // tilt x, tilt y, then the velocity that follows
        float[][] table = {
                {-2, -2, 7, 7}, {-2, 2, 7, -7}, {2, -2, -7, 7}, {2, 2, -7, -7},
                {-2, 0, 7, 0}, {2, 0, -7, 0}, {0, -2, 0, 7}, {0, 2, 0, -7},
                {-2, 1.5f, 7, 0}, {1.5f, 2, 0, -7},
                {1.5f, -1.5f, 0, -7}, {-1.5f, 1.5f, 0, -7}};
        // The rows run in order on one body. A tilt of 2 sets 7 against it, and once one axis is
        // past the zone, an axis at 1.5 gives 0. The last two rows, with both axes inside the
        // zone, expect the velocity the row before left, (0, -7).
        run(() -> {
            for (float[] row : table) {
                ball.move(row[0], row[1], false);
                assertTrue(body("Ball").getLinearVelocity().epsilonEquals(row[2], row[3]),
                        "tilt " + row[0] + ", " + row[1] + " gave " + body("Ball").getLinearVelocity());
            }
            // With the third argument true, the tilt of -2 is ignored and the velocity stays (0,
            // -7).
            ball.move(-2, 0, true);
            assertTrue(body("Ball").getLinearVelocity().epsilonEquals(0, -7), "steered while a bird's hit holds");
        });
    }

    @Test
    void theTimerStaysWithinItsBoundsAndCoinsMayGoBelowZero() {
        tap(button("Play.png"));
        run(() -> {
            UIHud hud = new UIHud(game, (GamePlay) game.getScreen());
            // Increasing at the start still reads 30, and 32 decreases from 30 stop at -1 rather
            // than -2.
            hud.increaseTime();
            assertEquals(30, hud.getTime());
            for (int i = 0; i < 32; i++)
                hud.decreaseTime();
            assertEquals(-1, hud.getTime());
            // From -1, one increase gives 0, and the label shows it as plain digits.
            hud.increaseTime();
            assertEquals("0", ((Label) read(hud, "timerLabel")).getText().toString());
            // One increment adds 10 and each decrease takes 5, so 10 - 3 × 5 = -5, and both the
            // count and its label go negative.
            hud.incrementCoinCount();
            for (int i = 0; i < 3; i++)
                hud.decreaseCoinCount();
            assertEquals(-5, hud.getCoinCount());
            assertEquals(" : -5", ((Label) read(hud, "coinCountLabel")).getText().toString());
        });
    }

    @Test
    void theDoorLevelsUpOnlyAtOrAboveTheMinimum() {
        GamePlay level = playLevel();
        run(() -> {
            hud().incrementCoinCount();
            hud().incrementCoinCount();
        });
        // At 20 coins the door has not appeared after two frames, so the ball rolls right through
        // its place and falls, leaving the same screen.
        frames(2);
        assertEquals(0, (int) read(level, "doorAppearCount"), "the door shows below the minimum");
        // The ball rolls through the hidden door and off the edge.
        tilt("the ball falls off", () -> label("Ball fell") != null, "Right");
        assertSame(level, game.getScreen());

        start();
        GamePlay exactly = playLevel();
        // Here 30 - 5 = 25 coins is enough for the door: reaching it changes the screen and sets
        // LEVEL to 1.
        run(() -> {
            for (int i = 0; i < 3; i++)
                hud().incrementCoinCount();
            hud().decreaseCoinCount();
        });
        tilt("the ball reaches the door", () -> game.getScreen() != exactly, "Right");
        assertEquals(1, GameInfo.LEVEL);
    }

    @Test
    void aLowerScoreLeavesTheHighScore() {
        // A stored best of 1000 against a final 10 coins must stay 1000.
        run(() -> preferences("Data").putInteger("Score", 1000).flush());
        playLevel();
        run(() -> hud().incrementCoinCount());
        rollOffTheEdge();
        assertEquals(" : 10", ((Label) read(hud(), "coinCountLabel")).getText().toString());
        assertEquals(1000, preferences("Data").getInteger("Score"));
    }

    @Test
    void coinsTouchedAfterDeathDoNotCount() {
        GamePlay level = playLevel();
        Array<Collectables> coins = read(level, "collectablesArray");
        until("coins come", () -> coins.size > 0);
        runOutOfTime();
        // After time runs out, a coin laid on the ball neither adds to the count nor has its user
        // data changed.
        run(() -> coins.first().getFixture().getBody().setTransform(body("Ball").getPosition(), 0));
        frames(5);
        assertEquals(0, hud().getCoinCount());
        assertEquals("Coin", coins.first().getFixture().getUserData());
    }

    @Test
    void aCoinThatLeavesTheScreenIsDropped() {
        GamePlay level = playLevel();
        Array<Collectables> coins = read(level, "collectablesArray");
        until("coins come", () -> coins.size > 0);
        Collectables coin = run(() -> coins.first());
        // An x of -100 is far left of the screen; two frames later the coin must be gone from the
        // array, checked by identity.
        run(() -> coin.getFixture().getBody().setTransform(-100, 0, 0));
        frames(2);
        assertFalse(run(() -> coins.contains(coin, true)));
    }

    @Test
    void twoCoinsGrabbedTogetherAreBothTakenAway() {
        GamePlay level = playLevel();
        Array<Collectables> coins = read(level, "collectablesArray");
        until("coins come", () -> coins.size > 1);
        // Both coins are moved in one run block, so they touch the ball in the same step. Both
        // must leave the array and have their filter category set to CATEGORY_DESTROYED.
        Array<Collectables> two = run(() -> {
            Array<Collectables> first = Array.with(coins.get(0), coins.get(1));
            for (Collectables coin : first)
                coin.getFixture().getBody().setTransform(body("Ball").getPosition(), 0);
            return first;
        });
        frames(3);
        for (Collectables coin : two) {
            assertFalse(run(() -> coins.contains(coin, true)), "a grabbed coin stays");
            assertEquals(GameInfo.CATEGORY_DESTROYED, (int) run(() -> coin.getFixture().getFilterData().categoryBits), "the ball still meets a grabbed coin");
        }
    }

    @Test
    void leftToRightBirdsMeetOnlyTheBallAndStopPastTheRightEdge() {
        GamePlay level = playLevel();
        parkTheBall();
        until("a bird comes", () -> read(level, "leftToRightBirds") != null);
        // Each new left-to-right bird replaces the field, so the older one is kept and set 0.3
        // below the newer at the same x.
        Object first = read(level, "leftToRightBirds");
        until("the next bird comes", () -> read(level, "leftToRightBirds") != first);
        Body older = read(first, "body");
        Body newer = read(read(level, "leftToRightBirds"), "body");
        float y = run(() -> {
            older.setTransform(newer.getPosition().x, newer.getPosition().y - 0.3f, 0);
            return newer.getPosition().y;
        });
        frames(3);
        // An unchanged y after three frames shows the birds passed through each other.
        assertEquals(y, run(() -> newer.getPosition().y), "the birds pushed each other");
        // The edge is SCREEN_WIDTH × 1.5 over PPM; one world unit past it, the bird must be
        // inactive after two frames.
        run(() -> newer.setTransform(GameInfo.SCREEN_WIDTH * 1.5f / GameInfo.PPM + 1, y, 0));
        frames(2);
        assertFalse(run(newer::isActive), "a bird past the right edge flies on");
    }
}
