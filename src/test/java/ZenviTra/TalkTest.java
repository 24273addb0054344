/*
 * Steps through the characters' dialogs with FIRE and checks what each talk gives and what it
 * leaves on the map. A talk sets dialogId to the speaker's number and ends after one FIRE for each
 * entry of dialogText. A speaker that has handed over its item leaves its map cell set to 1. On
 * floor fifteen, a speaker left unpaid keeps its number and can be spoken to again.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TalkTest {

    @Test
    public void theFairyTalksOnTheFirstFloorThenGoes() {
        GameScreen game = newGame(false);
        key(UP);
        assertTrue(game.talking);
        assertEquals(100, game.dialogId);
        // Pressing FIRE length minus one times leaves the talk open, so the last line needs its
        // own press. The later tests press length times to finish.
        keys(FIRE, game.dialogText.length - 1);
        assertTrue(game.talking);
        key(FIRE);
        assertFalse(game.talking);
        assertEquals(1, game.map[0][5][8]);
    }

    @Test
    public void theOldManAndTheMerchantGiveSwordAndShield() {
        GameScreen game = newGame(false);
        at(1, 7, 8);
        key(DOWN);
        assertEquals(101, game.dialogId);
        keys(FIRE, game.dialogText.length);
        assertFalse(game.talking);
        assertEquals(80, GameScreen.attack);
        assertEquals("青锋剑, 攻击力长70！", game.messageText);
        assertEquals(1, game.map[1][7][9]);
        at(1, 9, 8);
        key(DOWN);
        assertEquals(102, game.dialogId);
        keys(FIRE, game.dialogText.length);
        assertEquals(95, GameScreen.defense);
        assertEquals(1, game.map[1][9][9]);
    }

    @Test
    public void onFloorFifteenTheSwordAndShieldAreSoldOnlyWhenPaid() {
        GameScreen game = newGame(false);
        at(14, 3, 3);
        key(RIGHT);
        keys(FIRE, game.dialogText.length);
        assertFalse(game.talking);
        assertEquals("unpaid: nothing given", 10, GameScreen.attack);
        // Without payment the cell keeps 101, the same number as the old man's dialog, so the
        // RIGHT below opens that talk again.
        assertEquals(101, game.map[14][4][3]);
        game.experience = 500;
        key(RIGHT);
        keys(FIRE, game.dialogText.length);
        // With 500 experience the sword is paid for: attack goes from 10 to 120 and experience
        // drops to 0.
        assertEquals(120, GameScreen.attack);
        assertEquals(0, game.experience);
        assertEquals(1, game.map[14][4][3]);
        at(14, 5, 3);
        game.coins = 799;
        key(RIGHT);
        keys(FIRE, game.dialogText.length);
        // With 799 coins, one short of the 800 spent below, the shield is refused and defence
        // stays at 10.
        assertEquals(10, GameScreen.defense);
        assertEquals(102, game.map[14][6][3]);
        game.coins = 800;
        key(RIGHT);
        keys(FIRE, game.dialogText.length);
        assertEquals(130, GameScreen.defense);
        assertEquals(0, game.coins);
        assertEquals(1, game.map[14][6][3]);
    }
}
