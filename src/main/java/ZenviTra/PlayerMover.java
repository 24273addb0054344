/*
 * Applies one step of the hero on a level's tile grid: a plain move, opening a door with a key,
 * taking a pickup, a fight, a dialog or shop opening, or a change of floor. PlayerMover keeps no
 * game progress itself; it reads and writes the public fields of the GameScreen it was built with,
 * calls refresh there to redraw, and uses DemonTower for sounds, pauses and the slowMode switch.
 * The hero's attack, defense and hp are static fields of GameScreen, while coins, experience and
 * keys live on the state instance. movePlayer handles a single step in state.direction and calls
 * pickUp, which applies a pickup's gain from three parallel tables. continueMove repeats
 * movePlayer toward a tapped cell until something stops the walk. Whatever sets talking,
 * showMessage, fighting, doorOpening or showTitle also stops further steps until that flag is
 * cleared.
 */
package ZenviTra;

/**
 * Built with the shared game and screen state. tileSize is copied once at construction, so a later
 * change to g.tileSize is not seen by the door position arithmetic below.
 */
public class PlayerMover {
   public int tileSize;
   /**
    * Read and written directly throughout, including the map, the hero cell, dialog fields, shop
    * fields and the flags that gate movement.
    */
   public GameScreen state;
   /**
    * Supplies playAlert, sleepFor and slowMode; slowMode changes how pickup messages and fights
    * are handled.
    */
   public DemonTower game;

   public PlayerMover(DemonTower d, GameScreen g) {
      this.game = d;
      this.state = g;
      this.tileSize = g.tileSize;
   }

