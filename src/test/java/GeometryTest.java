/*
 * Checks GameScreen's static fixed-point geometry: angles are degrees shifted left by 10 (30 <<
 * 10), heading 0 points up and grows clockwise, and sines and cosines are scaled by 1024.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GeometryTest {
   @Test
   public void headingZeroPointsUpAndNinetyDegreesRight() {
      assertEquals(10, GameScreen.mulCos(10, 92160));
      assertEquals(0, GameScreen.mulSin(10, 92160));
      assertEquals(0, GameScreen.mulCos(10, 0));
      assertEquals(-10, GameScreen.mulSin(10, 0));
      // 225 degrees points down and left; 10 scaled by about 0.707 comes out as 7 in each axis.
      assertEquals(-7, GameScreen.mulCos(10, 276480 - 46080));
      assertEquals(7, GameScreen.mulSin(10, 276480 - 46080));
      assertEquals(1024, GameScreen.cosDeg(0));
      assertEquals(-1024, GameScreen.sinDeg(-92160));
      // normalizeAngle wraps into 0 up to but not including 360 degrees: -15 becomes 345 and 360
      // becomes 0.
      assertEquals(353280, GameScreen.normalizeAngle(-15360));
      assertEquals(0, GameScreen.normalizeAngle(368640));
   }

   @Test
   public void angleDegFollowsTheHeadingConvention() {
      assertEquals(0, GameScreen.angleDeg(50, 50, 50, 10));
      assertEquals(92160, GameScreen.angleDeg(50, 50, 90, 50));
      assertEquals(184320, GameScreen.angleDeg(50, 50, 50, 90));
      assertEquals(276480, GameScreen.angleDeg(50, 50, 10, 50));
      assertEquals(46080 * 3, GameScreen.angleDeg(0, 0, 30, 30));
      // atan(50 / 87) is a little under 30 degrees, yet the result is exactly 30 << 10.
      assertEquals(30 << 10, GameScreen.angleDeg(0, 0, 50, -87));
      assertEquals(300 << 10, GameScreen.angleDeg(0, 0, -87, -50));
   }

   @Test
   public void distanceAndOverlaps() {
      assertEquals(5, GameScreen.distance(1, 1, 4, 5));
      assertEquals(100, GameScreen.distance(0, 0, 0, -100));
      assertTrue(GameScreen.overlaps(0, 0, 10, 10, 9, 9, 5, 5));
      // Rectangles whose edges only touch, at x = 10 or y = 0, do not overlap.
      assertFalse(GameScreen.overlaps(0, 0, 10, 10, 10, 0, 5, 5));
      assertFalse(GameScreen.overlaps(0, 0, 10, 10, 0, -5, 5, 5));
   }
}
