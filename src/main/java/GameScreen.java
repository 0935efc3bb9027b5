import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The one scene of the game; canvas.currentScreen tells which screen it shows.
 */
public final class GameScreen {
   public static final byte MENU = 0;
   public static final byte OPTIONS = 1;
   public static final byte RACE = 2;
   public static final byte TRACKS = 3;
   public static final byte CARS = 4;
   public static final byte RESULTS = 5;
   /**
    * Extra ticks run for each painted frame.
    */
   public static int qualityLevel;
   /**
    * Sine of 0..90 whole degrees, scaled by 1024.
    */
   private static final short[] SINES = new short[]{
      0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
      350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
      658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
      887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
      1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024
   };
   /**
    * Laps of each track.
    */
   public static int[] lapCounts = new int[]{ 3, 3 };
   public static int selectedTrack;
   private static final int FONT_IMAGE = 0;
   private static final int MENU_MUSIC = 0;
   private static final int RACE_MUSIC = 2;
   /**
    * Ticks of the countdown before the start.
    */
   private static final int COUNTDOWN = 30;
   /**
    * One row per track: map width and height (the inclusive bounds of car centres), then the
    * infield's left, top, width and height.
    */
   private static final int[][] TRACK_SIZES = new int[][]{ { 704, 600, 143, 128, 418, 344 }, { 576, 832, 143, 128, 290, 576 } };
   /**
    * One row per run of track objects: code (negative for the mirrored piece), left, top, count,
    * then the step in x and in y from one object of the run to the next. Codes 4 and 7 are wall
    * pieces, 2 a cone, 51 and 52 jump ramps with clear ground after them; 11, 20, 41 and 43 never
    * collide.
    */
   private static final int[][][] TRACK_OBJECTS = new int[][][]{
      { { 7, 0, 0, 11, 64, 0 }, { 7, 0, 583, 11, 64, 0 }, { 4, 0, 12, 12, 0, 50 }, { 4, 689, 12, 12, 0, 50 },
        { 7, 128, 111, 7, 64, 0 }, { 7, 128, 472, 7, 64, 0 }, { 4, 128, 123, 7, 0, 50 }, { 4, 561, 123, 7, 0, 50 },
        { -51, 400, 58, 1, 0, 0 }, { 51, 300, 530, 1, 0, 0 }, { 2, 95, 250, 2, 0, 120 },
        { -11, 300, 17, 2, 0, 47 }, { 20, 200, 200, 3, 100, 0 }, { -41, 250, 350, 3, 80, 0 } },
      { { 7, 0, 0, 9, 64, 0 }, { 7, 0, 815, 9, 64, 0 }, { 4, 0, 12, 17, 0, 50 }, { 4, 561, 12, 17, 0, 50 },
        { 7, 128, 111, 5, 64, 0 }, { 7, 128, 704, 5, 64, 0 }, { 4, 128, 123, 12, 0, 50 }, { 4, 433, 123, 12, 0, 50 },
        { 52, 498, 520, 1, 0, 0 }, { -52, 65, 300, 1, 0, 0 }, { 2, 470, 300, 2, 0, 150 },
        { -11, 300, 722, 2, 0, 47 }, { 20, 200, 200, 2, 0, 250 }, { -43, 250, 400, 2, 60, 0 } }
   };
   /**
    * Checkpoints of each track (left, top, width, height); the first is the start/finish line.
    */
   private static final int[][][] CHECKPOINTS = new int[][][]{
      { { 300, 17, 10, 94 }, { 576, 290, 113, 10 }, { 400, 489, 10, 94 }, { 15, 290, 113, 10 } },
      { { 300, 721, 10, 94 }, { 448, 400, 113, 10 }, { 280, 17, 10, 94 }, { 15, 400, 113, 10 } }
   };
   /**
    * Hint zones of each track: left, top, width, height and the hint shown on them.
    */
   private static final int[][][] ZONES = new int[][][]{
      { { 150, 17, 140, 94, 2 }, { 330, 17, 40, 94, 0 }, { 576, 200, 113, 40, 1 } },
      { { 150, 721, 140, 94, 2 }, { 448, 560, 113, 40, 0 }, { 330, 17, 40, 94, 1 } }
   };
   private static final String[] HINTS = new String[]{
      "Ramp ahead: drive over it to jump.",
      "Pickups ahead: drive through them.",
      "Left/right steer, down brakes, up is nitro, fire shoots, 0 drops a mine, * leaves."
   };
   /**
    * Pickups of each track: centre x, centre y and the action it starts with.
    */
   private static final int[][][] PICKUPS = new int[][][]{
      { { 632, 300, 0 }, { 665, 360, 2 }, { 450, 536, 1 }, { 450, 560, 3 }, { 71, 320, 4 }, { 40, 200, 6 } },
      { { 504, 250, 0 }, { 535, 300, 2 }, { 250, 64, 1 }, { 250, 40, 3 }, { 71, 500, 5 }, { 40, 550, 6 } }
   };
   private static final String[] PICKUP_MESSAGES = new String[]{ "Repaired", "Nitro refilled", "Extra shot", "Extra mine", "Slowed down", "Steering reversed", "Time bomb!" };
   /**
    * AI routes of each track, [track][route][point].
    */
   private static final int[][][] ROUTES_X = new int[][][]{
      { { 540, 632, 632, 540, 160, 71, 71, 160 }, { 560, 665, 665, 560, 150, 40, 40, 150 } },
      { { 400, 504, 504, 420, 160, 71, 71, 160 }, { 420, 535, 535, 430, 150, 40, 40, 150 } }
   };
   private static final int[][][] ROUTES_Y = new int[][][]{
      { { 64, 150, 450, 536, 536, 450, 150, 64 }, { 40, 130, 470, 560, 560, 470, 130, 40 } },
      { { 768, 690, 150, 64, 64, 150, 680, 768 }, { 790, 700, 130, 40, 40, 130, 700, 790 } }
   };
   /**
    * Start grid of each track (left, top of each car), the player's car first, at the back.
    */
   private static final int[][][] GRIDS = new int[][][]{
      { { 190, 70 }, { 190, 28 }, { 225, 70 }, { 225, 28 }, { 260, 70 }, { 260, 28 } },
      { { 190, 782 }, { 190, 740 }, { 225, 782 }, { 225, 740 }, { 260, 782 }, { 260, 740 } }
   };
   /**
    * Record store of the best race time of each track, in ticks (0 while there is none), one
    * record a track.
    */
   private static final String TIMES = "GameTime";
   private static final String[] MENU_ITEMS = new String[]{ "Play", "Options", "Exit" };
   private MainCanvas canvas;
   private BitmapFont font;
   public int selection;
   private int music = -1;
   /**
    * Top-left of the view in map pixels.
    */
   public int camX;
   public int camY;
   /**
    * Inclusive bounds of car centres.
    */
   public int mapWidth;
   public int mapHeight;
   /**
    * grids[0] is the collision grid of 88x104 cells, stored column by column (tileRows *
    * column + row); each cell lists the track objects whose box touches it.
    */
   public int tileRows;
   public TrackObject[][][] grids = new TrackObject[1][][];
   public int[] objectCounts = new int[1];
   public TrackObject[] cars;
   public TrackObject[] checkpoints;
   public TrackObject[] hintZones;
   public int[][] waypointX;
   public int[][] waypointY;
   public Vector sparks = new Vector();
   public Vector trails = new Vector();
   public Vector bullets = new Vector();
   public Vector pickupsAndMines = new Vector();
   public boolean hintVisible;
   public int lapNumber;
   /**
    * The car the player races with: its kind and its load of shots and mines.
    */
   public TrackObject chosenCar;
   public TrackObject player;
   private TrackObject[] trackObjects;
   public int countdown;
   /**
    * Ticks since the start, 100 ms each.
    */
   public int raceTicks;
   public int place;
   private int finishedCount;
   private int wreckedCount;
   private byte hint;
   private byte message;
   private int messageTicks;
   private int steering;
   private boolean nitroHeld;
   private boolean paused;
   /**
    * The six cars in finishing order, for the results.
    */
   private TrackObject[] ranking;
   /**
    * The selected track's best time as the track and results screens show it, read once a screen.
    */
   private int trackBest;

