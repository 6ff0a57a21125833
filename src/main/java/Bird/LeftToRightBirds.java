/*
 * Spawns one animated bird as a Box2D dynamic body that flies right and flags itself for removal
 * once it is past the camera's view. The constructor builds the sprite from the colour's idle
 * texture, picks a table row and a random start height, then creates the body and the looping
 * atlas animation. Each frame, birdFly sets the velocity and checks the exit edge, updateBird
 * copies the body position from meters to pixels into the sprite, and animateBird draws the
 * current frame there. setMainCamera must be called before birdFly, because birdFly reads the
 * camera.
 */
package Bird;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import g.mbr.GameInfo;

import java.util.ArrayList;
import java.util.Random;

public class LeftToRightBirds extends Sprite {
    private TextureAtlas birdAtlas;
    private Animation<TextureRegion> animation;
    private float elapsedTime;
    private World world;
    private Body body;
    private Random random;
    private OrthographicCamera mainCamera;
    private String birdColor;
    /**
     * Four parallel lists, 20 entries each, filled by createBirdXYValueArrayList; the same
     * position in every list describes one start edge and velocity, and index picks that row.
     */
    private ArrayList<Integer> birdXValues = new ArrayList<>();
    private ArrayList<Integer> birdYValues = new ArrayList<>();
    private ArrayList<Integer> birdSpeedXValues = new ArrayList<>();
    private ArrayList<Integer> birdSpeedYValues = new ArrayList<>();
    /**
     * Set once in the constructor to a value from 0 to 19, so each getRandom... accessor returns
     * the same entry on every call.
     */
    private int index;

    public LeftToRightBirds(World world, String birdColor) {
        // The sprite takes its size from the idle texture here, so getHeight() is already valid
        // when getRandomY and createBody read it.
        super(new Texture("Birds/" + birdColor + "/Idle.png"));
        this.birdColor = birdColor;
        this.world = world;
        this.random = new Random();
        // The lists must be filled before index is drawn, because Random.nextInt(0) on an empty
        // list would throw IllegalArgumentException.
        this.createBirdXYValueArrayList();
        index = random.nextInt(birdSpeedYValues.size());
        // The position is set before createBody, which copies it into the body definition.
        setPosition(0,getRandomY());
        createBody();
        createAnimation();
    }

    /**
     * Returns a pixel height from -4 times the sprite height up to SCREEN_HEIGHT - 1 minus that
     * amount; a 32-pixel-tall texture gives -128 up to SCREEN_HEIGHT - 129.
     */
    private float getRandomY() {
        return random.nextInt(GameInfo.SCREEN_HEIGHT) - 4 * this.getHeight();
    }


    private void createBody() {
        BodyDef bodyDef= new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Box2D works in meters, so the pixel position is divided by PPM; updateBird multiplies it
        // back.
        bodyDef.position.set(getX() / GameInfo.PPM, getY() / GameInfo.PPM);
        this.body = world.createBody(bodyDef);
        this.body.setFixedRotation(false);

        CircleShape shape = new CircleShape();
        // The radius is 1.25 times the sprite height, converted to meters; a 32-pixel-tall texture
        // gives 40 pixels, or 40 / PPM meters.
        shape.setRadius(((getHeight() / 2) * 2.5f / GameInfo.PPM));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1;
        // Box2D collides two fixtures only if each one's mask shares a bit with the other's
        // category. The ball's category as mask limits birds to the ball.
        fixtureDef.filter.categoryBits = GameInfo.CATEGORY_SMALL_BIRDS;
        fixtureDef.filter.maskBits = GameInfo.CATEGORY_BALL;

        Fixture fixture = this.body.createFixture(fixtureDef);
        // Sets the fixture's user data to the string "Bird", which code handling contacts can read
        // from the fixture.
        fixture.setUserData("Bird");

        // Box2D copies the shape into the fixture, so the native shape can be freed right after
        // createFixture.
        shape.dispose();
        body.setActive(true);
    }

    public void birdFly() {
        // Reset on every call, so the bird keeps 10 m/s to the right with no vertical speed,
        // whatever velocity a collision gave it.
        body.setLinearVelocity(10f, 0);

        // Compares pixels: the body's x is converted back from meters and must pass the camera
        // centre plus a full screen width plus 50 pixels. After that the body stops simulating and
        // its user data becomes "Remove".
        if (this.body.getPosition().x * GameInfo.PPM > this.getMainCamera().position.x + GameInfo.SCREEN_WIDTH + 50 ) {
            this.body.setActive(false);
            this.body.setUserData("Remove");
        }
    }

