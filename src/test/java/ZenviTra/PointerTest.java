/*
 * Tests touch input. It taps a shop row to buy it, taps a cell so the hero walks there, and checks
 * that a walk pauses for a talk and resumes after it. tapCell turns a row and column into screen
 * pixels inside that cell.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PointerTest {

    /**
     * The row goes along x and the column along y, which matches LEFT and RIGHT changing the row.
     * The 7-pixel offset keeps the tap inside the tile.
     */
    static void tapCell(GameScreen game, int row, int col) {
        tap(game.mapLeft + row * game.tileSize + 7, game.mapTop + col * game.tileSize + 7);
    }

    @Test
    public void aTapOnAShopRowBuysThatRow() {
        GameScreen game = newGame(false);
        at(2, 6, 2);
        game.coins = 25;
        key(UP);
        assertTrue(game.shopOpen);
        // The tap lands 3 pixels into the second item row. 25 coins buy 4 attack, taking it from
        // 10 to 14 and spending every coin.
        tap(20, game.itemsTop + game.fontHeight + 1 + 2);
        assertEquals(14, GameScreen.attack);
        assertEquals(0, game.coins);
    }

    @Test
    public void aTapWalksTheHeroToAFreeCellOrUpToAWall() {
        GameScreen game = newGame(false);
        tapCell(game, 8, 9);
        assertEquals(8, game.row);
        assertEquals(9, game.col);
        tapCell(game, 1, 9);
        // The walk stops on the last free cell before the wall, and the hero's code moves with
        // him.
        assertEquals("the wall at (3,9) stops the walk", 4, game.row);
        assertEquals(125, game.map[0][4][9]);
        assertEquals(1, game.map[0][8][9]);
    }

    @Test
    public void aWalkThatMeetsItemSixteenGoesOnAfterTheTalk() {
        GameScreen game = newGame(false);
        game.map[0][7][9] = 16;
        tapCell(game, 9, 9);
        assertTrue(game.talking);
        // The walk stops beside the item and waits for the talk there. After FIRE it goes on to
        // row 9.
        assertEquals(6, game.row);
        key(FIRE);
        assertFalse(game.talking);
        assertEquals(9, game.row);
    }
}
