/*
 * Turns raw key codes into game actions by checking GameScreen flags in a fixed order. Title and
 * saving swallow every key, and the ending waits for key 1. Keys 1 and 3 open the result and
 * floor-select screens. Direction and fire keys go to whichever overlay is open (menu, shop or
 * dialog) before falling back to moving the hero. The same class runs the pause menu's entries and
 * restores the left soft key when the menu closes. Any exception raised while handling a key is
 * caught and dropped.
 */
package ZenviTra;

import javax.microedition.lcdui.Canvas;

public class KeyHandler {

    public DemonTower midlet;
    public GameScreen game;

    public KeyHandler(DemonTower midlet, GameScreen game) {
        this.midlet = midlet;
        this.game = game;
    }

    protected void keyPressed(int key) {
        try {
            if (game.showTitle) {
                return;
            }
            if (game.saving) {
                return;
            }
            // During the ending, key 1 takes effect only once stepCount passes 13.
            if (game.ending) {
                if (key == Canvas.KEY_NUM1 && game.stepCount > 13) {
                    game.ending = false;
                    game.gameActive = false;
                    midlet.startMainScreen();
                }
                // Every other key during the ending is ignored, including direction and fire keys.
                return;
            }
            if (key == Canvas.KEY_NUM1) {
                // Key 1 does nothing while a door is opening; the wider conditions below also
                // block it during fights and every overlay.
                if (game.doorOpening) {
                    return;
                }
                try {
                    if (game.hasManual && !game.fighting && !game.showMessage && !game.talking && !game.ending && !game.showTitle && !game.shopOpen && !game.menuOpen) {
                        game.gameActive = false;
                        midlet.showResult();
                    }
                } catch (Exception e) {
                }
                return;
            }
            if (key == Canvas.KEY_NUM3) {
                if (game.fighting) {
                    return;
                }
                // The floor jump opens only while no overlay is active and level is below 19.
                if (game.hasFloorJump && !game.showMessage && !game.talking && !game.doorOpening && !game.ending && !game.showTitle && !game.shopOpen && !game.menuOpen && game.level < 19) {
                    game.gameActive = false;
                    midlet.showFloorSelect();
                }
                return;
            }
            // Keys 1 and 3 return earlier, so they never reset waitTicks.
            game.waitTicks = 0;
            // getGameAction maps the device key code to a Canvas game action, so each branch below
            // covers every key the device assigns to that action.
            int action = game.getGameAction(key);

            if (action == Canvas.UP) {
                if (game.menuOpen) {
                    // Menu and shop cursors stop at 0; UP at the top does nothing and plays no
                    // sound.
                    if (game.menuCursor > 0) {
                        game.menuCursor--;
                        midlet.playAlert("CDXZ.mid");
                        game.refresh();
                    }
                } else if (game.shopOpen) {
                    if (game.shopCursor > 0) {
                        game.shopCursor--;
                        game.refresh();
                        midlet.playAlert("CDXZ.mid");
                    }
                } else if (game.talking) {
                    // While talking, every direction key confirms the dialog, just as FIRE does.
                    game.dialog.handleChoice();
                } else {
                    // -1 clears any pending move target. direction: 2 up, 0 down, 3 left, 1 right.
                    game.lastRow = -1;
                    game.lastCol = -1;
                    game.heroAnimFrame = 1;
                    game.direction = 2;
                    game.movePlayer();
                }
                // The keyUp, keyDown, keyLeft, keyRight and keyFire counters are each set to 3 on
                // a press, whichever branch ran.
                game.keyUp = 3;
            } else if (action == Canvas.DOWN) {
                if (game.menuOpen) {
                    // Unlike UP, DOWN at the last menu entry still plays the sound and repaints.
                    if (game.menuCursor < game.menuItems.length - 1) {
                        game.menuCursor++;
                    }
                    midlet.playAlert("CDXZ.mid");
                    game.refresh();
                } else if (game.shopOpen) {
                    // In the shop, DOWN moves the cursor without a sound, bounded by
                    // shopOptions.length - 1; in purchaseSelected, cursor 3 leaves the shop.
                    if (game.shopCursor < game.shopOptions.length - 1) {
                        game.shopCursor++;
                        game.refresh();
                    }
                } else if (game.talking) {
                    game.dialog.handleChoice();
                } else {
                    game.lastRow = -1;
                    game.lastCol = -1;
                    game.heroAnimFrame = 1;
                    game.direction = 0;
                    game.movePlayer();
                }
                game.keyDown = 3;
            } else if (action == Canvas.LEFT) {
                if (game.menuOpen) {
                    closeMenu(true);
                    midlet.playAlert("CDXZQD.mid");
                } else if (game.talking) {
                    game.dialog.handleChoice();
                } else {
                    game.lastRow = -1;
                    game.lastCol = -1;
                    game.heroAnimFrame = 1;
                    game.direction = 3;
                    game.movePlayer();
                }
                game.keyLeft = 3;
            } else if (action == Canvas.RIGHT) {
                if (game.menuOpen) {
                    closeMenu(true);
                    midlet.playAlert("CDXZQD.mid");
                } else if (game.talking) {
                    game.dialog.handleChoice();
                } else {
                    game.lastRow = -1;
                    game.lastCol = -1;
                    game.heroAnimFrame = 1;
                    game.direction = 1;
                    game.movePlayer();
                }
                game.keyRight = 3;
            } else if (action == Canvas.FIRE) {
                game.keyFire = 3;
                if (game.talking) {
                    game.dialog.handleChoice();
                } else if (game.menuOpen) {
                    runMenuAction();
                } else if (game.shopOpen) {
                    // pressBusy stays set for 150 ms so the pressed state is drawn before the
                    // purchase runs. refresh services the repaint at once, and the sleep holds the
                    // calling thread for that time.
                    game.pressBusy = true;
                    game.refresh();
                    try {
                        Thread.sleep(150L);
                    } catch (Exception e) {
                    }
                    game.pressBusy = false;
                    game.shopHandler.purchaseSelected();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Puts menuCommand back on the left soft key and clears menuOpen; on a closed menu it does
     * nothing. Passing false lets the save path leave the repaint until the save has finished.
     */
    public void closeMenu(boolean refresh) {
        if (game.menuOpen) {
            game.setLeftCommand(game.menuCommand);
            game.menuOpen = false;
            game.needsRepaint = true;
            if (refresh) {
                game.refresh();
            }
        }
    }

    /**
     * Menu entries: 0 save, 1 toggle sound, 2 toggle slow mode, 3 close. Any other cursor does
     * nothing.
     */
    public void runMenuAction() {
        int cursor = game.menuCursor;
        if (cursor == 0) {
            // saving stays set for the whole save, so keyPressed drops every key until it ends. It
            // is cleared on success and on failure alike.
            closeMenu(false);
            game.saving = true;
            try {
                midlet.saveGame();
                game.refresh();
            } catch (Exception e) {
                // a failed save is told in the message box
                game.messageText = "保存失败！";
                game.stepCount = 0;
                game.showMessage = true;
                game.refresh();
            }
            game.saving = false;
        } else {
            if (cursor == 1) {
                midlet.soundEnabled = !midlet.soundEnabled;
                game.refresh();
                // The sample plays only when sound has just been turned on.
                if (midlet.soundEnabled) {
                    midlet.playAlert("walk1.mid");
                }
            } else {
                if (cursor == 2) {
                    // Slow mode just flips and repaints, and the menu stays open, as it does for
                    // the sound toggle.
                    midlet.slowMode = !midlet.slowMode;
                    game.refresh();
                    return;
                }
                if (cursor == 3) {
                    closeMenu(true);
                }
            }
        }
    }
}
