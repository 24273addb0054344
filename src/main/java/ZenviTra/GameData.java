/*
 * Holds the monster figures as five parallel static arrays that load fills from one inline table
 * of rows, so monster code c reads every figure at index c - 50. Nothing can read the figures
 * before load has run, because the arrays start out null.
 */
package ZenviTra;

/**
 * The monster table. Every array is indexed by monster code - 50 (codes 50..83); 82 and 83 are
 * the stronger forms that PlayerMover fights for 80 on level 17 and 81 on level 19.
 */
public class GameData {
    /**
     * These are static and shared by every reader, such as ResultScreen.cost, so each one sees
     * whatever the last load call stored.
     */
    public static int[] monsterHp, monsterAttack, monsterDefense, monsterGold, monsterExp;

    /**
     * Each call builds new arrays sized to the table, so calling it again replaces the figures
     * instead of adding to them.
     */
    public void load() {
        // hp, attack, defence, gold, experience
        int[][] rows = {
            {35, 15, 2, 2, 2}, {45, 18, 4, 3, 3}, {60, 20, 6, 4, 4}, {100, 90, 30, 6, 8},
            {130, 95, 35, 7, 9}, {160, 100, 40, 8, 10}, {200, 105, 45, 9, 11}, {220, 110, 50, 10, 12},
            {250, 112, 55, 11, 13}, {280, 115, 60, 12, 14}, {300, 118, 65, 13, 15}, {330, 120, 70, 14, 16},
            {360, 125, 75, 15, 17}, {400, 130, 80, 16, 18}, {300, 110, 60, 20, 20}, {440, 135, 85, 17, 19},
            {480, 140, 90, 18, 20}, {350, 120, 70, 25, 25}, {400, 125, 80, 25, 25}, {600, 200, 150, 25, 22},
            {650, 205, 160, 27, 24}, {700, 210, 170, 29, 26}, {750, 215, 180, 31, 28}, {800, 220, 190, 33, 30},
            {850, 225, 200, 35, 32}, {900, 230, 210, 37, 34}, {700, 215, 170, 40, 40}, {1000, 240, 220, 40, 36},
            {1100, 245, 225, 42, 38}, {1200, 250, 230, 44, 40}, {1500, 260, 200, 100, 100},
            {2000, 280, 220, 150, 150}, {1800, 270, 215, 120, 120}, {1500, 290, 230, 0, 0}
        };
        // The table has 34 rows, so each array covers codes 50 to 83.
        monsterHp = new int[rows.length];
        monsterAttack = new int[rows.length];
        monsterDefense = new int[rows.length];
        monsterGold = new int[rows.length];
        monsterExp = new int[rows.length];
        // Each row splits across the five arrays. For example, row 0 {35, 15, 2, 2, 2} makes
        // monster 50 have 35 HP, attack 15, defence 2, 2 gold and 2 experience.
        for (int i = 0; i < rows.length; i++) {
            monsterHp[i] = rows[i][0];
            monsterAttack[i] = rows[i][1];
            monsterDefense[i] = rows[i][2];
            monsterGold[i] = rows[i][3];
            monsterExp[i] = rows[i][4];
        }
    }
}
