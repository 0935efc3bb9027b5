// Stand-in for the handset maker's full-screen canvas (com.hellomoto.fullscreen.FullCn), which no
// registry serves: a plain MIDP Canvas that hands key presses and releases on to KEYPRESSED and
// KEYRELEASED.
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
   protected abstract void KEYPRESSED(int keyCode);

   protected abstract void KEYRELEASED(int keyCode);

   protected void keyPressed(int keyCode) {
      this.KEYPRESSED(keyCode);
   }

   protected void keyReleased(int keyCode) {
      this.KEYRELEASED(keyCode);
   }
}
