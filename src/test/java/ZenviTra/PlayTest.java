/*
 * Tests the basic play. It covers the start of a new game, walking and held keys, keys and doors,
 * the stairs in both directions, and the floor jump that item 26 enables. Positions are row,
 * column pairs: LEFT and RIGHT change the row, UP changes the column. Every test starts from a
 * fresh newGame or choose(0).
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    @Test
    public void newGameShowsTheFloorTitleThenTheHeroAtTheStart() {
        choose(0);
        final GameScreen game = midlet.gameBoard;
        assertSame(game, current());
        // The floor title shows as soon as the game opens, and the start cell can only be checked
        // after it has gone.
        assertTrue(game.showTitle);
        waitFor(new Condition() {
            public boolean holds() {
                return !game.showTitle;
            }
        });
        assertEquals(0, game.level);
        assertEquals(5, game.row);
        assertEquals(9, game.col);
        assertEquals(125, game.map[0][5][9]);
        assertEquals(1000, GameScreen.hp);
        assertEquals(10, GameScreen.attack);
        assertEquals(10, GameScreen.defense);
    }

    @Test
    public void arrowsWalkWallsBlockAndAHeldKeyKeepsWalking() {
        GameScreen game = newGame(false);
        key(LEFT);
        assertEquals(4, game.row);
        key(LEFT);
        assertEquals("the wall at (3,9) blocks", 4, game.row);
        assertEquals(1, game.map[0][5][9]);
        assertEquals(125, game.map[0][4][9]);
        // Holding RIGHT for 0.7 s has to repeat the step at least twice, from row 5 to 7. The 400
        // ms wait after release checks that no more steps follow.
        press(RIGHT);
        sleep(700);
        release(RIGHT);
        assertTrue("held for 0.7 s the hero went on past (5,9): " + game.row, game.row >= 7);
        int row = game.row;
        sleep(400);
        assertEquals(row, game.row);
    }

    @Test
    public void aKeyOpensItsDoorWhichAnimatesAndADoorWithoutItsKeyRefuses() {
        GameScreen game = newGame(false);
        // Puts the key with code 6 where LEFT takes the hero, the door with code 3 beside it, and
        // the door with code 2 above the start cell.
        game.map[0][4][9] = 6;
        game.map[0][4][8] = 3;
        game.map[0][5][8] = 2;
        key(LEFT);
        assertEquals(1, game.keys[0]);
        key(RIGHT);
        press(UP);
        release(UP);
        assertTrue(game.doorOpening);
        assertEquals(2, game.doorType);
        settle();
        // The door opens and uses up the key, but the hero stays on his own cell.
        assertEquals(1, game.map[0][5][8]);
        assertEquals(0, game.keys[0]);
        assertEquals(9, game.col);
        key(LEFT);
        key(UP);
        assertEquals("no blue key", 3, game.map[0][4][8]);
        assertEquals(9, game.col);
        assertFalse(game.doorOpening);
    }

    @Test
    public void theStairsLeadUpToFloorTwoAndBackDown() {
        GameScreen game = newGame(false);
        // The first UP starts a dialog, and then the walk goes on to the stairs at floor 0's
        // top-left.
        key(UP);
        keys(FIRE, game.dialogText.length);
        assertFalse(game.talking);
        keys(UP, 3);
        keys(LEFT, 5);
        keys(UP, 5);
        assertEquals(0, game.level);
        press(UP);
        release(UP);
        // The floor changes as soon as the key is released, before the title has gone.
        assertEquals(1, game.level);
        assertTrue(game.showTitle);
        settle();
        // Arriving from below puts the hero at (0, 1). Going back down puts him at (1, 0), beside
        // floor 0's stairs up, and these cells match LevelDataTest's tables.
        assertEquals(0, game.row);
        assertEquals(1, game.col);
        assertEquals(1, game.topFloor);
        key(UP);
        assertEquals(0, game.level);
        assertEquals(1, game.row);
        assertEquals(0, game.col);
        assertEquals(125, game.map[0][1][0]);
    }

    @Test
    public void itemTwentySixThenKeyThreeJumpsToAFloorAlreadyReached() {
        final GameScreen game = newGame(false);
        key('3');
        assertSame("no jump before item 26", game, current());
        at(2, 3, 0);
        key(LEFT);
        assertEquals(26, game.dialogId);
        key(FIRE);
        assertTrue(game.hasFloorJump);
        key('3');
        FloorSelectScreen floors = midlet.floorSelectScreen;
        assertSame(floors, current());
        // The cursor stops at column 2, because only floors 0 to 2 have been reached.
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        assertEquals("three floors reached", 2, floors.cursorCol);
        key(DOWN);
        assertEquals("down on the last row changes nothing", 2, floors.cursorCol);
        key(LEFT);
        key(LEFT);
        key(FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return current() == game;
            }
        });
        settle();
        assertEquals(0, game.level);
        assertEquals(1, game.row);
        assertEquals(0, game.col);
        // at cleared the hero's old cell on floor 2 when he jumped.
        assertEquals(1, game.map[2][3][0]);
    }
}
