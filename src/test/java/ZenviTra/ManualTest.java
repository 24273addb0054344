/*
 * Tests the monster manual. It is picked up as item 16 and opened and closed with key 1. The test
 * checks the kinds it lists, the HP costs it gives and the boss code swap on floor 17. Without the
 * item, key 1 does nothing.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ManualTest {

    @Test
    public void withItemSixteenKeyOneShowsTheFloorsMonstersAndKeyOneAgainReturns() {
        GameScreen game = newGame(false);
        // Puts item 16 in the cell the hero enters with LEFT.
        game.map[0][4][9] = 16;
        key(LEFT);
        assertTrue(game.talking);
        key(FIRE);
        assertTrue(game.hasManual);
        key('1');
        ResultScreen manual = midlet.resultScreen;
        assertSame(manual, current());
        // Both kinds on the first floor, in the order the column-by-column scan meets them.
        assertArrayEquals(new int[] {50, 51}, manual.kinds);
        // 35 HP at 10 - 2 a hit: 4 rounds of 15 - 10; 45 HP at 10 - 4: 7 rounds of 18 - 10
        assertEquals(20, manual.cost(50));
        assertEquals(56, manual.cost(51));
        assertEquals("can't win", -1, manual.cost(53));
        key('1');
        assertSame(game, current());
        at(17, 9, 9);
        key('1');
        // 80 appears as 82, and the order of 71, 72, 82 and 81 follows the column-by-column scan
        // from the hero's new cell on floor 17.
        assertArrayEquals("80 on level 17 is 82", new int[] {71, 72, 82, 81}, manual.kinds);
        key(SOFT_RIGHT);
        assertSame(game, current());
    }

    @Test
    public void withoutItemSixteenKeyOneDoesNothing() {
        GameScreen game = newGame(false);
        key('1');
        assertSame(game, current());
    }
}
