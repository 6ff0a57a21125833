/*
 * Runs one level of a tilt-controlled ball game as a libGDX screen that owns a zero-gravity Box2D
 * world. Each render calls update (countdown, first-tap start, spawning, movement), draws
 * backgrounds, ball, door, birds and coins, then draws and acts the HUD stage and steps physics.
 * As the world's contact listener, beginContact stores the two contacting fixtures, sets
 * birdBallContact or ballCoinContact and marks grabbed coins "Remove"; update reads those flags on
 * later frames. Periodic spawning and the bird-hit reset run as actions on the HUD stage, so they
 * advance only while the stage acts. ballDied does its game-over work only once, guarded by
 * diedCount.
 */
package Scenes;

import Ball.Ball;

import Bird.BottomToTopBirds;
import Bird.LeftToRightBirds;

import Collectables.Collectables;

import Door.Door;

import Hud.UIHud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import g.mbr.GameInfo;
import g.mbr.GameMain;

import java.util.TimerTask;

public class GamePlay implements Screen, ContactListener {

	private GameMain game;

	private SpriteBatch batch;

	//Cameras
	private OrthographicCamera mainCamera;
	private Viewport gameViewPort;
	private OrthographicCamera debugCamera;

	//Hud
	private UIHud hud;

	private World world;

	private Ball ball;

	/**
	 * Counts frames while the ball is alive; every 60 frames one unit of HUD time is taken, so
	 * time falls about once a second only at 60 frames per second.
	 */
	private int timerCount;
	private TimerTask task;

	private Array<Sprite> backgroundsArray = new Array<Sprite>();

	/**
	 * Stays 0 until the first alive update starts createAllBirds and raises it to 1; render skips
	 * bird drawing until then.
	 */
	private int createBirdsCount;

	private LeftToRightBirds leftToRightBirds;
	private BottomToTopBirds bottomToTopBirds;

	//Most recently created collectable
	private Collectables collectable;

	private Door exitDoor;
	private Array<Door> doorsArray = new Array<Door>();

	private Array<Collectables> collectablesArray = new Array<Collectables>();

	/**
	 * New coins are created at x = SCREEN_WIDTH + 180.
	 */
	private final int DISTANCE_BETWEEN_COINS = 180;

	/**
	 * Goes from 0 to 1 the first frame the coin count reaches the minimum, so doorAppearSound
	 * plays once per screen.
	 */
	private int doorAppearCount;

	private int diedCount; //Game over handling runs only once
	/**
	 * Always 0, 1 or 2; read and advanced only by nextColor.
	 */
	private int colorIndex;

	/**
	 * False until the first tap; update then makes the ball alive and starts the music. It is
	 * never set back, so a later tap does not restart play.
	 */
	private boolean firstTouch;

	private Sound ballOuchSound;
	private Sound doorAppearSound;
	private Sound coinGrabSound;
	private Sound gameOverSound;
	private Music gameMusic;

	/**
	 * The fixtures of the last contact: the ball's, then the other one.
	 */
	private Fixture ballFixture;
	private Fixture otherFixture;

	/**
	 * Set true by a bird contact and back to false by a stage action 0.3 seconds later; while
	 * true, rollTheBall passes true to Ball.move.
	 */
	private boolean birdBallContact;
	/**
	 * Set by a coin contact and cleared by removeCollectables on the next alive update.
	 */
	private boolean ballCoinContact;

