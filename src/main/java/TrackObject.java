/**
 * Track object; its mode selects obstacle, car, bullet, mine, pickup, point, rectangle or zone behaviour.
 */
public final class TrackObject
{
    /**
     * The per-kind car tables from here to MAX_SHOTS each hold six entries and are indexed by a
     * car's kind, so kind must be 0 to 5. createCar copies WIDTHS_B and HEIGHTS_B into the car's
     * collision box width and height.
     */
    public static final int[] WIDTHS_A = new int[]{ 15, 13, 15, 16, 17, 11 };
    public static final int[] HEIGHTS_A = new int[]{ 17, 18, 17, 21, 21, 18 };
    public static final int[] WIDTHS_B = new int[]{ 11, 12, 11, 12, 12, 11 };
    public static final int[] HEIGHTS_B = new int[]{ 16, 15, 16, 19, 20, 16 };
    /**
     * MAX_HEALTH is the starting health of a car and the cap that addHealth and the health pickup
     * keep health under.
     */
    public static final int[] MAX_HEALTH = new int[]{ 100, 100, 120, 140, 140, 120 };
    /**
     * turnRate, copied from this table, sets when a held turn becomes a skid: abs(swing) must
     * exceed 2 * turnRate. Kind 0 has 5, so it skids only after more than 10 ticks of turning.
     */
    public static final int[] TURN_RATE_TABLE = new int[]{ 5, 4, 4, 3, 3, 4 };
    /**
     * Used as the starting and refill value of nitroFuel.
     */
    public static final int[] MAX_NITRO = new int[]{ 100, 120, 120, 120, 140, 120 };
    /**
     * MAX_MINES and MAX_SHOTS are the starting ammunition given by the one-argument createCar.
     * They are also the caps checked by the pickups and by adjustMines and adjustShots.
     */
    public static final int[] MAX_MINES = new int[]{ 4, 4, 5, 5, 5, 3 };
    public static final int[] MAX_SHOTS = new int[]{ 4, 5, 3, 5, 3, 5 };
    /**
     * Anchor numbers, decoded by anchorX and anchorY, that are probed in this order when a car
     * meets an obstacle. The first anchor found inside the obstacle decides the response in
     * interact.
     */
    private static final byte[] OBSTACLE_ANCHORS = new byte[] { 0, 2, 5 };
    /**
     * Anchors probed in this order when a car meets another car. The anchor that is hit picks the
     * direction in which this car is pushed.
     */
    private static final byte[] CAR_ANCHORS = new byte[] { 4, 0, 2, 6, 7 };
    /**
     * One row per obstacle code, at index code - 1, for codes 1 to 52: collision width, collision
     * height and heading in whole degrees. A row of zeros gives a zero-size box, which collides
     * rejects at once, so codes 10 to 12, 20, 28 and 38 to 43 never block anything.
     */
    private static final byte[][] KIND_DATA = new byte[][]{
        new byte[]{ 28, 10, 45 }, new byte[]{ 15, 15, 0 }, new byte[]{ 15, 15, 0 },
        new byte[]{ 15, 50, 0 }, new byte[]{ 15, 50, 0 }, new byte[]{ 15, 50, 0 },
        new byte[]{ 64, 17, 0 }, new byte[]{ 64, 17, 0 }, new byte[]{ 64, 17, 0 },
        new byte[]{ 0, 0, 0 }, new byte[]{ 0, 0, 0 }, new byte[]{ 0, 0, 0 },
        new byte[]{ 73, 52, 0 }, new byte[]{ 47, 59, 0 }, new byte[]{ 47, 59, 0 },
        new byte[]{ 14, 24, 67 }, new byte[]{ 14, 24, 67 }, new byte[]{ 14, 24, 113 }, new byte[]{ 14, 24, 113 }, new byte[]{ 0, 0, 0 },
        new byte[]{ 54, 47, 0 }, new byte[]{ 41, 38, 0 },
        new byte[]{ 11, 14, 45 }, new byte[]{ 22, 24, 45 }, new byte[]{ 22, 24, 45 },
        new byte[]{ 20, 25, 0 }, new byte[]{ 20, 25, 0 }, new byte[]{ 0, 0, 0 },
        new byte[]{ 36, 51, 0 }, new byte[]{ 30, 36, 0 }, new byte[]{ 17, 36, 0 }, new byte[]{ 30, 24, 0 }, new byte[]{ 17, 24, 0 }, new byte[]{ 56, 24, 0 }, new byte[]{ 17, 60, 0 }, new byte[]{ 56, 24, 45 }, new byte[]{ 20, 40, 0 },
        new byte[]{ 0, 0, 0 }, new byte[]{ 0, 0, 0 }, new byte[]{ 0, 0, 0 },
        new byte[]{ 0, 0, 0 }, new byte[]{ 0, 0, 0 }, new byte[]{ 0, 0, 0 },
        new byte[]{ 20, 13, 0 }, new byte[]{ 20, 13, 0 }, new byte[]{ 20, 13, 0 },
        new byte[]{ 14, 17, 0 }, new byte[]{ 14, 17, 0 }, new byte[]{ 14, 17, 0 },
        new byte[]{ 15, 15, 0 }, new byte[]{ 11, 11, 0 }, new byte[]{ 11, 11, 0 }
    };
    /**
     * For each car kind there are 13 frames, loaded into the car's Sprite. rotate picks frame
     * heading / 15°, so the frames cover 0° to 180° in 15° steps. Headings past 180° reuse them
     * mirrored.
     */
    private static final int[][][] CAR_FRAMES = new int[][][]{
        { { 11, 16, 0, 0, 5, 8 }, { 13, 16, 11, 0, 6, 8 }, { 14, 16, 24, 0, 7, 8 }, { 17, 16, 38, 0, 8, 8 }, { 18, 16, 55, 0, 9, 8 }, { 18, 15, 73, 0, 9, 7 }, { 17, 15, 91, 0, 8, 7 }, { 18, 16, 108, 0, 9, 8 }, { 17, 16, 126, 0, 8, 8 }, { 16, 16, 143, 0, 8, 8 }, { 14, 16, 159, 0, 7, 8 }, { 14, 16, 173, 0, 7, 8 }, { 11, 16, 187, 0, 5, 8 } },
        { { 12, 15, 0, 16, 6, 7 }, { 15, 15, 12, 16, 7, 7 }, { 17, 16, 27, 16, 8, 8 }, { 18, 15, 44, 16, 9, 7 }, { 19, 15, 62, 16, 8, 7 }, { 20, 13, 81, 16, 10, 6 }, { 18, 13, 101, 16, 9, 6 }, { 20, 15, 119, 16, 10, 7 }, { 18, 16, 139, 16, 9, 8 }, { 17, 16, 157, 16, 8, 8 }, { 15, 17, 174, 16, 7, 8 }, { 14, 17, 189, 16, 7, 8 }, { 12, 17, 203, 16, 6, 8 } },
        { { 11, 16, 0, 33, 5, 8 }, { 14, 16, 11, 33, 7, 8 }, { 16, 16, 25, 33, 8, 8 }, { 17, 15, 41, 33, 8, 7 }, { 18, 16, 58, 33, 9, 8 }, { 18, 15, 76, 33, 9, 7 }, { 17, 15, 94, 33, 8, 7 }, { 19, 15, 111, 33, 9, 7 }, { 18, 15, 130, 33, 9, 7 }, { 17, 15, 148, 33, 8, 7 }, { 16, 16, 165, 33, 8, 8 }, { 15, 16, 181, 33, 7, 8 }, { 11, 16, 196, 33, 5, 8 } },
        { { 12, 19, 0, 49, 6, 9 }, { 17, 18, 12, 49, 6, 9 }, { 19, 19, 29, 49, 9, 9 }, { 20, 18, 48, 49, 10, 9 }, { 22, 19, 68, 49, 11, 9 }, { 22, 18, 90, 49, 11, 9 }, { 21, 16, 112, 49, 10, 8 }, { 21, 18, 133, 49, 10, 9 }, { 20, 20, 154, 49, 10, 10 }, { 18, 20, 174, 49, 9, 10 }, { 17, 21, 192, 49, 8, 10 }, { 15, 21, 209, 49, 7, 10 }, { 12, 21, 224, 49, 6, 10 } },
        { { 12, 20, 0, 70, 6, 10 }, { 15, 21, 12, 70, 7, 10 }, { 17, 21, 27, 70, 8, 10 }, { 19, 21, 44, 70, 9, 10 }, { 21, 20, 63, 70, 10, 10 }, { 22, 20, 84, 70, 11, 10 }, { 21, 17, 106, 70, 10, 8 }, { 22, 18, 127, 70, 11, 9 }, { 21, 17, 149, 70, 10, 8 }, { 20, 17, 170, 70, 10, 8 }, { 18, 17, 190, 70, 9, 8 }, { 16, 17, 208, 70, 8, 8 }, { 12, 18, 224, 70, 6, 9 } },
        { { 11, 16, 0, 91, 5, 8 }, { 15, 17, 11, 91, 7, 8 }, { 17, 17, 26, 91, 8, 8 }, { 17, 16, 43, 91, 8, 8 }, { 18, 14, 60, 91, 9, 7 }, { 19, 14, 78, 91, 9, 7 }, { 18, 11, 97, 91, 9, 5 }, { 18, 15, 115, 91, 9, 7 }, { 17, 16, 133, 91, 8, 8 }, { 16, 17, 150, 91, 8, 8 }, { 15, 17, 166, 91, 7, 8 }, { 13, 16, 181, 91, 6, 8 }, { 11, 16, 194, 91, 5, 8 } }
    };
    /**
     * Bullet frames, loaded with image 17 and chosen by rotate in the same way as the car frames.
     */
    private static final int[][] BULLET_FRAMES = new int[][]{
        { 4, 11, 0, 13, 2, 5 }, { 5, 11, 4, 13, 2, 5 }, { 7, 10, 9, 13, 3, 5 }, { 9, 9, 16, 13, 4, 4 }, { 10, 7, 58, 6, 5, 3 }, { 11, 5, 25, 13, 5, 2 }, { 11, 4, 36, 13, 5, 2 }, { 11, 5, 25, 18, 5, 2 }, { 10, 7, 36, 17, 5, 3 }, { 9, 9, 47, 13, 4, 4 }, { 7, 10, 56, 13, 3, 5 }, { 5, 11, 63, 13, 2, 5 }, { 4, 11, 68, 13, 2, 5 }
    };
    /**
     * The GameScreen this object belongs to. It is read for the map size, grids, cars,
     * checkpoints, waypoints and camera, and written through its bullets, sparks, trails and
     * pickupsAndMines lists.
     */
    private GameScreen world;
    private int mode; // 0=obstacle 1=car 2=bullet 3=mine 4=pickup 5=point 6=block 7=zone
    /**
     * x, y is the centre used for movement and for collides. For cars and bullets, recenter keeps
     * the Sprite body centred on it.
     */
    public int x, y;
    /**
     * width and height give the box that collides rotates by heading. hitWidth and hitHeight below
     * give the unrotated rectangle at left, top.
     */
    public int width, height;
    /**
     * heading is in degrees times 1024, so 15360 is 15°, 92160 is 90° and 184320 is 180°. rotate
     * sets it for cars and bullets, and createFromCode sets it for obstacles.
     */
    private int heading;
    public Sprite body;
    /**
     * left, top is the corner of the axis-aligned rectangle used for coarse overlap tests and for
     * drawing obstacles, mines, pickups, zones and rectangles.
     */
    public int left, top;
    public byte kind;
    /**
     * Car state: 0 waits for start, 1 drives, 2 turns, 3 follows contact with obstacle code 51 or
     * 52 and lifts the body, 4 spins after a hit, 5 is entered when health reaches 0 or below, 6
     * when the last lap is done.
     */
    public byte state;
    public byte finishPlace;
    /**
     * selected marks the player's car. That car pans the camera, vibrates on hits, sees hints and
     * pickups, gets one more target speed after the first lap, and is skipped by the waypoint
     * driving in update.
     */
    public boolean selected;
    public int mines;
    public int shots;
    /**
     * speed is the length of each tick's move along the heading, which steer splits into one-pixel
     * steps.
     */
    private int speed;
    private int turnRate;
    /**
     * swing moves by direction on each tick of a turn. It is reset only when states 2 and 4 are
     * entered, so after a turn ends its sign still shows the side of the last turn, which patrol
     * uses.
     */
    private int swing;
    /**
     * direction is +1 or -1 and gives the sign of the rotation in turns, spins and skids.
     */
    private int direction;
    /**
     * skidTrail receives skid marks. It is set to null on entering states 2 and 4, so each turn or
     * spin starts a new trail.
     */
    private Trail skidTrail;
    public int health;
    public int nitroFuel;
    /**
     * shotPending and minePending are set by requestShot and requestMine and cleared in the next
     * update. Any number of requests in one tick fire at most one bullet or mine.
     */
    private boolean shotPending;
    private boolean minePending;
    public boolean nitroOn;
    private boolean braking;
    /**
     * route indexes the waypoint lists that a computer car follows, and routeIndex is the waypoint
     * it is heading for.
     */
    private int route;
    /**
     * tick counts calls between speed changes in adjustSpeed.
     */
    private int tick;
    private int spinTicks;
    /**
     * pause counts ticks between speed drops while braking or in states 5 and 6.
     */
    private int pause;
    /**
     * scanCounter counts patrol ticks up to 25. Every collision test in interact sets it back to
     * 0.
     */
    private int scanCounter;
    private int trailTimer;
    private int jumpDistance;
    private int jumpLift;
    private int smokeTimer;
    private int slowTimer;
    private int reverseTimer;
    private int bombTimer;
    /**
     * moveTimer counts ticks between a computer car's decisions about nitro, shots and mines.
     */
    private int moveTimer;
    private int routeIndex;
    /**
     * stuckCounter counts ticks in which a computer car did not move. lastX and lastY hold its
     * position from the last tick.
     */
    private int stuckCounter;
    private int lastX, lastY;
    /**
     * typeCode is the obstacle code with its sign removed. The sign is kept in transform instead.
     */
    private byte typeCode;
    private byte imageId;
    public int hitWidth, hitHeight;
    private int offsetX, offsetY;
    private int transform; // -1 = drawn untransformed, otherwise the transform passed to drawFlipped
    /**
     * id indexes the visited array in findBlocker, so each obstacle's id must be below
     * world.objectCounts[0].
     */
    public byte id;
    /**
     * owner is the car that fired this bullet or dropped this mine.
     */
    private TrackObject owner;
    /**
     * armed stays false until the mine's rectangle has cleared its owner's body.
     */
    private boolean armed;
    /**
     * action selects the pickup's effect in interact. Values 0 to 6 are handled.
     */
    private byte action;
    /**
     * cooldown counts the ticks during which a used pickup is neither drawn nor active.
     */
    private byte cooldown;
    /**
     * hint is the value passed to showHint while the player's car overlaps this zone.
     */
    private byte hint;
    /**
     * nextCheckpoint is the index in world.checkpoints of the only checkpoint a car can cross
     * next.
     */
    public int nextCheckpoint;
    public int lap;

