import javax.microedition.midlet.MIDlet;

public final class GameScreen2 extends BaseCanvas {
   public byte previousScene;
   public byte nextScene;

   public GameScreen2(MIDlet midlet, short imageCapacity, short soundCapacity) {
      super(midlet, imageCapacity, soundCapacity);
      this.scenes = new GameScreen[]{new GameScreen(this)};
      this.currentScene = 0;
      this.setScene((byte)0);
      this.setFrameDelay(100);
      this.setUpdatesPerFrame(GameScreen.qualityLevel);
   }

   public final synchronized void setScene(byte scene) {
      this.scenes[0].onPause();
      this.previousScene = this.nextScene;
      this.nextScene = scene;
      this.scenes[0].enterScreen();
   }
}
