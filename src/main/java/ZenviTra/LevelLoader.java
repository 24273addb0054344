package ZenviTra;

/**
 * Loads per-level maps and places the player on the shared GameScreen state.
 */
public class LevelLoader {
    public GameScreen state;
    public DemonTower game;

    public LevelLoader(DemonTower game, GameScreen state) {
        this.game = game;
        this.state = state;
    }

    /**
     * A level's map is loaded only once. Placement through placeNext happens only on that first
     * load, and only when reset is true.
     */
    public void loadLevel(boolean reset) {
        if (state.map[state.level] == null) {
            state.map[state.level] = LevelData.tilesFor(state.level);
            if (reset) {
                placeNext();
            }
        }
    }

    public void resetState() {
        state.lastRow = -1;
        state.lastCol = -1;
        state.keyUp = state.keyDown = state.keyLeft = state.keyRight = state.keyFire = 0;
        state.heroMoving = false;
    }
    /**
     * Kept tile types are 0, 1, 22, 23, 103, 104 and 105, plus 101 and 102 on levels 4, 11 and 12.
     * Every other tile becomes 1.
     */
    public void fillEmptyTiles(int level) { // 将非保留类型的格子全部置为1
        int x;
        int y;
        for (x = 0; x < GameScreen.mapCols; ++x) {
            for (y = 0; y < GameScreen.mapRows; ++y) {
                byte type = state.map[level][y][x];
                if (type != 0 && type != 1 &&
                    type != 104 && type != 105 && type != 103 &&
                    type != 22 && type != 23 &&
                    !((type == 101 || type == 102) &&
                      (level == 4 || level == 11 || level == 12))) {
                    state.map[level][y][x] = 1;

                }
            }
        }
    }

