/*
 * Checks every floor's starting map from LevelData against the rules the game code relies on. Both
 * arrival cells must be floor with stairs beside them, and the special characters may only appear
 * on certain floors. At most 64 cells may hold codes the save has to record. A breadth-first
 * search must reach the way up using only keys found on this or earlier floors. The keys array is
 * filled floor by floor before each search, so keys from earlier floors stay counted.
 */
package ZenviTra;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelDataTest {
    // where LevelLoader puts the hero: from below (arriveFromBelow) and from above (arriveFromAbove)
    static final int[][] BELOW = {{5, 9}, {0, 1}, {1, 9}, {10, 8}, {0, 8}, {8, 9}, {5, 9}, {0, 1}, {6, 2}, {4, 5},
        {1, 9}, {1, 9}, {1, 9}, {5, 8}, {3, 0}, {5, 0}, {5, 7}, {9, 9}, {5, 4}, {5, 7}};
    /**
     * There is one entry fewer than BELOW, because the top floor has no stairs up to arrive from.
     */
    static final int[][] ABOVE = {{1, 0}, {0, 8}, {10, 8}, {0, 8}, {9, 8}, {5, 9}, {1, 0}, {7, 4}, {6, 6}, {0, 8},
        {9, 9}, {9, 9}, {4, 9}, {5, 0}, {7, 0}, {5, 6}, {1, 9}, {5, 4}, {5, 5}};

    /**
     * Maps are 11 rows by 10 columns. Each neighbour is checked against those bounds before it is
     * read.
     */
    static boolean next(byte[][] map, int[] cell, int code) {
        int r = cell[0], c = cell[1];
        return r > 0 && map[r - 1][c] == code || r < 10 && map[r + 1][c] == code
            || c > 0 && map[r][c - 1] == code || c < 9 && map[r][c + 1] == code;
    }

    /**
     * Codes the save does not need to track. Codes 101 and 102 are only exempt on floors 4, 11 and
     * 12.
     */
    static boolean kept(int code, int level) {
        return code == 0 || code == 1 || code == 22 || code == 23 || code >= 103
            || (code == 101 || code == 102) && (level == 4 || level == 11 || level == 12);
    }

    /** Whether the hero can get from the cell below to the code, through doors whose keys lie on this or an earlier floor. */
    static boolean reachable(byte[][] map, int[] from, int goal, boolean[] keys) {
        // Cells go into the queue as row * 10 + col. For example, cell (3, 7) becomes 37, and 37 /
        // 10 and 37 % 10 give the cell back. 110 slots is enough for every cell.
        boolean[][] seen = new boolean[11][10];
        int[] queue = new int[110];
        int head = 0, tail = 0;
        queue[tail++] = from[0] * 10 + from[1];
        seen[from[0]][from[1]] = true;
        while (head < tail) {
            int r = queue[head] / 10, c = queue[head++] % 10;
            int[][] steps = {{r - 1, c}, {r + 1, c}, {r, c - 1}, {r, c + 1}};
            for (int[] s : steps) {
                if (s[0] < 0 || s[0] > 10 || s[1] < 0 || s[1] > 9 || seen[s[0]][s[1]]) {
                    continue;
                }
                int code = map[s[0]][s[1]];
                // The goal is checked before passability, so stairs or the princess only need a
                // walkable neighbour, not to be walkable themselves.
                if (code == goal) {
                    return true;
                }
                seen[s[0]][s[1]] = true;
                // Passable cells are floor, pickups 6 to 21 and 24 to 30, monsters 50 to 99, the
                // fairy at code 100, and doors 2 to 5 once the matching key code (door + 4) has
                // been seen.
                if (code == 1 || code >= 6 && code <= 21 || code >= 24 && code <= 30 || code >= 50 && code < 100
                    || code >= 2 && code <= 5 && keys[code - 2] || code == 100) {
                    queue[tail++] = s[0] * 10 + s[1];
                }
            }
        }
        return false;
    }

    @Test
    public void everyFloorKeepsTheRulesTheCodeRestsOn() {
        boolean[] keys = new boolean[4];
        for (int level = 0; level < 20; level++) {
            byte[][] map = LevelData.tilesFor(level);
            // Each call must return a new array, so the game changing one floor does not change
            // what the next load returns.
            assertNotSame(map, LevelData.tilesFor(level));
            String at = "level " + level;
            assertEquals(at, 1, map[BELOW[level][0]][BELOW[level][1]]);
            if (level > 0 && level < 19) {
                assertTrue(at + ": stairs down beside the arrival from below", next(map, BELOW[level], 23));
            }
            if (level < 19) {
                assertEquals(at, 1, map[ABOVE[level][0]][ABOVE[level][1]]);
                assertTrue(at + ": stairs up beside the arrival from above", next(map, ABOVE[level], 22));
            }
            int saved = 0, doors = 0;
            for (int row = 0; row < 11; row++) {
                for (int col = 0; col < 10; col++) {
                    int code = map[row][col];
                    if (code >= 6 && code <= 9) {
                        keys[code - 6] = true;
                    }
                    if (!kept(code, level)) {
                        saved++;
                    }
                    if (code >= 2 && code <= 5) {
                        doors++;
                    }
                    assertTrue(at + ": the fairy only on the first floor", code != 100 || level == 0);
                    assertTrue(at + ": the old man only where his talk or shop closes",
                        code != 101 || level == 1 || level == 4 || level == 12 || level == 14);
                    assertTrue(at + ": the merchant only where his talk or shop closes",
                        code != 102 || level == 1 || level == 4 || level == 11 || level == 14);
                    assertTrue(at + ": the princess only on the top floor", code != 103 || level == 19);
                }
            }
            assertTrue(at + ": " + saved + " cells for 64 save bits", saved <= 64);
            // On the top floor the goal is the princess (code 103) instead of stairs up (code 22).
            assertTrue(at + ": the way up", reachable(map, BELOW[level], level < 19 ? 22 : 103, keys));
            if (level == 15) {
                assertEquals("one door on floor 16", 1, doors);
            }
        }
    }
}
