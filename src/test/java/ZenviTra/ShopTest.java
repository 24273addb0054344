/*
 * Checks the three shops using key presses only: the stats, coins, experience and keys each
 * purchase changes, and where the cursor lands afterwards. Each test starts a new game, calls at,
 * sets the currency and opens the shop with one direction key. shopMode tells which seller
 * answered. Rows run from 0 to 3, and row 3 is the leave row, where FIRE closes the screen.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ShopTest {

    @Test
    public void theCounterSellsHpAttackAndDefenceForCoins() {
        GameScreen game = newGame(false);
        at(2, 6, 2);
        game.coins = 50;
        key(UP);
        assertTrue(game.shopOpen);
        assertEquals(104, game.shopMode);
        // Three UP presses put the cursor on row 0, the HP row, and the check after the purchase
        // shows it stays there.
        keys(UP, 3);
        key(FIRE);
        assertEquals(1800, GameScreen.hp);
        assertEquals(0, game.shopCursor);
        key(DOWN);
        key(FIRE);
        assertEquals(14, GameScreen.attack);
        assertEquals("nothing more can be paid: the cursor is on leave", 3, game.shopCursor);
        // FIRE on the leave row closes the shop without buying anything.
        key(FIRE);
        assertFalse(game.shopOpen);
        at(10, 6, 1);
        game.coins = 100;
        key(UP);
        keys(UP, 3);
        // Two DOWN presses from row 0 reach row 2, defence. Row 1 was attack in the first shop.
        keys(DOWN, 2);
        key(FIRE);
        assertEquals(30, GameScreen.defense);
        assertEquals(3, game.shopCursor);
        key(FIRE);
        assertFalse(game.shopOpen);
    }

    @Test
    public void theOldManSellsExperienceOnFloorsFiveAndThirteen() {
        GameScreen game = newGame(false);
        at(4, 1, 1);
        game.experience = 130;
        key(UP);
        assertEquals(101, game.shopMode);
        keys(UP, 3);
        // Row 0 here raises HP, attack and defence together in one purchase.
        key(FIRE);
        assertEquals(2000, GameScreen.hp);
        assertEquals(17, GameScreen.attack);
        assertEquals(17, GameScreen.defense);
        assertEquals("100 more can't be paid", 3, game.shopCursor);
        // From the leave row, two UP presses reach row 1, which raises attack from 17 to 22.
        keys(UP, 2);
        key(FIRE);
        assertEquals(22, GameScreen.attack);
        assertEquals(3, game.shopCursor);
        key(FIRE);
        at(12, 4, 0);
        game.experience = 95;
        // This seller is opened with RIGHT instead of UP.
        key(RIGHT);
        keys(UP, 3);
        keys(DOWN, 2);
        key(FIRE);
        assertEquals(34, GameScreen.defense);
        assertEquals(3, game.shopCursor);
    }

    @Test
    public void theMerchantSellsKeysOnFloorFiveAndBuysThemOnTwelve() {
        GameScreen game = newGame(false);
        at(4, 4, 0);
        game.coins = 60;
        key(RIGHT);
        assertEquals(102, game.shopMode);
        // Rows 0 and 1 each sell one key, of kinds 0 and 1, and the two purchases spend all 60
        // coins.
        keys(UP, 3);
        key(FIRE);
        assertEquals(1, game.keys[0]);
        key(DOWN);
        key(FIRE);
        assertEquals(1, game.keys[1]);
        assertEquals(0, game.coins);
        assertEquals(3, game.shopCursor);
        key(FIRE);
        at(11, 2, 2);
        key(RIGHT);
        keys(UP, 3);
        // Selling back the one key of kind 0 raises coins from 0 to 7.
        key(FIRE);
        assertEquals(7, game.coins);
        assertEquals(0, game.keys[0]);
        assertEquals(3, game.shopCursor);
        key(FIRE);
        assertFalse(game.shopOpen);
    }
}
