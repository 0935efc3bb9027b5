/*
 * Races on track 0 against five computer cars, moving cars with placeAt and stepping the scene
 * tick by tick. Before each test a three-lap race is started from the menu, DOWN is held and 30
 * ticks run; after it the brake is released and the menu is shown. The tests read car state codes
 * (4 after a bullet hit, 5 wrecked, 6 finished), health, ammunition, checkpoints and laps straight
 * from the shared GameScreen.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RaceTest extends GameTestBase {
   private TrackObject player;

   @Before
   public void startOnTrackOne() {
      GameScreen.selectedTrack = 0;
      // lapCounts is static and outlives each test, so it is set again before every race.
      GameScreen.lapCounts[0] = 3;
      startRace();
      assertEquals(GameScreen.RACE, canvas.currentScreen);
      this.player = screen.player;
      // hold the brake, so the player's car stays where a test puts it
      canvas.KEYPRESSED(DOWN);
      // The first 30 ticks of a race do not count on its clock: 35 ticks give raceTicks 5.
      ticks(30);
   }

   @After
   public void leaveRace() {
      canvas.KEYRELEASED(DOWN);
      canvas.setScreen(GameScreen.MENU);
   }

   // the mines lying at (x, y); the other cars may drop theirs elsewhere
   private static int countMines(int x, int y) {
      int count = 0;
      for(int i = 0; i < screen.pickupsAndMines.size(); ++i) {
         TrackObject mine = (TrackObject)screen.pickupsAndMines.elementAt(i);
         // Mines are told apart from pickups in the same vector by hitWidth 8.
         if(mine.hitWidth == 8 && mine.x == x && mine.y == y) {
            ++count;
         }
      }
      return count;
   }

   @Test
   public void aRaceStartedFromTheMenuRunsUntilTheOtherCarsFinishInPlaces() {
      GameScreen.lapCounts[0] = 1;
      startRace();
      canvas.KEYPRESSED(DOWN);
      this.player = screen.player;
      assertTrue(this.player.selected);
      assertEquals(6, screen.cars.length);
      // the braked car waits in the infield: a car stuck on a wall is only put back on its route
      // out of the player's view
      this.player.placeAt(346, 292);
      screen.panCamera(0, 0);
      ticks(30);
      int finished = 0;
      // Stops once all five opponents are finished (state 6) or wrecked (state 5), or after 3000
      // ticks.
      for(int t = 0; t < 3000 && finished + countWrecked() < 5; ++t) {
         screen.updateTick();
         finished = 0;
         for(int i = 1; i < 6; ++i) {
            finished += screen.cars[i].state == 6 ? 1 : 0;
         }
      }
      assertEquals(5, finished + countWrecked());
      boolean[] places = new boolean[7];
      for(int i = 1; i < 6; ++i) {
         TrackObject car = screen.cars[i];
         // Each opponent holds a distinct place from 1 to 6.
         assertTrue(car.finishPlace >= 1 && car.finishPlace <= 6 && !places[car.finishPlace]);
         places[car.finishPlace] = true;
         // Finishers take the first places in order and wrecked cars the last ones: with 4
         // finished and 1 wrecked, the wrecked car is 6th.
         assertTrue(car.state == 6 ? car.finishPlace <= finished : car.finishPlace > 6 - countWrecked());
      }
      // The braked player has not finished, so it sits just behind every finisher.
      assertEquals(finished + 1, screen.place);
      assertEquals(1, screen.lapNumber);
      assertEquals(GameScreen.RACE, canvas.currentScreen);
   }

   private static int countWrecked() {
      int count = 0;
      for(int i = 1; i < 6; ++i) {
         count += screen.cars[i].state == 5 ? 1 : 0;
      }
      return count;
   }

   @Test
   public void aBulletCostsTwentyHealthAndSpinsTheCarItHits() {
      this.player.placeAt(30, 280);
      TrackObject target = screen.cars[1];
      // The target sits 60 pixels to the right of the shooter, on the same row.
      target.placeAt(90, 280);
      int health = target.health;
      int shots = this.player.shots;
      press(FIRE);
      ticks(3);
      assertEquals(shots - 1, this.player.shots);
      assertEquals(health - 20, target.health);
      assertEquals(4, target.state);
      // The bullet is gone once it has hit.
      assertEquals(0, screen.bullets.size());
      // a car wrecked at 0 health is reported and takes the last place
      ticks(12);
      // After 12 more ticks the target is hit again from 20 health, which drops it to 0.
      target.health = 20;
      target.placeAt(90, 280);
      press(FIRE);
      ticks(3);
      assertEquals(5, target.state);
      assertEquals(6, target.finishPlace);
      assertTrue(screen.place < 6);
   }

   @Test
   public void aMineArmsOnlyAfterItsOwnerLeftIt() {
      this.player.placeAt(40, 300);
      int x = this.player.x;
      int y = this.player.y;
      int health = this.player.health;
      // Key code 48 is the MIDP code of the 0 key, which drops a mine where the car stands.
      press(48);
      ticks(20);
      assertEquals(1, countMines(x, y));
      // The mine lies under its owner yet costs no health while the owner has not left it.
      assertEquals(health, this.player.health);
      this.player.placeAt(40, 380);
      ticks(1);
      this.player.placeAt(40, 300);
      ticks(1);
      // Coming back after 80 pixels away sets the mine off: it is removed and costs 20 health.
      assertEquals(0, countMines(x, y));
      assertEquals(health - 20, this.player.health);
   }

   @Test
   public void aPickupRepairsThenRestsForItsCooldown() {
      TrackObject pickup = (TrackObject)screen.pickupsAndMines.elementAt(0);
      this.player.health = 50;
      // The same -6, -8 offset is used for checkpoints to put the car over an object.
      this.player.placeAt(pickup.x - 6, pickup.y - 8);
      ticks(1);
      assertEquals(70, this.player.health);
      this.player.health = 50;
      ticks(10);
      // Ten ticks later the pickup is still resting, so health stays at 50.
      assertEquals(50, this.player.health);
   }

   @Test
   public void lapsCountOnlyThroughTheCheckpointsInOrder() {
      TrackObject[] checkpoints = screen.checkpoints;
      // Counting in order, 0 then 1 count, 3 and 0 are ignored, 2 counts and the last 0 is ignored
      // because 3 comes next, so no lap is complete.
      int[] order = new int[]{ 0, 1, 3, 0, 2, 0 };
      for(int i = 0; i < order.length; ++i) {
         this.player.placeAt(checkpoints[order[i]].x - 6, checkpoints[order[i]].y - 8);
         ticks(1);
      }
      assertEquals(1, screen.lapNumber);
      this.player.placeAt(checkpoints[3].x - 6, checkpoints[3].y - 8);
      ticks(1);
      // With 3 reached, going back to 0 closes the lap.
      this.player.placeAt(checkpoints[0].x - 6, checkpoints[0].y - 8);
      ticks(1);
      assertEquals(2, screen.lapNumber);
   }

   @Test
   public void thePlayersWreckEndsTheRace() {
      TrackObject shooter = screen.cars[1];
      shooter.placeAt(30, 280);
      this.player.placeAt(90, 280);
      this.player.health = 20;
      // The bullet is fired by the other car, so the player's own controls play no part.
      shooter.requestShot();
      ticks(3);
      assertEquals(5, this.player.state);
      // A wrecked player ends the race at once, without waiting for the others.
      assertEquals(GameScreen.RESULTS, canvas.currentScreen);
   }

   @Test
   public void theKeysSteerBurnNitroBehindTheCarAndLeaveTheRace() {
      this.player.placeAt(40, 300);
      canvas.KEYPRESSED(RIGHT);
      ticks(4);
      // Frame 8 is reached after 4 ticks of RIGHT and kept after the key is released.
      assertEquals(8, this.player.body.frame);
      canvas.KEYRELEASED(RIGHT);
      ticks(4);
      assertEquals(8, this.player.body.frame);
      this.player.placeAt(40, 300);
      int fuel = this.player.nitroFuel;
      canvas.KEYPRESSED(UP);
      ticks(1);
      // the car heads 120 degrees: its puff is half its height (8) behind, toward 300 degrees
      Spark puff = (Spark)screen.sparks.lastElement();
      assertEquals(this.player.x - 7, puff.getX() + (puff.getWidth() >> 1));
      assertEquals(this.player.y - 4, puff.getY() + (puff.getHeight() >> 1));
      // One nitro tick burns one unit of fuel.
      assertEquals(fuel - 1, this.player.nitroFuel);
      canvas.KEYRELEASED(UP);
      // Nitro switches off on the key release itself, without a tick.
      assertFalse(this.player.nitroOn);
      // Key code 42 is the MIDP code of the star key.
      press(42);
      assertEquals(GameScreen.MENU, canvas.currentScreen);
   }
}
