/*
 * Keeps the level maps in a shared GameScreen state and places the hero on them. loadLevel fills
 * map[level] from LevelData the first time a level is needed and can then place the hero.
 * arriveFromAbove and arriveFromBelow pick a per-level arrival cell, set spawn and current
 * position, and write marker 125 there, so the level's map must be loaded before either is called.
 * fillEmptyTiles clears one level's non-kept cells to 1, while restoreTiles clears them
 * selectively across several levels from a packed bit array. resetState zeroes the movement and
 * key bookkeeping.
 */
package ZenviTra;

public class LevelLoader {
    /**
     * Shared game state. Every method here reads and writes the map, level and hero position
     * through it.
     */
    public GameScreen state;
    public DemonTower game;

    public LevelLoader(DemonTower game, GameScreen state) {
        this.game = game;
        this.state = state;
    }

    /**
     * A level's map is loaded only once. Placement through arriveFromBelow happens only on that
     * first load, and only when place is true.
     */
    public void loadLevel(boolean place) {
        // A null entry marks a level that was never loaded, so later calls keep changes already
        // made to its map, such as markers or cells turned to 1.
        if (state.map[state.level] == null) {
            state.map[state.level] = LevelData.tilesFor(state.level);
            if (place) {
                arriveFromBelow();
            }
        }
    }

    /**
     * Returns the move bookkeeping to its starting state: -1 in lastRow and lastCol means no
     * previous cell, all five key counters go to 0, and the hero stops moving.
     */
    public void resetState() {
        state.lastRow = -1;
        state.lastCol = -1;
        state.keyUp = state.keyDown = state.keyLeft = state.keyRight = state.keyFire = 0;
        state.heroMoving = false;
    }
    /**
     * Keeps types 0, 1, 22, 23, 103, 104 and 105, plus 101 and 102 on levels 4, 11 and 12. Every
     * other cell becomes 1, including marker 125. For example, type 50 on level 3 becomes 1, and
     * type 101 stays on level 4 but becomes 1 on level 5.
     */
    public void fillEmptyTiles(int level) { // 将非保留类型的格子全部置为1
        int col;
        int row;
        for (col = 0; col < GameScreen.mapCols; ++col) {
            for (row = 0; row < GameScreen.mapRows; ++row) {
                // Maps are indexed [row][col], while the loops run col outside and row inside. The
                // requested level's map must be loaded, or this line fails on a null array.
                byte type = state.map[level][row][col];
                if (type != 0 && type != 1 &&
                    type != 104 && type != 105 && type != 103 &&
                    type != 22 && type != 23 &&
                    !((type == 101 || type == 102) &&
                      (level == 4 || level == 11 || level == 12))) {
                    state.map[level][row][col] = 1;

                }
            }
        }
    }

    /**
     * Handles only levels where floorFlags[level] is 0. Cells are walked column by column (col
     * outer, row inner). Each cell that passes the same filter as fillEmptyTiles consumes one bit
     * of bits, most significant bit first. A 0 bit turns the cell into 1; a 1 bit leaves it as is.
     * The bit position carries across levels without realigning to a byte, so bits must hold
     * one bit per such cell across all handled levels.
     */
    public void restoreTiles(int[] floorFlags, byte[] bits) { // 按位标记更新地图，位为0的格子置为1
        // byteIndex and bit form one read cursor through bits, and it persists across levels.
        int byteIndex = 0;
        int bit = 0;
        // floorFlags decides which levels take part, so map must hold at least floorFlags.length
        // levels and each handled level must already be loaded.
        for (int level = 0; level < floorFlags.length; ++level) {
            if (floorFlags[level] == 0) {
                for (int col = 0; col < GameScreen.mapCols; ++col) {
                    for (int row = 0; row < GameScreen.mapRows; ++row) {
                        byte type = state.map[level][row][col];
                        // 125 is the player marker written by arriveFromAbove/arriveFromBelow. It is reset to
                        // 1 here, so it consumes no bit.
                        if (type == 125) {
                            type = 1;
                            state.map[level][row][col] = 1;
                        }
                        // Uses the same keep-list as fillEmptyTiles, and only cells outside that
                        // list read a bit.
                        if (type != 0 && type != 1 &&
                            type != 104 && type != 105 && type != 103 &&
                            type != 22 && type != 23 &&
                            !((type == 101 || type == 102) &&
                              (level == 4 || level == 11 || level == 12))) {
                            // The cursor moves to the next byte only when a ninth bit is needed,
                            // so 10 qualifying cells read all of bits[0] and the top two bits of
                            // bits[1].
                            if (bit == 8) {
                                bit = 0;
                                ++byteIndex;
                            }
                            int kept = 0;
                            // Each branch equals (bits[byteIndex] >> (7 - bit)) & 1. For 0xA0, bits
                            // 0 to 2 read 1, 0, 1.
                            if (bit == 0) {
                                // The byte is widened with sign extension before masking, but the
                                // mask keeps only bit 7. (byte) 0xA0 becomes 0xFFFFFFA0, & 0x80
                                // gives 0x80, and >> 7 gives 1.
                                kept = (bits[byteIndex] & 0x80) >> 7;
                            }
                            else if (bit == 1) {
                                kept = (bits[byteIndex] & 0x40) >> 6;
                            }
                            else if (bit == 2) {
                                kept = (bits[byteIndex] & 0x20) >> 5;
                            }
                            else if (bit == 3) {
                                kept = (bits[byteIndex] & 0x10) >> 4;
                            }
                            else if (bit == 4) {
                                kept = (bits[byteIndex] & 8) >> 3;
                            }
                            else if (bit == 5) {
                                kept = (bits[byteIndex] & 4) >> 2;
                            }
                            else if (bit == 6) {
                                kept = (bits[byteIndex] & 2) >> 1;
                            }
                            else if (bit == 7) {
                                kept = bits[byteIndex] & 1;
                            }
                            if (kept == 0) {
                                state.map[level][row][col] = 1;
                            }
                            ++bit;
                        }
                    }
                }
            }
        }
    }

