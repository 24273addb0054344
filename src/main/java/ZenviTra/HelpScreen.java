/*
 * Shows a scrolling help page of fixed text lines. The constructor fills the lines and sizes the
 * page to the rows that fit below a title bar. paint draws the title bar, a window of lines with
 * one row highlighted, and scroll arrows. keyPressed moves the highlight and scrolls the window,
 * while the back soft key returns to the main screen. scrollOffset and selectedRow together locate
 * the chosen line as scrollOffset + selectedRow.
 */
package ZenviTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * 帮助画面
 *
 */
public class HelpScreen extends SoftKeyCanvas {

	DemonTower game;
	public String[] helpLines; // 帮助文字
	public int visibleRows = 6; // 每页帮助行数
	/**
	 * Index of the first line shown in the window.
	 */
	public int scrollOffset; // 首行偏移
	/**
	 * Row within the window, not an index into helpLines.
	 */
	public int selectedRow = 4; // 选中行

	Item okButton; // 按钮
	Item backButton; // 返回按钮

	public HelpScreen(DemonTower game) {
		super();
		this.game = game;

		initFont();

		// One font height is kept for the title bar, e.g. bottomMargin 120 and fontHeight 15 give
		// (120 - 15) / 15 = 7 rows.
		visibleRows = (bottomMargin - fontHeight) / fontHeight;

		helpLines = new String[33];

		helpLines[0] = "客服电话：";
		helpLines[1] = "4000000000";
		helpLines[2] = "客服Email：";
		helpLines[3] = "support@vendor.example";
		helpLines[4] = "本游戏是一款RPG游戏。";
		helpLines[5] = "游戏中您扮演一位勇士，";
		helpLines[6] = "前去魔塔营救被恶魔囚禁";
		helpLines[7] = "的公主。魔塔有20层，公";
		helpLines[8] = "主在第20层。您必须消灭";
		helpLines[9] = "第20层上的大魔头，才能";
		helpLines[10] = "赢得胜利。";
		helpLines[11] = "游戏开始时，您的实力很";
		helpLines[12] = "弱，您要通过不断的战斗";
		helpLines[13] = "，消灭弱小的怪物，来获";
		helpLines[14] = "得金币和经验，然后去商";
		helpLines[15] = "店或法师那里换得生命、";
		helpLines[16] = "攻击力或防御力，使自己";
		helpLines[17] = "的实力逐渐增强。魔塔里";
		helpLines[18] = "有很多宝物，得到它们，";
		helpLines[19] = "也会增加您的实力。";
		helpLines[20] = "上箭头键：向上移动";
		helpLines[21] = "左箭头键：向左移动";
		helpLines[22] = "右箭头键：向右移动";
		helpLines[23] = "下箭头键：向下移动";
		helpLines[24] = "2键：向上移动";
		helpLines[25] = "4键：向左移动";
		helpLines[26] = "6键：向右移动";
		helpLines[27] = "8键：向下移动";
		helpLines[28] = "5键：=当确定按钮";
		helpLines[29] = "碰到怪物，战斗自动开始";
		helpLines[30] = "。";
		helpLines[31] = "门只能用相同颜色的钥匙";
		helpLines[32] = "打开。";

		okButton = new Item("", 4, 1);
		backButton = new Item("返回", 4,
				2);

		setLeftCommand(okButton);
		setRightCommand(backButton);
	}

	public void paint(Graphics g) {
		try {
			drawScrollList(g, helpLines, scrollOffset, visibleRows, selectedRow,
					new int[] {});
			super.paint(g);
		} catch (Exception ex) {
		}
	}

	/**
	 * 显示滚动列表
	 */
	public void drawScrollList(Graphics g, String[] items, int offset,
			int maxRows, int selectedItemRow, int[] redItems) {
		// 显示背景
		game.paintBackground(g);

		g.setColor(0, 0xa4, 0x40);
		g.fillRect(0, 0, screenWidth, fontHeight);
		g.setColor(0x000000);
		g.drawString("帮助", 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		int y = fontHeight;
		int i;
		int index;
		for (i = 0; i < maxRows; i++) {
			index = i + offset;
			// A negative index shows the first line instead.
			if (index < 0) {
				index = 0;
			}
			// Past the last line the loop stops, leaving the remaining rows blank.
			if (index > items.length - 1) {
				break;
			}
			boolean red = false;
			if (i != selectedItemRow) {
				for (int k = 0; k < redItems.length; k++) {
					if (index == redItems[k]) {
						red = true;
						break;
					}
				}
				if (red) {
					g.setColor(0xff0000);
				}
			} else {
				g.setColor(0, 0, 255);
				g.fillRect(0, y, screenWidth, fontHeight);
				g.setColor(0xffffff);
			}
			g.drawString(items[index], 2, y, Graphics.TOP | Graphics.LEFT);
			// Colour goes back to white after a highlighted or red row so the next row draws
			// white.
			if (i == selectedItemRow || red)
				g.setColor(0xffffff);
			y += fontHeight;
		}
		drawScrollArrows(g, offset, maxRows, items.length);
	}

	/**
	 * 显示右侧的向上向下滚动的箭头
	 */
	public void drawScrollArrows(Graphics g, int offset, int maxRows,
			int numItems) {
		g.setColor(0xff0000);
		// The up arrow appears only when lines are hidden above the window.
		if (offset > 0) { // up
			g.drawLine(screenWidth - 15, 0, screenWidth - 15, fontHeight - 1);
			g.drawLine(screenWidth - 15, 0, screenWidth - 20, 5);
			g.drawLine(screenWidth - 15, 0, screenWidth - 10, 5);
		}
		// With 33 lines, 7 rows and offset 26, 26 + 7 is not less than 33, so no down arrow.
		if ((offset + maxRows) < numItems) {
			g.drawLine(screenWidth - 5, 0, screenWidth - 5, fontHeight - 1);
			g.drawLine(screenWidth - 5, fontHeight - 1, screenWidth - 10, 8);
			g.drawLine(screenWidth - 5, fontHeight - 1, screenWidth, 8);
		}
	}

	protected void keyPressed(int keyCode) {
		// Soft keys are consumed before the arrow keys are read.
		if (handleSoftKey(keyCode))
			return;
		int gameKey = getGameAction(keyCode);
		if (gameKey == Canvas.UP) {
			// 向上
			if (helpLines != null) {
				// The highlight moves up until the top row, then the window scrolls up.
				if (this.selectedRow > 0) {
					this.selectedRow--;
					refresh();
				} else if (this.scrollOffset > 0) {
					this.scrollOffset--;
					refresh();
				}
			}
		} else if (gameKey == Canvas.DOWN) {
			// 向下
			if (helpLines != null) {
				// Nothing happens once the chosen line is the last one, e.g. offset 26 plus row 6
				// equals 32.
				if ((this.scrollOffset + this.selectedRow) < helpLines.length - 1) {
					if (this.selectedRow < (this.visibleRows - 1)) {
						this.selectedRow++;
					} else
						this.scrollOffset++;
					// 超过最后一行，当前行定位为最后一行
					if ((this.scrollOffset + this.selectedRow) > (helpLines.length - 1)) {
						// Pulls the highlight back onto the last line.
						this.selectedRow = helpLines.length - 1
								- this.scrollOffset;
					}
					refresh();
				}
			}
		}
	}

	public void dispatchCommand(Item cmd, Displayable d) {
		try {
			// Only the back button acts here.
			if (cmd == backButton) {
				game.startMainScreen();
			}
		} catch (Exception ex) {
		}
	}

}
