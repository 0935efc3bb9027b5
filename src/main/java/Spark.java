/**
 * Short animated effect drawn from image 17, in three kinds set by the factory used: createSpark
 * gives kind 0 with three frames, which also moves each tick by GameScreen.mulCos(4, seed) and
 * mulSin(4, seed); createPuff gives kind 1 with three frames; createBurst gives kind 2 with four.
 * Each is centred on the given point using its first frame's size. update() advances one frame
 * every 6 ticks and, after the last frame, removes the spark from the owner's sparks list, so a
 * three-frame spark is removed at tick 18. paint() draws it relative to the owner's camera.
 */
public final class Spark extends Sprite {
   private GameScreen game;
   private byte kind;
   private int ticks;
   private int seed;
   // frames on image 17: width, height, x and y in the image, hot-spot x, hot-spot y
   private static final int[][] kindFramesA = new int[][]{ { 5, 5, 0, 24, 2, 2 }, { 7, 7, 5, 24, 3, 3 }, { 9, 9, 12, 24, 4, 4 } };
   private static final int[][] kindFramesB = { { 6, 6, 21, 24, 3, 3 }, { 8, 8, 27, 24, 4, 4 }, { 10, 10, 35, 24, 5, 5 } };
   private static final int[][] kindFramesC = new int[][] { { 8, 8, 45, 24, 4, 4 }, { 12, 12, 53, 24, 6, 6 }, { 16, 16, 0, 36, 8, 8 }, { 20, 20, 16, 36, 10, 10 } };

   private Spark(GameScreen game, byte kind) {
      this.game = game;
      this.kind = kind;
   }

   public static final Spark createSpark(GameScreen game, int x, int y, int seed) {
      Spark spark;
      (spark = new Spark(game, (byte)0)).seed = seed;
      spark.loadFrames(17, kindFramesA);
      spark.centerOn(x, y);
      return spark;
   }

   public static final Spark createPuff(GameScreen game, int x, int y) {
      Spark spark;
      (spark = new Spark(game, (byte)1)).loadFrames(17, kindFramesB);
      spark.centerOn(x, y);
      return spark;
   }

   public static final Spark createBurst(GameScreen game, int x, int y) {
      Spark spark;
      (spark = new Spark(game, (byte)2)).loadFrames(17, kindFramesC);
      spark.centerOn(x, y);
      return spark;
   }

   final void centerOn(int x, int y) {
      this.setPosition(x - (this.getWidth() >> 1), y - (this.getHeight() >> 1));
   }

   public final void update() {
      ++this.ticks;
      if(this.ticks % 6 == 0) {
         if(this.frame < this.getFrameCount() - 1) {
            this.setFrame(this.frame + 1, false);
         } else {
            this.game.sparks.removeElement(this);
         }
      }

      if(this.kind == 0) {
         this.translate(GameScreen.mulCos(4, this.seed), GameScreen.mulSin(4, this.seed));
      }

   }

   public final void paint(Renderer ctx) {
      super.paint(ctx, this.game.camX, this.game.camY);
   }
}
