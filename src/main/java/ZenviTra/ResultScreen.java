/*
 * Shows the monster manual screen. prepare scans the hero's floor and collects each monster kind
 * once into kinds, and paint draws one two-line row per kind from GameData with the HP cost worked
 * out by cost. The canvas keeps a scroll position, visibleRows rows fit on screen, and the up and
 * down keys move through the list. Key 1 and the back soft key both hand control back through
 * DemonTower.resumeOrStart. prepare must run before the screen shows, or kinds keeps the last
 * floor's list.
 */
package ZenviTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The monster manual (item 16, key 1): each kind of monster on the hero's floor once, with its
 * figures and the HP its fight would cost the hero now.
 */
public class ResultScreen extends SoftKeyCanvas {
   public GameScreen state;
   public DemonTower game;
   /**
    * Monster codes in the order prepare found them, with 80 and 81 already changed to 82 and 83 on
    * their boss floors.
    */
   public int[] kinds = new int[0];
   /**
    * Index in kinds of the top row on screen. It stays between 0 and kinds.length - visibleRows.
    */
   public int scrollRow = 0;
   public int visibleRows = 0;
   int rowHeight = 0;
   Item backCommand;

   public ResultScreen(DemonTower game, GameScreen state) {
      this.game = game;
      this.state = state;
      super.initFont();
      // Each entry takes two text lines plus 4 pixels of spacing.
      this.rowHeight = 2 * super.fontHeight + 4;
      // The rows fill the height above bottomMargin, minus the title line and its 3-pixel gap.
      // Whole rows only, because the division rounds down.
      this.visibleRows = (bottomMargin - super.fontHeight - 3) / this.rowHeight;
      this.backCommand = new Item("返回", 4, 2);
      this.setRightCommand(this.backCommand);
   }

   /**
    * Lists the monster codes on the current floor once each, adjusted as PlayerMover fights them.
    */
   public void prepare() {
      // Sized to every cell on the floor, so even a floor full of distinct codes can't overflow
      // it.
      int[] found = new int[GameScreen.mapRows * GameScreen.mapCols];
      int count = 0;
      for (int col = 0; col < GameScreen.mapCols; ++col) {
         for (int row = 0; row < GameScreen.mapRows; ++row) {
            int type = this.state.map[this.state.level][row][col];
            // Applies the same swap PlayerMover uses, so the listed figures are the ones the hero
            // will actually fight.
            if (type == 80 && this.state.level == 17 || type == 81 && this.state.level == 19) {
               type += 2;
            }
            // Linear search of the kinds found so far. If i reaches count, the code is new.
            int i = 0;
            while (i < count && found[i] != type) {
               ++i;
            }
            // Only codes 50 to 99 count as monsters, and walls, items and the hero are skipped. A
            // code is added once, in column-major order, which sets the display order.
            if (type >= 50 && type < 100 && i == count) {
               found[count++] = type;
            }
         }
      }
      // Trims the list to exactly the kinds found. An empty floor gives an empty array, and paint
      // then draws only the title.
      this.kinds = new int[count];
      System.arraycopy(found, 0, this.kinds, 0, count);
      this.scrollRow = 0;
   }

   /**
    * The HP the fight costs now by PlayerMover's rule, or -1 where the hero can't win it.
    */
   public int cost(int type) {
      // Row index into the GameData arrays.
      int i = type - 50;
      // If the hero's attack can't get past the monster's defence, the fight can never end.
      if (GameScreen.attack <= GameData.monsterDefense[i]) {
         return -1;
      }
      // If the monster's attack can't get past the hero's defence, the fight costs nothing
      // whatever its HP.
      if (GameScreen.defense >= GameData.monsterAttack[i]) {
         return 0;
      }
      // Integer division counts the hero's hits, rounded down, and the monster strikes once per
      // hit. For monster 50 against attack 10 and defence 10: 35 / (10 - 2) = 4, and 4 * (15 - 10)
      // = 20.
      int cost = GameData.monsterHp[i] / (GameScreen.attack - GameData.monsterDefense[i]) * (GameData.monsterAttack[i] - GameScreen.defense);
      // Returns -1 when the hero's HP is equal to or lower than the cost, because the fight would
      // end his life.
      return GameScreen.hp > cost ? cost : -1;
   }

   public void paint(Graphics graphics) {
      try {
         graphics.setColor(0, 32, 0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setColor(255, 255, 255);
         graphics.drawString("怪物手册", (screenWidth - super.font.stringWidth("怪物手册")) / 2, 1, Graphics.TOP | Graphics.LEFT);
         // Draws the scroll arrows from the top row, the number of rows that fit and the number of
         // kinds.
         this.drawScrollArrows(graphics, this.scrollRow, this.visibleRows, this.kinds.length);
         int y = super.fontHeight + 3;
         for (int row = this.scrollRow; row < this.kinds.length && row < this.scrollRow + this.visibleRows; ++row) {
            int type = this.kinds[row];
            // 82 and 83 have no picture of their own: they show the one two codes lower
            int image = type > 81 ? type - 52 : type - 50;
            if (this.state.monsterImages[image][0] != null) {
               graphics.drawImage(this.state.monsterImages[image][0], 2, y + (this.rowHeight - this.state.tileSize) / 2, Graphics.TOP | Graphics.LEFT);
            }
            int i = type - 50;
            int cost = this.cost(type);
            graphics.setColor(255, 255, 255);
            graphics.drawString("生命" + GameData.monsterHp[i] + " 攻" + GameData.monsterAttack[i] + " 防" + GameData.monsterDefense[i], 22, y, Graphics.TOP | Graphics.LEFT);
            // A negative cost shows as "???", which covers both a fight that can't be won and one
            // the hero's HP can't pay for.
            graphics.drawString("金" + GameData.monsterGold[i] + " 经" + GameData.monsterExp[i] + " 损失" + (cost < 0 ? "???" : "" + cost), 22, y + super.fontHeight, Graphics.TOP | Graphics.LEFT);
            y += this.rowHeight;
         }
         super.paint(graphics);
      } catch (Exception e) {
      }
   }

   /**
    * Soft keys are handled first. Key 1 closes the manual, just as the back command does. The
    * scroll stops at the first row and when the last kind is on screen: with 5 kinds and 3 visible
    * rows, scrollRow goes from 0 to 2.
    */
   protected void keyPressed(int keyCode) {
      if (!super.handleSoftKey(keyCode)) {
         int action = this.getGameAction(keyCode);
         if (keyCode == Canvas.KEY_NUM1) {
            this.game.resumeOrStart();
         } else if (action == Canvas.UP && this.scrollRow > 0) {
            --this.scrollRow;
            super.refresh();
         } else if (action == Canvas.DOWN && this.scrollRow + this.visibleRows < this.kinds.length) {
            ++this.scrollRow;
            super.refresh();
         }
      }
   }

   public void dispatchCommand(Item command, Displayable displayable) {
      if (command == this.backCommand) {
         this.game.resumeOrStart();
      }
   }
}
