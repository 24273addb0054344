/*
 * Cuts the game's four sprite sheets into per-tile images stored in GameScreen arrays, moving the
 * splash screen's progress from 5 to 9 as each sheet finishes. Each tile starts as a blank mutable
 * image. The whole sheet is drawn into it at a negative offset, so only the wanted tileSize square
 * lands inside. Each sheet has its own try block, so a failure in one still lets the next one
 * load.
 */
package ZenviTra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLoader {

    public DemonTower midlet;
    public GameScreen game;
    /**
     * Copied once from game, so game.tileSize must be set before this loader is built.
     */
    public int tileSize;

    public ImageLoader(DemonTower midlet, GameScreen game) {
        this.midlet = midlet;
        this.game = game;
        this.tileSize = game.tileSize;
    }

    public void loadImages() {
        midlet.splashScreen.setProgress(5);
        try {
            Image image = Image.createImage("/Cs.png");
            int i = 0;
            int y = 0;
            // Map tiles run 10 per row: tile i comes from column i % 10 and row i / 10. The i <=
            // 30 bound stops at 31 tiles, so the fourth row yields only one.
            for (int r = 0; r < 4; r++) {
                int x = 0;
                for (int c = 0; c < 10 && i <= 30; c++) {
                    game.mapTileImages[i] = Image.createImage(tileSize, tileSize);
                    game.mapTileImages[i].getGraphics().drawImage(image, -x, -y, Graphics.TOP | Graphics.LEFT);

                    // tiles 2..5 are also split into a left and a right half
                    if (i >= 2 && i < 6) {
                        // Door index j runs 0 to 3. The right half is drawn shifted 8 pixels left,
                        // so it starts at the tile's ninth pixel column.
                        int j = i - 2;
                        game.doorImages[j][0] = Image.createImage(8, 15);
                        game.doorImages[j][1] = Image.createImage(7, 15);
                        game.doorImages[j][0].getGraphics().drawImage(game.mapTileImages[i], 0, 0, Graphics.TOP | Graphics.LEFT);
                        game.doorImages[j][1].getGraphics().drawImage(game.mapTileImages[i], -8, 0, Graphics.TOP | Graphics.LEFT);
                    }
                    i++;
                    x += tileSize;
                }
                y += tileSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        midlet.splashScreen.setProgress(6);
        try {
            Image image = Image.createImage("/Ks.png");

            int y = 0;
            for (int row = 0; row < 6; row++) {
                for (int frame = 0; frame < 2; frame++) {
                    // row 4 holds frames three tiles wide
                    if (row == 4) {
                        game.npcImages[row][frame] = Image.createImage(3 * tileSize, tileSize);
                    } else {
                        game.npcImages[row][frame] = Image.createImage(tileSize, tileSize);
                    }
                    Graphics g = game.npcImages[row][frame].getGraphics();
                    if (row == 4) {
                        // Frame 1 of the wide row starts three tiles in, at x = 3 * tileSize,
                        // while every other row steps one tile per frame.
                        g.drawImage(image, -frame * 3 * tileSize, -y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(image, -frame * tileSize, -y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                y += tileSize;
            }
        } catch (Exception e) {

        }
        midlet.splashScreen.setProgress(7);
        try {
            Image image;
            int i = 0;
            int y = 0;
            image = Image.createImage("/Gs.png");

            for (int r = 0; r < 4; r++) {
                int x = 0;
                // Each monster's two frames sit side by side, so x advances two tiles per monster.
                // Example: monster 9 is row 1, column 1, with its frames at x = 2 * tileSize and 3
                // * tileSize.
                for (int c = 0; c < 8 && i < 32; c++) {
                    game.monsterImages[i][0] = Image.createImage(tileSize, tileSize);
                    game.monsterImages[i][0].getGraphics().drawImage(image, -x - 0 * tileSize, -y, Graphics.TOP | Graphics.LEFT);
                    game.monsterImages[i][1] = Image.createImage(tileSize, tileSize);
                    game.monsterImages[i][1].getGraphics().drawImage(image, -x - 1 * tileSize, -y, Graphics.TOP | Graphics.LEFT);
                    i++;
                    x = x + 2 * tileSize;
                }
                y = y + tileSize;
            }
        } catch (Exception e) {

        }
        midlet.splashScreen.setProgress(8);
        try {
            Image image = Image.createImage("/Ms.png");
            int i = 0;
            int y = 0;
            for (int r = 0; r < 4; r++) {
                int x = 0;
                for (int c = 0; c < 3 && i < 12; c++) {
                    // Hero frames are indexed by sheet row and column, 4 rows of 3.
                    game.heroImages[r][c] = Image.createImage(tileSize, tileSize);
                    game.heroImages[r][c].getGraphics().drawImage(image, -x, -y, Graphics.TOP | Graphics.LEFT);
                    i++;
                    x += tileSize;
                }

                y += tileSize;
            }

        } catch (Exception e) {

        }
        midlet.splashScreen.setProgress(9);
    }
}