    /**
     * Only the static create methods build instances. Each sets the fields its mode uses and
     * leaves the rest at zero, false or null.
     */
    private TrackObject(GameScreen world, byte mode)
    {
        this.mode = mode;
        this.world = world;
    }

    /**
     * A pickup is 13 by 13 and centred on x, y. Its heading stays 0, so its collision box is
     * axis-aligned and matches its hit rectangle.
     */
    public static final TrackObject createPickup(GameScreen world, int x, int y, byte action)
    {
        TrackObject sprite = new TrackObject(world, (byte)4);
        sprite.action = action;
        sprite.width = 13;
        sprite.height = 13;
        sprite.x = x;
        sprite.y = y;
        sprite.left = x - (sprite.width >> 1);
        sprite.top = y - (sprite.height >> 1);
        sprite.hitWidth = 13;
        sprite.hitHeight = 13;
        return sprite;
    }

    /**
     * Builds a track piece from a level code. The sign of the code chooses mirroring. Its
     * magnitude chooses the image, the drawn size, the image offset and, through KIND_DATA, the
     * rotated collision box.
     */
    public static final TrackObject createFromCode(GameScreen world, byte code, int left, int top, byte id)
    {
        TrackObject sprite = new TrackObject(world, (byte)0);
        sprite.id = id;
        sprite.left = left;
        sprite.top = top;
        // A negative code is a mirrored piece: the code is made positive, and transform becomes 2
        // for codes 10 and 52 and 1 for all others. Positive codes keep transform -1 and are drawn
        // untransformed.
        if (code < 0) {
            code = (byte)(-1 * code);

            if (code == 10 || code == 52)
            {
                sprite.transform = 2;
            }
            else
            {
                sprite.transform = 1;
            }
        } else {
            sprite.transform = -1;
        }

        int type = code;
        switch (type)
        {
            case 1:
            case 10:
            case 11:
            case 12:
            case 51:
            case 52:
                // imageId and offsetX/offsetY select the image and the offset passed to
                // drawFrame or drawFlipped. hitWidth/hitHeight are the drawn and coarse-test size.
                sprite.imageId = 2;
                switch (type)
                {
                    case 1:
                        sprite.hitWidth = 31;
                        sprite.hitHeight = 31;
                        sprite.offsetX = -20;
                        sprite.offsetY = -10;
                        break;
                    case 10:
                        sprite.hitWidth = 47;
                        sprite.hitHeight = 10;
                        sprite.offsetX = 0;
                        sprite.offsetY = 0;
                        break;
                    case 11:
                        sprite.hitWidth = 10;
                        sprite.hitHeight = 47;
                        sprite.offsetX = -10;
                        sprite.offsetY = -10;
                        break;
                    case 12:
                        sprite.hitWidth = 10;
                        sprite.hitHeight = 29;
                        sprite.offsetX = 0;
                        sprite.offsetY = -10;
                        break;
                    case 51:
                        sprite.hitWidth = 12;
                        sprite.hitHeight = 13;
                        sprite.offsetX = -20;
                        sprite.offsetY = -41;
                        break;
                    case 52:
                        sprite.hitWidth = 13;
                        sprite.hitHeight = 13;
                        sprite.offsetX = -32;
                        sprite.offsetY = -41;
                        break;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 50:
                sprite.imageId = 3;
                switch (type)
                {
                    case 9:
                        sprite.hitWidth = 64;
                        sprite.hitHeight = 17;
                        sprite.offsetX = -45;
                        sprite.offsetY = -34;
                        break;
                    case 8:
                        sprite.hitWidth = 64;
                        sprite.hitHeight = 17;
                        sprite.offsetX = -45;
                        sprite.offsetY = -17;
                        break;
                    case 7:
                        sprite.hitWidth = 64;
                        sprite.hitHeight = 17;
                        sprite.offsetX = -45;
                        sprite.offsetY = 0;
                        break;
                    case 6:
                        sprite.hitWidth = 15;
                        sprite.hitHeight = 60;
                        sprite.offsetX = -30;
                        sprite.offsetY = 0;
                        break;
                    case 5:
                        sprite.hitWidth = 15;
                        sprite.hitHeight = 60;
                        sprite.offsetX = -15;
                        sprite.offsetY = 0;
                        break;
                    case 4:
                        sprite.hitWidth = 15;
                        sprite.hitHeight = 60;
                        sprite.offsetX = 0;
                        sprite.offsetY = 0;
                        break;
                    case 3:
                        sprite.hitWidth = 15;
                        sprite.hitHeight = 15;
                        sprite.offsetX = -60;
                        sprite.offsetY = -51;
                        break;
                    case 50:
                        sprite.hitWidth = 15;
                        sprite.hitHeight = 15;
                        sprite.offsetX = -75;
                        sprite.offsetY = -51;
                        break;
                    case 2:
                        sprite.hitWidth = 15;
                        sprite.hitHeight = 15;
                        sprite.offsetX = -45;
                        sprite.offsetY = -51;
                        break;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                sprite.imageId = 4;
                switch (type)
                {
                    case 17:
                        sprite.hitWidth = 26;
                        sprite.hitHeight = 19;
                        sprite.offsetX = -73;
                        sprite.offsetY = -61;
                        break;
                    case 20:
                        sprite.hitWidth = 32;
                        sprite.hitHeight = 32;
                        sprite.offsetX = -76;
                        sprite.offsetY = -81;
                        break;
                    case 13:
                        sprite.hitWidth = 77;
                        sprite.hitHeight = 61;
                        sprite.offsetX = 0;
                        sprite.offsetY = 0;
                        break;
                    case 14:
                        sprite.hitWidth = 47;
                        sprite.hitHeight = 59;
                        sprite.offsetX = -77;
                        sprite.offsetY = 0;
                        break;
                    case 15:
                        sprite.hitWidth = 47;
                        sprite.hitHeight = 59;
                        sprite.offsetX = 0;
                        sprite.offsetY = -61;
                        break;
                    case 16:
                        sprite.hitWidth = 26;
                        sprite.hitHeight = 19;
                        sprite.offsetX = -47;
                        sprite.offsetY = -61;
                        break;
                    case 18:
                        sprite.hitWidth = 29;
                        sprite.hitHeight = 20;
                        sprite.offsetX = -99;
                        sprite.offsetY = -61;
                        break;
                    case 19:
                        sprite.hitWidth = 29;
                        sprite.hitHeight = 20;
                        sprite.offsetX = -47;
                        sprite.offsetY = -80;
                        break;
                }
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                sprite.imageId = 28;
                switch (type)
                {
                    case 21:
                        sprite.hitWidth = 54;
                        sprite.hitHeight = 47;
                        sprite.offsetX = 0;
                        sprite.offsetY = 0;
                        break;
                    case 22:
                        sprite.hitWidth = 43;
                        sprite.hitHeight = 40;
                        sprite.offsetX = -54;
                        sprite.offsetY = 0;
                        break;
                    case 23:
                        sprite.hitWidth = 22;
                        sprite.hitHeight = 23;
                        sprite.offsetX = -97;
                        sprite.offsetY = 0;
                        break;
                    case 24:
                        sprite.hitWidth = 32;
                        sprite.hitHeight = 31;
                        sprite.offsetX = -36;
                        sprite.offsetY = -47;
                        break;
                    case 25:
                        sprite.hitWidth = 32;
                        sprite.hitHeight = 31;
                        sprite.offsetX = -36;
                        sprite.offsetY = -78;
                        break;
                    case 26:
                        sprite.hitWidth = 21;
                        sprite.hitHeight = 40;
                        sprite.offsetX = -68;
                        sprite.offsetY = -40;
                        break;
                    case 27:
                        sprite.hitWidth = 21;
                        sprite.hitHeight = 40;
                        sprite.offsetX = -89;
                        sprite.offsetY = -40;
                        break;
                    case 28:
                        sprite.hitWidth = 39;
                        sprite.hitHeight = 19;
                        sprite.offsetX = -68;
                        sprite.offsetY = -80;
                        break;
                    case 29:
                        sprite.hitWidth = 36;
                        sprite.hitHeight = 51;
                        sprite.offsetX = 0;
                        sprite.offsetY = -47;
                        break;
                }
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                sprite.imageId = 29;
                switch (type)
                {
                    case 33:
                        sprite.hitWidth = 17;
                        sprite.hitHeight = 24;
                        sprite.offsetX = -30;
                        sprite.offsetY = -36;
                        break;
                    case 32:
                        sprite.hitWidth = 30;
                        sprite.hitHeight = 24;
                        sprite.offsetX = 0;
                        sprite.offsetY = -36;
                        break;
                    case 35:
                        sprite.hitWidth = 17;
                        sprite.hitHeight = 60;
                        sprite.offsetX = -103;
                        sprite.offsetY = 0;
                        break;
                    case 34:
                        sprite.hitWidth = 56;
                        sprite.hitHeight = 24;
                        sprite.offsetX = -47;
                        sprite.offsetY = 0;
                        break;
                    case 31:
                        sprite.hitWidth = 17;
                        sprite.hitHeight = 36;
                        sprite.offsetX = -30;
                        sprite.offsetY = 0;
                        break;
                    case 30:
                        sprite.hitWidth = 30;
                        sprite.hitHeight = 36;
                        sprite.offsetX = 0;
                        sprite.offsetY = 0;
                        break;
                    case 37:
                        sprite.hitWidth = 24;
                        sprite.hitHeight = 46;
                        sprite.offsetX = -72;
                        sprite.offsetY = -24;
                        break;
                    case 36:
                        sprite.hitWidth = 60;
                        sprite.hitHeight = 45;
                        sprite.offsetX = -120;
                        sprite.offsetY = 0;
                        break;
                    case 39:
                        sprite.hitWidth = 12;
                        sprite.hitHeight = 15;
                        sprite.offsetX = -59;
                        sprite.offsetY = -24;
                        break;
                    case 38:
                        sprite.hitWidth = 12;
                        sprite.hitHeight = 15;
                        sprite.offsetX = -47;
                        sprite.offsetY = -24;
                        break;
                    case 41:
                        sprite.hitWidth = 22;
                        sprite.hitHeight = 22;
                        sprite.offsetX = 0;
                        sprite.offsetY = -60;
                        break;
                    case 40:
                        sprite.hitWidth = 12;
                        sprite.hitHeight = 15;
                        sprite.offsetX = -47;
                        sprite.offsetY = -39;
                        break;
                    case 43:
                        sprite.hitWidth = 22;
                        sprite.hitHeight = 22;
                        sprite.offsetX = -44;
                        sprite.offsetY = -60;
                        break;
                    case 42:
                        sprite.hitWidth = 22;
                        sprite.hitHeight = 22;
                        sprite.offsetX = -22;
                        sprite.offsetY = -60;
                        break;
                    case 45:
                        sprite.hitWidth = 20;
                        sprite.hitHeight = 13;
                        sprite.offsetX = -140;
                        sprite.offsetY = -62;
                        break;
                    case 44:
                        sprite.hitWidth = 20;
                        sprite.hitHeight = 13;
                        sprite.offsetX = -120;
                        sprite.offsetY = -62;
                        break;
                    case 47:
                        sprite.hitWidth = 14;
                        sprite.hitHeight = 17;
                        sprite.offsetX = -120;
                        sprite.offsetY = -45;
                        break;
                    case 46:
                        sprite.hitWidth = 20;
                        sprite.hitHeight = 13;
                        sprite.offsetX = -160;
                        sprite.offsetY = -62;
                        break;
                    case 49:
                        sprite.hitWidth = 14;
                        sprite.hitHeight = 17;
                        sprite.offsetX = -148;
                        sprite.offsetY = -45;
                        break;
                    case 48:
                        sprite.hitWidth = 14;
                        sprite.hitHeight = 17;
                        sprite.offsetX = -134;
                        sprite.offsetY = -45;
                }
                break;
        }

        // x and y are the middle of the hitWidth by hitHeight rectangle, while the collision box
        // there takes its size and angle from KIND_DATA. Code 13 at (100, 200) gets x = 138 and y
        // = 230 and a 73 by 52 box at 0°. A code outside 1 to 52 makes idx fall outside KIND_DATA
        // and throws ArrayIndexOutOfBoundsException.
        sprite.typeCode = code;
        int idx = code - 1;
        sprite.width = KIND_DATA[idx][0];
        sprite.height = KIND_DATA[idx][1];
        sprite.x = left + (sprite.hitWidth >> 1);
        sprite.y = top + (sprite.hitHeight >> 1);
        // Shifting left by 10 turns degrees into heading units, so code 1 gets 45 << 10 = 46080. A
        // mirrored piece takes the negated angle, wrapped by normalizeAngle, so its box leans the
        // other way.
        sprite.heading = KIND_DATA[idx][2] << 10;
        if (sprite.transform != -1) {
            sprite.heading = GameScreen.normalizeAngle(-1 * sprite.heading);
        }

        return sprite;
    }

    /**
     * Gives the car the full shot and mine counts of its kind.
     */
    public static final TrackObject createCar(GameScreen world, byte index)
    {
        return createCar(world, index, MAX_SHOTS[index], MAX_MINES[index]);
    }

    /**
     * The new car starts in state 0 at position 0, 0, facing 90°. placeAt sets its position, and
     * update leaves it still until start moves it to state 1.
     */
    public static final TrackObject createCar(GameScreen world, byte kind, int shots, int mines)
    {
        TrackObject sprite = new TrackObject(world, (byte)1);
        sprite.kind = kind;
        sprite.body = new Sprite();
        sprite.body.loadFrames(1, CAR_FRAMES[kind]);
        sprite.width = WIDTHS_B[kind];
        sprite.height = HEIGHTS_B[kind];
        // rotate also picks the 90° frame and centres body on x, y, so body has to exist before
        // this call.
        sprite.rotate(92160);
        sprite.health = MAX_HEALTH[kind];
        sprite.nitroFuel = MAX_NITRO[kind];
        sprite.turnRate = TURN_RATE_TABLE[kind];
        sprite.mines = mines;
        sprite.shots = shots;
        sprite.nextCheckpoint = 1;
        sprite.lap = 1;
        // A random starting value spreads the 126-tick decision points of the computer cars across
        // different ticks.
        sprite.moveTimer = BaseCanvas.randomUpTo(125);
        sprite.setState((byte)0);
        return sprite;
    }

    /**
     * Builds a bullet at x, y with speed 13 and the given heading. Each tick, update moves it with
     * steer until it hits something or leaves the map, and either removes it from world.bullets.
     */
    public static final TrackObject createBullet(GameScreen world, int x, int y, int heading, TrackObject owner)
    {
        TrackObject sprite = new TrackObject(world, (byte)2);
        sprite.owner = owner;
        sprite.x = x;
        sprite.y = y;
        sprite.width = 1;
        sprite.height = 6;
        sprite.speed = 13;
        sprite.body = new Sprite();
        sprite.body.loadFrames(17, BULLET_FRAMES);
        // Since heading starts at 0, rotate sets it to the given angle and picks the matching
        // bullet frame.
        sprite.rotate(heading);

        return sprite;
    }

    /**
     * Builds a mine centred on x, y, with a 6 by 5 collision box and an 8 by 6 hit rectangle. It
     * starts unarmed and has no body.
     */
    public static final TrackObject createMine(GameScreen world, int x, int y, TrackObject owner)
    {
        TrackObject sprite = new TrackObject(world, (byte)3);
        sprite.owner = owner;
        sprite.x = x;
        sprite.y = y;
        sprite.width = 6;
        sprite.height = 5;
        sprite.left = x - (sprite.width >> 1);
        sprite.top = y - (sprite.height >> 1);
        sprite.hitWidth = 8;
        sprite.hitHeight = 6;

        return sprite;
    }

    /**
     * Builds a mode 6 rectangle with heading 0 and x, y at its centre.
     */
    public static final TrackObject createRect(GameScreen world, int left, int top, int width, int height)
    {
        TrackObject sprite = new TrackObject(world, (byte)6);
        sprite.x = left + (width >> 1);
        sprite.y = top + (height >> 1);
        sprite.left = left;
        sprite.top = top;
        sprite.width = width;
        sprite.height = height;

        return sprite;
    }

    /**
     * Builds a mode 7 zone from left, top, width, height and hint only. update reads exactly these
     * fields to show hints to the player.
     */
    public static final TrackObject createZone(GameScreen world, int left, int top, int width, int height, byte hint)
    {
        TrackObject sprite = new TrackObject(world, (byte)7);
        sprite.left = left;
        sprite.top = top;
        sprite.width = width;
        sprite.height = height;
        sprite.hint = hint;

        return sprite;
    }

    /**
     * Builds a 1 by 1 point. In collides its half sizes become 0, so it tests whether one position
     * lies inside another box; interact uses such points as probes.
     */
    public static final TrackObject createPoint(GameScreen world, int x, int y)
    {
        TrackObject sprite = new TrackObject(world, (byte)5);
        sprite.x = x;
        sprite.y = y;
        sprite.width = 1;
        sprite.height = 1;

        return sprite;
    }

    /**
     * Adds delta and returns true, unless the result would be negative or the current count
     * already exceeds the kind's cap, in which case it returns false and changes nothing. With
     * shots 1 and delta -2 it returns false and shots stays 1.
     */
    public final boolean adjustShots(int delta)
    {
        if (this.shots + delta < 0 || this.shots > MAX_SHOTS[this.kind]) {
            return false;
        }
        this.shots += delta;
        return true;
    }

    /**
     * Follows the same rule as adjustShots, with mines checked against MAX_MINES.
     */
    public final boolean adjustMines(int delta)
    {
        if (this.mines + delta < 0 || this.mines > MAX_MINES[this.kind]) {
            return false;
        }
        this.mines += delta;
        return true;
    }

    /**
     * Rotates an anchor about the centre by heading. With dx, dy the anchor's unrotated offset
     * from x, y, the result is x + (cos * dx - sin * dy) / 1024, the division done by the right
     * shifts. pointY gives the matching y.
     */
    private int pointX(byte point)
    {
        int px = anchorX(point);
        int py = anchorY(point);
        return this.x + (GameScreen.cosDeg(this.heading) * (px - this.x) >> 10)
               + (-GameScreen.sinDeg(this.heading) * (py - this.y) >> 10);
    }

    private int pointY(byte point)
    {
        int px = anchorX(point);
        int py = anchorY(point);
        return this.y + (GameScreen.sinDeg(this.heading) * (px - this.x) >> 10)
               + (GameScreen.cosDeg(this.heading) * (py - this.y) >> 10);
    }

    /**
     * Anchors 0, 1 and 6 lie on the -width/2 side and anchors 2, 3 and 7 on the +width/2 side.
     * Anchors 4 and 5 lie at the centre x.
     */
    private int anchorX(byte point)
    {
        switch (point)
        {
            case 0: case 1: case 6:
                return this.x - (this.width >> 1);
            case 2: case 3: case 7:
                return this.x + (this.width >> 1);
            default:
                return this.x;
        }
    }

    /**
     * Anchors 0, 2 and 4 lie on the -height/2 side and anchors 1, 3 and 5 on the +height/2 side.
     * Anchors 6 and 7 lie at the centre y, so anchor 0 is the (-w/2, -h/2) corner and anchor 5 the
     * middle of the +h/2 edge.
     */
    private int anchorY(byte point)
    {
        switch (point)
        {
            case 0: case 2: case 4:
                return this.y - (this.height >> 1);
            case 1: case 3: case 5:
                return this.y + (this.height >> 1);
            default:
                return this.y;
        }
    }

    // Overlap test of two rotated boxes; angles are degrees scaled by 1024.
    private static boolean collides(TrackObject a, TrackObject b)
    {
        // A zero width or height on either object means no collision. This is what makes the zero
        // rows of KIND_DATA inert.
        if (a.width == 0 || a.height == 0 || b.width == 0 || b.height == 0) {
            return false;
        }

        // Half sizes use >> 1, so odd sizes lose a pixel and a 1 by 1 point has half sizes of 0.
        int halfW1 = a.width >> 1;
        int halfH1 = a.height >> 1;
        int halfW2 = b.width >> 1;
        int halfH2 = b.height >> 1;

        // The test works in a frame turned by angle, which is b's heading unless the two headings
        // differ by exactly 180°, when a's heading is used.
        int angle;
        if (Math.abs(a.heading - b.heading) == 184320) {
            angle = a.heading;
        } else {
            angle = b.heading;
        }

        // b's centre, taken relative to a's and turned into that frame, becomes (nx, ny). b's box
        // is then the axis-aligned range nx ± halfW2 by ny ± halfH2, with a's centre at the
        // origin.
        int dx = b.x - a.x;
        int dy = b.y - a.y;
        int cos = GameScreen.cosDeg(angle);
        int sin = GameScreen.sinDeg(angle);
        int nx = (dx * cos + dy * sin) >> 10;
        int ny = (-dx * sin + dy * cos) >> 10;
        int minX = nx;
        int maxX = nx;
        int minY = ny;
        int maxY = ny;
        minX = minX - halfW2;
        minY = maxY - halfH2;
        maxX = maxX + halfW2;
        maxY = maxY + halfH2;

        // a's box is turned by rel, its angle within the frame. t1 to t4 are its half width and
        // half height projected on the frame axes. The swap when cos and sin have opposite signs,
        // and the negation when sin is negative, put them in a fixed order before the tests.
        int rel = a.heading - angle;
        int rc = GameScreen.cosDeg(rel);
        int rs = GameScreen.sinDeg(rel);
        int hSin = -halfH1 * rs >> 10;
        int wCos = halfW1 * rc >> 10;
        int t1 = hSin + wCos;
        int t2 = hSin - wCos;
        int hCos = halfH1 * rc >> 10;
        int wSin = halfW1 * rs >> 10;
        int t3 = hCos + wSin;
        int t4 = hCos - wSin;
        int prod = rc * rs;
        if (prod < 0) {
            int tmp = t1; t1 = t2; t2 = tmp;
            prod = t3; t3 = t4; t4 = prod;
        }

        if (rs < 0) {
            t2 = -t2;
            t4 = -t4;
        }

        // First test on the x axis: the boxes are apart as soon as t2 lies beyond maxX or beyond
        // -minX.
        if (t2 > maxX || t2 > -minX) {
            return false;
        }

        // Next the y values of a's outline at the ends of b's x range are found. Where that range
        // lies wholly to one side of t1 or -t1, they are interpolated along an edge as num * sL /
        // denom. Otherwise the corner values t3 and -t3 are used.
        int outMinY, outMaxY;
        if (prod == 0) {
            outMinY = t3;
            outMaxY = -t3;
        } else {
            int sL = minX - t1;
            int sR = maxX - t1;
            outMinY = t3;
            if (sR * sL > 0) {
                int denom, num;
                if (sL < 0) {
                    denom = t1 - t2;
                    num = t3 - t4;
                    sL = sR;
                } else {
                    denom = t1 + t2;
                    num = t3 + t4;
                }
                int q = num * sL / denom;
                outMinY = q + t3;
            }
            int sL2 = minX + t1;
            int sR2 = maxX + t1;
            outMaxY = -t3;
            if (sR2 * sL2 > 0) {
                int denom, num;
                if (sL2 < 0) {
                    denom = -t1 - t2;
                    num = -t3 - t4;
                    sL2 = sR2;
                } else {
                    denom = -t1 + t2;
                    num = -t3 + t4;
                }
                int q = num * sL2 / denom;
                outMaxY = q + (-t3);
            }
        }

        // The boxes are apart if both y values fall below minY or both rise above maxY. For a
        // probe point all t values are 0, so the whole test reduces to minX <= 0 <= maxX and minY
        // <= 0 <= maxY.
        if (outMinY < minY && outMaxY < minY) {
            return false;
        }
        if (outMinY > maxY && outMaxY > maxY) {
            return false;
        }

        return true;
    }

    /**
     * Moves along angle by mulCos and mulSin of speed, one pixel per step, calling findBlocker
     * before each step so that contact is found at the first touching pixel. With dx 5 and dy -2
     * there are 5 steps: x moves +1 on every step and y moves -1 on the first two only.
     */
    private void steer(int angle, boolean checkObstacles)
    {
        int dx = GameScreen.mulCos(this.speed, angle);
        int dy = GameScreen.mulSin(this.speed, angle);
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        int steps = absDx >= absDy ? absDx : absDy;
        int sx = dx >= 0 ? 1 : -1;
        int sy = dy >= 0 ? 1 : -1;
        for (int i = 0; i < steps; i++)
        {
            byte blocker;
            // A result of 0 means interact handled an obstacle hit and may already have moved,
            // turned or removed this object, so the rest of the move is dropped.
            if ((blocker = findBlocker(checkObstacles)) == 0) {
                return;
            }
            // A bullet also stops on a car hit, which returns 1. Other objects keep moving after a
            // car contact, because interact has already steered them aside.
            if (this.mode == 2 && blocker != -1) {
                return;
            }
            int stepX = i < absDx ? sx : 0;
            int stepY = i < absDy ? sy : 0;
            // Leaving the map ends the move and sets speed to 0.
            if (!tryMove(stepX, stepY)) {
                this.speed = 0;
                return;
            }
        }
    }

    /**
     * Makes a single displacement of distance along angle with no collision checks. tryMove still
     * refuses moves that leave the map.
     */
    private void nudge(int distance, int angle)
    {
        tryMove(GameScreen.mulCos(distance, angle), GameScreen.mulSin(distance, angle));
    }

    /**
     * Moves by dx, dy only if the new centre stays within 0 to mapWidth and 0 to mapHeight
     * inclusive. The player's car pulls the camera along by the same amount.
     */
    private boolean tryMove(int dx, int dy)
    {
        int nx = this.x + dx;
        int ny = this.y + dy;
        if (nx < 0 || nx > this.world.mapWidth || ny < 0 || ny > this.world.mapHeight)
        {
            // A bullet leaving the map is dropped from the bullets list.
            if (this.mode == 2) {
                this.world.bullets.removeElement(this);
            }
            return false;
        }
        shift(dx, dy);
        if (this.selected) {
            this.world.panCamera(dx, dy);
        }
        return true;
    }

    /**
     * Keeps the Sprite and the centre in step. It uses body, so it applies to cars and bullets
     * only.
     */
    public final void shift(int dx, int dy)
    {
        this.body.translate(dx, dy);
        this.x += dx;
        this.y += dy;
    }

    /**
     * Tests this object's body against the obstacles in the 2 by 2 block of grid cells starting at
     * its own cell, and against every other car when allowPassThrough is true. It returns 0 when
     * an obstacle hit was handled, 1 when a car hit was handled, and -1 otherwise.
     */
    private byte findBlocker(boolean allowPassThrough)
    {
        // Cells are 88 wide and 104 high, and the cell lists are stored column by column with
        // tileRows cells per column. A body at (200, 150) with tileRows 10 lies in cell 2 * 10 + 1
        // = 21 at (176, 104), so cells 21, 22, 31 and 32 are scanned.
        int cellX = this.body.getX() / 88 * 88;
        int cellY = this.body.getY() / 104 * 104;
        int pos = this.world.tileRows * (this.body.getX() / 88) + this.body.getY() / 104;
        int offsetX = cellX;
        int offsetY = 0;
        TrackObject[][] cell = this.world.grids[0];
        // visited is indexed by obstacle id, so ids must be below objectCounts[0]. An obstacle
        // listed in several cells is then tested once.
        boolean[] visited = new boolean[this.world.objectCounts[0]];
        for (int i = 0; i < 2; i++)
        {
            int idx = pos;
            offsetY = 0;
            for (int j = 0; j < 2; j++)
            {
                // Cells past the end of the grid, or not touching the body, are skipped. Within a
                // cell, each obstacle is tested first against its unrotated hit rectangle and only
                // then with collides.
                if (idx < cell.length && GameScreen.overlaps(offsetX, cellY + offsetY, 88, 104, this.body.getX(), this.body.getY(), this.body.getWidth(), this.body.getHeight()))
                {
                    for (int k = 0; k < cell[idx].length; k++)
                    {
                        if (GameScreen.overlaps(this.body.getX(), this.body.getY(), this.body.getWidth(), this.body.getHeight(), cell[idx][k].left, cell[idx][k].top, cell[idx][k].hitWidth, cell[idx][k].hitHeight) && !visited[cell[idx][k].id])
                        {
                            // An obstacle that collides but whose interact returns false is still
                            // marked visited, so it is not tested again during this step.
                            if (collides(this, cell[idx][k]) && interact(cell[idx][k])) {
                                return 0;
                            }
                            visited[cell[idx][k].id] = true;
                        }
                    }
                }
                offsetY += 104;
                idx++;
            }
            offsetX += 88;
            pos += this.world.tileRows;
        }
        // Cars are pre-tested by their bodies' rectangles and then checked with collides. The
        // first car for which interact returns true ends the search.
        if (allowPassThrough)
        {
            TrackObject[] cars = this.world.cars;
            for (int k = 0; k < cars.length; k++)
            {
                if (cars[k] != this && GameScreen.overlaps(this.body.getX(), this.body.getY(), this.body.getWidth(), this.body.getHeight(), cars[k].body.getX(), cars[k].body.getY(), cars[k].body.getWidth(), cars[k].body.getHeight()) && collides(this, cars[k]) && interact(cars[k]))
                {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Reacts to a confirmed collision with other according to this object's mode. It returns true
     * when it acted and false to let the caller carry on; only modes 1 to 4 react.
     */
    private boolean interact(TrackObject other)
    {
        switch (this.mode)
        {
            case 1:
                byte point;
                TrackObject probe;
                // This reset on every contact makes patrol's sidestep wait another 25 ticks.
                this.scanCounter = 0;
                switch (other.mode)
                {
                    case 0:
                        switch (other.typeCode)
                        {
                            case 51:
                            case 52:
                                // Codes 51 and 52 put the car into state 3 with its heading set to
                                // a fixed value: 270°, or 90° when mirrored, for 51; 0°, or 180°
                                // when mirrored, for 52. rotate adds to heading, so passing the
                                // target minus heading sets heading to the target. A car already
                                // in state 3 is not stopped.
                                if (this.state != 3)
                                {
                                    if (other.typeCode == 51) {
                                        if (other.transform == -1)
                                            rotate(276480 - this.heading);
                                        else
                                            rotate(92160 - this.heading);
                                    } else if (other.typeCode == 52) {
                                        if (other.transform == -1)
                                            rotate(0 - this.heading);
                                        else
                                            rotate(184320 - this.heading);
                                    }
                                    setState((byte)3);
                                    return true;
                                }
                                return false;
                            default:
                                // For other obstacles, a point probe tries anchors 0, 2 and 5 in
                                // turn and keeps the first one that lies inside the obstacle.
                                probe = createPoint(this.world, 0, 0);
                                point = -1;
                                for (int i = 0; i < OBSTACLE_ANCHORS.length; i++)
                                {
                                    probe.x = pointX(OBSTACLE_ANCHORS[i]);
                                    probe.y = pointY(OBSTACLE_ANCHORS[i]);
                                    if (collides(probe, other))
                                    {
                                        point = OBSTACLE_ANCHORS[i];
                                        break;
                                    }
                                }
                                if (point != -1)
                                {
                                    TrackObject anchor = createPoint(this.world, pointX(point), pointY(point));
                                    // If anchor 5 is inside, the car is pushed 3 pixels along its
                                    // heading, up to 5 times, until that anchor is clear. Speed
                                    // and state are left unchanged.
                                    if (point == 5)
                                    {
                                        int attempts = 0;
                                        do {
                                            nudge(3, this.heading);
                                            anchor.x = pointX(point);
                                            anchor.y = pointY(point);
                                        } while (++attempts < 5 && collides(anchor, other));
                                        return true;
                                    }
                                    // If anchor 0 or 2 is inside, speed is halved unless nitro is
                                    // on (9 becomes 4). The car then returns to state 1 and turns
                                    // in 15° steps, positive for anchor 0 and negative for anchor
                                    // 2, until the anchor lies outside the obstacle.
                                    if (!this.nitroOn) {
                                        this.speed >>= 1;
                                    }
                                    setState((byte)1);
                                    int turnDir = point == 0 ? 1 : -1;
                                    do {
                                        rotate(15360 * turnDir);
                                        anchor.x = pointX(point);
                                        anchor.y = pointY(point);
                                    } while (collides(anchor, other));
                                    if (this.selected)
                                        SoundManager.vibrate();
                                    return true;
                                }
                                return false;
                        }
                    case 1:
                        // A car in state 5 is not pushed against. Otherwise anchors 4, 0, 2, 6 and
                        // 7 of this car are probed against the other car.
                        if (other.state != 5)
                        {
                            point = -1;
                            probe = createPoint(this.world, 0, 0);
                            for (int i = 0; i < CAR_ANCHORS.length; i++)
                            {
                                probe.x = pointX(CAR_ANCHORS[i]);
                                probe.y = pointY(CAR_ANCHORS[i]);
                                if (collides(probe, other))
                                {
                                    point = CAR_ANCHORS[i];
                                    break;
                                }
                            }
                            if (point != -1)
                            {
                                // The anchor that is hit picks a push direction relative to
                                // heading: 180° for 4, 90° for 0 and 6, 270° for 2 and 7. steer
                                // with false checks only obstacles, so this push cannot lead into
                                // another car-to-car interact.
                                int steerAngle;
                                if (point == 4) {
                                    steerAngle = 184320;
                                } else if (point == 0 || point == 6) {
                                    steerAngle = 92160;
                                } else if (point == 2 || point == 7) {
                                    steerAngle = 276480;
                                } else {
                                    steerAngle = 0;
                                }
                                steerAngle = GameScreen.normalizeAngle(this.heading + steerAngle);
                                steer(steerAngle, false);
                                // For anchors 0, 4 and 2, this car loses 1 speed, but not below 3
                                // and not while on nitro, and a stopped other car is given speed
                                // 1.
                                if (point == 0 || point == 4 || point == 2)
                                {
                                    if (this.speed > 3 && !this.nitroOn) {
                                        this.speed--;
                                    }
                                    if (other.speed == 0) {
                                        other.speed++;
                                    }
                                }
                                if (this.selected)
                                    SoundManager.vibrate();
                                return true;
                            }
                        }
                        return false;
                    default:
                        return false;
                }
            case 2:
                // A bullet ignores its owner and anything in state 3. Any other hit, obstacle or
                // car, adds a burst and removes the bullet, but only cars outside states 5 and 6
                // take damage.
                if (other != this.owner && other.state != 3)
                {
                    this.world.sparks.addElement(Spark.createBurst(this.world, this.x, this.y));
                    if (other.mode == 1 && other.state != 6 && other.state != 5)
                    {
                        // The hit sets the car spinning and takes 20 health, and addHealth may
                        // then move it on to state 5.
                        other.setState((byte)4);
                        other.addHealth(-20);
                        SoundManager.play(1, false);
                        if (other.selected)
                            SoundManager.vibrate();
                    }
                    this.world.bullets.removeElement(this);
                    return true;
                }
                break;
            case 3:
                // An armed mine goes off on any car not in state 3, its own owner included, and
                // removes itself from pickupsAndMines.
                if (this.armed && other.state != 3)
                {
                    this.world.sparks.addElement(Spark.createBurst(this.world, this.x, this.y));
                    if (other.state != 6 && other.state != 5)
                    {
                        other.setState((byte)4);
                        other.addHealth(-20);
                        SoundManager.play(1, false);
                        if (other.selected)
                            SoundManager.vibrate();
                    }
                    this.world.pickupsAndMines.removeElement(this);
                    return true;
                }
                break;
            case 4:
                // Effects by action: 0 gives 20 health up to the cap, 1 refills nitroFuel, 2 gives
                // a shot, 3 gives a mine, 4 sets slowTimer to 75, 5 sets reverseTimer to 125 and 6
                // sets bombTimer to 75. A car in state 3 passes over the pickup.
                if (other.state != 3)
                {
                    switch (this.action)
                    {
                        case 6:
                            other.bombTimer = 75;
                            break;
                        case 4:
                            other.slowTimer = 75;
                            break;
                        case 5:
                            other.reverseTimer = 125;
                            break;
                        case 1:
                            other.nitroFuel = MAX_NITRO[other.kind];
                            break;
                        case 3:
                            // Mines and shots rise only while below the kind's cap.
                            if (other.mines + 1 <= MAX_MINES[other.kind])
                                other.mines++;
                            break;
                        case 2:
                            if (other.shots + 1 <= MAX_SHOTS[other.kind])
                                other.shots++;
                            break;
                        case 0:
                            if (other.health + 20 > MAX_HEALTH[other.kind]) {
                                other.health = MAX_HEALTH[other.kind];
                            } else {
                                other.health += 20;
                            }
                            break;
                    }
                    if (other.selected)
                        this.world.showPickup(this.action);
                    // The pickup then hides for 125 ticks and draws a new random action for its
                    // next use.
                    this.cooldown = 125;
                    this.action = (byte)BaseCanvas.randomUpTo(7);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Only sets a flag, and update fires a bullet if any shots remain. Requests in states 0, 3, 5
     * and 6 are ignored.
     */
    public final void requestShot()
    {
        if (this.state != 0 && this.state != 3 && this.state != 6 && this.state != 5)
        {
            this.shotPending = true;
        }
    }

    /**
     * Only sets a flag, and update drops a mine if any remain. Requests in states 0, 3, 5 and 6
     * are ignored.
     */
    public final void requestMine()
    {
        if (this.state != 0 && this.state != 3 && this.state != 6 && this.state != 5)
        {
            this.minePending = true;
        }
    }

    /**
     * Treats left, top as the corner of the width by height collision box, centres x, y in it and
     * moves the body there. A kind 0 car (11 by 16) placed at (40, 60) gets its centre at (45,
     * 68).
     */
    public final void placeAt(int left, int top)
    {
        this.x = left + (this.width >> 1);
        this.y = top + (this.height >> 1);
        recenter();
    }

    /**
     * Resetting pause makes the first speed drop come on the sixth tick of braking, with later
     * drops every fifth tick.
     */
    public final void setBraking(boolean braking)
    {
        this.braking = braking;
        if (this.braking) {
            this.pause = 0;
        }
    }

    public final void setNitro(boolean nitroOn)
    {
        // No-op when unchanged or in states 0, 5 or 6. Turning it on with an empty nitroFuel is
        // refused.
        if (this.nitroOn == nitroOn || this.state == 0 || this.state == 6 || this.state == 5) {
            return;
        }
        this.nitroOn = nitroOn;
        if (this.nitroOn)
        {
            if (this.nitroFuel <= 0) {
                this.nitroOn = false;
                return;
            }
            // Switching nitro on raises speed to 9 at once, which is also adjustSpeed's target
            // while nitro is on. Switching it off leaves speed unchanged.
            this.speed = 9;
            this.trailTimer = 0;
        }
    }

    /**
     * From state 1, or from state 2 in the other direction, the car enters state 2 afresh, which
     * resets swing and the skid trail. The same direction during a turn changes nothing, and other
     * states ignore the input.
     */
    public final void turn(int direction)
    {
        // While reverseTimer runs, steering input is reversed.
        if (this.reverseTimer > 0) {
            direction *= -1;
        }
        if (this.state == 1 || (this.state == 2 && this.direction != direction))
        {
            this.direction = direction;
            setState((byte)2);
        }
    }

    /**
     * Ends a turn by returning to state 1. Other states are left as they are.
     */
    public final void endTurn()
    {
        if (this.state == 2) {
            setState((byte)1);
        }
    }

    /**
     * Switches to state and runs that state's entry actions. A car in state 6 never leaves it.
     */
    private void setState(byte state)
    {
        if (this.state == 6) {
            return;
        }
        switch (state)
        {
            case 1:
                // Moving to state 1 from state 4 stops the car. Moving to it from state 3 puts the
                // body back on x, y after its vertical shifts.
                if (this.state == 4) {
                    this.speed = 0;
                } else if (this.state == 3) {
                    recenter();
                }
                break;
            case 2:
                this.swing = 0;
                this.skidTrail = null;
                break;
            case 3:
                this.jumpDistance = 0;
                this.jumpLift = 0;
                break;
            case 4:
                // The spin resets run only when the car is not in state 3, though the state still
                // changes to 4.
                if (this.state != 3)
                {
                    this.swing = 0;
                    this.skidTrail = null;
                    this.spinTicks = 0;
                    this.speed = 9;
                    // The spin direction is chosen at random, and the spin starts at speed 9.
                    this.direction = (BaseCanvas.randomUpTo(2) == 0) ? -1 : 1;
                }
                break;
            case 5:
                this.smokeTimer = 0;
                break;
        }
        this.state = state;
    }

    /**
     * A computer car picks one of the world's waypoint routes at random, then every car enters
     * state 1.
     */
    public final void start()
    {
        if (!this.selected) {
            this.route = BaseCanvas.randomUpTo(this.world.waypointX.length);
        }
        setState((byte)1);
    }

    /**
     * Adds angle to heading and picks the body frame. Headings up to 180° use frame heading / 15°,
     * and larger headings are mirrored to 360° - heading and drawn flipped. 100° gives frame 6;
     * 200° becomes 160°, frame 10, flipped.
     */
    private void rotate(int angle)
    {
        this.heading = GameScreen.normalizeAngle(this.heading + angle);
        int frameAngle = this.heading;
        boolean flip = false;
        if (frameAngle > 184320) {
            frameAngle = 184320 - (frameAngle - 184320);
            flip = true;
        }
        this.body.setFrame(frameAngle / 15360, flip);
        recenter();
    }

    /**
     * Places the body so that its centre sits on x, y, using the size of the current frame.
     */
    private void recenter()
    {
        this.body.setPosition(this.x - (this.body.getWidth() >> 1), this.y - (this.body.getHeight() >> 1));
    }

    /**
     * Runs one tick for this object by mode. Cars run computer driving, their state behaviour,
     * braking, nitro, firing, laps, hints and timers; bullets move; mines arm and then wait for
     * cars; pickups count down and then wait for cars. Modes 0, 5, 6 and 7 do nothing.
     */
    public final void update()
    {
        switch (this.mode)
        {
            case 1:
                // A car in state 0 does nothing until start is called.
                if (this.state == 0) {
                    return;
                }
                // Computer cars in states 1 to 4 drive along their waypoint route.
                if (!this.selected && this.state != 0 && this.state != 6 && this.state != 5)
                {
                    int[][] xPoints = this.world.waypointX;
                    int[][] yPoints = this.world.waypointY;
                    // Once the car is within 15 pixels of its target waypoint it aims at the next
                    // one, wrapping to 0 after the last.
                    if (GameScreen.distance(this.x, this.y, xPoints[this.route][this.routeIndex], yPoints[this.route][this.routeIndex]) <= 15)
                    {
                        if (this.routeIndex == xPoints[this.route].length - 1) {
                            this.routeIndex = 0;
                        } else {
                            this.routeIndex++;
                        }
                    }
                    int targetAngle = GameScreen.angleDeg(this.x, this.y, xPoints[this.route][this.routeIndex], yPoints[this.route][this.routeIndex]);
                    int diff;
                    // The car turns toward the waypoint the short way, or stops turning once
                    // within 15°. With heading 350° and target 10°, the difference 340° is over
                    // 180° and heading - target is positive, so turn(1) raises heading past 360°
                    // to reach 10°.
                    if ((diff = Math.abs(this.heading - targetAngle) % 368640) < 15360) {
                        endTurn();
                    } else if (diff > 184320) {
                        if (this.heading - targetAngle > 0) {
                            turn(1);
                        } else {
                            turn(-1);
                        }
                    } else if (this.heading - targetAngle > 0) {
                        turn(-1);
                    } else {
                        turn(1);
                    }
                    // Every 126 ticks a computer car decides: nitro when it is off and
                    // randomUpTo(20) is 0; a shot when one of three randomly drawn cars is within
                    // 176 pixels and within 15° of heading; a mine when randomUpTo(7) is 0.
                    if (this.moveTimer == 125)
                    {
                        if (!this.nitroOn && BaseCanvas.randomUpTo(20) == 0) {
                            setNitro(true);
                        }
                        if (this.shots > 0)
                        {
                            TrackObject target;
                            for (byte i = 0; i < 3; i++)
                            {
                                target = this.world.cars[BaseCanvas.randomUpTo(6)];
                                if (GameScreen.distance(this.x, this.y, target.x, target.y) < 176 && Math.abs(this.heading - GameScreen.angleDeg(this.x, this.y, target.x, target.y)) < 15360) {
                                    requestShot();
                                }
                            }
                        }
                        if (this.mines > 0 && BaseCanvas.randomUpTo(7) == 0) {
                            requestMine();
                        }
                        this.moveTimer = 0;
                    } else {
                        this.moveTimer++;
                    }
                    // A car that has not moved for more than 50 ticks is put back at its previous
                    // waypoint. This happens only when both its body and that waypoint lie outside
                    // the 176 by 208 area at camX, camY, so the move is out of view.
                    if (this.lastX == this.x && this.lastY == this.y) {
                        this.stuckCounter++;
                    } else {
                        this.stuckCounter = 0;
                    }
                    int prev = this.routeIndex == 0 ? xPoints[this.route].length - 1 : this.routeIndex - 1;
                    if (this.stuckCounter > 50 && !GameScreen.overlaps(this.body.getX(), this.body.getY(), this.body.getWidth(), this.body.getHeight(), this.world.camX, this.world.camY, 176, 208) && !GameScreen.overlaps(xPoints[this.route][prev] - (this.body.getWidth() >> 1), yPoints[this.route][prev] - (this.body.getHeight() >> 1), this.body.getWidth(), this.body.getHeight(), this.world.camX, this.world.camY, 176, 208))
                    {
                        this.stuckCounter = 0;
                        this.x = xPoints[this.route][prev];
                        this.y = yPoints[this.route][prev];
                        recenter();
                    }
                    this.lastX = this.x;
                    this.lastY = this.y;
                }
                switch (this.state)
                {
                    case 1:
                        adjustSpeed();
                        patrol();
                        break;
                    case 2:
                        // While turning, heading changes by 15° on every second tick of swing, and
                        // speed drops by 1 on every sixth tick while it is above 6.
                        this.swing += this.direction;
                        if (this.swing != 0 && this.swing % 2 == 0) {
                            rotate(15360 * this.direction);
                        }
                        if (this.swing != 0 && this.swing % 6 == 0 && this.speed > 6) {
                            this.speed--;
                        }
                        // Once the turn has been held longer than 2 * turnRate ticks at speed
                        // above 6, the car moves off-line via skid. With turnRate 3 that
                        // happens from the 7th tick.
                        if (Math.abs(this.swing) > 2 * this.turnRate && this.speed > 6) {
                            skid();
                        } else {
                            steer(this.heading, true);
                        }
                        break;
                    case 3:
                        if (this.jumpLift < 30)
                        {
                            this.body.translate(0, -3);
                            this.jumpLift += 3;
                        }
                        // Lift and land cancel out. jumpLift lifts the body 3 per tick for
                        // ticks 1–10 (30 up). jumpDistance goes 0, 9, 18, … and the body drops 3 per
                        // tick once (120 - jumpDistance) / 3 <= 30, which is ticks 5–14 (30 down). At
                        // tick 14 jumpDistance is 126 >= 120 and the state ends. Only the body moves
                        // vertically; x and y stay on the ground.
                        if ((120 - this.jumpDistance) / 3 <= 30) {
                            this.body.translate(0, 3);
                        }
                        // The jump moves the car with nudge, which skips collision tests, so it
                        // passes over obstacles for about 126 pixels.
                        nudge(9, this.heading);
                        this.jumpDistance += 9;
                        if (this.jumpDistance >= 120) {
                            setState((byte)1);
                        }
                        break;
                    case 4:
                        // Spins for 9 ticks (spinTicks 0..8) at 15° each, 135° in total, then returns
                        // to state 1 with speed 0.
                        if (this.spinTicks <= 8)
                        {
                            rotate(15360 * this.direction);
                            skid();
                        }
                        else
                        {
                            setState((byte)1);
                        }
                        this.spinTicks++;
                        break;
                    case 5:
                        // In state 5, a burst appears every 25 ticks at anchor 0, anchor 3 or the
                        // centre, chosen at random.
                        if (this.smokeTimer % 25 == 0)
                        {
                            int sx = 0;
                            int sy = 0;
                            switch (BaseCanvas.randomUpTo(3))
                            {
                                case 0:
                                    sx = pointX((byte)0);
                                    sy = pointY((byte)0);
                                    break;
                                case 1:
                                    sx = pointX((byte)3);
                                    sy = pointY((byte)3);
                                    break;
                                case 2:
                                    sx = this.x;
                                    sy = this.y;
                                    break;
                            }
                            this.world.sparks.addElement(Spark.createBurst(this.world, sx, sy));
                            this.smokeTimer = 0;
                        }
                        this.smokeTimer++;
                        break;
                    // In state 6 the car keeps driving ahead through patrol while the braking
                    // block below brings its speed down.
                    case 6:
                        patrol();
                        break;
                }
                if (this.braking || this.state == 6 || this.state == 5)
                {
                    // While braking, wrecked or finished, speed drops by 1 about every five ticks.
                    if (this.pause == 5)
                    {
                        if (this.speed > 0) {
                            this.speed--;
                        }
                        this.pause = 0;
                    }
                    this.pause++;
                }
                if (this.nitroOn)
                {
                    // Nitro burns 1 fuel per tick and switches off when empty, so a full MAX_NITRO
                    // of 100 lasts 100 ticks. Every sixth tick a puff is placed half the car's
                    // height away in the heading + 180° direction.
                    if (this.nitroFuel <= 0)
                    {
                        setNitro(false);
                    }
                    else
                    {
                        this.nitroFuel--;
                        if (this.trailTimer % 6 == 0)
                        {
                            Spark spark = Spark.createPuff(this.world, this.x, this.y);
                            int heading = GameScreen.normalizeAngle(this.heading + 184320);
                            spark.centerOn(this.x + GameScreen.mulCos(this.height >> 1, heading), this.y + GameScreen.mulSin(this.height >> 1, heading));
                            this.world.sparks.addElement(spark);
                        }
                        this.trailTimer++;
                    }
                }
                // Firing happens at most once per tick. The bullet starts at the car's centre and
                // is moved height pixels along the heading before a spark is added at its
                // position.
                if (this.shotPending)
                {
                    if (this.shots > 0)
                    {
                        TrackObject bullet = createBullet(this.world, this.x, this.y, this.heading, this);
                        bullet.nudge(this.height, bullet.heading);
                        this.world.bullets.addElement(bullet);
                        this.world.sparks.addElement(Spark.createSpark(this.world, bullet.x, bullet.y, this.heading));
                        this.shots--;
                    }
                    this.shotPending = false;
                }
                // The mine is dropped at the car's centre and arms only after the car's body has
                // moved off it.
                if (this.minePending)
                {
                    if (this.mines > 0)
                    {
                        this.world.pickupsAndMines.addElement(createMine(this.world, this.x, this.y, this));
                        this.mines--;
                    }
                    this.minePending = false;
                }
                // Cars in states 5 and 6 skip checkpoints, hints and timers.
                if (this.state == 6 || this.state == 5) {
                    return;
                }
                TrackObject checkpoint = this.world.checkpoints[this.nextCheckpoint];
                // Crossing means the body's rectangle overlaps the checkpoint's rectangle, so the
                // whole checkpoint area counts.
                if (GameScreen.overlaps(this.body.getX(), this.body.getY(), this.body.getWidth(), this.body.getHeight(), checkpoint.left, checkpoint.top, checkpoint.width, checkpoint.height))
                {
                    if (this.nextCheckpoint == 0)
                    {
                        this.lap++;
                        // lap starts at 1 and nextCheckpoint starts at 1, so the first pass over
                        // checkpoint 0 only happens after checkpoints 1..n-1. With a lap count of
                        // 3, lap reaches 2, 3, 4 and the car finishes on the third crossing.
                        if (this.lap == GameScreen.lapCounts[GameScreen.selectedTrack] + 1)
                        {
                            // Completing the last lap moves the car to state 6 and reports it
                            // through onCarReached, the same call addHealth makes when health runs
                            // out.
                            setState((byte)6);
                            this.world.onCarReached(this);
                        }
                    }
                    // Checkpoints must be passed in order. Only the one at index nextCheckpoint is
                    // tested each tick.
                    if (this.nextCheckpoint < this.world.checkpoints.length - 1) {
                        this.nextCheckpoint++;
                    } else {
                        this.nextCheckpoint = 0;
                    }
                }
                // The player's car shows the hint of the first zone it overlaps, and clears
                // hintVisible when it is in none.
                if (this.selected)
                {
                    TrackObject[] hintZones = this.world.hintZones;
                    for (int i = 0; i < hintZones.length; i++)
                    {
                        if (GameScreen.overlaps(this.body.getX(), this.body.getY(), this.body.getWidth(), this.body.getHeight(), hintZones[i].left, hintZones[i].top, hintZones[i].width, hintZones[i].height))
                        {
                            this.world.showHint(hintZones[i].hint);
                            return;
                        }
                    }
                    this.world.hintVisible = false;
                }
                // The slow and reverse effects count down by one per tick, so they last 75 and 125
                // ticks after a pickup.
                if (this.slowTimer > 0) {
                    this.slowTimer--;
                }
                if (this.reverseTimer > 0) {
                    this.reverseTimer--;
                }
                if (this.bombTimer > 0)
                {
                    this.bombTimer--;
                    // Only the tick on which the time bomb goes off brings the spark, the spin and
                    // the damage.
                    if (this.bombTimer == 0)
                    {
                        this.world.sparks.addElement(Spark.createBurst(this.world, this.x, this.y));
                        setState((byte)4);
                        addHealth(-20);
                    }
                }
                break;
            // Bullets fly straight at speed 13 every tick and test cars as well as obstacles.
            case 2:
                steer(this.heading, true);
                break;
            case 3:
                // A new mine waits until its hit rectangle no longer overlaps its owner's body, so
                // the car that dropped it is not hit at once.
                if (!this.armed)
                {
                    if (!GameScreen.overlaps(this.left, this.top, this.hitWidth, this.hitHeight, this.owner.body.getX(), this.owner.body.getY(), this.owner.body.getWidth(), this.owner.body.getHeight())) {
                        this.armed = true;
                    }
                    return;
                }
                // The first car that collides with the armed mine and reacts ends the loop, by
                // which point interact has already removed the mine.
                TrackObject[] cars = this.world.cars;
                for (int i = 0; i < cars.length; i++)
                {
                    if (collides(this, cars[i]) && interact(cars[i])) {
                        return;
                    }
                }
                break;
            case 4:
                // A used pickup stays inactive for cooldown ticks, then gives its effect to the
                // first car in cars that touches it.
                if (this.cooldown != 0)
                {
                    this.cooldown--;
                }
                else
                {
                    cars = this.world.cars;
                    for (int i = 0; i < cars.length; i++)
                    {
                        if (collides(this, cars[i]) && interact(cars[i])) {
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Moves speed 1 toward a target on every 8th call for computer cars and every 6th call for the
     * player. The target is 4 while slowed, otherwise 9 with nitro and 8 without, and the player
     * gets 1 more whenever world.lapNumber is not 1. A slowed car aims at 4 even on nitro.
     */
    private void adjustSpeed()
    {
        if (this.tick >= (!this.selected ? 8 : 6))
        {
            int target;
            if (this.slowTimer > 0) {
                target = 4;
            } else if (this.nitroOn) {
                target = 9;
            } else {
                target = 8;
            }
            if (this.selected && this.world.lapNumber != 1) {
                target++;
            }
            // braking blocks speeding up but not slowing down.
            if (!this.braking && this.speed < target) {
                this.speed++;
            } else if (this.speed > target) {
                this.speed--;
            }
            this.tick = 0;
        }
        this.tick++;
    }

    /**
     * Drives straight ahead. On every 25th tick, if speed is above 2, it takes an extra step at
     * speed 2, at 90° to the side given by the sign of swing. With swing 0 there is no sidestep.
     */
    private void patrol()
    {
        steer(this.heading, true);
        if (this.scanCounter == 25 && this.speed > 2)
        {
            int scanAngle = 0;
            if (this.swing < 0) {
                scanAngle = GameScreen.normalizeAngle(this.heading - 92160);
            } else if (this.swing > 0) {
                scanAngle = GameScreen.normalizeAngle(this.heading + 92160);
            }
            if (this.swing != 0)
            {
                int saved = this.speed;
                this.speed = 2;
                steer(scanAngle, true);
                this.speed = saved;
            }
            this.scanCounter = 0;
        }
        this.scanCounter++;
    }

    /**
     * Changes health. At 0 or below the car moves to state 5 and is reported through onCarReached;
     * above MAX_HEALTH the value is capped.
     */
    private void addHealth(int delta)
    {
        this.health += delta;
        if (this.health <= 0)
        {
            setState((byte)5);
            this.world.onCarReached(this);
        }
        else if (this.health > MAX_HEALTH[this.kind])
        {
            this.health = MAX_HEALTH[this.kind];
        }
    }

    /**
     * Starts a trail on first use and adds a pair of marks at anchors 1 and 3. It then moves the
     * car 45° off its heading against direction, so heading 90° with direction 1 moves it at 45°.
     */
    private void skid()
    {
        if (this.skidTrail == null)
        {
            this.skidTrail = new Trail(this.world);
            this.world.trails.addElement(this.skidTrail);
        }
        this.skidTrail.addPoint(pointX((byte)1), pointY((byte)1), pointX((byte)3), pointY((byte)3));
        steer(GameScreen.normalizeAngle(this.heading + -46080 * this.direction), true);
    }

    /**
     * Draws relative to the camera at camX, camY. Objects in modes 5, 6 and 7 draw nothing.
     */
    public final void draw(Renderer renderer)
    {
        switch (this.mode)
        {
            case 1:
                // In state 3 a filled circle 10 pixels across stays at the ground position x, y
                // while the body is drawn lifted.
                if (this.state == 3) {
                    renderer.setClip(0, 0, 176, 208);
                    renderer.setColor(9079177);
                    renderer.fillArc(this.x - 5 - this.world.camX, this.y - 5 - this.world.camY, 10, 10, 0, 360);
                }
                // A car in state 5 blinks, drawn only in the first 300 ms of every 600 ms.
                if (this.state != 5 || System.currentTimeMillis() % 600L < 300L) {
                    this.body.paint(renderer, this.world.camX, this.world.camY);
                }
                break;
            case 2:
                this.body.paint(renderer, this.world.camX, this.world.camY);
                break;
            case 3:
                // Mines are drawn from image 17 at their hit rectangle, with image offset -58, 0.
                renderer.drawFrame(17, this.left - this.world.camX, this.top - this.world.camY, this.hitWidth, this.hitHeight, -58, 0);
                break;
            case 4:
                // A pickup is not drawn while its cooldown runs.
                if (this.cooldown == 0) {
                    renderer.drawFrame(31, this.left - this.world.camX, this.top - this.world.camY, this.width, this.height, 0, 0);
                }
                break;
            case 0:
                // transform -1 draws the piece untransformed. Otherwise the transform chosen in
                // createFromCode is applied.
                if (this.transform == -1)
                {
                    renderer.drawFrame(this.imageId, this.left - this.world.camX, this.top - this.world.camY, this.hitWidth, this.hitHeight, this.offsetX, this.offsetY);
                }
                else
                {
                    renderer.drawFlipped(this.imageId, this.left - this.world.camX, this.top - this.world.camY, this.hitWidth, this.hitHeight, this.offsetX, this.offsetY, this.transform);
                }
                break;
        }
    }
}