    public void animateBird(SpriteBatch batch) {
        elapsedTime += Gdx.graphics.getDeltaTime();
        // The sprite position is treated as the centre, and the frame is stretched to a fixed
        // SCREEN_WIDTH/5 by SCREEN_HEIGHT/10 (integer division), not to the texture size. Passing
        // true to getKeyFrame loops the animation.
        batch.draw(this.animation.getKeyFrame(elapsedTime, true),
                getX() - (getWidth() / 2),
                getY() - (getHeight() / 2),
        GameInfo.SCREEN_WIDTH/5, GameInfo.SCREEN_HEIGHT/10);
    }

    public void updateBird() {
        // Meters times PPM gives pixels; without this call the sprite stays at its spawn point
        // while the body moves.
        setPosition(this.body.getPosition().x * GameInfo.PPM, this.body.getPosition().y * GameInfo.PPM);
    }

    private void createAnimation() {
        birdAtlas= new TextureAtlas("Birds/" + birdColor + "/" + birdColor + "_Bird.atlas");
        // Each atlas region is one frame shown for 1/7 of a second, in the atlas's region order.
        this.animation = new Animation<TextureRegion>(1 / 7f, this.birdAtlas.getRegions());
    }

    /**
     * Frees the idle texture and the atlas; the Box2D body is not destroyed here.
     */
    public void disposeAll() {
        getTexture().dispose();
        birdAtlas.dispose();
    }

    /**
     * Builds four groups of five rows. Rows 0–4 start at y 0 with y speed 10, rows 5–9 start at
     * SCREEN_HEIGHT with y speed -10, rows 10–14 start at x 0 with x speed 10, and rows 15–19
     * start at SCREEN_WIDTH with x speed -10.
     */
    private void createBirdXYValueArrayList() {
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 2);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 4);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 8);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 16);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 32);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 2);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 4);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 8);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 16);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH / 32);
        this.birdXValues.add(0);
        this.birdXValues.add(0);
        this.birdXValues.add(0);
        this.birdXValues.add(0);
        this.birdXValues.add(0);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH);
        this.birdXValues.add(GameInfo.SCREEN_WIDTH);


        this.birdYValues.add(0);
        this.birdYValues.add(0);
        this.birdYValues.add(0);
        this.birdYValues.add(0);
        this.birdYValues.add(0);
        this.birdYValues.add(GameInfo.SCREEN_HEIGHT);
        this.birdYValues.add(GameInfo.SCREEN_HEIGHT);
        this.birdYValues.add(GameInfo.SCREEN_HEIGHT);
        this.birdYValues.add(GameInfo.SCREEN_HEIGHT);
        this.birdYValues.add(GameInfo.SCREEN_HEIGHT);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 2);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 4);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 8);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 16);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 32);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 2);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 4);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 8);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 16);
        this.birdYValues.add(GameInfo.SCREEN_WIDTH / 32);


        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(10);


        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(-10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(-10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(-10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(-10);

        this.birdSpeedXValues.add(0);
        this.birdSpeedYValues.add(-10);


        this.birdSpeedXValues.add(10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(10);
        this.birdSpeedYValues.add(0);


        this.birdSpeedXValues.add(-10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(-10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(-10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(-10);
        this.birdSpeedYValues.add(0);

        this.birdSpeedXValues.add(-10);
        this.birdSpeedYValues.add(0);
    }

    /**
     * Each accessor reads its list at the shared index, so all four describe the same row.
     */
    private int getRandomXValue() {
        return this.birdXValues.get(index);
    }

    private int getRandomYValue() {
        return this.birdYValues.get(index);
    }

    private int getRandomXSpeed() {
        return this.birdSpeedXValues.get(index);
    }

    private int getRandomYSpeed() {
        return this.birdSpeedYValues.get(index);
    }

    /**
     * Must be set before birdFly runs, since birdFly dereferences the camera.
     */
    public void setMainCamera(OrthographicCamera mainCamera) {
        this.mainCamera = mainCamera;
    }

    public OrthographicCamera getMainCamera() {
        return this.mainCamera;
    }
}