	public GamePlay(GameMain game) {
		this.game = game;
		batch = this.game.getBatch();

		//Game view port
		mainCamera = new OrthographicCamera(GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT);
		// Centring the camera on half the screen size makes world coordinates 0 to SCREEN_WIDTH
		// and 0 to SCREEN_HEIGHT fill the view.
		mainCamera.position.set(GameInfo.SCREEN_WIDTH / 2, GameInfo.SCREEN_HEIGHT / 2, 0);
		gameViewPort = new StretchViewport(GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT, mainCamera); // Actual view that we see

		debugCamera = new OrthographicCamera();
		debugCamera.setToOrtho(false, GameInfo.SCREEN_WIDTH / GameInfo.PPM, GameInfo.SCREEN_HEIGHT / GameInfo.PPM);
		debugCamera.position.set(GameInfo.SCREEN_WIDTH/2f, GameInfo.SCREEN_HEIGHT/2f, 0);

		hud = new UIHud(game, this);

		createBackground();

		// Zero gravity: the ball moves only through Ball.move and contacts.
		world = new World(new Vector2(0,0), true); // World without gravity
		// Every Box2D contact in this world is routed to beginContact below.
		world.setContactListener(this);

		ball = new Ball(world, this, game, GameInfo.SCREEN_WIDTH / 2, GameInfo.SCREEN_HEIGHT / 2, mainCamera);

		exitDoor = new Door(world, GameInfo.SCREEN_HEIGHT / 2, mainCamera);

		// For example, with LEVEL 0 the prompt reads "for Level 1".
		hud.showMessage("Tap screen \n\n for Level " + (GameInfo.LEVEL + 1) + "\n\n Minimum Score to \n\n level up :" + GameInfo.MINIMUM_SCORE_TO_LEVEL_UP);

		ballOuchSound = Gdx.audio.newSound(Gdx.files.internal("Game Sounds/joe_ouch.wav"));
		doorAppearSound = Gdx.audio.newSound(Gdx.files.internal("Game Sounds/door_appear.ogg"));
		coinGrabSound = Gdx.audio.newSound(Gdx.files.internal("Game Sounds/coin_grab.ogg"));
		gameOverSound = Gdx.audio.newSound(Gdx.files.internal("Game Sounds/game_over.mp3"));
		gameMusic = Gdx.audio.newMusic(Gdx.files.internal("Game Sounds/game_music.wav"));
		gameMusic.setVolume(0.35f);
		gameMusic.setLooping(true);
	}

	@Override
	public void show() {

	}