   public GameScreen(MainCanvas canvas) {
      this.canvas = canvas;
      // one strip of 6x8 glyphs for the characters ' ' to 'z'
      char[] charMap = new char[91];
      byte[] advances = new byte[charMap.length];
      for(int i = 0; i < charMap.length; ++i) {
         charMap[i] = (char)(' ' + i);
         advances[i] = 6;
      }

      this.font = new BitmapFont((short)FONT_IMAGE, advances, (byte)8, charMap);
   }

   public static int normalizeAngle(int angle) {
      angle %= 368640;
      return angle < 0 ? angle + 368640 : angle;
   }

   public static int sinDeg(int angle) {
      int degrees = normalizeAngle(angle) >> 10;
      if(degrees <= 90) {
         return SINES[degrees];
      } else if(degrees <= 180) {
         return SINES[180 - degrees];
      } else if(degrees <= 270) {
         return -SINES[degrees - 180];
      }
      return -SINES[360 - degrees];
   }

   public static int cosDeg(int angle) {
      return sinDeg(angle + 92160);
   }

   // r * v / 1024, rounded half away from zero so that both directions move alike
   private static int scale(int r, int v) {
      int product = r * v;
      return product >= 0 ? (product + 512) >> 10 : -((512 - product) >> 10);
   }

