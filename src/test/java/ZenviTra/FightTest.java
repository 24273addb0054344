/*
 * Tests fights in both modes. Fast mode removes the monster and pays the reward in a single key
 * press. Slow mode keeps fighting set while the monster's HP counts down and then shows the reward
 * message. A fight the hero would lose leaves the monster and his HP unchanged. The HP numbers
 * follow ResultScreen.cost.
 */
package ZenviTra;

import static ZenviTra.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FightTest {

    @Test
    public void fastModeSettlesTheFightAtOnce() {
        GameScreen game = newGame(false);
        // The hero starts at row 5, column 9, and LEFT moves him to row 4, so this puts the
        // monster in his way.
        game.map[0][4][9] = 50;
        key(LEFT);
        assertEquals(1, game.map[0][4][9]);
        assertEquals("the hero stays on his cell", 5, game.row);
        // 8 a hit takes 35 HP in 5 hits; the 4 hits it survives cost 15 - 10 = 5 HP each
        assertEquals(980, GameScreen.hp);
        assertEquals(2, game.coins);
        assertEquals(2, game.experience);
    }

    @Test
    public void slowModeCountsTheBattleDownThenShowsTheReward() {
        final GameScreen game = newGame(true);
        game.map[0][4][9] = 51;
        press(LEFT);
        release(LEFT);
        assertTrue(game.fighting);
        assertEquals(51, game.monsterId);
        // A value strictly between 0 and 45 shows that the fight is being drawn out one round at a
        // time.
        waitFor(new Condition() {
            public boolean holds() {
                return game.monsterHp < 45 && game.monsterHp > 0;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return game.showMessage;
            }
        });
        assertFalse(game.fighting);
        assertEquals("得到金币3，经验3！", game.messageText);
        assertEquals(1, game.map[0][4][9]);
        assertEquals(3, game.coins);
        settle();
        // Monster 51 takes 7 hits, since 45 / (10 - 4) = 7, and hits back 7 times for 18 - 10 = 8
        // HP each.
        assertEquals(1000 - 7 * 8, GameScreen.hp);
    }

    @Test
    public void aFightTheHeroCannotWinIsRefused() {
        GameScreen game = newGame(false);
        // Monster 53 has defence 30, above the hero's attack of 10, so the fight is refused.
        game.map[0][4][9] = 53;
        key(LEFT);
        assertEquals(53, game.map[0][4][9]);
        assertFalse(game.fighting);
        assertEquals(1000, GameScreen.hp);
        // Monster 64 has 300 HP and defence 60. Attack 70 lands 30 hits, and each return hit costs
        // 110 - 10 = 100, so 3000 HP is far more than the 100 he has.
        GameScreen.attack = 70;
        game.map[0][4][9] = 64;
        GameScreen.hp = 100;
        key(LEFT);
        assertEquals("HP too low for the hits it takes", 64, game.map[0][4][9]);
    }
}