   /**
    * Makes at most one step in state.direction: 0 is column+1, 1 is row+1, 2 is column-1, 3 is
    * row-1. Any other direction, such as the -1 set when a dialog opens, leaves the target equal
    * to the current cell, so nothing happens. No step is tried while a message, door animation,
    * fight or floor title is running.
    */
   public void movePlayer() {
      if (
         !this.state.showMessage
            && !this.state.doorOpening
            && !this.state.fighting
            && !this.state.showTitle
      ) {
         // lastRow/lastCol of -1 means no position is remembered. Once a blocked position is
         // remembered, later calls from that same cell only clear heroMoving. They try no step until
         // lastRow/lastCol are changed.
         if (this.state.lastRow != -1
            && this.state.lastCol != -1
            && this.state.row == this.state.lastRow
            && this.state.col == this.state.lastCol) {
            this.state.heroMoving = false;
         } else {
            // The target starts at the current cell and moves only if it stays inside mapRows by
            // mapCols. Example: with col = mapCols - 1 and direction 0, tc stays equal to col, so
            // the check below skips everything, with no sound and no bookkeeping.
            int tr = this.state.row;
            int tc = this.state.col;
            if (this.state.direction == 0) {
               if (this.state.col < GameScreen.mapCols - 1) {
                  tc = this.state.col + 1;
               }
            } else if (this.state.direction == 1) {
               if (this.state.row < GameScreen.mapRows - 1) {
                  tr = this.state.row + 1;
               }
            } else if (this.state.direction == 2) {
               if (this.state.col > 0) {
                  tc = this.state.col - 1;
               }
            } else if (this.state.direction == 3) {
               if (this.state.row > 0) {
                  tr = this.state.row - 1;
               }
            }

            // Everything after this point, including remembering a blocked position, runs only
            // when the target differs from the hero's cell.
            if (tr != this.state.row || tc != this.state.col) {
               // Set by the refusals below: a door without its key, a fight the hero cannot win,
               // and a shop tile entered anywhere but its middle. It feeds the position
               // bookkeeping at the end.
               boolean blocked = false;
               // map is indexed [level][row][col]. The branches below choose by this code, and
               // some also by level. The first branch that matches wins, so each code and level
               // pair takes exactly one path.
               int type = this.state.map[this.state.level][tr][tc];
               // The hero's cell is tracked in the map as well as in row/col. The old cell is
               // rewritten to 1 and the new one to 125. Both branches that move the hero within a
               // floor make these same four writes, in this order.
               if (type == 1) {
                  this.state.map[this.state.level][this.state.row][this.state.col] = 1;
                  this.state.row = tr;
                  this.state.col = tc;
                  this.state.map[this.state.level][this.state.row][this.state.col] = 125;
                  this.state.heroRepaint = true;
                  this.state.refresh();
                  this.state.heroMoving = true;
                  // Even directions (0 and 2, the column steps) play one walk sound, and odd
                  // directions (the row steps) play the other.
                  if (this.state.direction % 2 == 0) {
                     this.game.playAlert("walk1.mid");
                  } else {
                     this.game.playAlert("walk2.mid");
                  }
               } else if (type >= 2 && type <= 5) {
                  // Door codes 2..5 use keys[0..3], the same slots that pickup codes 6..9 fill
                  // through keys[type - 6]. Example: code 3 needs keys[1] > 0, and picking up code
                  // 7 is what increments keys[1].
                  if (this.state.keys[type - 2] > 0) {
                     // The key is spent before the animation starts and the hero stays on his
                     // cell. The door cell, its pixel position and stepCount 0 are stored for
                     // whatever runs while doorOpening is set, and that flag stops any further
                     // step.
                     this.state.keys[type - 2]--;
                     this.state.needsRepaint = true;
                     this.state.doorType = type;
                     this.state.doorRow = tr;
                     this.state.doorCol = tc;
                     // The pixel position is computed from the door cell. Example: mapLeft 0,
                     // tileSize 16 and doorRow 3 give doorX = 0 + 3 × 16 = 48.
                     this.state.doorX = this.state.mapLeft + this.state.doorRow * this.tileSize;
                     this.state.doorY = this.state.mapTop + this.state.doorCol * this.tileSize;
                     this.state.stepCount = 0;
                     this.state.doorOpening = true;
                     this.state.heroMoving = true;
                     this.game.playAlert("door.mid");
                  } else {
                     // Without the key the door cell and the key count stay unchanged. Only the
                     // refusal sound plays and the position may be remembered below.
                     blocked = true;
                     this.game.playAlert("pkfail.mid");
                  }
               } else if (type >= 6 && type <= 9
                  || type >= 12 && type <= 21 && type != 16
                  || type >= 24 && type <= 25
                  || type >= 27 && type <= 30) {
                  // Pickup codes are 6..9, 12..15, 17..21, 24..25 and 27..30. Code 16 is excluded
                  // because it has its own dialog branch. The hero steps onto the item's cell and
                  // overwrites it with 125, so the item leaves the map in the same step.
                  this.state.map[this.state.level][this.state.row][this.state.col] = 1;
                  this.state.row = tr;
                  this.state.col = tc;
                  this.state.map[this.state.level][this.state.row][this.state.col] = 125;
                  if (type <= 9) {
                     // Only codes 6..9 are keys. Every other pickup effect is left to pickUp.
                     this.state.keys[type - 6]++;
                  }

                  // newItemId and pickupImage record which item was taken. mapTileImages is
                  // indexed by the raw map code.
                  this.state.newItemId = type;
                  // pickUp indexes its tables by type - 6. Every code accepted by this branch
                  // falls in 6..30, which are the 25 entries of those tables, and every one of
                  // them has a non-null name.
                  this.pickUp(type);
                  this.state.pickupImage = this.state.mapTileImages[type];
                  this.state.heroRepaint = true;
                  // Codes 17..21, 24..25 and 27..30, and every pickup when slowMode is set,
                  // show the message box from stepCount 0. This blocks movement until that
                  // animation clears it. Other pickups only pause 50 ms.
                  if (this.game.slowMode || type > 16 && type < 22 || type > 23) {
                     // stepCount restarts at 0 for the message animation, and showMessage now
                     // blocks both this method and continueMove.
                     this.state.stepCount = 0;
                     this.state.showMessage = true;
                     this.state.refresh();
                     this.state.heroMoving = true;
                  } else {
                     // The short path redraws at once and sleeps 50 ms on the calling thread.
                     // showMessage stays false, so a continued walk can go on after the pause.
                     this.state.needsRepaint = true;
                     this.state.refresh();
                     this.game.sleepFor(50L);
                     this.state.heroMoving = true;
                  }
               } else if (type >= 50 && type < 100) {
                  // Only the stats lookup changes here. Level 17 treats code 80 as 82, and level
                  // 19 treats 81 as 83. The map cell keeps its original code, while monsterId gets
                  // the adjusted one.
                  if (type == 80 && this.state.level == 17) {
                     type += 2;
                  } else if (type == 81 && this.state.level == 19) {
                     type += 2;
                  }

                  // Only start the fight if the player can damage the monster and survive it
                  boolean canFight = false;
                  // The first test requires each hit to lower the monster's hp. If defense is at
                  // least the monster's attack, the hero loses nothing per hit and the fight is
                  // allowed whatever his hp.
                  if (GameScreen.attack > GameData.monsterDefense[type - 50]) {
                     if (GameScreen.defense >= GameData.monsterAttack[type - 50]) {
                        canFight = true;
                     } else {
                        // rounds is a whole-number estimate of how many hits the fight takes. Each
                        // hit removes attack - monsterDefense from the monster's hp. This division
                        // is reached only when that amount is positive.
                        int rounds = GameData.monsterHp[type - 50]
                           / (GameScreen.attack - GameData.monsterDefense[type - 50]);
                        // The fight loop charges hp only after hits that leave the monster
                        // alive. That count is at most rounds, so passing this check keeps hp
                        // above zero. Example: monster hp 100 and defence 10 against attack 30 give
                        // 20 per hit and rounds = 5. A cost of 5 per hit means hp
                        // must exceed 25. The loop then charges 4 × 5 = 20.
                        if (GameScreen.hp > rounds * (GameData.monsterAttack[type - 50] - GameScreen.defense)) {
                           canFight = true;
                        }
                     }
                  }

                  if (canFight) {
                     // Code 81 on level 17 is not adjusted, because only 80 is adjusted there. The
                     // first bump only starts the taunt: no fight happens, the hero stays put and
                     // bossTaunted is set, so the next bump into the same cell goes to the fight
                     // branch.
                     if (type == 81 && this.state.level == 17 && !this.state.bossTaunted) {
                        this.state.bossTaunted = true;
                        // Dialogs are arrays of line pairs. A null second entry shows a single
                        // line. dialogSpeakers needs one entry per pair.
                        String[][] tauntLines = new String[3][2];
                        tauntLines[0][0] = "\u5927\u9b54\u5934\uff0c\u4f60\u7684\u6b7b\u671f\u5c31\u8981";
                        tauntLines[0][1] = "\u5230\u4e86\uff01";
                        tauntLines[1][0] = "\u54c8\u54c8\u54c8\uff0c\u5c0f\u5b50\uff0c\u4f60\u60f3\u6253";
                        tauntLines[1][1] = "\u8d25\u6211\u8fd8\u65e9\u7740\u5462\u3002";
                        tauntLines[2][0] = "\u5e9f\u8bdd\u5c11\u8bf4\uff0c\u53bb\u6b7b\u5427\uff01";
                        tauntLines[2][1] = null;
                        this.state.dialogText = tauntLines;
                        // Three line pairs need three speaker entries. Each value is 1 or 2, as in
                        // every dialog built here.
                        this.state.dialogSpeakers = new int[]{1, 2, 1};
                        this.state.dialogLine = 0;
                        // dialogId tags which conversation is showing, and direction -1 keeps a
                        // repeated call from stepping while it shows.
                        this.state.dialogId = 81;
                        this.state.direction = -1;
                        this.state.talking = true;
                        this.state.refresh();
                        this.game.playAlert("say.mid");
                     } else {
                        // monsterId, monsterHp and monsterRow/monsterCol hold the fight target. When
                        // slowMode is set, the fight is played out by GameTicker and these
                        // fields are read there.
                        this.state.monsterId = type;
                        // Monster tables are indexed by code - 50, so codes 50..99 use entries
                        // 0..49. The adjusted codes 82 and 83 stay in that range.
                        this.state.monsterHp = GameData.monsterHp[this.state.monsterId - 50];
                        this.state.monsterRow = tr;
                        this.state.monsterCol = tc;
                        if (this.game.slowMode) {
                           this.state.stepCount = 0;
                           // stepCount and winSeen are reset before fighting is raised. From here
                           // the fight is not resolved in this method, and no rewards, map change
                           // or hp loss happen here.
                           this.state.winSeen = false;
                           this.state.fighting = true;
                           this.state.refresh();
                        } else {
                           // The whole fight is settled at once. The loop ends because canFight
                           // guaranteed attack > monsterDefense. Hp is clamped at 0 on the killing
                           // hit, and hp is charged only while the monster survives.
                           while (this.state.monsterHp > 0) {
                              // Example: monster hp 50 with 20 damage per hit gives 30, so hp is
                              // charged once, then 10, so it is charged again, then -10, which is
                              // clamped to 0 with no charge. That makes two charges for three
                              // hits.
                              this.state.monsterHp = this.state.monsterHp
                                 - (GameScreen.attack - GameData.monsterDefense[type - 50]);
                              if (this.state.monsterHp <= 0) {
                                 this.state.monsterHp = 0;
                              } else if (GameData.monsterAttack[type - 50] > GameScreen.defense) {
                                 GameScreen.hp = GameScreen.hp - (GameData.monsterAttack[type - 50] - GameScreen.defense);
                              }
                           }

                           // The sound is picked by band of the adjusted code: 50..59, 60..69,
                           // 70..79, and 80..99.
                           if (type < 60) {
                              this.game.playAlert("beat1.mid");
                           } else if (type < 70) {
                              this.game.playAlert("beat2.mid");
                           } else if (type < 80) {
                              this.game.playAlert("beat3.mid");
                           } else {
                              this.game.playAlert("beat4.mid");
                           }

                           // Rewards use the adjusted code, so code 80 on level 17 pays as 82. The
                           // monster's cell becomes 1, but the hero's row and col do not change,
                           // so the next step walks into the emptied cell.
                           this.state.coins = this.state.coins + GameData.monsterGold[type - 50];
                           this.state.experience = this.state.experience + GameData.monsterExp[type - 50];
                           this.state.map[this.state.level][this.state.monsterRow][this.state.monsterCol] = 1;
                           if (type == 64) {
                              // These monsters also cut hp by a fixed fraction after the fight,
                              // with integer truncation. For example, hp 103 becomes 4 × 103 / 5
                              // = 82 here.
                              GameScreen.hp = 4 * GameScreen.hp / 5;
                              this.game.playAlert("souSang.mid");
                           } else if (type == 67) {
                              // The product is formed before the integer division. Example: hp 103
                              // gives 2 × 103 / 3 = 206 / 3 = 68.
                              GameScreen.hp = 2 * GameScreen.hp / 3;
                              this.game.playAlert("souSang.mid");
                           } else if (type == 68) {
                              GameScreen.hp = 3 * GameScreen.hp / 4;
                              this.game.playAlert("souSang.mid");
                           } else if (type == 76) {
                              // Example: hp 103 gives 1 × 103 / 2 = 51.
                              GameScreen.hp = 1 * GameScreen.hp / 2;
                              this.game.playAlert("souSang.mid");
                           }

                           // The redraw happens after every stat and map change of the fight, and
                           // before any follow-up dialog is set up.
                           this.state.needsRepaint = true;
                           this.state.refresh();
                           // The adjusted monsterId decides the follow-up speech. Code 81 on level 17
                           // speaks again after its defeat. Level 19 talks only when its original
                           // code was 81, which was adjusted to 83.
                           if (this.state.level == 17 && this.state.monsterId == 81) {
                              String[][] lines = new String[2][2];
                              lines[0][0] = "\u770b\u4e0d\u51fa\u6765\u4f60\u8fd8\u771f\u6709\u4e24\u4e0b";
                              lines[0][1] = "\u5b50\uff0c\u6709\u672c\u9886\u7684\u8bdd\u5c31\u676520";
                              lines[1][0] = "\u697c\uff0c\u5728\u90a3\u91cc\uff0c\u4f60\u5c31\u53ef\u4ee5";
                              lines[1][1] = "\u89c1\u8bc6\u6211\u771f\u6b63\u7684\u5b9e\u529b\uff01";
                              // The 500 ms pause runs on the calling thread before the follow-up
                              // dialog fields are filled.
                              this.game.sleepFor(500L);
                              this.state.dialogText = lines;
                              this.state.dialogSpeakers = new int[]{2, 2};
                              this.state.dialogLine = 0;
                              this.state.dialogId = 81;
                              this.state.direction = -1;
                              this.state.talking = true;
                              this.game.playAlert("say.mid");
                           } else if (this.state.level == 19 && this.state.monsterId == 83) {
                              String[][] lines = new String[2][2];
                              lines[0][0] = "\u554a...\uff0c\u600e\u4e48\u53ef\u80fd\u5462\uff1f";
                              lines[0][1] = "\u6211\u600e\u4e48\u53ef\u80fd\u4f1a\u88ab\u4f60\u6253\u8d25";
                              lines[1][0] = "\u5462\uff1f\u4e0d\uff0c\u4e0d\u8981\u8fd9\u6837...";
                              lines[1][1] = null;
                              this.state.dialogText = lines;
                              this.state.dialogSpeakers = new int[]{2, 2};
                              this.state.dialogLine = 0;
                              this.state.dialogId = 83;
                              this.state.direction = -1;
                              this.state.talking = true;
                              this.state.refresh();
                              this.game.playAlert("say.mid");
                           }
                        }

                        // Marks the frame for redraw for both the immediate and the slow-mode
                        // fight.
                        this.state.heroMoving = true;
                     }
                  } else {
                     // A fight that fails either test changes no stats and leaves the monster in
                     // place.
                     blocked = true;
                     this.game.playAlert("pkfail.mid");
                  }
               } else if (type == 16) {
                  // The help text and its speakers are built only on first contact and cached on
                  // state. Later contacts reuse the same arrays.
                  if (this.state.itemHelpText == null) {
                     this.state.itemHelpText = new String[2][2];
                     this.state.itemHelpText[0][0] = "\u672c\u5b9d\u7269\u53ef\u4ee5\u5e2e\u52a9\u60a8\u67e5\u770b";
                     this.state.itemHelpText[0][1] = "\u602a\u7269\u7684\u57fa\u672c\u60c5\u51b5\u3002";
                     this.state.itemHelpText[1][0] = "\u4f7f\u7528\u65f6\u6309\u624b\u673a\u76841\u952e\u8fdb";
                     this.state.itemHelpText[1][1] = "\u884c\u67e5\u770b\uff0c\u518d\u63091\u952e\u6d88\u5931\u3002";
                     this.state.itemHelpSpeakers = new int[]{2, 2};
                  }

                  this.state.dialogText = this.state.itemHelpText;
                  this.state.dialogSpeakers = this.state.itemHelpSpeakers;
                  this.state.dialogLine = 0;
                  this.state.dialogId = 16;
                  // hasManual is set as the dialog opens. The item's cell is cleared below, but
                  // the hero does not move onto it in this step.
                  this.state.hasManual = true;
                  this.state.direction = -1;
                  this.state.talking = true;
                  // After this the target cell holds 1, so the next step in the same direction is
                  // an ordinary move.
                  this.state.map[this.state.level][tr][tc] = 1;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 26) {
                  // Same pattern as code 16: cached text, a flag set (hasFloorJump here), and the
                  // cell cleared without moving the hero.
                  if (this.state.jumpHelpText == null) {
                     this.state.jumpHelpText = new String[2][2];
                     this.state.jumpHelpText[0][0] = "\u672c\u5b9d\u7269\u53ef\u4ee5\u5e2e\u52a9\u60a8\u5728\u5230";
                     this.state.jumpHelpText[0][1] = "\u8fc7\u7684\u697c\u5c42\u95f4\u8df3\u8dc3\u3002";
                     this.state.jumpHelpText[1][0] = "\u4f7f\u7528\u65f6\u8bf7\u6309\u624b\u673a\u76843\u952e";
                     this.state.jumpHelpText[1][1] = "\u8fdb\u884c\u8df3\u8dc3\u3002";
                     this.state.jumpHelpSpeakers = new int[]{2, 2};
                  }

                  this.state.dialogText = this.state.jumpHelpText;
                  this.state.dialogSpeakers = this.state.jumpHelpSpeakers;
                  this.state.dialogLine = 0;
                  this.state.dialogId = 26;
                  this.state.hasFloorJump = true;
                  this.state.direction = -1;
                  this.state.talking = true;
                  this.state.map[this.state.level][tr][tc] = 1;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 101 && this.state.level == 1) {
                  // What code 101 does depends on the level: a cached dialog on level 1, a dialog
                  // with an experience test on 14, a shop of mode 101 on levels 4 and 12, and on
                  // any other level nothing but the position bookkeeping below. This branch leaves
                  // the 101 cell in place.
                  if (this.state.elderText == null) {
                     this.state.elderText = new String[5][2];
                     this.state.elderText[0][0] = "\u60a8\u5df2\u7ecf\u5f97\u6551\u4e86\u3002";
                     this.state.elderText[0][1] = null;
                     this.state.elderText[1][0] = "\u5b69\u5b50\uff0c\u592a\u611f\u8c22\u4f60\u4e86\uff01";
                     this.state.elderText[1][1] = "\u8fd9\u4e2a\u5730\u65b9\u592a\u7cdf\u7cd5\u4e86\uff01";
                     this.state.elderText[2][0] = "\u5feb\u8d70\u5427\uff0c\u6211\u8fd8\u8981\u53bb\u6551\u516c";
                     this.state.elderText[2][1] = "\u4e3b\u5462\uff01";
                     this.state.elderText[3][0] = "\u54e6\uff1f\u4f60\u662f\u6765\u6551\u516c\u4e3b\u7684\uff1f";
                     this.state.elderText[3][1] = "\u4e3a\u4e86\u8868\u793a\u5bf9\u4f60\u7684\u611f\u8c22\uff0c";
                     this.state.elderText[4][0] = "\u8fd9\u4e2a\u4e1c\u897f\u5c31\u9001\u7ed9\u4f60\u5427\u3002";
                     this.state.elderText[4][1] = null;
                     this.state.elderSpeakers = new int[]{1, 2, 1, 2, 2};
                  }

                  this.state.dialogText = this.state.elderText;
                  this.state.dialogSpeakers = this.state.elderSpeakers;
                  this.state.dialogLine = 0;
                  this.state.dialogId = 101;
                  this.state.direction = -1;
                  this.state.talking = true;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 101 && this.state.level == 14) {
                  String[][] dialogLines = new String[6][2];
                  dialogLines[0][0] = "\u4f60\u597d\uff0c\u5b69\u5b50\uff0c\u4f60\u7ec8\u4e8e\u6765";
                  dialogLines[0][1] = "\u5230\u8fd9\u91cc\u4e86\uff01";
                  dialogLines[1][0] = "\u6211\u5c06\u7ed9\u4f60\u4e00\u4e2a\u975e\u5e38\u597d\u7684";
                  dialogLines[1][1] = "\u5b9d\u7269\uff0c\u5b83\u53ef\u4ee5\u4f7f\u4f60\u7684\u653b";
                  dialogLines[2][0] = "\u51fb\u529b\u63d0\u5347110\u3002";
                  dialogLines[2][1] = "\u4f46\u4f60\u5fc5\u987b\u7528500\u70b9\u7ecf\u9a8c";
                  dialogLines[3][0] = "\u6765\u4ea4\u6362\u3002";
                  dialogLines[3][1] = null;
                  // Only the last two line pairs change with the test experience >= 500, so five
                  // hundred or more picks the first wording. This method spends no experience.
                  if (this.state.experience >= 500) {
                     dialogLines[4][0] = "...\uff0c\u6211\u6709\uff01";
                     dialogLines[4][1] = null;
                     dialogLines[5][0] = "\u597d\u5427\uff0c\u8fd9\u628a\u5251\u73b0\u5728\u5c31\u5f52";
                     dialogLines[5][1] = "\u4f60\u4e86\u3002";
                  } else {
                     dialogLines[4][0] = "\u6211\u6ca1\u6709\u90a3\u4e48\u591a\u3002";
                     dialogLines[4][1] = null;
                     dialogLines[5][0] = "\u7b49\u4f60\u7ecf\u9a8c\u591f\u4e86\u7684\u65f6\u5019\u518d";
                     dialogLines[5][1] = "\u6765\u5427\u3002";
                  }

                  this.state.dialogText = dialogLines;
                  this.state.dialogSpeakers = new int[]{2, 2, 2, 2, 1, 2};
                  this.state.dialogLine = 0;
                  this.state.dialogId = 101;
                  this.state.direction = -1;
                  this.state.talking = true;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 102 && this.state.level == 1) {
                  if (this.state.merchantText == null) {
                     this.state.merchantText = new String[4][2];
                     this.state.merchantText[0][0] = "\u6211\u662f\u4e2a\u5546\u4eba\uff0c\u4e0d\u77e5\u4e3a\u4f55";
                     this.state.merchantText[0][1] = "\u88ab\u6293\u5230\u8fd9\u91cc\u6765\u4e86\u3002";
                     this.state.merchantText[1][0] = "\u5feb\u8d70\u5427\uff0c\u4f60\u73b0\u5728\u5df2\u7ecf\u81ea";
                     this.state.merchantText[1][1] = "\u7531\u4e86\u3002";
                     this.state.merchantText[2][0] = "\u5bf9\uff0c\u6211\u73b0\u5728\u81ea\u7531\u4e86\u3002";
                     this.state.merchantText[2][1] = "\u9001\u4f60\u4e00\u6837\u4e1c\u897f\uff0c\u4f5c\u4e3a\u5bf9";
                     this.state.merchantText[3][0] = "\u4f60\u7684\u62a5\u7b54\u3002";
                     this.state.merchantText[3][1] = null;
                     this.state.merchantSpeakers = new int[]{2, 1, 2, 2};
                  }

                  this.state.dialogText = this.state.merchantText;
                  this.state.dialogSpeakers = this.state.merchantSpeakers;
                  this.state.dialogLine = 0;
                  this.state.dialogId = 102;
                  this.state.direction = -1;
                  this.state.talking = true;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 102 && this.state.level == 14) {
                  String[][] dialogLines = new String[9][2];
                  dialogLines[0][0] = "\u554a\u54c8\uff0c\u6b22\u8fce\u4f60\u7684\u5230\u6765\uff01";
                  dialogLines[0][1] = "\u6211\u8fd9\u91cc\u6709\u4e00\u4ef6\u5bf9\u4f60\u6765\u8bf4";
                  dialogLines[1][0] = "\u975e\u5e38\u597d\u7684\u5b9d\u7269\uff0c\u53ea\u8981\u4f60";
                  dialogLines[1][1] = "\u51fa\u5f97\u8d77\u94b1\uff0c\u6211\u5c31\u5356\u7ed9\u4f60";
                  dialogLines[2][0] = "\u5566\u3002";
                  dialogLines[2][1] = null;
                  dialogLines[3][0] = "\u4ec0\u4e48\u5b9d\u7269\uff1f\u8981\u591a\u5c11\u94b1\uff1f";
                  dialogLines[3][1] = null;
                  dialogLines[4][0] = "\u5b83\u662f\u8fd9\u4e2a\u6e38\u620f\u91cc\u6700\u597d\u7684";
                  dialogLines[4][1] = "\u76fe\u724c\uff0c\u9632\u5fa1\u529b\u53ef\u4ee5\u589e\u52a0";
                  dialogLines[5][0] = "120\u3002\u800c\u4f60\u53ea\u8981\u51fa800\u4e2a";
                  dialogLines[5][1] = "\u91d1\u5e01\u5c31\u53ef\u4ee5\u4e70\u53bb\u3002\u600e\u4e48";
                  dialogLines[6][0] = "\u6837\uff0c\u4f60\u6709800\u4e2a\u91d1\u5e01\uff1f";
                  dialogLines[6][1] = null;
                  // As with the level 14 code 101 dialog, only the closing pairs depend on the
                  // test coins >= 800. No coins are taken here.
                  if (this.state.coins >= 800) {
                     dialogLines[7][0] = "\u6211\u6709800\u4e2a\u91d1\u5e01\uff01";
                     dialogLines[7][1] = null;
                     dialogLines[8][0] = "\u597d\uff0c\u6210\u4ea4\uff01";
                     dialogLines[8][1] = null;
                  } else {
                     dialogLines[7][0] = "\u73b0\u5728\u8fd8\u6ca1\u6709...";
                     dialogLines[7][1] = null;
                     dialogLines[8][0] = "\u4e0b\u6b21\u6709\u94b1\u518d\u6765\u3002";
                     dialogLines[8][1] = null;
                  }

                  this.state.dialogText = dialogLines;
                  this.state.dialogSpeakers = new int[]{2, 2, 2, 1, 2, 2, 2, 1, 2};
                  this.state.dialogLine = 0;
                  this.state.dialogId = 102;
                  this.state.direction = -1;
                  this.state.talking = true;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 103 && !this.state.rescued) {
                  this.state.rescued = true;
                  String[][] dialogLines = new String[5][2];
                  dialogLines[0][0] = "\u9ad8\u8d35\u7684\u516c\u4e3b\u6bbf\u4e0b\uff0c\u6211\u662f";
                  dialogLines[0][1] = "\u6765\u6551\u4f60\u7684\u3002";
                  dialogLines[1][0] = "\u5927\u9b54\u5934\u5df2\u7ecf\u88ab\u6211\u6740\u6b7b\uff0c";
                  dialogLines[1][1] = "\u73b0\u5728\u60a8\u5df2\u7ecf\u83b7\u6551\u4e86\u3002";
                  dialogLines[2][0] = "\u591a\u8c22\u52c7\u58eb\uff01\u771f\u8c61\u505a\u4e86\u4e00";
                  dialogLines[2][1] = "\u573a\u6076\u68a6\u3002";
                  dialogLines[3][0] = "\u73b0\u5728\u6211\u4eec\u53ef\u4ee5\u79bb\u5f00\u8fd9\u4e2a";
                  dialogLines[3][1] = "\u9b3c\u5730\u65b9\u4e86\u3002";
                  dialogLines[4][0] = "\u662f\u7684\u3002\u6211\u5e26\u4f60\u53bb\u89c1\u6211\u7236";
                  dialogLines[4][1] = "\u7687...";
                  this.state.dialogText = dialogLines;
                  this.state.dialogSpeakers = new int[]{1, 1, 2, 1, 2};
                  this.state.dialogLine = 0;
                  this.state.dialogId = 103;
                  this.state.direction = -1;
                  this.state.talking = true;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 100) {
                  // Eleven line pairs are matched by eleven speaker entries, built on first
                  // contact and reused afterwards.
                  if (this.state.fairyText == null) {
                     this.state.fairyText = new String[11][2];
                     this.state.fairyText[0][0] = "\u52c7\u58eb...";
                     this.state.fairyText[0][1] = null;
                     this.state.fairyText[1][0] = "\u6211\u6765\u627e\u516c\u4e3b\uff0c\u8bf7\u4ed9\u5b50\u6307";
                     this.state.fairyText[1][1] = "\u70b9\u3002";
                     this.state.fairyText[2][0] = "\u516c\u4e3b\u88ab\u6076\u9b54\u56da\u7981\u5728\u8fd9\u5ea7";
                     this.state.fairyText[2][1] = "\u9b54\u5854\u91cc\u3002";
                     this.state.fairyText[3][0] = "\u4f60\u53ea\u6709\u6d88\u706d\u7b2c20\u5c42\u7684\u5927";
                     this.state.fairyText[3][1] = "\u9b54\u5934\uff0c\u4f60\u624d\u80fd\u591f\u6551\u51fa\u516c";
                     this.state.fairyText[4][0] = "\u4e3b\u3002\u4ee5\u524d\u6709\u5f88\u591a\u52c7\u58eb\u8fdb";
                     this.state.fairyText[4][1] = "\u53bb\u540e\u518d\u4e5f\u6ca1\u6709\u770b\u5230\u51fa\u6765";
                     this.state.fairyText[5][0] = "\u8fc7\u3002";
                     this.state.fairyText[5][1] = null;
                     this.state.fairyText[6][0] = "\u6211\u8981\u8fdb\u53bb\u8bd5\u8bd5\u3002";
                     this.state.fairyText[6][1] = null;
                     this.state.fairyText[7][0] = "\u52c7\u6562\u7684\u4eba\uff0c\u4f60\u8fd8\u5fc5\u987b\u5f97";
                     this.state.fairyText[7][1] = "\u8fd0\u7528\u8db3\u591f\u7684\u7b56\u7565\uff0c\u624d\u80fd";
                     this.state.fairyText[8][0] = "\u6253\u8d25\u90a3\u4e9b\u6076\u9b54\u3002";
                     this.state.fairyText[8][1] = "\u53e6\u5916\uff0c\u9b54\u5854\u91cc\u6709\u5f88\u591a\u5b9d";
                     this.state.fairyText[9][0] = "\u7269\uff0c\u5b83\u4eec\u80fd\u5e2e\u52a9\u4f60\u589e\u957f";
                     this.state.fairyText[9][1] = "\u529f\u529b\u3002";
                     this.state.fairyText[10][0] = "\u975e\u5e38\u611f\u8c22\uff01";
                     this.state.fairyText[10][1] = null;
                     this.state.fairySpeakers = new int[]{2, 1, 2, 2, 2, 2, 1, 2, 2, 2, 1};
                  }

                  this.state.dialogText = this.state.fairyText;
                  this.state.dialogSpeakers = this.state.fairySpeakers;
                  this.state.dialogLine = 0;
                  this.state.dialogId = 100;
                  this.state.direction = -1;
                  this.state.talking = true;
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 22) {
                  // The hero's 125 is cleared from the floor being left before resetState and the
                  // level change. loadLevel(true) and arriveFromBelow then run against the new
                  // level number.
                  this.state.map[this.state.level][this.state.row][this.state.col] = 1;
                  this.state.levelLoader.resetState();
                  this.state.level++;
                  this.state.levelLoader.loadLevel(true);
                  this.state.levelLoader.arriveFromBelow();
                  // showTitle blocks further steps. animStart is recorded at the moment the title
                  // appears.
                  this.state.showTitle = true;
                  // animStart is taken after the new floor is set up, so the title timing starts
                  // from the moment the title appears, not from the loading work.
                  this.state.animStart = System.currentTimeMillis();
                  this.state.refresh();
                  this.game.playAlert("luoTi.mid");
               } else if (type == 23) {
                  // A down step acts only on levels 1..18. On level 0, or level 19 and above, a
                  // bump into code 23 does nothing at all.
                  if (this.state.level > 0 && this.state.level < 19) {
                     this.state.map[this.state.level][this.state.row][this.state.col] = 1;
                     this.state.levelLoader.resetState();
                     this.state.level--;
                     this.state.levelLoader.arriveFromAbove();
                     this.state.showTitle = true;
                     this.state.animStart = System.currentTimeMillis();
                     this.state.refresh();
                     this.game.playAlert("luoTi.mid");
                  }
               } else if (type == 104) {
                  // The shop is entered only through the middle of three shop tiles
                  if (tr > 0 && tr < GameScreen.mapRows - 1) {
                     // The row test keeps tr - 1 and tr + 1 inside the map. Example: 104 cells at
                     // rows 4, 5 and 6 of one column open only when entered at row 5, from the
                     // left or right. Stepping down into row 4 sees row 3 and is refused.
                     if (this.state.map[this.state.level][tr - 1][tc] == 104
                        && this.state.map[this.state.level][tr + 1][tc] == 104) {
                        // Only levels 2 and 10 open a shop from the middle tile. On other levels
                        // nothing opens and blocked stays false, but code 104 still triggers the
                        // position bookkeeping.
                        if (this.state.level == 2) {
                           // Two header lines and four option strings are filled and shopCount is
                           // set to 3. resetKeys runs before shopOpen is raised, and the new
                           // shopOpen flag also ends continueMove. Prices appear only in the text,
                           // and nothing is charged here.
                           this.state.shopMode = 104;
                           this.state.shopText[0] = "\u5982\u679c\u60a8\u670925\u70b9\u91d1\u5e01\uff0c";
                           this.state.shopText[1] = "\u53ef\u8d2d\u4e70\u4e0b\u5217\u4e4b\u4e00\uff1a";
                           this.state.shopOptions[0] = "\u8d2d\u4e70800\u70b9\u751f\u547d";
                           this.state.shopOptions[1] = "\u8d2d\u4e704\u70b9\u653b\u51fb\u529b";
                           this.state.shopOptions[2] = "\u8d2d\u4e704\u70b9\u9632\u5fa1\u529b";
                           this.state.shopOptions[3] = "\u79bb\u5f00\u5546\u5e97";
                           this.state.shopCount = 3;
                           this.state.resetKeys();
                           this.state.shopOpen = true;
                           this.state.setShopCommands();
                           this.state.refresh();
                           this.game.playAlert("say.mid");
                        } else if (this.state.level == 10) {
                           this.state.shopMode = 104;
                           this.state.shopText[0] = "\u5982\u679c\u60a8\u6709100\u70b9\u91d1\u5e01\uff0c";
                           this.state.shopText[1] = "\u53ef\u8d2d\u4e70\u4e0b\u5217\u4e4b\u4e00\uff1a";
                           this.state.shopOptions[0] = "\u8d2d\u4e704000\u70b9\u751f\u547d";
                           this.state.shopOptions[1] = "\u8d2d\u4e7020\u70b9\u653b\u51fb\u529b";
                           this.state.shopOptions[2] = "\u8d2d\u4e7020\u70b9\u9632\u5fa1\u529b";
                           this.state.shopOptions[3] = "\u79bb\u5f00\u5546\u5e97";
                           this.state.shopCount = 3;
                           this.state.resetKeys();
                           this.state.shopOpen = true;
                           this.state.setShopCommands();
                           this.state.refresh();
                           this.game.playAlert("say.mid");
                        }
                     } else {
                        blocked = true;
                        this.game.playAlert("pkfail.mid");
                     }
                  } else {
                     blocked = true;
                     this.game.playAlert("pkfail.mid");
                  }
               } else if (type == 101 && this.state.level == 4) {
                  // Code 101 on levels 4 and 12 opens a shop with shopMode 101, set up the same
                  // way as the 104 shops. The cell stays on the map and no experience is spent in
                  // this method.
                  this.state.shopMode = 101;
                  this.state.shopText[0] = "\u5b69\u5b50\uff0c\u53ea\u8981\u4f60\u6709\u8db3\u591f";
                  this.state.shopText[1] = "\u7684\u7ecf\u9a8c\uff0c\u4f60\u53ef\u4ee5\uff1a";
                  this.state.shopOptions[0] = "\u63d0\u53471\u7ea7\uff08\u9700100\u70b9\uff09";
                  this.state.shopOptions[1] = "\u589e\u52a0\u653b\u51fb5\uff08\u970030\u70b9\uff09";
                  this.state.shopOptions[2] = "\u589e\u52a0\u9632\u5fa15\uff08\u970030\u70b9\uff09";
                  this.state.shopOptions[3] = "\u79bb\u53bb";
                  this.state.shopCount = 3;
                  this.state.resetKeys();
                  this.state.shopOpen = true;
                  this.state.setShopCommands();
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 101 && this.state.level == 12) {
                  this.state.shopMode = 101;
                  this.state.shopText[0] = "\u5b69\u5b50\uff0c\u53ea\u8981\u4f60\u6709\u8db3\u591f";
                  this.state.shopText[1] = "\u7684\u7ecf\u9a8c\uff0c\u4f60\u53ef\u4ee5\uff1a";
                  this.state.shopOptions[0] = "\u63d0\u53473\u7ea7\uff08\u9700270\u70b9\uff09";
                  this.state.shopOptions[1] = "\u589e\u52a0\u653b\u51fb17\uff08\u970095\u70b9\uff09";
                  this.state.shopOptions[2] = "\u589e\u52a0\u9632\u5fa117\uff08\u970095\u70b9\uff09";
                  this.state.shopOptions[3] = "\u79bb\u53bb";
                  this.state.shopCount = 3;
                  this.state.resetKeys();
                  this.state.shopOpen = true;
                  this.state.setShopCommands();
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 102 && this.state.level == 4) {
                  // Code 102 on levels 4 and 11 opens a shop with shopMode 102. Keys and coins are
                  // not changed here.
                  this.state.shopMode = 102;
                  this.state.shopText[0] = "\u94b1\u662f\u4e07\u80fd\u7684\u597d\u4e1c\u897f\uff0c";
                  this.state.shopText[1] = "\u53ea\u8981\u60a8\u6709\u91d1\u5e01\uff0c\u53ef\uff1a";
                  this.state.shopOptions[0] = "\u4e701\u628a\u9ec4\u94a5\u5319\uff08\u970010\u70b9\uff09";
                  this.state.shopOptions[1] = "\u4e701\u628a\u84dd\u94a5\u5319\uff08\u970050\u70b9\uff09";
                  this.state.shopOptions[2] = "\u4e701\u628a\u7ea2\u94a5\u5319\uff08\u9700100\u70b9\uff09";
                  this.state.shopOptions[3] = "\u79bb\u53bb";
                  this.state.shopCount = 3;
                  this.state.resetKeys();
                  this.state.shopOpen = true;
                  this.state.setShopCommands();
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 102 && this.state.level == 11) {
                  this.state.shopMode = 102;
                  this.state.shopText[0] = "\u5982\u679c\u60a8\u7f3a\u94b1\u82b1\uff0c\u60a8\u53ef";
                  this.state.shopText[1] = "\u4ee5\u628a\u94a5\u5319\u5356\u7ed9\u6211\uff1a";
                  this.state.shopOptions[0] = "\u53561\u628a\u9ec4\u94a5\u5319\uff087\u70b9\uff09";
                  this.state.shopOptions[1] = "\u53561\u628a\u84dd\u94a5\u5319\uff0835\u70b9\uff09";
                  this.state.shopOptions[2] = "\u53561\u628a\u7ea2\u94a5\u5319\uff0870\u70b9\uff09";
                  this.state.shopOptions[3] = "\u79bb\u53bb";
                  this.state.shopCount = 3;
                  this.state.resetKeys();
                  this.state.shopOpen = true;
                  this.state.setShopCommands();
                  this.state.refresh();
                  this.game.playAlert("say.mid");
               } else if (type == 10) {
                  // Code 10 is cleared from the map with no sound and no hero movement, so the
                  // next step in that direction lands on a cell of code 1.
                  this.state.map[this.state.level][tr][tc] = 1;
                  this.state.refresh();
                  this.state.heroMoving = true;
               }

               // Blocked move or NPC contact: remember the position and redraw
               if ((
                  blocked
                     || type == 0
                     || type == 105
                     || type == 101
                     || type == 102
                     || type == 104
               )
                  && this.state.lastRow != -1
                  && (this.state.lastRow != this.state.row || this.state.lastCol != this.state.col)) {
                  // This runs only when a position is already remembered, since lastRow is not -1,
                  // and differs from the current cell. Writing the current cell makes later calls
                  // from it do nothing. It also ends continueMove, whose target is now the hero's
                  // cell. Example: hero at (3,4) walking toward (3,8) bumps a 0 at (3,5);
                  // lastRow/lastCol become (3,4) and the walk stops.
                  this.state.lastRow = this.state.row;
                  this.state.lastCol = this.state.col;

                  try {
                     // Any exception from the 10 ms sleep, an interrupt included, is ignored, so
                     // the redraw below still happens.
                     Thread.sleep(10L);
                  } catch (Exception e) {
                  }

                  this.state.needsRepaint = true;
                  this.state.refresh();
               }
            }
         }
      }
   }