   /**
    * The x of a step of length r along the heading (0 up, 90 degrees right).
    */
   public static int mulCos(int r, int heading) {
      return scale(r, sinDeg(heading));
   }

   /**
    * The y of a step of length r along the heading.
    */
   public static int mulSin(int r, int heading) {
      return scale(r, -cosDeg(heading));
   }

   /**
    * The heading from (x, y) toward (tx, ty), in degrees scaled by 1024.
    */
   public static int angleDeg(int x, int y, int tx, int ty) {
      int dx = tx - x;
      int dy = ty - y;
      int a = Math.abs(dx);
      int b = Math.abs(dy);
      // the whole degrees of atan(small / large), then the angle from the vertical axis
      int small = a <= b ? a : b;
      int large = a <= b ? b : a;
      int degrees = 0;
      while(degrees < 45 && small * SINES[90 - degrees - 1] * 2 >= large * (SINES[degrees] + SINES[degrees + 1])) {
         ++degrees;
      }

      if(a > b) {
         degrees = 90 - degrees;
      }

      if(dx >= 0) {
         degrees = dy < 0 ? degrees : 180 - degrees;
      } else {
         degrees = dy < 0 ? 360 - degrees : 180 + degrees;
      }

      return normalizeAngle(degrees << 10);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      int square = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
      int root = 0;
      int bit = 1 << 30;
      while(bit > square) {
         bit >>= 2;
      }

      while(bit != 0) {
         if(square >= root + bit) {
            square -= root + bit;
            root = (root >> 1) + bit;
         } else {
            root >>= 1;
         }
         bit >>= 2;
      }

      return root;
   }

