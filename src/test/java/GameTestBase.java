import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in the headless emulator, stops the canvas thread from ticking and
 * lets the tests step the scene themselves.
 */
public abstract class GameTestBase {
   protected static final int UP = -1;
   protected static final int DOWN = -2;
   protected static final int LEFT = -3;
   protected static final int RIGHT = -4;
   protected static final int FIRE = -5;
   protected static MainCanvas canvas;
   protected static GameScreen screen;

   @BeforeClass
   public static void startGame() throws Exception {
      if(canvas != null) {
         return;
      }
      Headless.main(new String[]{ "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
      for(int i = 0; i < 400 && canvas == null; ++i) {
         Thread.sleep(25);
         if(MIDletBridge.getCurrentMIDlet() != null && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas) {
            canvas = (MainCanvas)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
         }
      }
      canvas.hideNotify();
      Thread.sleep(300);
      screen = canvas.scenes[0];
      screen.onShow();
   }

   protected static void press(int keyCode) {
      canvas.KEYPRESSED(keyCode);
      canvas.KEYRELEASED(keyCode);
   }

   /**
    * From the menu through the track and car screens into a race, with their current choices.
    */
   protected static void startRace() {
      canvas.setScreen(GameScreen.MENU);
      press(FIRE);
      press(FIRE);
      press(FIRE);
   }

   protected static void ticks(int count) {
      for(int i = 0; i < count; ++i) {
         screen.updateTick();
      }
   }
}
