package g.mbr;

/**
 * Global settings; non-final fields are mutable statics shared program-wide.
 */
public class GameInfo {
	// pixels per meter
	static public final int PPM = 100;

	// collision category bits
	public static final short CATEGORY_DEFAULT = 0x0001;
	/**
	 * Categories are bit flags, one bit each, so a mask that names one category matches no other.
	 */
	public static final short CATEGORY_BALL = 0x0002;
	public static final short CATEGORY_COIN = 0x0004;
	public static final short CATEGORY_SMALL_BIRDS = 0x0010;
	public static final short CATEGORY_SMALL_BIRDS_2 = 0x0008;
	public static final short CATEGORY_COLLECTABLE = 0x0020;
	public static final short CATEGORY_DESTROYED = 0x0040;
	public static final short CATEGORY_DOOR = 0x0080;
     
	// screen information

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	public static int LEVEL;
	public static int COIN_COUNT = 0;

	// flying speed and the interval for creating new birds and collectables
		
	public static float SPEED = 7f;
	public static float CREATE_BIRDS_AND_COLLECTABLE_SPEED = 1.5f;
	
	public static int MINIMUM_SCORE_TO_LEVEL_UP = 25;
}
