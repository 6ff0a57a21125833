/*
 * Spawns a bird sprite at a random x on y = 0 and flies it straight up on a Box2D dynamic circle
 * body. The constructor loads the idle texture, fills four parallel 20-entry tables of positions
 * and speeds, and picks one random index into them. It then builds the body and a looping atlas
 * animation. Each frame, birdFly sets the upward velocity and flags the body once it passes the
 * camera, updateBird copies the body position to the sprite, and animateBird draws the current
 * frame. setMainCamera must be called before birdFly, and disposeAll releases the texture and
 * atlas.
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
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import g.mbr.GameInfo;

import java.util.ArrayList;
import java.util.Random;

public class BottomToTopBirds extends Sprite {
    private Body body;

    /**
     * These are parallel tables of 20 entries each: four sets of five, where index set*5 + j gives
     * one x, one y, one x speed and one y speed. For example, index 7 is set 1, entry 2, giving x
     * SCREEN_WIDTH/8, y SCREEN_HEIGHT and speed (0, -10).
     */
    private ArrayList<Integer> birdXValues = new ArrayList<Integer>(),
            birdYValues = new ArrayList<Integer>(), birdSpeedXValues = new ArrayList<Integer>(),
            birdSpeedYValues = new ArrayList<Integer>();

    private Animation<TextureRegion> animation;
    private TextureAtlas birdAtlas;
    private World world;
    private Random random;

    /**
     * Chosen once in the constructor, from 0 to 19; each of the four private table getters reads
     * at this index.
     */
    private int randomIndex;
    /**
     * Seconds accumulated by animateBird, used to pick the looping animation frame.
     */
    private float elapsedTime;
    private String birdColor;

    private OrthographicCamera mainCamera;

    public BottomToTopBirds(World w, String birdColor) {
        super(new Texture("Birds/" + birdColor + "/Idle.png"));

        this.birdColor = birdColor;
        world = w;
        random = new Random();

        createBirdXYValueArrayList();
        // The index is sized from the y-speed table, which holds 20 entries like the other three
        // tables, so it is valid for all four.
        randomIndex = random.nextInt(birdSpeedYValues.size());

        // The start y is fixed at 0; only x is random.
        setPosition(getRandomX(), 0f);
        createBody();
        createAnimation();
    }

    private float getRandomX() {
        // Takes an integer in [0, SCREEN_WIDTH) and shifts it left by four texture widths, so the
        // bird can start partly or wholly past the left edge.
        return (random.nextInt(GameInfo.SCREEN_WIDTH) - getWidth() * 4);
    }

    private void createBody()
    {
        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.DynamicBody;
        // Unlike the ball, there is no offset: the body position is the sprite position divided by
        // PPM, which updateBird reverses.
        bDef.position.set(getX() / GameInfo.PPM, getY() / GameInfo.PPM);
        body = world.createBody(bDef);
        body.setFixedRotation(false);

        CircleShape shape = new CircleShape();
        // The radius is 1.25 times the texture height in world units, and rotation is allowed.
        shape.setRadius(getHeight() / 2 * 2.5f / GameInfo.PPM);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.density = 1f;
        // With the ball's category as their mask, birds collide only with the ball, and never
        // with each other.
        fDef.filter.categoryBits = GameInfo.CATEGORY_SMALL_BIRDS_2;
        fDef.filter.maskBits = GameInfo.CATEGORY_BALL;

        body.createFixture(fDef).setUserData("Bird");
        shape.dispose();
        body.setActive(true);
    }

    public void birdFly() {
        // Setting the velocity on every call returns the bird to a straight 10-unit climb after
        // any collision.
        body.setLinearVelocity(0, 10f);

        // Compares the body's world-unit y with the camera's y. Once the bird is past it, the body
        // is deactivated so it stops simulating and colliding, and the body's user data becomes
        // "Remove" while the fixture keeps "Bird".
        if (body.getPosition().y > getMainCamera().position.y) {
            body.setActive(false);
            body.setUserData("Remove");
        }
    }

    public void animateBird(SpriteBatch batch) {
        elapsedTime += Gdx.graphics.getDeltaTime();

        // The frame is shifted down and left by half the texture size, then stretched to
        // SCREEN_WIDTH/5 by SCREEN_HEIGHT/10 (integer division), whatever the texture size.
        batch.draw(animation.getKeyFrame(elapsedTime, true),
                (getX() - getWidth() / 2), (getY() - getHeight() / 2), (GameInfo.SCREEN_WIDTH / 5),
                (GameInfo.SCREEN_HEIGHT / 10));
    }

    public void updateBird() {
        setPosition(body.getPosition().x * GameInfo.PPM, body.getPosition().y * GameInfo.PPM);
    }

    private void createAnimation() {
        birdAtlas = new TextureAtlas("Birds/" + birdColor + "/" + birdColor + "_Bird.atlas");
        // Each atlas region becomes one frame shown for 1/7 s, so the animation runs at 7 frames
        // per second.
        animation = new Animation<TextureRegion>(1f / 7f,
                birdAtlas.getRegions());
    }

    public void disposeAll() {
        // Both the sprite's texture and the atlas were created by this object, so this releases
        // all of its GPU resources.
        getTexture().dispose();
        birdAtlas.dispose();
    }

    private void createBirdXYValueArrayList()
    {
        birdXValues.add(GameInfo.SCREEN_WIDTH / 2); //set 0
        birdXValues.add(GameInfo.SCREEN_WIDTH / 4);
        birdXValues.add(GameInfo.SCREEN_WIDTH / 8);
        birdXValues.add(GameInfo.SCREEN_WIDTH / 16);
        birdXValues.add(GameInfo.SCREEN_WIDTH / 32);

        birdXValues.add(GameInfo.SCREEN_WIDTH / 2); //set 1
        birdXValues.add(GameInfo.SCREEN_WIDTH / 4);
        birdXValues.add(GameInfo.SCREEN_WIDTH / 8);
        birdXValues.add(GameInfo.SCREEN_WIDTH / 16);
        birdXValues.add(GameInfo.SCREEN_WIDTH / 32);

        birdXValues.add(0); //set 2
        birdXValues.add(0);
        birdXValues.add(0);
        birdXValues.add(0);
        birdXValues.add(0);

        birdXValues.add(GameInfo.SCREEN_WIDTH); //set 3
        birdXValues.add(GameInfo.SCREEN_WIDTH);
        birdXValues.add(GameInfo.SCREEN_WIDTH);
        birdXValues.add(GameInfo.SCREEN_WIDTH);
        birdXValues.add(GameInfo.SCREEN_WIDTH);



        birdYValues.add(0); //set 0 -- Y values

        birdYValues.add(0);
        birdYValues.add(0);
        birdYValues.add(0);
        birdYValues.add(0);


        birdYValues.add(GameInfo.SCREEN_HEIGHT); // set 1 -- Y value

        birdYValues.add(GameInfo.SCREEN_HEIGHT);
        birdYValues.add(GameInfo.SCREEN_HEIGHT);
        birdYValues.add(GameInfo.SCREEN_HEIGHT);
        birdYValues.add(GameInfo.SCREEN_HEIGHT);


        birdYValues.add(GameInfo.SCREEN_WIDTH / 2); // set 2 -- Y value
        birdYValues.add(GameInfo.SCREEN_WIDTH / 4);
        birdYValues.add(GameInfo.SCREEN_WIDTH / 8);
        birdYValues.add(GameInfo.SCREEN_WIDTH / 16);
        birdYValues.add(GameInfo.SCREEN_WIDTH / 32);

        birdYValues.add(GameInfo.SCREEN_WIDTH / 2); // set 3 -- Y value
        birdYValues.add(GameInfo.SCREEN_WIDTH / 4);
        birdYValues.add(GameInfo.SCREEN_WIDTH / 8);
        birdYValues.add(GameInfo.SCREEN_WIDTH / 16);
        birdYValues.add(GameInfo.SCREEN_WIDTH / 32);



        birdSpeedXValues.add(0); // set 0 -- speed values
        birdSpeedYValues.add(10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(10);



        birdSpeedXValues.add(0); //1
        birdSpeedYValues.add(-10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(-10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(-10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(-10);

        birdSpeedXValues.add(0);
        birdSpeedYValues.add(-10);


        birdSpeedXValues.add(10); // 2
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(10);
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(10);
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(10);
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(10);
        birdSpeedYValues.add(0);


        birdSpeedXValues.add(-10); // 3
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(-10);
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(-10);
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(-10);
        birdSpeedYValues.add(0);

        birdSpeedXValues.add(-10);
        birdSpeedYValues.add(0);
    }


    /**
     * Each of these four getters returns its table's entry at randomIndex.
     */
    private int getRandomXValue() {
        return birdXValues.get(randomIndex);
    }

    private int getRandomYValue() {
        return birdYValues.get(randomIndex);
    }

    private int getRandomXSpeed() {
        return birdSpeedXValues.get(randomIndex);
    }

    private int getRandomYSpeed() {
        return birdSpeedYValues.get(randomIndex);
    }

    /**
     * This must be set before birdFly, which reads the camera's position.
     */
    public void setMainCamera(OrthographicCamera mainCamera) {
        this.mainCamera = mainCamera;
    }

    public OrthographicCamera getMainCamera() {
        return mainCamera;
    }
}
