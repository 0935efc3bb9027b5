/**
 * Keeps a framed sprite's hot spot in world coordinates and derives its box from the current
 * frame. Each row given to loadFrames holds the width, the height, the region's x and y in the
 * image, and the hot spot's x and y within the frame. getX subtracts the hot-spot x from the
 * origin, or, when mirrored, the distance from the hot spot to the right edge, and setPosition
 * reverses this: width 9 and hot spot 4 at origin 50 give x 46, or 45 mirrored. setFrame keeps the
 * origin, so the box moves around the hot spot. paint draws at the box minus the camera, and
 * mirrored frames go through drawFlipped with flipMode.
 */
public class Sprite {
   private int originX;
   private int originY;
   private int imageId;
   public int frame;
   public boolean mirrored;
   public int flipMode = 1;
   private int[] frameWidths;
   private int[] frameHeights;
   private int[] anchorX;
   private int[] anchorY;
   private int[] trimX;
   private int[] trimY;

   protected final void loadFrames(int imageId, int[][] frames) {
      this.imageId = imageId;
      this.frameWidths = new int[frames.length];
      this.frameHeights = new int[frames.length];
      this.anchorX = new int[frames.length];
      this.anchorY = new int[frames.length];
      this.trimX = new int[frames.length];
      this.trimY = new int[frames.length];

      for(int i = 0; i < frames.length; ++i) {
         this.frameWidths[i] = frames[i][0];
         this.frameHeights[i] = frames[i][1];
         this.anchorX[i] = frames[i][2];
         this.anchorY[i] = frames[i][3];
         this.trimX[i] = frames[i][4];
         this.trimY[i] = frames[i][5];
      }

   }

   public final int getFrameCount() {
      return this.frameWidths.length;
   }

   public final void setFrame(int frame, boolean mirrored) {
      this.frame = frame;
      this.mirrored = mirrored;
   }

   public final int getX() {
      return !this.mirrored?this.originX - this.trimX[this.frame]:this.originX - (this.frameWidths[this.frame] - this.trimX[this.frame]);
   }

   public final int getY() {
      return this.originY - this.trimY[this.frame];
   }

   public final int getWidth() {
      return this.frameWidths[this.frame];
   }

   public final int getHeight() {
      return this.frameHeights[this.frame];
   }

   public final void setPosition(int x, int y) {
      if(!this.mirrored) {
         this.originX = x + this.trimX[this.frame];
      } else {
         this.originX = x + (this.frameWidths[this.frame] - this.trimX[this.frame]);
      }

      this.originY = y + this.trimY[this.frame];
   }

   public final void translate(int dx, int dy) {
      this.originX += dx;
      this.originY += dy;
   }

   public final void paint(Renderer ctx, int camX, int camY) {
      if(!this.mirrored) {
         ctx.drawFrame(this.imageId, this.getX() - camX, this.getY() - camY, this.frameWidths[this.frame], this.frameHeights[this.frame], -this.anchorX[this.frame], -this.anchorY[this.frame]);
      } else {
         ctx.drawFlipped(this.imageId, this.getX() - camX, this.getY() - camY, this.frameWidths[this.frame], this.frameHeights[this.frame], -this.anchorX[this.frame], -this.anchorY[this.frame], this.flipMode);
      }

   }
}
