/*
 * Advances and closes NPC dialogs, and applies each dialog's effect when its last line is
 * confirmed. KeyHandler calls it whenever a direction or fire key is pressed while talking. It
 * reads and writes shared GameScreen state: dialogId and dialogLine pick the branch, level decides
 * which effect applies, and stats, experience, coins and map cells change as results. Closing a
 * dialog clears talking, repaints and plays a closing alert, and handleChoice then resumes any
 * pending move through the player mover.
 */
package ZenviTra;

public class ChoiceHandler {

    public DemonTower midlet;
    public GameScreen game;

    public ChoiceHandler(DemonTower midlet, GameScreen game) {
        this.midlet = midlet;
        this.game = game;
    }

    /**
     * Marks the screen for a full redraw before refreshing, unlike the plain refresh used when
     * only the dialog line advances.
     */
    public void refreshScreen() {
        game.needsRepaint = true;
        game.refresh();
    }

    /**
     * Any choice key confirms the current line. Dialogs 16 and 26 close at once; the others step
     * one line at a time and act only on their last line. When dialogId matches a branch but level
     * does not, nothing changes and talking stays set.
     */
    public void handleChoice() {
        if (game.dialogId != 16 && game.dialogId != 26) {
            if (game.dialogLine < game.dialogText.length - 1) {
                game.dialogLine++;
                game.refresh();
            } else if (game.dialogId == 100) {
                if (game.level == 0) {
                    // The cell is set before talking is cleared, so the redraw in refreshScreen
                    // already shows the changed map.
                    game.map[game.level][5][8] = 1;
                    game.talking = false;
                    refreshScreen();
                    midlet.playAlert("sayend.mid");
                }
            } else if (game.dialogId == 101) {
                if (game.level == 1) {
                    game.map[game.level][7][9] = 1;
                    game.talking = false;
                    refreshScreen();
                    midlet.playAlert("sayend.mid");
                    // showMessage with stepCount at 0 shows messageText. While showMessage is set,
                    // keys 1 and 3 are ignored.
                    game.newItemId = 27;
                    game.messageText = "\u9752\u950b\u5251, \u653b\u51fb\u529b\u957f70\uff01";
                    GameScreen.attack += 70;
                    game.stepCount = 0;
                    game.showMessage = true;
                    midlet.playAlert("buyok.mid");
                } else if (game.level == 14) {
                    // On level 14 the same choice costs 500 experience for 110 attack. If it can't be
                    // paid, the dialog closes with no effect and the map stays unchanged.
                    if (game.experience >= 500) {
                        game.map[game.level][4][3] = 1;
                        game.talking = false;
                        refreshScreen();
                        midlet.playAlert("sayend.mid");
                        game.newItemId = 29;
                        game.messageText = "\u5723\u5149\u5251, \u653b\u51fb\u529b\u957f110\uff01";
                        GameScreen.attack += 110;
                        // The branch needs at least 500 experience, so subtracting 500 here cannot
                        // take experience below zero.
                        game.experience -= 500;
                        game.stepCount = 0;
                        game.showMessage = true;
                        midlet.playAlert("buyok.mid");
                    } else {
                        game.talking = false;
                        refreshScreen();
                        midlet.playAlert("sayend.mid");
                    }
                }
            } else if (game.dialogId == 102) {
                if (game.level == 1) {
                    game.map[game.level][9][9] = 1;
                    game.talking = false;
                    refreshScreen();
                    midlet.playAlert("sayend.mid");
                    game.newItemId = 28;
                    game.messageText = "\u9ec4\u91d1\u76fe, \u9632\u5fa1\u529b\u957f85\uff01";
                    GameScreen.defense += 85;
                    game.stepCount = 0;
                    game.showMessage = true;
                    midlet.playAlert("buyok.mid");
                } else if (game.level == 14) {
                    // Same pattern with coins: 800 coins buy 120 defense, and with fewer the
                    // dialog only closes.
                    if (game.coins >= 800) {
                        game.map[game.level][6][3] = 1;
                        game.talking = false;
                        refreshScreen();
                        midlet.playAlert("sayend.mid");
                        game.newItemId = 30;
                        game.messageText = "\u661f\u5149\u76fe, \u9632\u5fa1\u529b\u957f120\uff01";
                        GameScreen.defense += 120;
                        game.coins -= 800;
                        game.stepCount = 0;
                        game.showMessage = true;
                        midlet.playAlert("buyok.mid");
                    } else {
                        game.talking = false;
                        refreshScreen();
                        midlet.playAlert("sayend.mid");
                    }
                }
            } else if (game.dialogId == 80) {
                if (game.level == 15) {
                    game.talking = false;
                    refreshScreen();
                    midlet.playAlert("sayend.mid");
                }
            } else if (game.dialogId == 81) {
                if (game.level == 17) {
                    game.talking = false;
                    refreshScreen();
                    midlet.playAlert("sayend.mid");
                }
            } else if (game.dialogId == 83) {
                if (game.level == 19) {
                    game.talking = false;
                    refreshScreen();
                    midlet.playAlert("sayend.mid");
                }
            } else if (game.dialogId == 103 && game.level == 19) {
                game.talking = false;
                refreshScreen();
                // The ending path stops sound instead of playing the closing alert. It also resets
                // stepCount, which KeyHandler counts against before key 1 can leave the ending.
                midlet.playSound(false);
                game.stepCount = 0;
                game.over = true;
                game.showEnding = false;
                game.ending = true;
            }
        } else {
            // Dialogs 16 and 26 end on any choice, whatever line they are on.
            game.talking = false;
            refreshScreen();
            midlet.playAlert("sayend.mid");
        }
        // once the dialog is closed, carry on towards a target that was not reached yet
        if (!game.talking && !game.ending && (game.lastCol != game.col || game.lastRow != game.row)) {
            game.playerMover.continueMove();
        }
    }
}
