/*
 * Tests the boss floors by putting the hero next to each king and stepping into him. Door and
 * taunt dialogs must be paged through with FIRE, the fights are won by raising attack and defence,
 * and after the last king and the princess the game moves into its ending and back to the main
 * menu.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BossTest {

    @Test
    public void theDoorOnFloorSixteenStartsTheRedKingsTalk() {
        GameScreen game = newGame(false);
        at(15, 5, 7);
        // Gives the hero one key of index 1, so the single door on this floor can open.
        game.keys[1] = 1;
        key(DOWN);
        assertEquals(1, game.map[15][5][8]);
        assertTrue(game.talking);
        assertEquals(80, game.dialogId);
        // Each FIRE press moves to the next line, so one press per line ends the talk.
        keys(FIRE, game.dialogText.length);
        assertFalse(game.talking);
    }

    @Test
    public void floorEighteensKingTauntsThenFightsThenSpeaks() {
        GameScreen game = newGame(false);
        at(17, 8, 3);
        // With defence 1000 above any monster's attack, every fight costs no HP and can always be
        // won.
        GameScreen.attack = 1000;
        GameScreen.defense = 1000;
        key(UP);
        assertTrue(game.bossTaunted);
        assertEquals(81, game.dialogId);
        // The first step only taunts, so the king is still standing at his cell.
        assertEquals(81, game.map[17][8][2]);
        keys(FIRE, game.dialogText.length);
        assertFalse(game.talking);
        // The second step is the fight, which leaves floor at the king's cell and starts his
        // closing two-line speech.
        key(UP);
        assertEquals(1, game.map[17][8][2]);
        assertTrue(game.talking);
        assertEquals(81, game.dialogId);
        assertEquals(2, game.dialogText.length);
        keys(FIRE, 2);
        assertFalse(game.talking);
    }

    @Test
    public void theLastKingSpeaksAfterHisFightAndThePrincessStartsTheEnding() {
        final GameScreen game = newGame(false);
        at(19, 4, 2);
        GameScreen.attack = 1000;
        GameScreen.defense = 1000;
        key(UP);
        assertEquals(83, game.dialogId);
        assertEquals(1, game.map[19][4][1]);
        // Pages through the king's two lines, then walks two cells up to reach the princess, whose
        // dialog starts the ending.
        keys(FIRE, 2);
        keys(UP, 2);
        assertEquals(103, game.dialogId);
        keys(FIRE, game.dialogText.length);
        assertTrue(game.over);
        assertTrue(game.ending);
        key('1');
        assertTrue("key 1 waits until the ending has started", game.ending);
        // Resets the counter so that the wait below measures how far the ending has moved since
        // this point.
        game.stepCount = 0;
        key(DOWN);
        assertEquals("the ending ignores the other keys", 1, game.col);
        waitFor(new Condition() {
            public boolean holds() {
                return game.stepCount > 13;
            }
        });
        // Once the ending has gone past 13 steps, key 1 closes it and shows the main menu.
        key('1');
        assertFalse(game.ending);
        assertSame(midlet.mainScreen, current());
        choose(1);
        settle();
        assertEquals("continue starts anew", 0, game.level);
        assertFalse(game.over);
        assertEquals(5, game.row);
        assertEquals(9, game.col);
    }
}
