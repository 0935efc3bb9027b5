/*
 * Drives a game on a full-screen canvas: a thread started by start() keeps repainting, and each
 * paint first advances the current scene one or more ticks and then draws it, shifted so a 176x208
 * area sits centred on a larger screen. Scenes live in the scenes array and currentScene picks the
 * active one. Key events, ticks and painting all synchronize on the canvas, so a scene never
 * receives input in the middle of an update or a draw. Visibility changes pause the loop and pass
 * onHide and onShow on to the scene.
 */
import com.hellomoto.fullscreen.FullCn;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvas extends FullCn implements Runnable {
   protected byte currentScene;
   protected GameScreen[] scenes;
   private Renderer renderer;
   private static Random random;
   private int frameDelay = 100;
   private MIDlet midlet;
   protected boolean stopRequested;
   protected boolean paused;
   protected boolean needsResume;
   private boolean fullScreen = true;
   /**
    * Extra ticks per paint: paint() runs updatesPerFrame + 1 ticks, so 0 means one tick per frame.
    */
   private int updatesPerFrame;
   protected static final Font font;
   private int offsetX;
   private int offsetY;
   private int borderColor;

   public BaseCanvas(MIDlet midlet, short imageCapacity, short soundCapacity) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
      this.renderer = new Renderer(imageCapacity);
      // The SoundManager constructor stores the new object as its static instance, so no reference
      // is kept here.
      new SoundManager(soundCapacity, Display.getDisplay(midlet));
   }

   public final void start() {
      (new Thread(this)).start();
      Display.getDisplay(this.midlet).setCurrent(this);
   }

   protected final synchronized void pauseScene() {
      this.scenes[this.currentScene].onHide();
   }

   protected final synchronized void resumeScene() {
      this.scenes[this.currentScene].onShow();
   }

   protected final synchronized void paint(Graphics g) {
      // With updatesPerFrame = 2 this runs three ticks before the single draw below.
      int ticksPerFrame = 0;
      while(ticksPerFrame <= this.updatesPerFrame) {
         this.tick();
         ++ticksPerFrame;
      }
      
      g.setFont(font);
      this.renderer.setGraphics(g);
      this.renderer.translate(offsetX, offsetY);
      this.scenes[this.currentScene].paint(this.renderer);
      // fill the border around the centred 176x208 play area
      if(offsetY > 0 || offsetX > 0) {
         // Undoes the centring shift and widens the clip, which the scene may have narrowed, so
         // the bands can cover the whole screen.
         this.renderer.translate(-offsetX, -offsetY);
         this.renderer.setClip(0, 0, getWidth(), getHeight());
         this.renderer.setColor(borderColor);
      }
      
      if(offsetY > 0) {
         this.renderer.fillRect(0, 0, getWidth(), offsetY);
         // The bottom band is one pixel taller than the top one, which covers the odd pixel left
         // when the height difference is odd.
         this.renderer.fillRect(0, 208 + offsetY, getWidth(), offsetY + 1);
      }
      
      if(offsetX > 0) {
         this.renderer.fillRect(0, offsetY, offsetX, 208);
         this.renderer.fillRect(offsetX + 176, offsetY, offsetX + 1, 208);
      }
   }

   protected final synchronized void KEYRELEASED(int keyCode) {
      this.scenes[this.currentScene].keyReleased(keyCode);
   }

   protected final synchronized void KEYPRESSED(int keyCode) {
      this.scenes[this.currentScene].keyPressed(keyCode);
   }

   protected final synchronized void tick() {
      this.scenes[this.currentScene].updateTick();
   }

   public final void setFrameDelay(int delay) {
      this.frameDelay = delay;
   }

   public final void setUpdatesPerFrame(int updatesPerFrame) {
      this.updatesPerFrame = updatesPerFrame;
   }

   public final void run() {
      while(!this.stopRequested) {
         // Frame time scales with the ticks run per paint: the default 100 ms delay gives 100 ms
         // with updatesPerFrame 0 and 300 ms with 2.
         int targetFrameTime = this.frameDelay * (this.updatesPerFrame + 1);
         long startTime = System.currentTimeMillis();
         if(!this.paused) {
            // onShow runs here on the loop thread, before the next paint, not inside the
            // showNotify callback.
            if(this.needsResume) {
               this.resumeScene();
               this.needsResume = false;
            }

            this.repaint();
            this.serviceRepaints();
            // Restarts a 10-second backlight flash every frame while flashing is enabled.
            SoundManager.flashBacklight();
         }

         long elapsed;
         // Sleeps only for what is left of the budget; a frame that overran starts the next one at
         // once.
         if((elapsed = System.currentTimeMillis() - startTime) < targetFrameTime) {
            try {
               Thread.sleep(targetFrameTime - elapsed);
            } catch (Exception ignored) {}
         }
      }

      this.midlet.notifyDestroyed();
   }

   public final Renderer getRenderer() {
      return this.renderer;
   }

   public final static int randomUpTo(int limit) {
      if(random == null) {
         random = new Random(System.currentTimeMillis());
      }
      
      int r;
      // The remainder lies in 0..limit; zero is drawn again, leaving 1..limit, and the result is
      // shifted down to 0..limit-1, so limit 3 gives 0, 1 or 2.
      while((r = Math.abs(random.nextInt()) % (limit + 1)) == 0) {
         ;
      }

      return r - 1;
   }

   public final void stop() {
      this.stopRequested = true;
   }

   protected final void hideNotify() {
      this.paused = true;
      this.pauseScene();
   }

   protected final void showNotify() {
      // A show that follows hideNotify resumes the scene through run(); any other show only
      // recomputes the layout from the stored settings.
      if(this.paused) {
         this.paused = false;
         this.needsResume = true;
      } else {
         this.layoutFor(this.fullScreen, this.borderColor);
      }

   }

   public final void layoutFor(boolean fullScreen, int borderColor) {
      this.fullScreen = fullScreen;
      if(this.fullScreen) {
         // Centres the play area: a 240x320 screen gives offsetX 32 and offsetY 56, because the
         // subtraction binds before the shift.
         this.offsetX = this.getWidth() - 176 >> 1;
         this.offsetY = this.getHeight() - 208 >> 1;
         this.borderColor = borderColor;
      } else {
         this.offsetX = 0;
         this.offsetY = 0;
      }

   }

   static {
      font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }
}