	@Override
	public void render(float delta) {

		update(delta);

		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();

		//Draw backgrounds
		drawBackgrounds(batch);

		//Draw player
		if(ball.isAlive()){
			ball.drawBall(batch);
		}

		// Same as coin count >= MINIMUM_SCORE_TO_LEVEL_UP; the exit door is drawn only from then
		// on.
		if(hud.getCoinCount() > GameInfo.MINIMUM_SCORE_TO_LEVEL_UP || hud.getCoinCount() == GameInfo.MINIMUM_SCORE_TO_LEVEL_UP){
			//Draw Exit Door
			exitDoor.drawDoor(batch);

			//Door appear at first
			if(doorAppearCount == 0){
				doorAppearSound.play();
				doorAppearCount++;
			}
		}

		if(ball.isAlive()) {
			//Draw Bird
			if (createBirdsCount > 0) {
				try {
					leftToRightBirds.animateBird(batch);
					bottomToTopBirds.animateBird(batch);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		//Draw door
		if (ball.isAlive()) {
			drawNewDoor(batch);

			//Draw Collectables
			drawCollectables(batch);
		}

		batch.end();

		// Set after batch.end so the world sprites used the game camera; act then advances stage
		// actions such as spawning and the bird-hit reset.
		batch.setProjectionMatrix(hud.getStage().getCamera().combined);
		hud.getStage().draw();
		hud.getStage().act();

		ball.updateBall(ball);

		// Physics is stepped after drawing, with the frame's delta, 6 velocity and 2 position
		// iterations; contacts from this step reach beginContact and are handled by the next
		// update.
		world.step(Gdx.graphics.getDeltaTime(), 6, 2); // Step the physics world


	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		world.dispose();
		batch.dispose();

		for(Sprite background : backgroundsArray){
			background.getTexture().dispose();
		}

		for(Collectables c : collectablesArray){
			c.disposeAll();
		}

		exitDoor.disposeAll();
		ballOuchSound.dispose();
		doorAppearSound.dispose();
		coinGrabSound.dispose();
		gameOverSound.dispose();
		gameMusic.dispose();
	}

	@Override
	public void beginContact(Contact contact) {

		//Whichever side of the contact the ball is on, its fixture goes in ballFixture

		if(contact.getFixtureA().getUserData() == "Ball"){
			ballFixture = contact.getFixtureA();
			otherFixture = contact.getFixtureB();
		}else{
			ballFixture = contact.getFixtureB();
			otherFixture = contact.getFixtureA();
		}

		if(ballFixture.getUserData() == "Ball" && otherFixture.getUserData() == "Bird"){
			try {
				// A bird hit costs one coin and some time, plays a sound and, through the flag,
				// changes how Ball.move rolls the ball.
				setBirdBallContact(true);

				//Reduce coin count and time
				hud.decreaseCoinCount();
				hud.decreaseTime();

				//Play sound
				ballOuchSound.play();

				//Reset the contact flag after a short delay
				RunnableAction run = new RunnableAction();

				run.setRunnable(new Runnable(){
					@Override
					public void run() {
						setBirdBallContact(false);
					}
				});

				SequenceAction sequenceAction = new SequenceAction();
				sequenceAction.addAction(Actions.delay(0.3f));
				sequenceAction.addAction(run);

				// The reset is queued on the HUD stage, so it fires 0.3 seconds of stage acting
				// later.
				hud.getStage().addAction(Actions.addAction(sequenceAction));
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if(ballFixture.getUserData() == "Ball" && otherFixture.getUserData() == "Coin"){
			try {
				// Marking the fixture "Remove" defers dropping the coin to removeCollectables in
				// update, outside world.step; a dead ball collects nothing.
				if(ball.isAlive()) {
					hud.incrementCoinCount();
					hud.increaseTime();
					coinGrabSound.play();
					otherFixture.setUserData("Remove");
					setBallCoinContact(true);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if(ballFixture.getUserData() == "Ball" && otherFixture.getUserData() == "Door"){
			System.out.println("Touched Door");
			// Touching the door below the minimum score does nothing beyond the printout.
			if(hud.getCoinCount() == GameInfo.MINIMUM_SCORE_TO_LEVEL_UP || hud.getCoinCount() > GameInfo.MINIMUM_SCORE_TO_LEVEL_UP) {
				levelUp();
				hud.showMessage("Level Up..! \n\n Way to go..!");
				System.out.println("Level Up!!");
			}
		}

	}

	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	private void update(float delta) {

		// Runs every frame once time is out, but ballDied does its work only on the first call.
		if(hud.getTime() <= 0){
			ball.setAlive(false);
			ballDied("Ran out of \n\n time. Pick up \n\n your pace\n\n GAME OVER :(");
		}

		if(firstTouch == false) {
			if (Gdx.input.justTouched()) {
				firstTouch = true;
				ball.setAlive(true);

				gameMusic.play();

				hud.removeDeathReason();
			}
		}

		if(ball.isAlive()) {
			timerCount++;

			// Same as timerCount >= 60.
			if (timerCount == 60 || timerCount > 60) {
				hud.decreaseTime();
				timerCount = 0;
			}

			//Remove grabbed coins from the array
			removeCollectables();

			moveBackgrounds();

			if (createBirdsCount == 0) {
				createAllBirds();
				createBirdsCount++;
			}

			//Roll the ball
			if (getBirdBallContact()) {
				rollTheBall(true);
			} else {
				rollTheBall(false);
			}

			updateNewDoor();
			moveNewDoor();

			//Update the birds
			try {
				// Until the first spawn action runs these fields are null; the exception is caught
				// and printed and the frame goes on.
				leftToRightBirds.updateBird();
				bottomToTopBirds.updateBird();
			} catch (Exception e) {
				e.printStackTrace();
			}

			//Make the birds fly
			try {
				leftToRightBirds.birdFly();
				bottomToTopBirds.birdFly();
			} catch (Exception e) {
				e.printStackTrace();
			}

			//Update and move the collectables
			updateCollectables();

			moveCollectables();
		}
	}

	private void rollTheBall(boolean birdHitTheBall){
		// Accelerometer X and Y drive the ball each alive frame.
		ball.move(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerY(), birdHitTheBall);
	}

	private void createAllBirds(){

		// Every CREATE_BIRDS_AND_COLLECTABLE_SPEED seconds this adds three coins and replaces both
		// birds with a new pair. Colours rotate: first run Red and Green, second Blue and Red.
		RunnableAction run = new RunnableAction();

		run.setRunnable(new Runnable(){
			@Override
			public void run() {
				createCollectables();
				createCollectables();
				createCollectables();

				// The birds replaced here are drawn no more, so their textures are let go.
				if (leftToRightBirds != null) {
					leftToRightBirds.disposeAll();
					bottomToTopBirds.disposeAll();
				}
				leftToRightBirds = new LeftToRightBirds(world, nextColor());
				leftToRightBirds.setMainCamera(mainCamera);
				bottomToTopBirds = new BottomToTopBirds(world, nextColor());
				bottomToTopBirds.setMainCamera(mainCamera);

			}
		});

		SequenceAction sequenceAction = new SequenceAction();
		sequenceAction.addAction(Actions.delay(GameInfo.CREATE_BIRDS_AND_COLLECTABLE_SPEED));
		sequenceAction.addAction(run);

		// The loop lasts until the stage is cleared, which ballDied does, stopping all spawning.
		hud.getStage().addAction(Actions.forever(sequenceAction)); //Repeat the sequence forever
	}

	public void ballDied(String deathReason) {

		// diedCount goes to 1 on the first call, so sound, vibration, score saving and buttons
		// happen once.
		if(diedCount < 1) {

			Gdx.input.vibrate(1000); //One second

			gameOverSound.play();

			diedCount++;

			gameMusic.stop();

			ball.setAlive(false);
			ball.ballDied();

			stopMovingNewDoor();
			stopMovingCollectables();

			// Clearing the stage removes its actions as well, including the forever spawn loop and
			// any pending contact reset.
			hud.getStage().clear();

			//Save the high score
			Preferences prefs = Gdx.app.getPreferences("Data");
			// A missing key reads as 0, so the first death always saves. The stored score is coins
			// plus GameInfo.COIN_COUNT.
			int highScore = prefs.getInteger("Score");

			if (highScore < hud.getCoinCount() + GameInfo.COIN_COUNT) {
				prefs.putInteger("Score", hud.getCoinCount() + GameInfo.COIN_COUNT);
				prefs.flush();
			}

			hud.showFinalScore();

			hud.showMessage(deathReason);

			hud.createButtons();

			// Touches now go to the stage so the buttons made by hud.createButtons respond.
			Gdx.input.setInputProcessor(hud.getStage());
		}
	}

	private void createBackground(){
		Sprite background;
		// Three copies at x = 0, SCREEN_WIDTH and 2 * SCREEN_WIDTH give a continuous strip three
		// screens wide.
		for(int i = 0; i < 3; i++){
			background = new Sprite(new Texture("Backgrounds/night.png"));
			background.setPosition(GameInfo.SCREEN_WIDTH * i, 0);
			backgroundsArray.add(background);
		}
	}

	private void drawBackgrounds(SpriteBatch batch){
		for(Sprite s : backgroundsArray){
			batch.draw(s, s.getX(), s.getY(), GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT);
		}
	}

	private void moveBackgrounds(){
		for(Sprite background : backgroundsArray){
			background.setPosition(background.getX() - GameInfo.SPEED, background.getY());

			//If the background outer width goes outer than camera view, add the background screen width * 3 to the last one and position
			if(background.getX() + GameInfo.SCREEN_WIDTH + GameInfo.SCREEN_WIDTH / 2 < mainCamera.position.x){ //camera x
				background.setPosition(background.getX() + GameInfo.SCREEN_WIDTH * 3, background.getY());
			}
		}
	}

	private void createCollectables(){
		collectable = new Collectables(world, "Coin", GameInfo.SCREEN_WIDTH + DISTANCE_BETWEEN_COINS, this);
		collectable.setMainCamera(mainCamera);
		collectablesArray.add(collectable);
		System.out.println("Collectable Array Size : " + collectablesArray.size);
	}

	private void drawCollectables(SpriteBatch batch){
		for(Collectables collectables : collectablesArray){
			collectables.drawCollectables(batch);
		}
	}

	private void moveCollectables(){
		for(Collectables collectables : collectablesArray){
			collectables.moveCollectables();
		}
	}

	private void updateCollectables(){
		for(Collectables collectables : collectablesArray){
			collectables.updateCollectables();
		}
	}

	private void stopMovingCollectables(){
		for(Collectables collectables : collectablesArray){
			collectables.stopMovingCollectables();
		}
	}

	//Remove grabbed coins from the array
	private void removeCollectables(){

		//Check if ball is contacted with coin
		if(getBallCoinContact()){
			// i-- after removeIndex makes the loop check the element that shifted into slot i.
			for(int i = 0; i < collectablesArray.size; i++){
				if(collectablesArray.get(i).getFixture().getUserData() == "Remove") { //Marked on the coin's fixture by beginContact
					try {
						//Remove the coin's own texture
						collectablesArray.get(i).disposeAll();

						// Moves the coin's own fixture to the grabbed coins' category.
						collectablesArray.get(i).removeCollectables(collectablesArray.get(i).getFixture());
						collectablesArray.removeIndex(i--);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			// Cleared even if no marked coin was found, so the scan runs once per coin contact.
			setBallCoinContact(false);
		}
	}

	/**
	 * Drops marked coins, then caps the array: above 30 entries the 24 oldest are removed and
	 * disposed, so 31 coins leave 7.
	 */
	public void renewCollectableArray(){
		//Remove coins marked for removal
		for(int i = 0; i < collectablesArray.size; i++){
			if(collectablesArray.get(i).getFixture().getUserData() == "Remove"){
				collectablesArray.removeIndex(i--).disposeAll();
			}
		}

		//Trim the oldest coins when the array grows too large
		if(collectablesArray.size > 30){
			for (int i = 0; i < 24; i++){
				collectablesArray.removeIndex(0).disposeAll();
			}
		}


	}

	//Door in 3 step process - draw, update and move
	private void drawNewDoor(SpriteBatch gameBatch) {
		for (Door door : doorsArray) {
			door.drawDoor(gameBatch);
		}
	}

	private void updateNewDoor() {
		for (Door door : doorsArray) {
			door.updateDoor();
		}
	}

	private void moveNewDoor() {
		for (Door door : doorsArray) {
			door.moveUp();
		}
	}

	private void stopMovingNewDoor() {
		for(Door door : doorsArray) {
			door.stopMovingDoor();
		}
	}

	/**
	 * Called from beginContact when the ball reaches the door with enough coins; the level change
	 * itself is left to the HUD.
	 */
	public void levelUp(){
		gameMusic.stop();
		hud.nextLevel();
	}

	//Cycles through red, green and blue
	private String nextColor() {

		// colorIndex is always 0, 1 or 2, so one branch always runs and null is never returned.
		String birdColor = null;

		if (colorIndex == 0) {
			colorIndex++;
			birdColor = "Red";
		} else if (colorIndex == 1) {
			colorIndex++;
			birdColor = "Green";
		} else if (colorIndex == 2) {
			colorIndex = 0;
			birdColor = "Blue";

		}
		return birdColor;
	}

	public boolean getBirdBallContact(){
		return birdBallContact;
	}

	/**
	 * Public so the delayed Runnable in beginContact can clear the flag.
	 */
	public void setBirdBallContact(boolean birdBallContact){
		this.birdBallContact = birdBallContact;
	}

	private void setBallCoinContact(boolean bcContact){
		ballCoinContact = bcContact;
	}

	private boolean getBallCoinContact(){
		return ballCoinContact;
	}
}
