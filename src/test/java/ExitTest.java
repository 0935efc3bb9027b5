/*
 * UP then FIRE on the shared screen must raise stopRequested.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest extends GameTestBase {
   @Test
   public void exitStopsTheCanvasThread() {
      press(UP);
      press(FIRE);
      assertTrue(canvas.stopRequested);
   }
}
