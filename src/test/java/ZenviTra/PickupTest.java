/*
 * Tests pickups. Each one is dropped in front of the hero at the start of floor 0, picked up with
 * LEFT, and the six stats compared before and after. Only the expected stat may change, by the
 * listed amount. In fast mode only codes above 16 show a message box, and in slow mode every
 * pickup does.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PickupTest {

    /**
     * HP, attack, defence, coins, experience, and all four key counts added together.
     */
    int[] stats() {
        GameScreen game = midlet.gameBoard;
        return new int[] {GameScreen.hp, GameScreen.attack, GameScreen.defense, game.coins, game.experience,
            game.keys[0] + game.keys[1] + game.keys[2] + game.keys[3]};
    }

    /** Walks into pickup code and returns whether its message box showed. */
    boolean pick(int code) {
        GameScreen game = at(0, 5, 9);
        game.map[0][4][9] = (byte) code;
        press(LEFT);
        release(LEFT);
        // Read before settle, because settle waits for the message box to close.
        boolean shown = game.showMessage;
        settle();
        // Taking a pickup moves the hero onto its cell.
        assertEquals(4, game.row);
        return shown;
    }

    @Test
    public void eachPickupRaisesItsStatAndTheLargerOnesShowTheirMessage() {
        GameScreen game = newGame(false);
        // code, stat (HP, attack, defence, coins, experience, keys), amount
        int[][] pickups = {{6, 5, 1}, {9, 5, 1}, {12, 0, 100}, {13, 0, 250}, {14, 1, 2}, {15, 2, 2}, {17, 1, 10},
            {18, 2, 10}, {19, 1, 25}, {20, 2, 25}, {21, 0, 1000}, {24, 3, 100}, {25, 4, 100}, {27, 1, 70},
            {28, 2, 85}, {29, 1, 110}, {30, 2, 120}};
        for (int[] pickup : pickups) {
            int[] before = stats();
            boolean shown = pick(pickup[0]);
            int[] after = stats();
            for (int stat = 0; stat < 6; stat++) {
                assertEquals("code " + pickup[0] + " stat " + stat, before[stat] + (stat == pickup[1] ? pickup[2] : 0), after[stat]);
            }
            assertTrue(game.messageText, game.messageText.endsWith("长" + pickup[2] + "！"));
            assertEquals("message box for code " + pickup[0], pickup[0] > 16, shown);
        }
        // The last entry in the table, code 30, leaves its message in messageText.
        assertEquals("星光盾, 防御力长120！", game.messageText);
        midlet.slowMode = true;
        assertTrue("slow mode shows every pickup", pick(12));
    }
}
