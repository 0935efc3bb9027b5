/*
 * Drives the shared menu and options screens with simulated keys, checking how the menu selection
 * moves, which screen FIRE opens, and that the sound and music toggles are written to the
 * GameEffect record and read back by a newly built SoundManager.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends GameTestBase {
   @Test
   public void upAndDownMoveThroughTheMenuAndFireOpensOptions() {
      assertEquals(GameScreen.MENU, canvas.currentScreen);
      press(UP);
      assertEquals(2, screen.selection);
      // UP gave 2 and two DOWNs give 1, so DOWN from 2 wraps to 0.
      press(DOWN);
      press(DOWN);
      assertEquals(1, screen.selection);
      press(FIRE);
      assertEquals(GameScreen.OPTIONS, canvas.currentScreen);
      press(UP);
      press(FIRE);
      assertEquals(GameScreen.MENU, canvas.currentScreen);
   }

   @Test
   public void optionsAreKeptInGameEffectAndReadAtTheNextStart() {
      canvas.setScreen(GameScreen.OPTIONS);
      press(FIRE);
      press(DOWN);
      press(FIRE);
      assertFalse(SoundManager.isSoundEnabled());
      assertFalse(SoundManager.isMusicEnabled());
      // Byte 0 of record 1 holds the effect settings and is 0 once both are off.
      assertEquals(0, RecordUtil.readRecord("GameEffect", 1)[0]);
      new SoundManager((short)6, Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
      assertFalse(SoundManager.isSoundEnabled());
      assertFalse(SoundManager.isMusicEnabled());
      // The selection is still on the second row, so FIRE turns it back on before UP and FIRE turn
      // on the first.
      press(FIRE);
      press(UP);
      press(FIRE);
      new SoundManager((short)6, Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
      assertTrue(SoundManager.isSoundEnabled());
      assertTrue(SoundManager.isMusicEnabled());
      canvas.setScreen(GameScreen.MENU);
   }
}
