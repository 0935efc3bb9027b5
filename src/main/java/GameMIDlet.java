/*
 * Starts the game once: the static flag keeps later startApp calls, as after a pause, from
 * creating a second canvas with its 37 image and 6 sound slots.
 */
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
   private static boolean started;

   public final void pauseApp() {
   }

   public final void destroyApp(boolean unconditional) {
   }

   public final void startApp() {
      if(!started) {
         started = true;
         (new MainCanvas(this, (short)37, (short)6)).start();
      }

   }
}