   public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
   }

   public final void onPause() {
   }

   public final void enterScreen() {
      this.selection = 0;
      if(this.canvas.currentScreen == RACE) {
         this.buildRace();
         this.setMusic(RACE_MUSIC);
         return;
      }

      if(this.canvas.currentScreen == CARS) {
         this.chosenCar = TrackObject.createCar(this, this.chosenCar == null ? 0 : this.chosenCar.kind);
      } else if(this.canvas.currentScreen == RESULTS) {
         this.rankCars();
      }
      this.trackBest = bestTime(selectedTrack);
      this.setMusic(MENU_MUSIC);
   }

   private void rankCars() {
      this.ranking = new TrackObject[6];
      for(int i = 0; i < 6; ++i) {
         int j = i;
         for(; j > 0 && this.progressOf(this.ranking[j - 1]) < this.progressOf(this.cars[i]); --j) {
            this.ranking[j] = this.ranking[j - 1];
         }
         this.ranking[j] = this.cars[i];
      }

      for(int i = 0; i < 6; ++i) {
         if(this.ranking[i] == this.player) {
            this.selection = i;
         }
      }

      int best = bestTime(selectedTrack);
      if(this.player.state == 6 && (best == 0 || this.raceTicks < best)) {
         if(!RecordUtil.storeExists(TIMES)) {
            RecordUtil.createStore(TIMES);
            for(int i = 0; i < TRACK_SIZES.length; ++i) {
               RecordUtil.addRecord(TIMES, RecordUtil.intToBytes(0));
            }
         }
         RecordUtil.setRecord(TIMES, selectedTrack + 1, RecordUtil.intToBytes(this.raceTicks));
      }

   }

   /**
    * The best race time stored for the track, in ticks; 0 while there is none.
    */
   public static int bestTime(int track) {
      byte[] data = RecordUtil.readRecord(TIMES, track + 1);
      return data.length == 4 ? RecordUtil.bytesToInt(data[0], data[1], data[2], data[3]) : 0;
   }

   private void buildRace() {
      int[] size = TRACK_SIZES[selectedTrack];
      this.mapWidth = size[0];
      this.mapHeight = size[1];
      Vector objects = new Vector();
      int[][] runs = TRACK_OBJECTS[selectedTrack];
      for(int i = 0; i < runs.length; ++i) {
         for(int k = 0; k < runs[i][3]; ++k) {
            objects.addElement(TrackObject.createFromCode(this, (byte)runs[i][0], runs[i][1] + k * runs[i][4], runs[i][2] + k * runs[i][5], (byte)objects.size()));
         }
      }

      this.trackObjects = new TrackObject[objects.size()];
      objects.copyInto(this.trackObjects);
      this.objectCounts[0] = this.trackObjects.length;
      // one spare row and column, so that the 2x2 block a body scans stays inside the grid
      this.tileRows = this.mapHeight / 104 + 2;
      int columns = this.mapWidth / 88 + 2;
      this.grids[0] = new TrackObject[columns * this.tileRows][];
      for(int column = 0; column < columns; ++column) {
         for(int row = 0; row < this.tileRows; ++row) {
            Vector cell = new Vector();
            for(int i = 0; i < this.trackObjects.length; ++i) {
               TrackObject o = this.trackObjects[i];
               if(overlaps(column * 88, row * 104, 88, 104, o.left, o.top, o.hitWidth, o.hitHeight)) {
                  cell.addElement(o);
               }
            }
            this.grids[0][this.tileRows * column + row] = new TrackObject[cell.size()];
            cell.copyInto(this.grids[0][this.tileRows * column + row]);
         }
      }

      int[][] rects = CHECKPOINTS[selectedTrack];
      this.checkpoints = new TrackObject[rects.length];
      for(int i = 0; i < rects.length; ++i) {
         this.checkpoints[i] = TrackObject.createRect(this, rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
      }

      rects = ZONES[selectedTrack];
      this.hintZones = new TrackObject[rects.length];
      for(int i = 0; i < rects.length; ++i) {
         this.hintZones[i] = TrackObject.createZone(this, rects[i][0], rects[i][1], rects[i][2], rects[i][3], (byte)rects[i][4]);
      }

      this.sparks = new Vector();
      this.trails = new Vector();
      this.bullets = new Vector();
      this.pickupsAndMines = new Vector();
      rects = PICKUPS[selectedTrack];
      for(int i = 0; i < rects.length; ++i) {
         this.pickupsAndMines.addElement(TrackObject.createPickup(this, rects[i][0], rects[i][1], (byte)rects[i][2]));
      }

      this.waypointX = ROUTES_X[selectedTrack];
      this.waypointY = ROUTES_Y[selectedTrack];
      // the player's car first, then the other five kinds with their full load
      this.cars = new TrackObject[6];
      this.player = TrackObject.createCar(this, this.chosenCar.kind, this.chosenCar.shots, this.chosenCar.mines);
      this.player.selected = true;
      this.cars[0] = this.player;
      for(int i = 1; i < 6; ++i) {
         this.cars[i] = TrackObject.createCar(this, (byte)((this.chosenCar.kind + i) % 6));
      }

      for(int i = 0; i < 6; ++i) {
         this.cars[i].placeAt(GRIDS[selectedTrack][i][0], GRIDS[selectedTrack][i][1]);
      }

      this.panCamera(0, 0);
      this.countdown = COUNTDOWN;
      this.raceTicks = 0;
      this.finishedCount = 0;
      this.wreckedCount = 0;
      this.lapNumber = 1;
      this.place = 6;
      this.hintVisible = false;
      this.messageTicks = 0;
      this.steering = 0;
      this.nitroHeld = false;
   }

   public final void onHide() {
      this.paused = true;
      SoundManager.stopAll();
   }

   public final void onShow() {
      this.paused = false;
      this.startMusic();
   }

   private void setMusic(int id) {
      if(this.music != id) {
         this.music = id;
         this.startMusic();
      }

   }

   private void startMusic() {
      if(this.music >= 0 && SoundManager.isMusicEnabled()) {
         SoundManager.queue(this.music, true, (byte)1);
      }

   }

   public final void updateTick() {
      if(this.canvas.currentScreen != RACE || this.paused) {
         return;
      }

      if(this.countdown > 0) {
         if(--this.countdown == 0) {
            for(int i = 0; i < 6; ++i) {
               this.cars[i].start();
            }
         }
         return;
      }

      ++this.raceTicks;
      if(this.steering != 0) {
         this.player.turn(this.steering);
      }

      if(this.nitroHeld) {
         this.player.setNitro(true);
      }

      for(int i = 0; i < 6; ++i) {
         this.cars[i].update();
      }

      // backwards, so that an object may remove itself from its list while it is updated
      for(int i = this.bullets.size() - 1; i >= 0; --i) {
         ((TrackObject)this.bullets.elementAt(i)).update();
      }

      for(int i = this.pickupsAndMines.size() - 1; i >= 0; --i) {
         ((TrackObject)this.pickupsAndMines.elementAt(i)).update();
      }

      for(int i = this.trails.size() - 1; i >= 0; --i) {
         ((Trail)this.trails.elementAt(i)).tick();
      }

      for(int i = this.sparks.size() - 1; i >= 0; --i) {
         ((Spark)this.sparks.elementAt(i)).update();
      }

      this.lapNumber = Math.min(this.player.lap, lapCounts[selectedTrack]);
      this.place = this.placeOf(this.player);
      if(this.messageTicks > 0) {
         --this.messageTicks;
      }

      if(this.player.state == 5 || this.player.state == 6) {
         this.canvas.setScreen(RESULTS);
      }

   }

   /**
    * How far the car is in the race: finished cars in their order, then the racing ones by the
    * checkpoints they passed and the distance to the next, then the wrecked ones.
    */
   private int progressOf(TrackObject car) {
      if(car.state == 6) {
         return 2000000 - car.finishPlace;
      } else if(car.state == 5) {
         return -1000000 - car.finishPlace;
      }

      int count = this.checkpoints.length;
      int passed = car.nextCheckpoint == 0 ? count - 1 : car.nextCheckpoint - 1;
      TrackObject next = this.checkpoints[car.nextCheckpoint];
      return ((car.lap - 1) * count + passed) * 10000 - Math.min(distance(car.x, car.y, next.x, next.y), 9999);
   }

   private int placeOf(TrackObject car) {
      int place = 1;
      int progress = this.progressOf(car);
      for(int i = 0; i < 6; ++i) {
         if(this.cars[i] != car && this.progressOf(this.cars[i]) > progress) {
            ++place;
         }
      }

      return place;
   }

   private static String join(String label, String value) {
      return (new StringBuffer(label)).append(value).toString();
   }

   private static String timeText(int ticks) {
      return ticks == 0 ? "-" : formatTime(ticks);
   }

   private String[] items() {
      switch(this.canvas.currentScreen) {
      case OPTIONS:
         return new String[]{ SoundManager.isSoundEnabled() ? "Sound: On" : "Sound: Off", SoundManager.isMusicEnabled() ? "Music: On" : "Music: Off", "Back" };
      case TRACKS:
         return new String[]{ (new StringBuffer("< Track ")).append(selectedTrack + 1).append(" >").toString(), join("Laps ", String.valueOf(lapCounts[selectedTrack])), join("Best ", timeText(this.trackBest)) };
      case CARS:
         int kind = this.chosenCar.kind;
         return new String[]{ (new StringBuffer("< Car ")).append(kind + 1).append(" >").toString(), join("Health ", String.valueOf(TrackObject.MAX_HEALTH[kind])), join("Shots ", String.valueOf(this.chosenCar.shots)), join("Mines ", String.valueOf(this.chosenCar.mines)), join("Turning ", String.valueOf(TrackObject.TURN_RATE_TABLE[kind])) };
      case RESULTS:
         String[] lines = new String[8];
         for(int i = 0; i < 6; ++i) {
            StringBuffer line = (new StringBuffer()).append(i + 1).append(" Car ").append(this.ranking[i].kind + 1);
            if(this.ranking[i] == this.player) {
               line.append(" You");
            }
            if(this.ranking[i].state == 5) {
               line.append(" wrecked");
            }
            lines[i] = line.toString();
         }
         lines[6] = join("Time ", timeText(this.player.state == 6 ? this.raceTicks : 0));
         lines[7] = join("Best ", timeText(this.trackBest));
         return lines;
      }
      return MENU_ITEMS;
   }

   public final void paint(Renderer r) {
      if(this.canvas.currentScreen == RACE) {
         this.paintRace(r);
         return;
      }

      r.setClip(0, 0, 176, 208);
      r.setColor(0x102040);
      r.fillRect(0, 0, 176, 208);
      String[] items = this.items();
      int top = 104 - items.length * 10;
      for(int i = 0; i < items.length; ++i) {
         if(i == this.selection) {
            r.setClip(0, 0, 176, 208);
            r.setColor(0xe0a000);
            r.fillRect(20, top + i * 20 - 3, 136, 14);
         }
         this.font.drawAligned(r, 88, top + i * 20, items[i], (byte)1);
      }

      if(this.canvas.currentScreen == CARS) {
         this.chosenCar.placeAt(82, 20);
         this.chosenCar.body.paint(r, 0, 0);
      }

   }

   private void paintRace(Renderer r) {
      r.setClip(0, 0, 176, 208);
      r.setColor(0x707070);
      r.fillRect(0, 0, 176, 208);
      int[] size = TRACK_SIZES[selectedTrack];
      r.setColor(0x3a7a30);
      r.fillRect(size[2] - this.camX, size[3] - this.camY, size[4], size[5]);
      for(int i = 0; i < this.trackObjects.length; ++i) {
         TrackObject o = this.trackObjects[i];
         if(overlaps(o.left, o.top, o.hitWidth, o.hitHeight, this.camX, this.camY, 176, 208)) {
            o.draw(r);
         }
      }

      for(int i = 0; i < this.pickupsAndMines.size(); ++i) {
         ((TrackObject)this.pickupsAndMines.elementAt(i)).draw(r);
      }

      r.setClip(0, 0, 176, 208);
      for(int i = 0; i < this.trails.size(); ++i) {
         ((Trail)this.trails.elementAt(i)).paint(r);
      }

      for(int i = 0; i < 6; ++i) {
         this.cars[i].draw(r);
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         ((TrackObject)this.bullets.elementAt(i)).draw(r);
      }

      for(int i = 0; i < this.sparks.size(); ++i) {
         ((Spark)this.sparks.elementAt(i)).paint(r);
      }

      // the HUD: lap and place above, load, health, nitro and time below
      r.setClip(0, 0, 176, 208);
      r.setColor(0);
      r.fillRect(0, 0, 176, 12);
      r.fillRect(0, 194, 176, 14);
      r.setColor(0xe02020);
      r.fillRect(62, 197, this.player.health * 40 / TrackObject.MAX_HEALTH[this.player.kind], 3);
      r.setColor(0x20a0e0);
      r.fillRect(62, 202, this.player.nitroFuel * 40 / TrackObject.MAX_NITRO[this.player.kind], 3);
      this.font.drawString(r, 2, 2, (new StringBuffer("Lap ")).append(this.lapNumber).append('/').append(lapCounts[selectedTrack]).toString());
      this.font.drawAligned(r, 174, 2, (new StringBuffer("Pos ")).append(this.place).append("/6").toString(), (byte)2);
      this.font.drawString(r, 2, 197, (new StringBuffer("S")).append(this.player.shots).append(" M").append(this.player.mines).toString());
      this.font.drawAligned(r, 174, 197, formatTime(this.raceTicks), (byte)2);
      if(this.countdown > 0) {
         this.font.drawAligned(r, 88, 60, String.valueOf((this.countdown + 9) / 10), (byte)1);
      }

      if(this.messageTicks > 0) {
         this.font.drawAligned(r, 88, 20, PICKUP_MESSAGES[this.message], (byte)1);
      }

      if(this.hintVisible) {
         String[] lines = this.font.wrapText(HINTS[this.hint].toCharArray(), 150);
         r.setClip(0, 0, 176, 208);
         r.setColor(0x202020);
         r.fillRect(6, 186 - lines.length * 10, 164, lines.length * 10 + 4);
         for(int i = 0; i < lines.length; ++i) {
            this.font.drawString(r, 12, 188 - (lines.length - i) * 10, lines[i]);
         }
      }

   }

   /**
    * Ticks of 100 ms as m:ss.t.
    */
   public static String formatTime(int ticks) {
      StringBuffer text = (new StringBuffer()).append(ticks / 600).append(':');
      if(ticks / 10 % 60 < 10) {
         text.append('0');
      }
      return text.append(ticks / 10 % 60).append('.').append(ticks % 10).toString();
   }

   /**
    * A key coming up.
    */
   public final void keyReleased(int keyCode) {
      if(this.canvas.currentScreen != RACE) {
         return;
      }

      int action = this.canvas.getGameAction(keyCode);
      if(action == Canvas.LEFT || action == Canvas.RIGHT) {
         this.steering = 0;
         this.player.endTurn();
      } else if(action == Canvas.DOWN) {
         this.player.setBraking(false);
      } else if(action == Canvas.UP) {
         this.nitroHeld = false;
         this.player.setNitro(false);
      }

   }

   /**
    * A key going down.
    */
   public final void keyPressed(int keyCode) {
      int action = this.canvas.getGameAction(keyCode);
      switch(this.canvas.currentScreen) {
      case TRACKS:
         if(action == Canvas.LEFT || action == Canvas.RIGHT) {
            selectedTrack = (selectedTrack + (action == Canvas.LEFT ? TRACK_SIZES.length - 1 : 1)) % TRACK_SIZES.length;
            this.trackBest = bestTime(selectedTrack);
         } else if(action == Canvas.FIRE) {
            this.canvas.setScreen(CARS);
         } else if(keyCode == Canvas.KEY_STAR) {
            this.canvas.setScreen(MENU);
         }
         return;
      case CARS:
         if(action == Canvas.LEFT || action == Canvas.RIGHT) {
            this.chosenCar = TrackObject.createCar(this, (byte)((this.chosenCar.kind + (action == Canvas.LEFT ? 5 : 1)) % 6));
         } else if(action == Canvas.UP || action == Canvas.DOWN) {
            // up gives a mine for a shot, down a shot for a mine; a refused step changes nothing
            int shots = action == Canvas.UP ? 1 : -1;
            if(this.chosenCar.adjustMines(-shots) && !this.chosenCar.adjustShots(shots)) {
               this.chosenCar.adjustMines(shots);
            }
         } else if(action == Canvas.FIRE) {
            this.canvas.setScreen(RACE);
         } else if(keyCode == Canvas.KEY_STAR) {
            this.canvas.setScreen(TRACKS);
         }
         return;
      case RESULTS:
         if(action == Canvas.FIRE) {
            this.canvas.setScreen(MENU);
         }
         return;
      case RACE:
         if(keyCode == Canvas.KEY_STAR) {
            this.canvas.setScreen(MENU);
         } else if(keyCode == Canvas.KEY_NUM0) {
            this.player.requestMine();
         } else if(action == Canvas.LEFT) {
            this.steering = -1;
         } else if(action == Canvas.RIGHT) {
            this.steering = 1;
         } else if(action == Canvas.DOWN) {
            this.player.setBraking(true);
         } else if(action == Canvas.UP) {
            this.nitroHeld = true;
         } else if(action == Canvas.FIRE) {
            this.player.requestShot();
         }
         return;
      }

      int count = this.items().length;
      if(action == Canvas.UP) {
         this.selection = (this.selection + count - 1) % count;
      } else if(action == Canvas.DOWN) {
         this.selection = (this.selection + 1) % count;
      } else if(action == Canvas.FIRE) {
         this.choose();
      }

   }

   private void choose() {
      if(this.canvas.currentScreen == MENU) {
         switch(this.selection) {
         case 0:
            this.canvas.setScreen(TRACKS);
            break;
         case 1:
            this.canvas.setScreen(OPTIONS);
            break;
         case 2:
            SoundManager.stopAll();
            this.canvas.stop();
         }
      } else {
         switch(this.selection) {
         case 0:
            SoundManager.setSoundEnabled(!SoundManager.isSoundEnabled());
            this.startMusic();
            break;
         case 1:
            SoundManager.setMusicEnabled(!SoundManager.isMusicEnabled());
            if(SoundManager.isMusicEnabled()) {
               this.startMusic();
            } else {
               SoundManager.stop(this.music);
            }
            break;
         case 2:
            this.canvas.setScreen(MENU);
         }
      }

   }

   /**
    * The player's car moved: keep it in the middle of the view, as far as the map allows.
    */
   public final void panCamera(int dx, int dy) {
      this.camX = Math.max(0, Math.min(this.player.x - 88, this.mapWidth - 176));
      this.camY = Math.max(0, Math.min(this.player.y - 104, this.mapHeight - 208));
   }

   /**
    * The player's car is on the hint zone that leads to this hint.
    */
   public final void showHint(byte hint) {
      this.hintVisible = true;
      this.hint = hint;
   }

   /**
    * The player's car took a pickup with this action.
    */
   public final void showPickup(byte action) {
      this.message = action;
      this.messageTicks = 20;
   }

   /**
    * The car finished (state 6) or was wrecked (state 5).
    */
   public final void onCarReached(TrackObject car) {
      // finishers take the places from the first on, wrecked cars from the last on
      if(car.state == 6) {
         car.finishPlace = (byte)++this.finishedCount;
      } else {
         car.finishPlace = (byte)(6 - this.wreckedCount++);
      }
   }
}