   /**
    * Indices 0..4 match the five stat branches of pickUp. Index 5 has no branch, so with it only
    * the name reaches the message.
    */
   static final String[] STAT_NAMES = new String[]{"\u751f\u547d", "\u653b\u51fb\u529b", "\u9632\u5fa1\u529b", "\u91d1\u5e01", "\u7ecf\u9a8c", "\u6570\u91cf"};
   // For pickup codes 6..30: the name, the stat it raises (an index into STAT_NAMES) and by how
   // much. 27..30 give what ChoiceHandler gives for them; null marks a code that is no pickup.
   static final String[] PICKUP_NAMES = new String[]{"\u9ec4\u94a5\u5319", "\u84dd\u94a5\u5319", "\u7ea2\u94a5\u5319", "\u7eff\u94a5\u5319", null, null,
      "\u7ea2\u836f\u6c34", "\u84dd\u836f\u6c34", "\u7ea2\u5b9d\u77f3", "\u84dd\u5b9d\u77f3", null, "\u94c1\u5251", "\u94c1\u76fe", "\u94f6\u5251", "\u94f6\u76fe", "\u5723\u6c34",
      null, null, "\u91d1\u5e01\u888b", "\u7ecf\u9a8c\u4e66", null, "\u9752\u950b\u5251", "\u9ec4\u91d1\u76fe", "\u5723\u5149\u5251", "\u661f\u5149\u76fe"};
   /**
    * The stat index for each code from 6 onward. Codes 6..9 use 5, so pickUp adds nothing for them
    * and movePlayer's keys increment is the only gain.
    */
   static final int[] PICKUP_STATS = new int[]{5, 5, 5, 5, 0, 0, 0, 0, 1, 2, 0, 1, 2, 1, 2, 0, 0, 0, 3, 4, 0, 1, 2, 1, 2};
   /**
    * The amount added to the chosen stat. Example: code 21 is index 15, with stat 0 and amount
    * 1000, so hp grows by 1000.
    */
   static final int[] PICKUP_AMOUNTS = new int[]{1, 1, 1, 1, 0, 0, 100, 250, 2, 2, 0, 10, 10, 25, 25, 1000, 0, 0, 100, 100, 0, 70, 85, 110, 120};

