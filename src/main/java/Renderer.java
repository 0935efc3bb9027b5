/*
 * Caches images by numeric id and draws them through the Graphics handed over at each paint. An
 * image is loaded on first use from /<id>.png, or, if that fails, from the packed /image.dat
 * archive; clearImages empties the cache so images reload on demand. Frames are drawn by clipping
 * to a cell and shifting the whole image so that the wanted region falls inside it, and
 * drawFlipped builds mirrored frames one pixel column or row at a time.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Renderer {
   protected Image[] images;
   private Graphics graphics;
   private boolean keepData;
   private byte[] data;
   private int[] offsets;

   protected Renderer(short capacity) {
      this.images = new Image[capacity];
   }

   public final void loadImage(int id) {
      try {
         this.images[id] = Image.createImage((new StringBuffer()).append("/").append(id).append(".png").toString());
      } catch (Exception e) {
         // fall back to the packed image archive
         this.loadImageData();

         try {
            // The bytes of image id run from offsets[id] up to offsets[id + 1].
            this.images[id] = Image.createImage(this.data, this.offsets[id], this.offsets[id + 1] - this.offsets[id]);
         } catch (Exception ignored) {
            ;
         }

         // Unless keepData is set, the archive bytes are released after each fallback load and are
         // read again for the next one.
         if(!this.keepData) {
            this.data = null;
         }
      }

   }

   private Image getImage(int id) {
      if(this.images[id] == null) {
         this.loadImage(id);
      }

      return this.images[id];
   }

   public final int getImageWidth(int id) {
      return this.getImage(id).getWidth();
   }

   public final int getImageHeight(int id) {
      return this.getImage(id).getHeight();
   }

   public final void clearImages() {
      for(int i = 0; i < this.images.length; ++i) {
         this.images[i] = null;
      }

   }

   protected final void setGraphics(Graphics graphics) {
      this.graphics = graphics;
   }

   public final void drawImage(int id, int x, int y) {
      // Anchor 0 places the image by its top-left corner.
      this.graphics.drawImage(this.getImage(id), x, y, 0);
   }

   public final void drawFrame(int id, int x, int y, int width, int height, int offsetX, int offsetY) {
      // Example: a 9x9 region at (12,24) drawn at (50,60) clips to 50,60,9,9 and places the image
      // at 38,36.
      this.setClip(x, y, width, height);
      this.drawImage(id, x + offsetX, y + offsetY);
   }

   public final void drawRect(int x, int y, int width, int height) {
      this.graphics.drawRect(x, y, width, height);
   }

   public final void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x, y, width, height);
   }

   public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      this.graphics.fillArc(x, y, width, height, startAngle, arcAngle);
   }

   public final void setClip(int x, int y, int width, int height) {
      this.graphics.setClip(x, y, width, height);
   }

   public final void resetClip() {
      // Replaces whatever narrower clip drawFrame left with a 1000x1000 box at the origin.
      this.graphics.setClip(0, 0, 1000, 1000);
   }

   public final void setColorRgb(int red, int green, int blue) {
      this.graphics.setColor(red, green, blue);
   }

   public final void setColor(int rgb) {
      this.graphics.setColor(rgb);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   public final void translate(int dx, int dy) {
      this.graphics.translate(dx, dy);
   }

   // mode 1 mirrors the frame column by column, mode 2 row by row
   public final void drawFlipped(int id, int x, int y, int width, int height, int offsetX, int offsetY, int mode) {
      switch(mode) {
      case 0:
         this.drawImage(id, x + offsetX, y + offsetY);
         break;
      case 1:
         for(int i = 0; i < width; ++i) {
            // Screen column x+i shows region column width-1-i (offsetX being the negated region
            // origin), so with width 5 the first column shows the region's fifth.
            this.drawFrame(id, x + i, y, 1, height, i - width + 1 + offsetX, offsetY);
         }
         break;
      case 2:
         for(int i = 0; i < height; ++i) {
            this.drawFrame(id, x, y + i, width, 1, offsetX, i - height + 1 + offsetY);
         }
      }

      // Leaves the clip on the cell; any other mode draws nothing but still sets the clip.
      this.setClip(x, y, width, height);
   }

   private void loadImageData() {
      if(this.data == null) {
         DataInputStream stream = null;
         try {
            // Archive layout: an int one less than the offset count, then that many offsets plus
            // one, the last being the total data length, then the image bytes.
            int count = (stream = RecordUtil.openResource("/image.dat")).readInt() + 1;
            this.offsets = new int[count];

            for(int i = 0; i < count; ++i) {
               this.offsets[i] = stream.readInt();
            }

            this.data = new byte[this.offsets[count - 1]];
            stream.readFully(this.data);
         } catch (Exception ignored) {
            ;
         }

         // The stream is closed even when reading failed; a null stream only raises an exception
         // that is ignored.
         try {
            stream.close();
         } catch (Exception ignored) {
            ;
         }

      }
   }
}
