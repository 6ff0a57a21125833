/*
 * Places one pickup as a kinematic sensor body at a random point in the band one screen width to
 * the right, then scrolls it left at GameInfo.SPEED. moveCollectables sets the velocity. Once the
 * sprite is more than a screen width plus 50 pixels behind the camera, it deactivates the body,
 * tags the fixture "Remove" and asks the GamePlay scene to renew its collectable array.
 * updateCollectables places the sprite relative to the body for drawCollectables.
 */
package Collectables;

import Scenes.GamePlay;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import g.mbr.GameInfo;

import java.util.Random;

public class Collectables extends Sprite {
    private Body body;
    private World world;
    private String name;
    private Sprite collectableSprite;
    private Random random;
    private OrthographicCamera mainCamera;
    private Array<Collectables> collectablesArray=new Array<>();
    private GamePlay gamePlay;
    private Fixture fixture;

    public Collectables(World world, String bodyName, float x, GamePlay gamePlay) {

        this.world=world;
        this.name=bodyName;
        this.random=new Random();
        this.gamePlay=gamePlay;

        // Spawn coordinates come from getRandomX and getRandomY.
        createCollectableBody(getRandomX(),getRandomY());
    }

    private void createCollectableBody(float bodyX, float bodyY) {
        collectableSprite = new Sprite(new Texture("Collectables/" + name + ".png"));
        collectableSprite.setPosition(bodyX, bodyY);
        BodyDef bodyDef = new BodyDef();
        // A kinematic body moves only by its set velocity and is not affected by gravity or
        // collision forces.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(bodyX / GameInfo.PPM, bodyY / GameInfo.PPM);
        this.body = this.world.createBody(bodyDef);
        this.body.setFixedRotation(false);

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-widths, so this box spans twice the sprite's width and height.
        shape.setAsBox((collectableSprite.getWidth() / GameInfo.PPM), (collectableSprite.getHeight() / GameInfo.PPM));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = GameInfo.CATEGORY_COLLECTABLE;
        // As a sensor it reports contacts but never pushes or blocks other bodies.
        fixtureDef.isSensor = true;
        this.fixture = this.body.createFixture(fixtureDef);
        // The fixture's user data is the collectable's name, which is also the texture file name.
        fixture.setUserData(this.name);
        shape.dispose();
    }

    public void drawCollectables(SpriteBatch batch) {
        batch.draw(collectableSprite, collectableSprite.getX(), collectableSprite.getY());
    }

    public void updateCollectables() {
        // The sprite is drawn 50 pixels above the body. If that would land below half the screen
        // height, it is drawn 20 pixels below the body instead; a body at 200 pixels on a
        // 800-pixel screen ends at 180.
        collectableSprite.setPosition(this.body.getPosition().x * GameInfo.PPM, this.body.getPosition().y * GameInfo.PPM + 50);
        if (this.collectableSprite.getY() < GameInfo.SCREEN_HEIGHT / 2) {
            collectableSprite.setPosition(this.body.getPosition().x * GameInfo.PPM, this.body.getPosition().y * GameInfo.PPM - 20);
        }
    }

    public void moveCollectables() {
        this.body.setLinearVelocity(-GameInfo.SPEED, 0);
        // Requires setMainCamera first. The sprite's x, which updateCollectables refreshes, is
        // compared with the camera centre.
        if (this.collectableSprite.getX() + GameInfo.SCREEN_WIDTH + 50 < this.getMainCamera().position.x) {
            this.body.setActive(false);
            this.fixture.setUserData("Remove");
            this.gamePlay.renewCollectableArray();
        }
    }

    public void stopMovingCollectables() {
        body.setLinearVelocity(0, 0);
    }

    /**
     * Acts on whatever fixture is passed in. A new Filter replaces the old one with category
     * CATEGORY_DESTROYED, so fixtures whose masks lack that bit stop reporting contacts with it.
     */
    public void removeCollectables(Fixture coinFixture) {
        Filter newFilter = new Filter();

        newFilter.categoryBits = GameInfo.CATEGORY_DESTROYED;
        coinFixture.setFilterData(newFilter);
    }

    public OrthographicCamera getMainCamera() {
        return this.mainCamera;
    }

    public void setMainCamera(OrthographicCamera mainCamera){
        this.mainCamera=mainCamera;
    }

    public void disposeAll(){
        // A failing dispose is printed and swallowed, so it does not propagate to the caller.
        try {
            collectableSprite.getTexture().dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float getRandomX(){
        // Gives x from SCREEN_WIDTH + 75 to 2 * SCREEN_WIDTH - 76 pixels; a 480-pixel screen gives
        // 555 to 884.
        return random.nextInt(GameInfo.SCREEN_WIDTH - 150) + 75 + GameInfo.SCREEN_WIDTH;
    }

    private float getRandomY(){
        // Gives y from 100 to SCREEN_HEIGHT - 101 pixels, keeping 100 pixels clear at top and
        // bottom.
        return random.nextInt(GameInfo.SCREEN_HEIGHT-200)+100;

    }

    public Fixture getFixture(){
        return this.fixture;
    }
}
