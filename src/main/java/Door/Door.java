/*
 * Shows a door image near the right screen edge at a given height and backs it with a kinematic
 * Box2D sensor body whose fixture is tagged "Door", so contacts with it are reported without
 * blocking anything. The body drives the position: moveUp and stopMovingDoor set its velocity,
 * updateDoor copies the body position back to doorSprite each frame, and drawDoor renders
 * doorSprite.
 */
package Door;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import g.mbr.GameInfo;

import java.util.Random;

/**
 * Holds the door as a kinematic sensor body plus its own doorSprite; drawing and positioning use
 * doorSprite, not this Sprite's state.
 */
public class Door extends Sprite {

    private World world;
    private Sprite doorSprite;
    private Body body;
    private OrthographicCamera mainCamera;
    private int firstMove;
    private Fixture fixture;
    private Random random;


    public Door(World world, float y, OrthographicCamera camera){
        this.world = world;

        random = new Random();

        setMainCamera(camera);

        // The door's left edge starts 110 pixels in from the right edge of the screen.
        createDoor(GameInfo.SCREEN_WIDTH-110, y);
    }

    private void createDoor(float x, float y) {
        doorSprite = new Sprite(new Texture("Collectables/door.png"));
        doorSprite.setPosition(x,y);

        // 100 pixels per physics meter
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // The body centre sits 25 pixels right of and 55 pixels above the sprite's bottom-left
        // corner, converted to meters by dividing by PPM.
        bodyDef.position.set((doorSprite.getX()+25)/GameInfo.PPM, (doorSprite.getY()+55)/GameInfo.PPM);
        body = world.createBody(bodyDef);
        body.setFixedRotation(false);

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so the box spans twice the texture's width and height.
        shape.setAsBox(doorSprite.getWidth()/GameInfo.PPM, doorSprite.getHeight()/GameInfo.PPM);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = GameInfo.CATEGORY_DOOR;
        fixtureDef.isSensor = true;

        fixture = body.createFixture(fixtureDef);
        fixture.setUserData("Door");
        // The fixture keeps its own copy of the shape, so the shape can be freed here.
        shape.dispose();
    }

    public void drawDoor(SpriteBatch batch) {
        batch.draw(doorSprite, doorSprite.getX(), doorSprite.getY(), GameInfo.SCREEN_WIDTH/10, GameInfo.SCREEN_HEIGHT/10);
    }

    public void updateDoor() {
        // Meters are turned back into pixels with other offsets than in createDoor, e.g. at 100
        // pixels per meter a body at (10, 5) puts the sprite at (1050, 400).
        doorSprite.setPosition(body.getPosition().x*GameInfo.PPM+50, body.getPosition().y*GameInfo.PPM-100);
    }

    public void disposeAll() {
        doorSprite.getTexture().dispose();
    }

    public void stopMovingDoor() {
        body.setLinearVelocity(0.0f,0.0f);
    }

    public OrthographicCamera getMainCamera() {
        return mainCamera;
    }

    public void setMainCamera(OrthographicCamera mainCamera) {
        this.mainCamera = mainCamera;
    }

    private void moveDown(){

        body.setLinearVelocity(0.0f, -1.0f);
    }
    
    public void moveUp() {
        body.setLinearVelocity(0.0f, 1.0f);
        // The check reads doorSprite, so it only sees movement after updateDoor runs; once the
        // sprite is more than 50 pixels above the screen top, the body leaves the simulation and
        // stops producing contacts.
        if (doorSprite.getY() > GameInfo.SCREEN_HEIGHT + 50)
             body.setActive(false);
    }

}
