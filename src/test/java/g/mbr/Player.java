package g.mbr;

import static org.junit.jupiter.api.Assertions.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the game started the README's way (the phone stand-in, in a window under Xvfb), with its
 * own preferences folder. Taps and arrow keys reach the window through xdotool.
 */
final class Player {
    static final GameMain game;
    static final Thread app;

    static {
        // No lambda here: the game's thread would wait for this class to finish starting.
        app = new Thread(new Runnable() {
            @Override
            public void run() {
                DesktopLauncher.main(new String[] {"target/test-preferences"});
            }
        });
        app.setDaemon(true);
        app.start();
        long end = System.currentTimeMillis() + 60000;
        while (Gdx.graphics == null || Gdx.graphics.getFrameId() < 2) {
            if (!app.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("the game did not start");
            pause(50);
        }
        game = (GameMain) Gdx.app.getApplicationListener();
    }

    /** Starts the game afresh at the main menu, at level 1. */
    static void start() {
        run(() -> {
            // The game's own reset of the progression, as at a game over.
            new Hud.UIHud(game, null).showFinalScore();
            game.create();
        });
        frames(2);
    }

    /** Runs a job on the game's render thread and gives back its result. */
    static <T> T run(Callable<T> job) {
        FutureTask<T> task = new FutureTask<>(job);
        try {
            if (Thread.currentThread() == app)
                return job.call();
            Gdx.app.postRunnable(task);
            return task.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void run(Runnable job) {
        run(() -> {
            job.run();
            return null;
        });
    }

    static void frames(int count) {
        long end = Gdx.graphics.getFrameId() + count;
        while (Gdx.graphics.getFrameId() < end)
            pause(5);
    }

    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!run(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end)
                fail("never came: " + what);
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the middle of an actor, as a finger would: down, a moment, up. */
    static void tap(Actor actor) {
        Vector2 point = run(() -> actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
        tap((int) point.x, (int) point.y);
    }

    /** Taps the window at a point, counted from its top-left corner. */
    static void tap(int x, int y) {
        xdotool("mousemove", x, y, "mousedown", 1, "sleep", 0.15, "mouseup", 1);
        frames(2);
    }

    /** Holds arrow keys (the device tilted those ways) until the condition holds. */
    static void tilt(String what, BooleanSupplier condition, String... arrows) {
        xdotool(keys("keydown", arrows));
        try {
            until(what, condition);
        } finally {
            xdotool(keys("keyup", arrows));
        }
    }

    private static Object[] keys(String action, String... arrows) {
        Object[] args = new Object[arrows.length * 2];
        for (int i = 0; i < arrows.length; i++) {
            args[2 * i] = action;
            args[2 * i + 1] = arrows[i];
        }
        return args;
    }

    static void xdotool(Object... args) {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        for (int i = 0; i < args.length; i++)
            command[i + 1] = String.valueOf(args[i]);
        try {
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0)
                fail("xdotool failed");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a private field, for what the screen shows. */
    @SuppressWarnings("unchecked")
    static <T> T read(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The stage the current screen shows: a menu's own, or the level's HUD. */
    static Stage stage() {
        Object screen = game.getScreen();
        Object owner = screen instanceof Scenes.GamePlay ? read(screen, "hud") : screen;
        return read(owner, "stage");
    }

    /** The button on the stage drawn with the named image. */
    static ImageButton button(String image) {
        return run(() -> {
            for (Actor actor : stage().getActors())
                if (actor instanceof ImageButton button && ((FileTextureData) ((SpriteDrawable) button.getStyle().imageUp)
                        .getSprite().getTexture().getTextureData()).getFileHandle().name().equals(image))
                    return button;
            return null;
        });
    }

    /** The text of the stage's label that starts so, or null when none shows. */
    static String label(String start) {
        return run(() -> {
            for (Actor actor : stage().getActors())
                if (actor instanceof Label label && label.getText().toString().startsWith(start))
                    return label.getText().toString();
            return null;
        });
    }

    /** The body in the level's world whose fixture is named so (Ball, Coin, Bird, Door). */
    static Body body(String name) {
        World world = read(game.getScreen(), "world");
        Array<Body> bodies = new Array<>();
        world.getBodies(bodies);
        for (Body body : bodies)
            if (name.equals(body.getFixtureList().first().getUserData()))
                return body;
        return null;
    }

    static Preferences preferences(String name) {
        return run(() -> Gdx.app.getPreferences(name));
    }
}
