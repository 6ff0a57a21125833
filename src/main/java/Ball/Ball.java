/*
 * Keeps a ball sprite in step with a Box2D dynamic circle body. The constructor builds the body,
 * move sets its velocity from two input values, and updateBall copies the body position back to
 * the sprite while the ball is alive. Positions convert between pixels and world units through
 * GameInfo.PPM, with a 20-pixel offset applied in both directions. The ball starts not alive, so
 * updateBall does nothing until setAlive(true) is called.
 */
package Ball;

import Hud.UIHud;

import Scenes.GamePlay;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import g.mbr.GameInfo;
import g.mbr.GameMain;

public class Ball extends Sprite {
    private UIHud hud;
    private GamePlay gamePlay;
    private GameMain gameMain ;

    private Body body;

    private boolean isAlive;

    private World world;
    private OrthographicCamera gameCam ;

    /**
     * Only zeroes the body's velocity; the alive flag is left as it is, so updateBall keeps
     * syncing the sprite.
     */
    public void ballDied()
    {
        stopRoll();
    }

    public Ball(World w, GamePlay gamePlay , GameMain gameMain, float startX, float startY , OrthographicCamera gameCam)
    {
        super(new Texture("Ball/ball.png"));
        world = w;
        this.gamePlay = gamePlay;
        this.gameMain = gameMain;
        this.gameCam = gameCam;

        hud = new UIHud(gameMain, gamePlay) ;
        setPosition(startX, startY);
        setAlive(false);
        createBody();
    }

    private void createBody()
    {
        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.DynamicBody;
        // The body centre sits 20 pixels right of and above the sprite's lower-left corner;
        // updateBall subtracts the same 20, so the round trip gives back the sprite position.
        bDef.position.set((getX() + 20f) / GameInfo.PPM, (getY() + 20f) / GameInfo.PPM );
        body = world.createBody(bDef);

        CircleShape shape = new CircleShape();
        // The radius is 45% of the sprite height in world units, and fixed rotation keeps
        // collisions from spinning the body.
        shape.setRadius(0.45f * (getHeight() / GameInfo.PPM));
        body.setFixedRotation(true);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.density = 1f;
        // The mask lets the ball hit the ball and coin categories, both birds, the coins and the door,
        // but not a grabbed coin (CATEGORY_DESTROYED).
        fDef.filter.categoryBits = GameInfo.CATEGORY_BALL;
        fDef.filter.maskBits = GameInfo.CATEGORY_BALL | GameInfo.CATEGORY_COIN | GameInfo.CATEGORY_SMALL_BIRDS_2
                | GameInfo.CATEGORY_SMALL_BIRDS | GameInfo.CATEGORY_COLLECTABLE | GameInfo.CATEGORY_DOOR;

        body.createFixture(fDef).setUserData("Ball");
        // createFixture copies the shape into the fixture, so the shape can be disposed here.
        shape.dispose();
    }

    public void stopRoll()
    {
        body.setLinearVelocity(0f, 0f);
    }

    public void drawBall(SpriteBatch batch)
    {
        batch.draw(this, getX(), getY());
    }

    public void updateBall(Ball ball)
    {
        if (isAlive()) {
            setPosition(
                    body.getPosition().x * GameInfo.PPM - 20f,
                    body.getPosition().y * GameInfo.PPM - 20f);

            // The bounds test reads the passed ball's coordinates. It allows up to two sprite
            // widths or heights past the left and bottom edges, but nothing past the right and
            // top.
            if ( ball.getX() < -getWidth()*2 || ball.getX() > GameInfo.SCREEN_WIDTH ||
                    ball.getY() < -getHeight()*2 || ball.getY() > GameInfo.SCREEN_HEIGHT) {


                // This is reached on every updateBall call while the ball is alive and out of
                // bounds.
                gamePlay.ballDied("Ball fell " + "\n\n off the edge " + "\n\n GAME OVER");
            }



        }
    }

    public boolean isAlive()
    {
        return isAlive;
    }

    public void setAlive(boolean b)
    {
        isAlive = b;
    }

    public void move(float x, float y, boolean birdHitBall)
    {
        // The input is mirrored: a value below -1.5 drives the ball positive and one above 1.5
        // drives it negative, at a fixed 7 units, and the diagonals are tested first. For x=-2,
        // y=0.5 only the x < -1.5 branch matches, giving velocity (7, 0). When both values lie
        // within ±1.5, or birdHitBall is true, the velocity is left unchanged.
        if (birdHitBall == false) {
            float ballSpeed = 7f;
            if (x < -1.5 && y < -1.5) {
                body.setLinearVelocity(ballSpeed, ballSpeed);
            } else if (x < -1.5 && y > 1.5) {
                body.setLinearVelocity(ballSpeed, -ballSpeed);
            } else if (x > 1.5 && y < -1.5) {
                body.setLinearVelocity(-ballSpeed, ballSpeed);
            } else if (x > 1.5 && y > 1.5) {
                body.setLinearVelocity(-ballSpeed, -ballSpeed);
            } else if (x < -1.5) {
                body.setLinearVelocity(ballSpeed, 0);
            } else if (x > 1.5) {
                body.setLinearVelocity(-ballSpeed, 0);
            } else if (y < -1.5) {
                body.setLinearVelocity(0, ballSpeed);
            } else if (y > 1.5) {
                body.setLinearVelocity(0, -ballSpeed);
            }
        }
    }

}