    /**
     * Handles only levels where vertical[level] is 0. Cells are walked column by column (x outer,
     * y inner). Each cell that passes the same filter as fillEmptyTiles consumes one bit of
     * crypted, most significant bit first. A 0 bit turns the cell into 1; a 1 bit leaves it as is.
     * The bit position carries across levels without realigning to a byte, so crypted must hold
     * one bit per such cell across all handled levels.
     */
    public void decodeWalls(int[] vertical, byte[] crypted) { // 按位标记更新地图，位为0的格子置为1
        int index = 0;
        int bit = 0;
        for (int level = 0; level < vertical.length; ++level) {
            if (vertical[level] == 0) {
                for (int x = 0; x < GameScreen.mapCols; ++x) {
                    for (int y = 0; y < GameScreen.mapRows; ++y) {
                        byte type = state.map[level][y][x];
                        // 125 is the player marker written by placeStart/placeNext. It is reset to
                        // 1 here, so it consumes no bit.
                        if (type == 125) {
                            type = 1;
                            state.map[level][y][x] = 1;
                        }
                        if (type != 0 && type != 1 &&
                            type != 104 && type != 105 && type != 103 &&
                            type != 22 && type != 23 &&
                            !((type == 101 || type == 102) &&
                              (level == 4 || level == 11 || level == 12))) {
                            // The byte index advances only when another bit is actually needed.
                            if (bit == 8) {
                                bit = 0;
                                ++index;
                            }
                            int wall = 0;
                            // Each branch equals (crypted[index] >> (7 - bit)) & 1. For 0xA0, bits
                            // 0 to 2 read 1, 0, 1.
                            if (bit == 0) {
                                wall = (crypted[index] & 0x80) >> 7;
                            }
                            else if (bit == 1) {
                                wall = (crypted[index] & 0x40) >> 6;
                            }
                            else if (bit == 2) {
                                wall = (crypted[index] & 0x20) >> 5;
                            }
                            else if (bit == 3) {
                                wall = (crypted[index] & 0x10) >> 4;
                            }
                            else if (bit == 4) {
                                wall = (crypted[index] & 8) >> 3;
                            }
                            else if (bit == 5) {
                                wall = (crypted[index] & 4) >> 2;
                            }
                            else if (bit == 6) {
                                wall = (crypted[index] & 2) >> 1;
                            }
                            else if (bit == 7) {
                                wall = crypted[index] & 1;
                            }
                            if (wall == 0) {
                                state.map[level][y][x] = 1;
                            }
                            ++bit;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixed entry cell for levels 0 to 18; spawn and current position are set together. Any other
     * level keeps the previous row and col but still gets the marker.
     */
    public void placeStart() {
        if (state.level == 0) {
            state.spawnRow = state.row = 1;
            state.startCol = state.col = 0;
        }
        else if (state.level == 1) {
            state.spawnRow = state.row = 0;
            state.startCol = state.col = 8;
        }
        else if (state.level == 2) {
            state.spawnRow = state.row = 10;
            state.startCol = state.col = 8;
        }
        else if (state.level == 3) {
            state.spawnRow = state.row = 0;
            state.startCol = state.col = 8;
        }
        else if (state.level == 4) {
            state.spawnRow = state.row = 9;
            state.startCol = state.col = 8;
        }
        else if (state.level == 5) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 9;
        }
        else if (state.level == 6) {
            state.spawnRow = state.row = 1;
            state.startCol = state.col = 0;
        }
        else if (state.level == 7) {
            state.spawnRow = state.row = 7;
            state.startCol = state.col = 4;
        }
        else if (state.level == 8) {
            state.spawnRow = state.row = 6;
            state.startCol = state.col = 6;
        }
        else if (state.level == 9) {
            state.spawnRow = state.row = 0;
            state.startCol = state.col = 8;
        }
        else if (state.level == 10) {
            state.spawnRow = state.row = 9;
            state.startCol = state.col = 9;
        }
        else if (state.level == 11) {
            state.spawnRow = state.row = 9;
            state.startCol = state.col = 9;
        }
        else if (state.level == 12) {
            state.spawnRow = state.row = 4;
            state.startCol = state.col = 9;
        }
        else if (state.level == 13) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 0;
        }
        else if (state.level == 14) {
            state.spawnRow = state.row = 7;
            state.startCol = state.col = 0;
        }
        else if (state.level == 15) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 6;
        }
        else if (state.level == 16) {
            state.spawnRow = state.row = 1;
            state.startCol = state.col = 9;
        }
        else if (state.level == 17) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 4;
        }
        else if (state.level == 18) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 5;
        }
        // The map is indexed row first, then column.
        state.map[state.level][state.row][state.col] = 125;
        state.stepCount = 0;
        state.lastRow = state.lastCol = -1;
    }

    /**
     * Alternate entry cell for levels 0 to 19. This path also raises maxLevel.
     */
    public void placeNext() {
        if (state.level == 0) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 9;
        }
        else if (state.level == 1) {
            state.spawnRow = state.row = 0;
            state.startCol = state.col = 1;
        }
        else if (state.level == 2) {
            state.spawnRow = state.row = 1;
            state.startCol = state.col = 9;
        }
        else if (state.level == 3) {
            state.spawnRow = state.row = 10;
            state.startCol = state.col = 8;
        }
        else if (state.level == 4) {
            state.spawnRow = state.row = 0;
            state.startCol = state.col = 8;
        }
        else if (state.level == 5) {
            state.spawnRow = state.row = 8;
            state.startCol = state.col = 9;
        }
        else if (state.level == 6) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 9;
        }
        else if (state.level == 7) {
            state.spawnRow = state.row = 0;
            state.startCol = state.col = 1;
        }
        else if (state.level == 8) {
            state.spawnRow = state.row = 6;
            state.startCol = state.col = 2;
        }
        else if (state.level == 9) {
            state.spawnRow = state.row = 4;
            state.startCol = state.col = 5;
        }
        else if (state.level == 10) {
            state.spawnRow = state.row = 1;
            state.startCol = state.col = 9;
        }
        else if (state.level == 11) {
            state.spawnRow = state.row = 1;
            state.startCol = state.col = 9;
        }
        else if (state.level == 12) {
            state.spawnRow = state.row = 1;
            state.startCol = state.col = 9;
        }
        else if (state.level == 13) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 8;
        }
        else if (state.level == 14) {
            state.spawnRow = state.row = 3;
            state.startCol = state.col = 0;
        }
        else if (state.level == 15) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 0;
        }
        else if (state.level == 16) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 7;
        }
        else if (state.level == 17) {
            state.spawnRow = state.row = 9;
            state.startCol = state.col = 9;
        }
        else if (state.level == 18) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 4;
        }
        else if (state.level == 19) {
            state.spawnRow = state.row = 5;
            state.startCol = state.col = 7;
        }
        // maxLevel only ever grows here.
        if (state.level > state.topFloor) {
            state.topFloor = state.level;
        }
        state.map[state.level][state.row][state.col] = 125;
        state.stepCount = 0;
        state.lastRow = state.lastCol = -1;
    }
}
