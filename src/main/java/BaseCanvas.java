import com.hellomoto.fullscreen.FullCn;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvas extends FullCn implements Runnable {
   protected byte currentScene;
   protected GameScreen[] scenes;
   private Renderer hud;
   private static Random random;
   private int frameDelay = 100;
   private MIDlet midlet;
   protected boolean stopRequested;
   protected boolean paused;
   protected boolean needsResume;
   private boolean fullScreen = true;
   private int updatesPerFrame;
   protected static final Font font;
   private int offsetX;
   private int offsetY;
   private int clipMode;

   public BaseCanvas(MIDlet midlet, short imageCapacity, short soundCapacity) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
      this.hud = new Renderer(imageCapacity);
      new SoundManager(soundCapacity, Display.getDisplay(midlet));
   }

   public final void start2() {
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
      int ticksPerFrame = 0;
      while(ticksPerFrame <= this.updatesPerFrame) {
         this.tick();
         ++ticksPerFrame;
      }
      
      g.setFont(font);
      this.hud.setGraphics(g);
      this.hud.translate(offsetX, offsetY);
      this.scenes[this.currentScene].paint(this.hud);
      // fill the border around the centred 176x208 play area
      if(offsetY > 0 || offsetX > 0) {
         this.hud.translate(-offsetX, -offsetY);
         this.hud.setClip(0, 0, getWidth(), getHeight());
         this.hud.setColor(clipMode);
      }
      
      if(offsetY > 0) {
         this.hud.fillRect(0, 0, getWidth(), offsetY);
         this.hud.fillRect(0, 208 + offsetY, getWidth(), offsetY + 1);
      }
      
      if(offsetX > 0) {
         this.hud.fillRect(0, offsetY, offsetX, 208);
         this.hud.fillRect(offsetX + 176, offsetY, offsetX + 1, 208);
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
         int targetFrameTime = this.frameDelay * (this.updatesPerFrame + 1);
         long startTime = System.currentTimeMillis();
         if(!this.paused) {
            if(this.needsResume) {
               this.resumeScene();
               this.needsResume = false;
            }

            this.repaint();
            this.serviceRepaints();
            SoundManager.flashBacklight();
         }

         long elapsed;
         if((elapsed = System.currentTimeMillis() - startTime) < (long)targetFrameTime) {
            try {
               Thread.sleep((long)targetFrameTime - elapsed);
            } catch (Exception ignored) {}
         }
      }

      this.midlet.notifyDestroyed();
   }

   public final Renderer getHud() {
      return this.hud;
   }

   public final static int randomUpTo(int limit) {
      if(random == null) {
         random = new Random(System.currentTimeMillis());
      }
      
      int r;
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
      if(this.paused) {
         this.paused = false;
         this.needsResume = true;
      } else {
         this.layoutFor(this.fullScreen, this.clipMode);
      }

   }

   public final void layoutFor(boolean fullScreen, int clipMode) {
      this.fullScreen = fullScreen;
      if(this.fullScreen) {
         this.offsetX = this.getWidth() - 176 >> 1;
         this.offsetY = this.getHeight() - 208 >> 1;
         this.clipMode = clipMode;
      } else {
         this.offsetX = 0;
         this.offsetY = 0;
      }

   }

   static {
      font = Font.getFont(64, 0, 8);
   }
}
