/*
 * Runs purchases in the level shops, chosen by touch or by the shop cursor, with the level and
 * shopMode deciding what each of the four rows does. The coin shops on levels 2 and 10 sell hp,
 * attack and defense. In mode 101, levels 4 and 12 sell stats for experience. In mode 102, level 4
 * sells keys for coins and level 11 buys them back. Each purchase checks the price first, then
 * changes the counters, and moves the cursor to the last option when the remaining balance cannot
 * pay the same price again.
 */
package ZenviTra;

public class ShopHandler {
    public GameScreen game;
    public DemonTower midlet;

    public ShopHandler(DemonTower midlet, GameScreen game) {
        this.midlet = midlet;
        this.game = game;
    }

    /**
     * Rows are fontHeight + 1 pixels tall from itemsTop. Example: fontHeight 15 and y = itemsTop +
     * 35 give 35 / 16 = 2, so row 2 is selected and bought at once. Taps outside the box or below
     * row 3 do nothing.
     */
    public void handlePointer(int x, int y) {
        if (x >= game.dialogLeft && x <= game.dialogLeft + game.dialogWidth && y >= game.itemsTop && y <= game.dialogTop + game.dialogHeight) {
            int index = (y - game.itemsTop) / (game.fontHeight + 1);
            if (index >= 0 && index <= 3) {
                game.shopCursor = index;
                // pressBusy is set across a single refresh, without the 150 ms delay the key path
                // uses.
                game.pressBusy = true;
                game.refresh();
                game.pressBusy = false;
                purchaseSelected();
                return;
            }
            return;
        }
    }

    public void refreshScreen() {
        game.needsRepaint = true;
        game.refresh();
    }