    /**
     * The cell by the stairs up, for a hero coming down to levels 0 to 18; spawn and current
     * position are set together. Any other level keeps the previous row and col but still gets
     * the marker.
     */
    public void arriveFromAbove() {
        // Each case sets spawn and current position to the same cell. Level 1, for example, uses
        // row 0, col 8 here but row 0, col 1 in arriveFromBelow.
        if (state.level == 0) {
            state.spawnRow = state.row = 1;
            state.spawnCol = state.col = 0;
        }
        else if (state.level == 1) {
            state.spawnRow = state.row = 0;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 2) {
            state.spawnRow = state.row = 10;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 3) {
            state.spawnRow = state.row = 0;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 4) {
            state.spawnRow = state.row = 9;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 5) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 6) {
            state.spawnRow = state.row = 1;
            state.spawnCol = state.col = 0;
        }
        else if (state.level == 7) {
            state.spawnRow = state.row = 7;
            state.spawnCol = state.col = 4;
        }
        else if (state.level == 8) {
            state.spawnRow = state.row = 6;
            state.spawnCol = state.col = 6;
        }
        else if (state.level == 9) {
            state.spawnRow = state.row = 0;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 10) {
            state.spawnRow = state.row = 9;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 11) {
            state.spawnRow = state.row = 9;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 12) {
            state.spawnRow = state.row = 4;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 13) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 0;
        }
        else if (state.level == 14) {
            state.spawnRow = state.row = 7;
            state.spawnCol = state.col = 0;
        }
        else if (state.level == 15) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 6;
        }
        else if (state.level == 16) {
            state.spawnRow = state.row = 1;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 17) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 4;
        }
        else if (state.level == 18) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 5;
        }
        // Overwrites whatever tile is at the arrival cell, so map[level] must already be loaded.
        state.map[state.level][state.row][state.col] = 125;
        // Each arrival starts a fresh step count, and -1 in lastRow and lastCol means no previous
        // cell, as in resetState.
        state.stepCount = 0;
        state.lastRow = state.lastCol = -1;
    }

    /**
     * The cell by the stairs down, for a hero coming up to levels 0 to 19. This path also raises
     * topFloor.
     */
    public void arriveFromBelow() {
        // Has the same layout as arriveFromAbove with an extra case for level 19. Levels 10, 11
        // and 12 all use row 1, col 9.
        if (state.level == 0) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 1) {
            state.spawnRow = state.row = 0;
            state.spawnCol = state.col = 1;
        }
        else if (state.level == 2) {
            state.spawnRow = state.row = 1;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 3) {
            state.spawnRow = state.row = 10;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 4) {
            state.spawnRow = state.row = 0;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 5) {
            state.spawnRow = state.row = 8;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 6) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 7) {
            state.spawnRow = state.row = 0;
            state.spawnCol = state.col = 1;
        }
        else if (state.level == 8) {
            state.spawnRow = state.row = 6;
            state.spawnCol = state.col = 2;
        }
        else if (state.level == 9) {
            state.spawnRow = state.row = 4;
            state.spawnCol = state.col = 5;
        }
        else if (state.level == 10) {
            state.spawnRow = state.row = 1;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 11) {
            state.spawnRow = state.row = 1;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 12) {
            state.spawnRow = state.row = 1;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 13) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 8;
        }
        else if (state.level == 14) {
            state.spawnRow = state.row = 3;
            state.spawnCol = state.col = 0;
        }
        else if (state.level == 15) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 0;
        }
        else if (state.level == 16) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 7;
        }
        else if (state.level == 17) {
            state.spawnRow = state.row = 9;
            state.spawnCol = state.col = 9;
        }
        else if (state.level == 18) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 4;
        }
        else if (state.level == 19) {
            state.spawnRow = state.row = 5;
            state.spawnCol = state.col = 7;
        }
        // topFloor only ever grows here.
        if (state.level > state.topFloor) {
            state.topFloor = state.level;
        }
        // Written after topFloor is updated. map[level] must be loaded, which loadLevel ensures
        // before calling this.
        state.map[state.level][state.row][state.col] = 125;
        // Resets the step count and the previous cell in the same way as arriveFromAbove.
        state.stepCount = 0;
        state.lastRow = state.lastCol = -1;
    }
}
