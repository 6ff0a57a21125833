// Stand-in for the phone: runs the game on libGDX's LWJGL3 desktop backend, in a 1080x1920 window at
// 60 frames a second. The mouse is the touch screen; held arrow keys tilt the device.
package g.mbr;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

public class DesktopLauncher extends Lwjgl3Application {

    public DesktopLauncher(Lwjgl3ApplicationConfiguration config) {
        super(new GameMain(), config);
    }

    /** Starts the game; an argument names a preferences folder (relative to the working folder). */
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Ball-rolling phone game");
        config.setWindowedMode(1080, 1920);
        config.setForegroundFPS(60);
        if (args.length > 0)
            config.setPreferencesConfig(args[0], Files.FileType.Local);
        new DesktopLauncher(config);
    }

    @Override
    public Lwjgl3Input createInput(Lwjgl3Window window) {
        return new DefaultLwjgl3Input(window) {
            // Tilting right gives a negative X, tilting up a negative Y, as the ball's controls read them.
            @Override
            public float getAccelerometerX() {
                return tilt(Keys.LEFT, Keys.RIGHT);
            }

            @Override
            public float getAccelerometerY() {
                return tilt(Keys.DOWN, Keys.UP);
            }

            private float tilt(int positiveKey, int negativeKey) {
                return isKeyPressed(positiveKey) ? 5 : isKeyPressed(negativeKey) ? -5 : 0;
            }
        };
    }
}
