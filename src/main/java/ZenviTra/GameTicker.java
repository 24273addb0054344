/*
 * Advances the shared `GameScreen` state by one step per call and asks it to repaint. `tickCount`
 * runs 1 to 4 and is reset at the end, so some work happens only on every fourth call. Only one
 * activity runs per call, in fixed priority order: title display, door opening, message display,
 * fighting, dialog input, hero movement, then ending credits. `stepCount` is shared by the door,
 * message, fight and ending stages as their counter. Any exception is printed and swallowed, so a
 * failing tick never stops the caller.
 */
package ZenviTra;

public class GameTicker {
   public GameScreen state;
   public DemonTower game;

   public GameTicker(DemonTower game, GameScreen state) {
      this.game = game;
      this.state = state;
   }

   public void tick() {
      try {
         if (this.state.gameActive) {
            ++this.state.tickCount;
            if (this.state.showTitle) {
               // The floor title set by `showTitle` stays up until 500 ms have passed since
               // `animStart`.
               if (System.currentTimeMillis() - this.state.animStart > 500L) {
                  this.state.showTitle = false;
                  this.state.needsRepaint = true;
                  this.state.refresh();
               }
            } else {
               boolean refreshed = false;
               if (this.state.doorOpening) {
                  ++this.state.stepCount;
                  // The door stays in its opening state for four ticks. Then its map cell is set
                  // to 1. On level 15 this also starts dialog 80.
                  if (this.state.stepCount > 3) {
                     if (this.state.level == 15) {
                        this.state.dialogText = new String[][]{{"停止！愚蠢的人类！", null}, {"你停止！歹毒的恶魔。", "快把公主交出来！"}, {"打赢我再说。哈哈！", null}};
                        this.state.dialogSpeakers = new int[]{2, 1, 2};
                        this.state.dialogLine = 0;
                        this.state.dialogId = 80;
                        this.state.direction = -1;
                        this.state.talking = true;
                        this.game.playAlert("say.mid");
                     }

                     this.state.doorOpening = false;
                     this.state.map[this.state.level][this.state.doorRow][this.state.doorCol] = 1;
                  }

                  this.state.refresh();
                  refreshed = true;
               } else if (this.state.showMessage) {
                  // Each message tick sleeps 50 ms, so the message closes after four ticks and at
                  // least 200 ms.
                  Thread.sleep(50L);
                  ++this.state.stepCount;
                  if (this.state.stepCount > 3 && this.state.showMessage) {
                     this.state.showMessage = false;
                     this.state.needsRepaint = true;
                  }

                  this.state.refresh();
                  refreshed = true;
               } else if (this.state.fighting) {
                  // Fight rounds happen only on every fourth tick.
                  if (this.state.tickCount >= 4) {
                     ++this.state.stepCount;
                     if (this.state.monsterHp > 0) {
                        // The monster tables are indexed from monster id 50. Each round takes the
                        // hero's attack minus the monster's defense off `monsterHp`.
                        this.state.monsterHp -= GameScreen.attack - GameData.monsterDefense[this.state.monsterId - 50];
                        if (this.state.monsterHp <= 0) {
                           this.state.monsterHp = 0;
                           if (this.state.monsterId == 64) {
                              // For these four monster ids, the killing blow also cuts the hero's
                              // hp to a fixed fraction. For example, with id 64 and hp 500, hp
                              // becomes 4*500/5 = 400.
                              GameScreen.hp = 4 * GameScreen.hp / 5;
                              this.game.playAlert("souSang.mid");
                           } else if (this.state.monsterId == 67) {
                              GameScreen.hp = 2 * GameScreen.hp / 3;
                              this.game.playAlert("souSang.mid");
                           } else if (this.state.monsterId == 68) {
                              GameScreen.hp = 3 * GameScreen.hp / 4;
                              this.game.playAlert("souSang.mid");
                           } else if (this.state.monsterId == 76) {
                              GameScreen.hp = 1 * GameScreen.hp / 2;
                              this.game.playAlert("souSang.mid");
                           } else {
                              this.game.playAlert("beat1.mid");
                           }
                        } else {
                           // the monster strikes back only with attack above the hero's defense
                           if (GameData.monsterAttack[this.state.monsterId - 50] > GameScreen.defense) {
                              GameScreen.hp = GameScreen.hp - (GameData.monsterAttack[this.state.monsterId - 50] - GameScreen.defense);
                           }

                           // The hit sound is chosen by which band of ten the monster id falls in.
                           if (this.state.monsterId < 50) {
                              this.game.playAlert("beat1.mid");
                           } else if (this.state.monsterId < 70) {
                              this.game.playAlert("beat2.mid");
                           } else if (this.state.monsterId < 80) {
                              this.game.playAlert("beat3.mid");
                           } else {
                              this.game.playAlert("beat4.mid");
                           }
                        }

                        this.state.refresh();
                        refreshed = true;
                     } else if (this.state.stepCount > 1) {
                        // Once `monsterHp` is 0, `stepCount` keeps rising every fourth tick. When
                        // it passes 1, the first pass sets `winSeen` and plays the end sound. The
                        // next pass pays out gold and experience, clears the monster's cell to 1,
                        // and opens the reward message.
                        if (this.state.winSeen) {
                           // `stepCount` is reset here because the message branch counts it up
                           // again from 0 to close the message after four ticks.
                           this.state.stepCount = 0;
                           this.state.messageText = "得到金币" + GameData.monsterGold[this.state.monsterId - 50] + "，经验" + GameData.monsterExp[this.state.monsterId - 50] + "！";
                           this.state.coins += GameData.monsterGold[this.state.monsterId - 50];
                           this.state.experience += GameData.monsterExp[this.state.monsterId - 50];
                           this.state.fighting = false;
                           this.state.map[this.state.level][this.state.monsterRow][this.state.monsterCol] = 1;
                           this.state.needsRepaint = true;
                           this.state.refresh();

                           try {
                              Thread.sleep(50L);
                           } catch (Exception e) {
                           }

                           this.state.showMessage = true;
                           this.state.refresh();
                           refreshed = true;
                           this.game.playAlert("bonus1.mid");
                           // Beating these two monsters on these floors chains a dialog right
                           // after the reward message.
                           if (this.state.level == 17 && this.state.monsterId == 81) {
                              this.game.sleepFor(500L);
                              this.state.dialogText = new String[][]{{"看不出来你还真有两", "下子，有本领的话就"}, {"来20楼，你就可以见", "识到我真正的实力！"}};
                              this.state.dialogSpeakers = new int[]{2, 2};
                              this.state.dialogLine = 0;
                              this.state.dialogId = 81;
                              this.state.direction = -1;
                              this.state.talking = true;
                              this.state.refresh();
                              this.game.playAlert("say.mid");
                           } else if (this.state.level == 19 && this.state.monsterId == 83) {
                              this.state.dialogText = new String[][]{{"啊...，怎么可能呢？", "我怎么可能会被你打"}, {"败呢？不，不要这样", "......"}};
                              this.state.dialogSpeakers = new int[]{2, 2};
                              this.state.dialogLine = 0;
                              this.state.dialogId = 83;
                              this.state.direction = -1;
                              this.state.talking = true;
                              this.state.refresh();
                              this.game.playAlert("say.mid");
                           }
                        } else {
                           this.state.winSeen = true;
                           this.state.refresh();
                           refreshed = true;
                           this.game.playAlert("end.mid");
                        }
                     }
                  }
               } else if (this.state.talking) {
                  // Dialog input is handled here only when a direction or fire counter is above 1
                  // and the dialog id is 80, 81, 83, or 100 or more. `handleChoice` runs once
                  // `waitTicks` reaches 3.
                  if ((this.state.keyUp > 1 || this.state.keyDown > 1 || this.state.keyLeft > 1 || this.state.keyRight > 1 || this.state.keyFire > 1) && (this.state.dialogId >= 100 || this.state.dialogId == 80 || this.state.dialogId == 81 || this.state.dialogId == 83)) {
                     ++this.state.waitTicks;
                     if (this.state.waitTicks >= 3) {
                        this.state.dialog.handleChoice();
                     }
                  }
               } else if (this.state.heroMoving) {
                  // `tickCount` is 1 to 4 here, so the walk frame flips on three ticks out of
                  // every four.
                  if (this.state.tickCount >= 2) {
                     this.state.heroAnimFrame = (this.state.heroAnimFrame + 1) % 2;
                  }

                  ++this.state.waitTicks;
                  // The hero takes a step only after `waitTicks` reaches 3.
                  if (this.state.waitTicks >= 3) {
                     this.state.movePlayer();
                  }
               } else if (this.state.ending) {
                  // `stepCount` rises by 2 per tick during the ending. The credit lines are built
                  // once, when it first reaches 11 or more.
                  this.state.stepCount += 2;
                  if (this.state.stepCount >= 11 && this.state.creditLines == null) {
                     this.state.creditLines = new String[19];
                     this.state.creditLines[0] = "当公主和勇士走出魔塔的";
                     this.state.creditLines[1] = "时候，王国正率领军队来";
                     this.state.creditLines[2] = "到了海边。";
                     this.state.creditLines[3] = "回国后，勇士受到了民族";
                     this.state.creditLines[4] = "英雄般的欢迎。";
                     this.state.creditLines[5] = "随后，国王为公主和勇士";
                     this.state.creditLines[6] = "举行了隆重的婚礼。";
                     this.state.creditLines[7] = "并且，国王兑现了自己的";
                     this.state.creditLines[8] = "诺言，将王位传给了勇士";
                     this.state.creditLines[9] = "。";
                     this.state.creditLines[10] = "从此，勇士和公主幸福地";
                     this.state.creditLines[11] = "生活在一起......";
                     this.state.creditLines[12] = "                           ";
                     this.state.creditLines[13] = "                           ";
                     this.state.creditLines[14] = "--------全剧终--------------";
                     this.state.creditLines[15] = "                          ";
                     this.state.creditLines[16] = "                          ";
                     this.state.creditLines[17] = "---www.maker.example 制作--------";
                     this.state.creditLines[18] = "-----2005年1月16日----------";
                  }

                  // the credits have scrolled past the top of the screen
                  if (this.state.stepCount >= 12 && 4 * this.state.fontHeight - 2 * (this.state.stepCount - 12) + 19 * this.state.fontHeight < 0) {
                     this.state.ending = false;
                     this.state.gameActive = false;
                     this.game.startMainScreen();
                  }

                  this.state.needsRepaint = true;
                  this.state.refresh();
               }

               // Every fourth tick the shared animation frame flips. A repaint is requested only
               // if none was made above and no menu, shop or dialog is open.
               if (this.state.tickCount >= 4) {
                  this.state.animFrame = (this.state.animFrame + 1) % 2;
                  if (!this.state.menuOpen && !refreshed && !this.state.shopOpen && !this.state.talking) {
                     this.state.refresh();
                  }
               }
            }

            if (this.state.tickCount >= 4) {
               this.state.tickCount = 0;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
