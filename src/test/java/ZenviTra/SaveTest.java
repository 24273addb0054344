/*
 * Tests saving and loading through the game menu, stored in the emulator's memory record store.
 * The methods run in name order: a_ expects no save yet, b_ makes a save with known changes, and
 * c_ spoils the live state and loads that save back. Continue resumes the game in memory, while
 * load reads the stored record.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

    @Test
    public void a_loadWithoutASaveStartsANewGame() {
        // With no record stored, load starts a new game at the start cell.
        choose(2);
        GameScreen game = midlet.gameBoard;
        assertSame(game, current());
        settle();
        assertEquals(0, game.level);
        assertEquals(125, game.map[0][5][9]);
    }

    @Test
    public void b_theGameMenuSavesTogglesSoundAndSpeedAndCloses() {
        GameScreen game = newGame(false);
        // Gets past the first dialog and moves to (5, 8), so the saved position differs from the
        // start.
        key(UP);
        keys(FIRE, game.dialogText.length);
        key(UP);
        game.map[0][1][3] = 1;
        GameScreen.hp = 1234;
        game.coins = 5;
        game.keys[2] = 1;
        key(SOFT_LEFT);
        assertTrue(game.menuOpen);
        // The entry three up saves and closes the menu. Then, counting from the top, come sound,
        // speed and close.
        keys(UP, 3);
        key(FIRE);
        assertFalse(game.menuOpen);
        key(SOFT_LEFT);
        keys(UP, 2);
        key(FIRE);
        assertFalse(midlet.soundEnabled);
        key(DOWN);
        key(FIRE);
        assertTrue(midlet.slowMode);
        key(DOWN);
        key(FIRE);
        assertFalse(game.menuOpen);
        key(SOFT_RIGHT);
        assertSame(midlet.mainScreen, current());
        choose(1);
        assertSame(game, current());
        assertEquals("continue resumes", 8, game.col);
        assertEquals(1234, GameScreen.hp);
    }

    @Test
    public void c_loadRestoresWhatSaveStored() {
        GameScreen game = newGame(false);
        // Changed after the save, so loading must put back 1234.
        GameScreen.hp = 1;
        key(SOFT_RIGHT);
        choose(2);
        assertSame(game, current());
        settle();
        assertEquals(1234, GameScreen.hp);
        assertEquals(5, game.coins);
        assertEquals(1, game.keys[2]);
        assertEquals(5, game.row);
        assertEquals(8, game.col);
        assertEquals(125, game.map[0][5][8]);
        assertEquals("the beaten monster stays beaten", 1, game.map[0][1][3]);
        // Cells the save never touched come back from the floor's starting map, while the cleared
        // monster stays cleared.
        assertEquals(50, game.map[0][6][6]);
        assertEquals(1, game.map[0][5][9]);
    }
}
