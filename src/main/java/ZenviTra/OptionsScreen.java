/*
 * Shows two toggle settings, sound and slow mode, as radio dots, with a red box around the row
 * under the cursor. Up and down move the cursor, and fire or the left soft command flips the
 * selected flag directly on the `DemonTower` game object. The right soft command returns to the
 * main screen.
 */
package ZenviTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class OptionsScreen extends SoftKeyCanvas {
   DemonTower game;
   String[] labels = new String[3];
   int cursor = 0;
   Item changeCommand;
   Item backCommand;

   public OptionsScreen(DemonTower game) {
      this.game = game;
      super.initFont();
      this.labels[0] = "开前景音效";
      this.labels[1] = "慢速游戏模式";
      this.changeCommand = new Item("改变", 4, 1);
      this.backCommand = new Item("保存返回", 4, 2);
      this.setLeftCommand(this.changeCommand);
      this.setRightCommand(this.backCommand);
   }

   public void paint(Graphics graphics) {
      try {
         this.game.paintBackground(graphics);
         // Text starts right of the radio dot, which is drawn one and a half font heights to the
         // left of `x`.
         int x = super.fontHeight + super.fontHeight / 2 + 10;
         int y = 2 * super.fontHeight;

         for(int row = 0; row < 2; ++row) {
            graphics.setColor(255, 255, 255);
            graphics.fillArc(x - super.fontHeight / 2 - super.fontHeight, y + 2, super.fontHeight - 4, super.fontHeight - 4, 0, 360);
            graphics.setColor(0);
            graphics.drawArc(x - super.fontHeight / 2 - super.fontHeight, y + 2, super.fontHeight - 4, super.fontHeight - 4, 0, 360);
            int checked = 0;
            if (row == 0 && this.game.soundEnabled) {
               checked = 1;
            }

            if (row == 1 && this.game.slowMode) {
               checked = 1;
            }

            if (checked == 1) {
               graphics.setColor(128, 0, 0);
               graphics.fillArc(x - super.fontHeight / 2 - super.fontHeight + 3, y + 2 + 3, super.fontHeight - 4 - 6, super.fontHeight - 4 - 6, 0, 360);
            }

            graphics.setColor(255, 255, 255);
            graphics.drawString(this.labels[row], x, y, Graphics.TOP | Graphics.LEFT);
            y += 2 * super.fontHeight;
         }

         int boxX = 5;
         // The box's y matches the row layout, which starts at `2 * fontHeight` and steps by `2 *
         // fontHeight`, raised by 2 pixels to frame the text.
         int boxY = 2 * super.fontHeight + this.cursor * 2 * super.fontHeight - 2;
         graphics.setColor(255, 0, 0);
         graphics.drawRect(boxX, boxY, screenWidth - 10, super.fontHeight + 3);
         super.paint(graphics);
      } catch (Exception e) {
      }

   }

   public void dispatchCommand(Item command, Displayable displayable) {
      try {
         if (command == this.backCommand) {
            this.game.startMainScreen();
         } else if (command == this.changeCommand) {
            this.applySelected();
         }
      } catch (Exception e) {
      }

   }

   protected void keyPressed(int keyCode) {
      if (!super.handleSoftKey(keyCode)) {
         int action = this.getGameAction(keyCode);
         // The up branch runs when the action is UP or the key is 4. The down branch runs when the
         // action is DOWN or the key is 8. Moving up stops at row 0, but moving down wraps from
         // row 1 back to 0.
         if (action != Canvas.UP && keyCode != Canvas.KEY_NUM4) {
            if (action != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
               if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                  this.applySelected();
               }
            } else {
               if (this.cursor < 1) {
                  ++this.cursor;
               } else {
                  this.cursor = 0;
               }

               super.refresh();
               this.game.playAlert("CDXZ.mid");
            }
         } else if (this.cursor > 0) {
            --this.cursor;
            super.refresh();
            this.game.playAlert("CDXZ.mid");
         }

      }
   }

   public void applySelected() {
      // Only cursor values 0 and 1 match a setting. Any other value does nothing.
      if (this.cursor >= 0 && this.cursor < 2) {
         this.game.playAlert("CDXZQD.mid");
         if (this.cursor == 0) {
            this.game.soundEnabled = !this.game.soundEnabled;
            // A sound plays only when sound has just been turned on, which confirms the change.
            if (this.game.soundEnabled) {
               this.game.playSound(true);
            }
         } else if (this.cursor == 1) {
            this.game.slowMode = !this.game.slowMode;
         }

         super.refresh();
      }
   }
}