    /**
     * Reads level and shopCursor once. A cursor outside 0 to 3, or a level and mode that no branch
     * names, leaves everything unchanged. A failed price check changes nothing and plays no sound.
     */
    public void purchaseSelected() {
        int level = game.level;
        int cursor = game.shopCursor;
        // Cursor 3 acts only while shopOpen; it also clears menuOpen and calls resumeGame before
        // the final repaint.
        if (cursor == 3) {
            if (game.shopOpen) {
                game.refresh();
                game.shopOpen = false;
                game.resumeGame();
                game.needsRepaint = true;
                game.menuOpen = false;
                game.refresh();
                midlet.playAlert("sayend.mid");
            }
        } else if (cursor == 0) {
            // Levels 2 and 10 sell for coins. Level 2: 25 coins for 800 hp. Level 10: 100 coins
            // for 4000 hp.
            if (level == 2 || level == 10) {
                int cost = 25;
                int reward = 800;
                if (level == 10) {
                    cost = 100;
                    reward = 4000;
                }
                // Example on level 2 with 40 coins: the purchase leaves 15, which is below 25, so
                // the cursor jumps to shopOptions.length - 1.
                if (game.coins >= cost) {
                    game.refresh();
                    game.coins -= cost;
                    // hp, attack and defense are static GameScreen fields, so these rewards go to
                    // the shared hero stats.
                    GameScreen.hp += reward;
                    if (game.coins < cost) {
                        game.shopCursor = game.shopOptions.length - 1;
                    }
                    refreshScreen();
                    midlet.playAlert("CDXZQD.mid");
                }
            } else if (level == 4 || level == 12) {
                // Mode 101 sells for experience. Level 4: 100 experience for 1000 hp plus 7 attack
                // and 7 defense. Level 12: 270 for 3000 hp plus 21 each.
                if (game.shopMode == 101) {
                    int cost = 100;
                    int reward = 7;
                    int hp = 1000;
                    if (level == 12) {
                        cost = 270;
                        reward = 21;
                        hp = 3000;
                    }
                    if (game.experience >= cost) {
                        game.refresh();
                        game.experience -= cost;
                        GameScreen.hp += hp;
                        GameScreen.attack += reward;
                        GameScreen.defense += reward;
                        // The check reuses the same price. Example on level 12 with 400
                        // experience: one purchase leaves 130, below 270, so the cursor moves off.
                        if (game.experience < cost) {
                            game.shopCursor = game.shopOptions.length - 1;
                        }
                        refreshScreen();
                        midlet.playAlert("CDXZQD.mid");
                    }
                } else if (game.shopMode == 102 && level == 4 && game.coins >= 10) {
                    game.refresh();
                    game.coins -= 10;
                    game.keys[0]++;
                    if (game.coins < 10) {
                        game.shopCursor = game.shopOptions.length - 1;
                    }
                    refreshScreen();
                    midlet.playAlert("CDXZQD.mid");
                }
            } else if (level == 11 && game.shopMode == 102 && game.keys[0] > 0) {
                game.refresh();
                game.keys[0]--;
                game.coins += 7;
                if (game.keys[0] < 1) {
                    game.shopCursor = game.shopOptions.length - 1;
                }
                refreshScreen();
                midlet.playAlert("CDXZQD.mid");
            }
        } else if (cursor == 1) {
            // Level 2: 25 coins for 4 attack. Level 10: 100 coins for 20.
            if (level == 2 || level == 10) {
                int cost = 25;
                int reward = 4;
                if (level == 10) {
                    cost = 100;
                    reward = 20;
                }
                if (game.coins >= cost) {
                    game.refresh();
                    game.coins -= cost;
                    GameScreen.attack += reward;
                    if (game.coins < cost) {
                        game.shopCursor = game.shopOptions.length - 1;
                    }
                    refreshScreen();
                    midlet.playAlert("CDXZQD.mid");
                }
            } else if (level == 4 || level == 12) {
                // Level 4: 30 experience for 5. Level 12: 95 for 17. The same prices apply to
                // defense below.
                if (game.shopMode == 101) {
                    int cost = 30;
                    int reward = 5;
                    if (level == 12) {
                        cost = 95;
                        reward = 17;
                    }
                    if (game.experience >= cost) {
                        game.refresh();
                        game.experience -= cost;
                        GameScreen.attack += reward;
                        if (game.experience < cost) {
                            game.shopCursor = game.shopOptions.length - 1;
                        }
                        refreshScreen();
                        midlet.playAlert("CDXZQD.mid");
                    }
                } else if (game.shopMode == 102 && level == 4 && game.coins >= 50) {
                    game.refresh();
                    game.coins -= 50;
                    game.keys[1]++;
                    if (game.coins < 50) {
                        game.shopCursor = game.shopOptions.length - 1;
                    }
                    refreshScreen();
                    midlet.playAlert("CDXZQD.mid");
                }
            } else if (level == 11 && game.shopMode == 102 && game.keys[1] > 0) {
                game.refresh();
                game.keys[1]--;
                game.coins += 35;
                if (game.keys[1] < 1) {
                    game.shopCursor = game.shopOptions.length - 1;
                }
                refreshScreen();
                midlet.playAlert("CDXZQD.mid");
            }
        } else if (cursor == 2) {
            // Defense uses the same coin prices as attack: 25 coins for 4 on level 2 and 100 for
            // 20 on level 10.
            if (level == 2 || level == 10) {
                int cost = 25;
                int reward = 4;
                if (level == 10) {
                    cost = 100;
                    reward = 20;
                }
                if (game.coins >= cost) {
                    game.refresh();
                    game.coins -= cost;
                    GameScreen.defense += reward;
                    if (game.coins < cost) {
                        game.shopCursor = game.shopOptions.length - 1;
                    }
                    refreshScreen();
                    midlet.playAlert("CDXZQD.mid");
                }
            } else if (level == 4 || level == 12) {
                if (game.shopMode == 101) {
                    int cost = 30;
                    int reward = 5;
                    if (level == 12) {
                        cost = 95;
                        reward = 17;
                    }
                    if (game.experience >= cost) {
                        game.refresh();
                        game.experience -= cost;
                        GameScreen.defense += reward;
                        if (game.experience < cost) {
                            game.shopCursor = game.shopOptions.length - 1;
                        }
                        refreshScreen();
                        midlet.playAlert("CDXZQD.mid");
                    }
                } else if (game.shopMode == 102 && level == 4 && game.coins >= 100) {
                    game.refresh();
                    game.coins -= 100;
                    game.keys[2]++;
                    if (game.coins < 100) {
                        game.shopCursor = game.shopOptions.length - 1;
                    }
                    refreshScreen();
                    midlet.playAlert("CDXZQD.mid");
                }
            } else if (level == 11 && game.shopMode == 102 && game.keys[2] > 0) {
                game.refresh();
                game.keys[2]--;
                game.coins += 70;
                if (game.keys[2] < 1) {
                    game.shopCursor = game.shopOptions.length - 1;
                }
                refreshScreen();
                midlet.playAlert("CDXZQD.mid");
            }
        }

    }
}
