/*
 * Walks the menu, track and car choice screens into a race and back out, and runs whole one-lap
 * races on track 0 by placing the player on each checkpoint in turn. It checks that a load chosen
 * on the car screen reaches the race, that trades past the caps are refused, that the best time is
 * stored only when beaten, and that hiding the screen stops the race clock.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScreensTest extends GameTestBase {
   @Test
   public void choosingATrackAndACarWithItsLoadReachesThatRace() {
      canvas.setScreen(GameScreen.MENU);
      press(FIRE);
      assertEquals(GameScreen.TRACKS, canvas.currentScreen);
      press(RIGHT);
      // selectedTrack is static, so it is reset to 0 at the end of this test.
      assertEquals(1, GameScreen.selectedTrack);
      press(FIRE);
      assertEquals(GameScreen.CARS, canvas.currentScreen);
      press(LEFT);
      press(DOWN);
      assertEquals(5, screen.chosenCar.kind);
      // DOWN gives up one shot for one mine, so the starting load was the kind's caps.
      assertEquals(TrackObject.MAX_SHOTS[5] - 1, screen.chosenCar.shots);
      assertEquals(TrackObject.MAX_MINES[5] + 1, screen.chosenCar.mines);
      press(FIRE);
      assertEquals(GameScreen.RACE, canvas.currentScreen);
      // The map width shows that track 1 was loaded.
      assertEquals(576, screen.mapWidth);
      assertEquals(5, screen.player.kind);
      assertEquals(TrackObject.MAX_SHOTS[5] - 1, screen.player.shots);
      assertEquals(TrackObject.MAX_MINES[5] + 1, screen.player.mines);
      // * leaves the race, then goes back from the car to the track screen and to the menu
      press(42);
      assertEquals(GameScreen.MENU, canvas.currentScreen);
      press(FIRE);
      press(FIRE);
      press(42);
      assertEquals(GameScreen.TRACKS, canvas.currentScreen);
      press(42);
      assertEquals(GameScreen.MENU, canvas.currentScreen);
      GameScreen.selectedTrack = 0;
   }

   @Test
   public void aRefusedTradeLeavesTheLoadAsItWas() {
      canvas.setScreen(GameScreen.MENU);
      press(FIRE);
      press(FIRE);
      TrackObject car = screen.chosenCar;
      int shots = car.shots;
      int mines = car.mines;
      // a trade may go one past the kind's cap; from there on both ways are refused
      press(DOWN);
      press(DOWN);
      press(UP);
      // Only the first DOWN took effect; the second DOWN and the UP left the load as it was.
      assertEquals(shots - 1, car.shots);
      assertEquals(mines + 1, car.mines);
      // a fresh load: the second mine given for a shot would pass the shots' cap, so it is kept
      press(RIGHT);
      press(LEFT);
      car = screen.chosenCar;
      press(UP);
      press(UP);
      assertEquals(shots + 1, car.shots);
      assertEquals(mines - 1, car.mines);
      canvas.setScreen(GameScreen.MENU);
   }

   /**
    * Runs a one-lap race whose time grows with extraTicks: after the start it visits checkpoint 1
    * onwards and ends on checkpoint 0, the order that closes a lap, so the results screen must
    * follow.
    */
   private static void finishRace(int extraTicks) {
      GameScreen.lapCounts[0] = 1;
      startRace();
      canvas.KEYPRESSED(DOWN);
      ticks(30 + extraTicks);
      TrackObject player = screen.player;
      for(int i = 1; i <= screen.checkpoints.length; ++i) {
         TrackObject checkpoint = screen.checkpoints[i % screen.checkpoints.length];
         player.placeAt(checkpoint.x - 6, checkpoint.y - 8);
         ticks(1);
      }
      canvas.KEYRELEASED(DOWN);
      assertEquals(GameScreen.RESULTS, canvas.currentScreen);
   }

   @Test
   public void aFinishedRaceStoresItsTimeAsTheBestOnlyWhenItIsBetter() {
      GameScreen.selectedTrack = 0;
      finishRace(20);
      // raceTicks is the finished race's time, compared against the stored best.
      int time = screen.raceTicks;
      assertEquals(1, screen.player.finishPlace);
      // The results screen starts with its first entry selected, which FIRE turns into the menu.
      assertEquals(0, screen.selection);
      assertEquals(time, GameScreen.bestTime(0));
      press(FIRE);
      assertEquals(GameScreen.MENU, canvas.currentScreen);
      finishRace(40);
      // The race 20 ticks slower does not replace the best time.
      assertEquals(time, GameScreen.bestTime(0));
      finishRace(0);
      // The race 20 ticks faster than the first becomes the new best.
      assertEquals(time - 20, GameScreen.bestTime(0));
      byte[] stored = RecordUtil.readRecord("GameTime", 1);
      // The time is stored as four bytes at the start of record 1 of GameTime.
      assertEquals(time - 20, RecordUtil.bytesToInt(stored[0], stored[1], stored[2], stored[3]));
      canvas.setScreen(GameScreen.MENU);
   }

   @Test
   public void hideThenShowStopsAndResumesTheRaceClock() {
      GameScreen.selectedTrack = 0;
      startRace();
      ticks(35);
      // Of the 35 ticks, the first 30 are the start, leaving 5 on the clock.
      assertEquals(5, screen.raceTicks);
      screen.onHide();
      ticks(10);
      // While hidden, ticks do not advance the race clock.
      assertEquals(5, screen.raceTicks);
      screen.onShow();
      ticks(10);
      assertEquals(15, screen.raceTicks);
      canvas.setScreen(GameScreen.MENU);
   }
}
