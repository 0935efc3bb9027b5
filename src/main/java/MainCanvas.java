/*
 * Holds the game's one scene and passes screen changes to it; it starts on the menu, and each
 * setScreen records the previous screen before the scene rebuilds itself for the new one.
 */
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends BaseCanvas {
   public byte previousScreen;
   public byte currentScreen;

   public MainCanvas(MIDlet midlet, short imageCapacity, short soundCapacity) {
      super(midlet, imageCapacity, soundCapacity);
      this.scenes = new GameScreen[]{new GameScreen(this)};
      this.currentScene = 0;
      // Needs scenes set first, since setScreen calls into scenes[0].
      this.setScreen(GameScreen.MENU);
      this.setFrameDelay(100);
      this.setUpdatesPerFrame(GameScreen.qualityLevel);
   }

   public final synchronized void setScreen(byte screen) {
      this.scenes[0].onPause();
      this.previousScreen = this.currentScreen;
      // Set before enterScreen, which reads currentScreen to decide what to build.
      this.currentScreen = screen;
      this.scenes[0].enterScreen();
   }
}
