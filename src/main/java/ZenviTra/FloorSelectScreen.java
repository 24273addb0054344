/*
 * Shows a grid of floors, three per row, from the first floor up to `state.topFloor`, and lets the
 * player pick one to move the hero to. The arrow keys and the number keys move a cursor within the
 * visible rows and scroll the list at its edges. Fire or the left soft command calls `enterFloor`,
 * which rewrites the shared `GameScreen` state and hands control back to `game.resumeOrStart()`.
 * Cancelling only clears `state.selecting`. Each repaint recomputes `rowCount` from `topFloor`,
 * and the move methods read that value.
 */
package ZenviTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class FloorSelectScreen extends SoftKeyCanvas {
   public GameScreen state;
   public DemonTower game;
   public int focusCol = -1;
   public int focusRow = -1;
   public int floorsPerRow = 3;
   public int rowCount = 0;
   /**
    * `cursorRow` counts rows from the top of the visible window, not from the first floor. The
    * floor under the cursor is `3 * (scrollRow + cursorRow) + cursorCol`, zero-based.
    */
   public int cursorRow = 0;
   public int cursorCol = 0;
   public int scrollRow = 0;
   public int visibleRows = 0;
   int listTop = 0;
   int rowGap = 2;
   int cellX = 0;
   int cellWidth = 0;
   Item jumpCommand;
   Item backCommand;

   public FloorSelectScreen(DemonTower game, GameScreen state) {
      this.game = game;
      this.state = state;
      super.initFont();
      // Every cell takes the width of one sample two-digit floor label plus 2 pixels, so every
      // label fits in its cell.
      this.cellWidth = super.font.stringWidth("第15层") + 2;
      // The leftover width is split into four equal gaps: one before each of the three cells and
      // one after the last.
      this.cellX = (screenWidth - this.floorsPerRow * this.cellWidth) / 4;
      // Each row takes `fontHeight + 2 + rowGap` pixels. Adding one `rowGap` to the numerator
      // means the last row needs no gap below it. For example, with `fontHeight` 12 and
      // `bottomMargin` 200, the result is (200-12-6+2+2)/16 = 11 rows.
      this.visibleRows = (bottomMargin - super.fontHeight - 6 + this.rowGap + 2) / (super.fontHeight + 2 + this.rowGap);
      this.jumpCommand = new Item("跳至", 4, 1);
      this.backCommand = new Item("返回", 4, 2);
      this.setLeftCommand(this.jumpCommand);
      this.setRightCommand(this.backCommand);
   }

   public void paint(Graphics graphics) {
      try {
         graphics.setColor(0, 32, 0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         int titleY = 3;
         graphics.setColor(255, 255, 255);
         String title = "楼间跳跃";
         int titleWidth = super.font.stringWidth(title);
         graphics.drawString(title, (screenWidth - titleWidth) / 2, titleY, Graphics.TOP | Graphics.LEFT);
         int y = titleY + super.fontHeight + 3;
         this.listTop = y;
         // rows of three floors, rounded up
         int rows = (this.state.topFloor + 1) / this.floorsPerRow;
         if ((this.state.topFloor + 1) % this.floorsPerRow != 0) {
            ++rows;
         }
         this.rowCount = rows;
         this.drawScrollArrows(graphics, this.scrollRow, this.visibleRows, this.rowCount);
         // This is the zero-based floor shown in the first cell of the first visible row. It
         // carries over from row to row because the inner loop advances it.
         int floor = this.scrollRow * this.floorsPerRow;

         for(int row = 0; row < this.visibleRows; ++row) {
            if (this.scrollRow + row < rows) {
               int x = this.cellX;

               // The loop ends at `topFloor`, so the last row can hold fewer than three cells.
               // Once the floors run out, later rows draw nothing and only move `y` down.
               for(int col = 0; col < this.floorsPerRow && floor <= this.state.topFloor; ++floor) {
                  graphics.setColor(255, 255, 0);
                  String label = "第" + (floor + 1) + "层";
                  graphics.drawString(label, x + 1 + (this.cellWidth - super.font.stringWidth(label)) / 2, y + 2, Graphics.TOP | Graphics.LEFT);
                  // `row` counts screen rows here, so it is compared with the window-relative
                  // `cursorRow`. The cursor box wins over the current-floor highlight.
                  if (row == this.cursorRow && col == this.cursorCol) {
                     graphics.setColor(255, 0, 0);
                     graphics.drawRect(x, y, this.cellWidth + 1, super.fontHeight + 2);
                  } else if (floor == this.state.level) {
                     graphics.setColor(0, 255, 255);
                     graphics.drawRect(x, y, this.cellWidth, super.fontHeight + 2);
                  } else {
                     // The other cells get a two-tone bevel. Focus swaps which edges are light and
                     // which are grey.
                     if (row == this.focusRow && col == this.focusCol) {
                        graphics.setColor(128, 128, 128);
                     } else {
                        graphics.setColor(255, 255, 255);
                     }

                     graphics.drawLine(x, y, x + this.cellWidth - 1, y);
                     graphics.drawLine(x, y, x, y + super.fontHeight + 1);
                     if (row == this.focusRow && col == this.focusCol) {
                        graphics.setColor(255, 255, 255);
                     } else {
                        graphics.setColor(128, 128, 128);
                     }

                     graphics.drawLine(x + this.cellWidth - 1, y + super.fontHeight + 1, x + this.cellWidth - 1, y);
                     graphics.drawLine(x + this.cellWidth - 1, y + super.fontHeight + 1, x, y + super.fontHeight + 1);
                  }

                  ++col;
                  x += this.cellWidth + this.cellX;
               }
            }

            y += super.fontHeight + 2 + this.rowGap;
         }

         super.paint(graphics);
      } catch (Exception e) {
      }

   }

   public void cancel() {
      this.state.selecting = false;
   }

   public void moveUp() {
      if (this.cursorRow > 0) {
         --this.cursorRow;
         super.refresh();
         this.game.playSound(false);
      } else if (this.scrollRow > 0) {
         --this.scrollRow;
         super.refresh();
         this.game.playSound(false);
      }

   }

   public void moveLeft() {
      if (this.cursorCol > 0) {
         --this.cursorCol;
         super.refresh();
         this.game.playSound(false);
      }

   }

   public void moveDown() {
      if (this.scrollRow + this.cursorRow < this.rowCount - 1) {
         if (this.cursorRow < this.visibleRows - 1) {
            ++this.cursorRow;
         } else {
            ++this.scrollRow;
         }

         // This keeps the cursor from landing past the last floor on a short final row. For
         // example, with `topFloor` 13 the last row holds floors 12 and 13. Moving down from
         // column 2 gives 14 > 13, so the column drops to 1.
         while(this.cursorCol > 0 && (this.cursorRow + this.scrollRow) * this.floorsPerRow + this.cursorCol > this.state.topFloor) {
            --this.cursorCol;
         }

         if (this.scrollRow + this.cursorRow > this.rowCount - 1) {
            this.cursorRow = this.rowCount - 1 - this.scrollRow;
         }

         super.refresh();
         this.game.playSound(false);
      }

   }

   public void moveRight() {
      // Moving right is allowed only while the current index is below `topFloor`, so the new index
      // never passes it.
      if (this.cursorCol < this.floorsPerRow - 1 && (this.cursorRow + this.scrollRow) * this.floorsPerRow + this.cursorCol < this.state.topFloor) {
         ++this.cursorCol;
         super.refresh();
         this.game.playSound(false);
      }

   }

   public void enterFloor(int floor) {
      // This writes 1 into the hero's cell on the floor being left, before `level` changes.
      this.state.map[this.state.level][this.state.row][this.state.col] = 1;
      int previousFloor = this.state.level;
      this.state.level = floor;
      // Jumping to a lower floor calls `arriveFromAbove`; jumping to the same or a higher floor
      // calls `arriveFromBelow`.
      if (floor < previousFloor) {
         this.state.levelLoader.arriveFromAbove();
      } else {
         this.state.levelLoader.arriveFromBelow();
      }

      this.state.selecting = false;
      this.state.showTitle = true;
      this.game.resumeOrStart();
   }

   protected void keyPressed(int keyCode) {
      if (!super.handleSoftKey(keyCode)) {
         int action = this.getGameAction(keyCode);
         if (action == Canvas.FIRE) {
            // The floor index is computed the same way as in `dispatchCommand`, from the absolute
            // row and the column.
            this.enterFloor(this.floorsPerRow * (this.cursorRow + this.scrollRow) + this.cursorCol);
         } else if (action == Canvas.LEFT) {
            this.moveLeft();
         } else if (action == Canvas.RIGHT) {
            this.moveRight();
         } else if (action == Canvas.UP) {
            this.moveUp();
         } else if (action == Canvas.DOWN) {
            this.moveDown();
         }

      }
   }

   public void dispatchCommand(Item command, Displayable displayable) {
      if (command == this.jumpCommand) {
         this.enterFloor(this.floorsPerRow * (this.cursorRow + this.scrollRow) + this.cursorCol);
      } else if (command == this.backCommand) {
         this.state.selecting = false;
         this.game.resumeOrStart();
      }

   }
}
