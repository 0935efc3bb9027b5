import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The one scene of the game; canvas.nextScene tells which screen it shows.
 */
public final class GameScreen {
   public static final byte MENU = 0;
   public static final byte OPTIONS = 1;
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
   private static final String[] MENU_ITEMS = new String[]{ "Play", "Options", "Exit" };
   private GameScreen2 canvas;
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
    * cellCars[0] is the collision grid of 88x104 cells, stored column by column (tileRows *
    * column + row); each cell lists the track objects whose box touches it.
    */
   public int tileRows;
   public Sprite2[][][] cellCars = new Sprite2[1][][];
   public int[] layerCounts = new int[1];
   public Sprite2[] playerCars;
   public Sprite2[] checkpoints;
   public Sprite2[] decorations;
   public int[][] waypointX;
   public int[][] waypointY;
   public Vector triggers = new Vector();
   public Vector sprites = new Vector();
   public Vector aiCars = new Vector();
   public Vector dynamicCars = new Vector();
   public boolean hintVisible;
   public int lapNumber;

   public GameScreen(GameScreen2 canvas) {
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
      if(this.canvas.nextScene == MENU || this.canvas.nextScene == OPTIONS) {
         this.setMusic(MENU_MUSIC);
      }

   }

   public final void onHide() {
      SoundManager.stopAll();
   }

   public final void onShow() {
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
   }

   private String[] items() {
      if(this.canvas.nextScene == OPTIONS) {
         return new String[]{ SoundManager.isSoundEnabled() ? "Sound: On" : "Sound: Off", SoundManager.isMusicEnabled() ? "Music: On" : "Music: Off", "Back" };
      }
      return MENU_ITEMS;
   }

   public final void paint(Renderer r) {
      r.setClip(0, 0, 176, 208);
      r.setColor(0x102040);
      r.fillRect(0, 0, 176, 208);
      String[] items = this.items();
      for(int i = 0; i < items.length; ++i) {
         if(i == this.selection) {
            r.setClip(0, 0, 176, 208);
            r.setColor(0xe0a000);
            r.fillRect(20, 76 + i * 20, 136, 14);
         }
         this.font.drawAligned(r, 88, 79 + i * 20, items[i], (byte)1);
      }

   }

   /**
    * A key coming up (BaseCanvas hands key releases to keyPressed).
    */
   public final void keyPressed(int keyCode) {
   }

   /**
    * A key going down (BaseCanvas hands key presses to keyReleased).
    */
   public final void keyReleased(int keyCode) {
      int action = this.canvas.getGameAction(keyCode);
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
      if(this.canvas.nextScene == MENU) {
         switch(this.selection) {
         case 1:
            this.canvas.setScene(OPTIONS);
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
            this.canvas.setScene(MENU);
         }
      }

   }

   public final void panCamera(int dx, int dy) {
      this.camX += dx;
      this.camY += dy;
   }

   /**
    * The player's car is on the hint zone that leads to this hint.
    */
   public final void keyPressed(byte hint) {
      this.hintVisible = true;
   }

   /**
    * The player's car took a pickup with this action.
    */
   public final void showHint(byte action) {
   }

   /**
    * The car finished (state 6) or was wrecked (state 5).
    */
   public final void onCarReached(Sprite2 car) {
   }
}