   /**
    * Adds what pickup code type gives (keys are counted by movePlayer) and puts its message in
    * messageText, in ChoiceHandler's form.
    */
   public void pickUp(int type) {
      // type must be in 6..30 or these lookups throw ArrayIndexOutOfBoundsException. Example: code
      // 19 is index 13, with stat 1 and amount 25, so attack grows by 25.
      int stat = PICKUP_STATS[type - 6];
      int amount = PICKUP_AMOUNTS[type - 6];
      // A stat of 5 falls through every branch and changes nothing.
      if (stat == 0) {
         GameScreen.hp += amount;
      } else if (stat == 1) {
         GameScreen.attack += amount;
      } else if (stat == 2) {
         GameScreen.defense += amount;
      } else if (stat == 3) {
         this.state.coins += amount;
      } else if (stat == 4) {
         this.state.experience += amount;
      }
      // The message is the item name, a comma, the stat name, a fixed character, the amount and a
      // closing mark. movePlayer sets showMessage or redraws after this, so the text is in place
      // first.
      this.state.messageText = PICKUP_NAMES[type - 6] + ", " + STAT_NAMES[stat] + "\u957f" + amount + "\uff01";
   }

   /**
    * Steps towards lastRow/lastCol, the target of a tap, through movePlayer until the target is
    * reached, a step is refused or changes nothing, or a talk, fight, shop, door or floor change
    * takes over.
    */
   public void continueMove() {
      // The starting level is captured so the loop ends as soon as a step changes floor. The map
      // row and column read below also stay on this level.
      int level = this.state.level;
      // The walk goes on only while a target is set (lastRow is not -1), the hero is not on it,
      // and no talk, message, fight, door, shop or floor title has started.
      while (this.state.lastRow != -1 && this.state.level == level
         && (this.state.row != this.state.lastRow || this.state.col != this.state.lastCol)
         && !this.state.talking && !this.state.showMessage && !this.state.fighting
         && !this.state.doorOpening && !this.state.shopOpen && !this.state.showTitle) {
         int row = this.state.row;
         int col = this.state.col;
         // The row gap is closed before the column gap, so the path is L-shaped. Example: from
         // (2,2) to (5,4) the walk makes three steps in direction 1, then two in direction 0.
         if (row != this.state.lastRow) {
            this.state.direction = row < this.state.lastRow ? 1 : 3;
         } else {
            this.state.direction = col < this.state.lastCol ? 0 : 2;
         }
         // The target cell is worked out again here only to read its code before the step.
         // movePlayer applies its own edge checks.
         int tr = this.state.direction == 1 ? row + 1 : this.state.direction == 3 ? row - 1 : row;
         int tc = this.state.direction == 0 ? col + 1 : this.state.direction == 2 ? col - 1 : col;
         // map holds bytes, so the code before the step is kept for the no-progress test below.
         byte before = this.state.map[level][tr][tc];
         // waitTicks is reset before every step of the walk.
         this.state.waitTicks = 0;
         this.movePlayer();
         // The walk stops when a step changed nothing: same level, same cell and the same code at
         // the target. Example: a target of code 11 matches no branch and is not in the
         // bookkeeping list, so without this test the loop would repeat forever. Clearing code 10,
         // 16 or 26 changes the map, so the walk goes on.
         if (this.state.level == level && this.state.row == row && this.state.col == col
            && this.state.map[level][tr][tc] == before) {
            break;
         }
         // 30 ms between steps, slept on the calling thread.
         this.game.sleepFor(30L);
      }
      // heroMoving is cleared once, after the whole walk ends, whatever stopped it.
      this.state.heroMoving = false;
   }
}
