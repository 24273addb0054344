/*
 * Runs the game as a MIDlet: it builds each screen on first use, switches the display to it, and
 * records it in currentScreen so startApp can return there after a pause. isWaiting gives screens
 * a short input gate built from timerEnd and keyPresses, which the show and restore methods reset.
 * Progress is kept in the record store "JD" as three records written by saveGame and read back in
 * the same order by loadGame: a space-separated stats line, one flag byte per floor, and
 * bit-packed tile states. The class also paints the ending curtains and credit scroll and a tiled
 * background.
 */
package ZenviTra;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class DemonTower extends MIDlet{
	public boolean soundEnabled = true;
	public boolean hintEnabled = true;
	public boolean keyTipEnabled = true;
	public boolean slowMode = true;
	public MainMenuCanvas mainScreen;
	public OptionsScreen optionsScreen;
	public HelpScreen helpScreen;
	public ResultScreen resultScreen;
	public FloorSelectScreen floorSelectScreen;
	/**
	 * Last screen put on the display by the show methods; restoreScreen returns to it, and null
	 * sends startApp to the main menu.
	 */
	Displayable currentScreen;
	/**
	 * Time in milliseconds before which isWaiting stays true; isWaiting sets it to 0 once it lets
	 * input through.
	 */
	public long timerEnd;
	/**
	 * isWaiting needs at least 2 here; the menu-style screens set 5 so only the timer matters,
	 * while restoreScreen and the game paths set 0.
	 */
	public int keyPresses = 5;
	public IntroScreen splashScreen;
	public String message;
	public String title;
	public String tip;
	public boolean resumePending;
	public boolean exitRequested;
	public GameScreen gameBoard;
	/**
	 * Open only while loadGame or saveGame runs; both set it back to null after closing.
	 */
	public RecordStore recordStore;
	public Image backgroundImage;
	public Image menuBackground;

	/**
	 * Returns false only once the timer has passed and keyPresses is at least 2; timerEnd is then
	 * reset to 0, so later calls in that state return false at once.
	 */
	public boolean isWaiting() {
		if (System.currentTimeMillis() >= timerEnd && keyPresses >= 2) {
			timerEnd = 0L;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The first call builds and shows the intro; later calls (resuming after pauseApp) either show
	 * the intro again with a 3-second gate, if no other screen was ever shown, or go through
	 * restoreScreen.
	 */
	public void startApp() {
		if (splashScreen == null) {
			splashScreen = new IntroScreen(this);
			Display.getDisplay(this).setCurrent(splashScreen);
		} else {
			if (currentScreen == null && mainScreen == null) {
				timerEnd = System.currentTimeMillis() + 3000;
				Display.getDisplay(this).setCurrent(splashScreen);
			} else {
				restoreScreen();
			}
		}
	}

	/**
	 * Shows the remembered screen again with a one-second gate, or starts the main menu if none
	 * was recorded.
	 */
	public void restoreScreen() {
		if (currentScreen == null) {
			startMainScreen();
		} else {
			// keyPresses 0 keeps isWaiting true until two more keys have been pressed.
			keyPresses = 0;
			timerEnd = System.currentTimeMillis() + 1000;
			Display.getDisplay(this).setCurrent(currentScreen);
		}
	}

	/**
	 * A menu that already exists is reused and flagged for repaint; its thread is started on every
	 * call, and the game paths stop it.
	 */
	public void startMainScreen() {
		if (mainScreen == null) {
			mainScreen = new MainMenuCanvas(this);
		} else {
			mainScreen.needsRepaint = true;
		}
		currentScreen = mainScreen;
		keyPresses = 5;
		Display.getDisplay(this).setCurrent(mainScreen);
		mainScreen.startThread();
	}

	public void ensureMainScreen() {
		if (mainScreen == null) {
			mainScreen = new MainMenuCanvas(this);
		}
	}

	/**
	 * loadGame writes straight into gameBoard, so this must run before loading.
	 */
	public void ensureGameBoard() {
		if (gameBoard == null) {
			gameBoard = new GameScreen(this);
		}
	}

	public void showOptions() {
		if (optionsScreen == null) {
			optionsScreen = new OptionsScreen(this);
		}
		currentScreen = optionsScreen;
		keyPresses = 5;
		Display.getDisplay(this).setCurrent(optionsScreen);
	}

	public void showHelp() {
		if (helpScreen == null) {
			helpScreen = new HelpScreen(this);
		}
		currentScreen = helpScreen;
		keyPresses = 5;
		Display.getDisplay(this).setCurrent(helpScreen);
	}

	/**
	 * gameBoard is handed over only when this screen is first built, and prepare runs on every
	 * call so the screen reflects the current game.
	 */
	public void showResult() {
		if (resultScreen == null) {
			resultScreen = new ResultScreen(this, gameBoard);
		}
		resultScreen.prepare();
		resultScreen.needsRepaint = true;
		currentScreen = resultScreen;
		Display.getDisplay(this).setCurrent(resultScreen);
	}

	/**
	 * Like showResult, the screen takes gameBoard only on first creation and is flagged for
	 * repaint on each call.
	 */
	public void showFloorSelect() {
		if (floorSelectScreen == null) {
			floorSelectScreen = new FloorSelectScreen(this, gameBoard);
		}
		floorSelectScreen.needsRepaint = true;
		currentScreen = floorSelectScreen;
		Display.getDisplay(this).setCurrent(floorSelectScreen);
	}

	/**
	 * The first call builds a new board; later calls reset it through init(true), close its menu
	 * and zero keyPresses. With continueGame false the menu thread is stopped and the display
	 * switches to the board, so mainScreen must exist; with true the display is left alone and the
	 * board only refreshes.
	 */
	public void showGame(boolean continueGame) {
		if (gameBoard == null) {
			gameBoard = new GameScreen(this);
		} else {
			gameBoard.init(true);
			gameBoard.needsRepaint = true;
			gameBoard.menuOpen = false;
			keyPresses = 0;
		}
		if (!continueGame) {
			mainScreen.stopThread();
			currentScreen = gameBoard;
			Display.getDisplay(this).setCurrent(gameBoard);
		} else {
			gameBoard.refresh();
		}
	}

	/**
	 * An existing board whose game is not over is shown again and marked active; otherwise a new
	 * game starts through showGame(false).
	 */
	public void resumeOrStart() {
		if (gameBoard != null && !gameBoard.over) {
			mainScreen.stopThread();
			gameBoard.needsRepaint = true;
			currentScreen = gameBoard;
			Display.getDisplay(this).setCurrent(gameBoard);
			gameBoard.gameActive = true;
			keyPresses = 0;
		} else {
			showGame(false);
		}
	}

	/**
	 * Unlike resumeOrStart, this leaves keyPresses and gameActive untouched and does nothing when
	 * no board exists.
	 */
	public void resumeGame() {
		if (gameBoard != null) {
			mainScreen.stopThread();
			gameBoard.needsRepaint = true;
			currentScreen = gameBoard;
			Display.getDisplay(this).setCurrent(gameBoard);
		}
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}

	/**
	 * force plays the platform info tone even when sound is switched off.
	 */
	public void playSound(boolean force) {
		if (soundEnabled || force) {
			AlertType.INFO.playSound(Display.getDisplay(this));
		}
	}

	/**
	 * Goes through playSound(false), so soundEnabled off silences it.
	 */
	public void playAlert(String sound) {
		playSound(false);
	}

	/**
	 * Each cleanup step sits in its own try so a failure in the first still lets the game loop be
	 * stopped and notifyDestroyed be reached.
	 */
	public void exitGame() {
		try {
			if (mainScreen != null) {
				for (int i = 0; i < 4; i++) {
					mainScreen.sprites[i] = null;
				}

				mainScreen.sprites = null;
			}
		} catch (Exception ex) {
		}

		try {
			if (gameBoard != null) {
				gameBoard.gameStop = true;
				gameBoard.gameTask = null;
			}
		} catch (Exception ex) {
		}

		notifyDestroyed();

	}

	/**
	 * Returns -1 on any exception (the store is opened without create, so a missing store lands
	 * here), 1 when the store holds fewer than two records, and 0 after a full restore.
	 */
	public int loadGame() {
		int result = -1;
		int numRecords;

		try {
			recordStore = RecordStore.openRecordStore("JD", false);
			numRecords = recordStore.getNumRecords();
			if (numRecords >= 2) {
				byte[] record = recordStore.getRecord(1);
				String data = new String(record);
				// A space separates the fields written by saveGame.
				int end = data.indexOf(' ');
				// Fields come in saveGame's order: hp, attack, defense, coins, experience, four
				// keys, manual, floor jump, level, top floor, sound, hint, key tip, slow mode,
				// row, col, moves. For "100 10 ..." the first space is at index 3, so hp is parsed
				// from "100".
				GameScreen.hp = Integer.parseInt(data.substring(0, end));
				int start = end + 1;
				end = data.indexOf(' ', start);
				GameScreen.attack = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				GameScreen.defense = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				// Values go into gameBoard, so a null board throws here and the method returns -1.
				gameBoard.coins = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.experience = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.keys[0] = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.keys[1] = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.keys[2] = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.keys[3] = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				// Any text other than "1" reads as false, for this and the other on/off fields.
				if (data.substring(start, end).equals("1")) {
					gameBoard.hasManual = true;
				} else {
					gameBoard.hasManual = false;
				}

				start = end + 1;
				end = data.indexOf(' ', start);
				if (data.substring(start, end).equals("1")) {
					gameBoard.hasFloorJump = true;
				} else {
					gameBoard.hasFloorJump = false;
				}

				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.level = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.topFloor = Integer.parseInt(data.substring(start, end));
				start = end + 1;
				end = data.indexOf(' ', start);
				if (data.substring(start, end).equals("1")) {
					soundEnabled = true;
				} else {
					soundEnabled = false;
				}

				start = end + 1;
				end = data.indexOf(' ', start);
				if (data.substring(start, end).equals("1")) {
					hintEnabled = true;
				} else {
					hintEnabled = false;
				}

				start = end + 1;
				end = data.indexOf(' ', start);
				if (data.substring(start, end).equals("1")) {
					keyTipEnabled = true;
				} else {
					keyTipEnabled = false;
				}

				start = end + 1;
				end = data.indexOf(' ', start);
				if (data.substring(start, end).equals("1")) {
					slowMode = true;
				} else {
					slowMode = false;
				}

				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.row = Integer.parseInt(data.substring(start, end));
				// The previous position starts equal to the loaded one.
				gameBoard.lastRow = gameBoard.row;
				start = end + 1;
				end = data.indexOf(' ', start);
				gameBoard.col = Integer.parseInt(data.substring(start, end));
				gameBoard.lastCol = gameBoard.col;
				// The last field has no trailing space, so it runs to the end of the string.
				gameBoard.moves = Integer.parseInt(data.substring(end + 1));
				// Record 2 holds one flag byte per floor from 0 to the saved top floor.
				byte[] floorRecord = recordStore.getRecord(2);
				int[] floorFlags = new int[floorRecord.length];
				int savedLevel = gameBoard.level;

				for (int floor = 0; floor < floorRecord.length; floor++) {
					floorFlags[floor] = floorRecord[floor];
					// level is pointed at each floor in turn while that floor is reloaded, then
					// set back to the saved floor afterwards.
					gameBoard.level = floor;
					gameBoard.levelLoader.loadLevel(false);
					if (floorFlags[floor] == 1) {
						gameBoard.levelLoader.fillEmptyTiles(floor);
					}
				}

				gameBoard.level = savedLevel;
				// Record 3 is the bit record from saveGame, applied with the floor flags.
				byte[] tileRecord = recordStore.getRecord(3);
				gameBoard.levelLoader.restoreTiles(floorFlags, tileRecord);
				// mark the hero's position
				gameBoard.map[gameBoard.level][gameBoard.row][gameBoard.col] = 125;
			}

			// On success the store is closed and a failure to close is ignored.
			try {
				recordStore.closeRecordStore();
				recordStore = null;
			} catch (Exception ex) {
			}
		} catch (Exception ex) {
			try {
				if (recordStore != null) {
					recordStore.closeRecordStore();
					recordStore = null;
				}
			} catch (Exception ex2) {
			}

			return result;
		}

		// numRecords is set here because any earlier exception has already returned.
		if (numRecords < 2) {
			return 1;
		}
		return 0;
	}

	/**
	 * Deleting the old store first means the three addRecord calls get record IDs 1, 2 and 3, the
	 * IDs loadGame reads. On any failure the store is closed and the exception is rethrown.
	 */
	public void saveGame() throws Exception {
		try {
			try {
				RecordStore.deleteRecordStore("JD");
			} catch (Exception ex) {
			}

			recordStore = RecordStore.openRecordStore("JD", true);
			StringBuffer buffer = new StringBuffer();
			// Space-separated with no trailing space; loadGame parses in exactly this order.
			buffer.append("" + GameScreen.hp);
			buffer.append(" " + GameScreen.attack);
			buffer.append(" " + GameScreen.defense);
			buffer.append(" " + gameBoard.coins);
			buffer.append(" " + gameBoard.experience);

			for (int i = 0; i < 4; i++) {
				buffer.append(" " + gameBoard.keys[i]);
			}

			if (gameBoard.hasManual) {
				buffer.append(" 1");
			} else {
				buffer.append(" 0");
			}

			if (gameBoard.hasFloorJump) {
				buffer.append(" 1");
			} else {
				buffer.append(" 0");
			}

			buffer.append(" " + gameBoard.level);
			buffer.append(" " + gameBoard.topFloor);
			if (soundEnabled) {
				buffer.append(" 1");
			} else {
				buffer.append(" 0");
			}

			if (hintEnabled) {
				buffer.append(" 1");
			} else {
				buffer.append(" 0");
			}

			if (keyTipEnabled) {
				buffer.append(" 1");
			} else {
				buffer.append(" 0");
			}

			if (slowMode) {
				buffer.append(" 1");
			} else {
				buffer.append(" 0");
			}

			buffer.append(" " + gameBoard.row);
			buffer.append(" " + gameBoard.col);
			buffer.append(" " + gameBoard.moves);

			byte[] bytes = buffer.toString().getBytes();
			recordStore.addRecord(bytes, 0, bytes.length);
			buffer.setLength(0);

			// one flag per floor; floors flagged 0 get their tile state stored bit by bit below
			int[] floorFlags = new int[gameBoard.topFloor + 1];

			// Floors below topFloor start flagged 1 and topFloor itself starts at 0.
			for (int floor = 0; floor < gameBoard.topFloor; floor++) {
				floorFlags[floor] = 1;
			}

			for (int floor = 0; floor <= gameBoard.topFloor; floor++) {
				int clear = 0;

				for (int col = 0; col < GameScreen.mapCols && clear != 0; col++) {
					for (int row = 0; row < GameScreen.mapRows && clear != 0; row++) {
						byte tile = gameBoard.map[gameBoard.level][row][col];
						if (tile == 0 || tile == 1 || tile == 104 || tile == 105 || tile == 103 || tile == 125
								|| tile == 22 || tile == 23
								|| ((tile == 101 || tile == 102) && (floor == 4 || floor == 11 || floor == 12))) {
							continue;
						}

						clear = 0;
					}
				}

				if (clear == 0) {
					floorFlags[floor] = 0;
				}
			}

			// One byte per floor, 0 through topFloor, becomes record 2.
			byte[] flagBytes = new byte[floorFlags.length];

			for (int floor = 0; floor <= gameBoard.topFloor; floor++) {
				flagBytes[floor] = (byte) floorFlags[floor];
			}

			recordStore.addRecord(flagBytes, 0, flagBytes.length);
			// Counts the floors flagged 0, whose tile states go into record 3.
			int storedFloors = 0;

			for (int floor = 0; floor < floorFlags.length; floor++) {
				if (floorFlags[floor] == 0) {
					++storedFloors;
				}
			}

			// At least one floor's worth is written, so record 3 is never empty.
			if (storedFloors == 0) {
				storedFloors = 1;
			}

			// Eight bytes, 64 bits, are reserved per stored floor; for three floors flagged 0 that
			// is 24 bytes. Bits run on across floors without restarting at a byte boundary.
			byte[] bits = new byte[storedFloors * 8];

			for (int i = 0; i < bits.length; i++) {
				bits[i] = 0;
			}

			int byteIndex = 0;
			int bit = 0;

			for (int floor = 0; floor < floorFlags.length; floor++) {
				if (floorFlags[floor] == 0) {
					// The hero marker 125 in the original layout counts as floor tile 1 before
					// comparing.
					byte[][] original = LevelData.tilesFor(floor);

					for (int col = 0; col < GameScreen.mapCols; col++) {
						for (int row = 0; row < GameScreen.mapRows; row++) {
							if (original[row][col] == 125) {
								original[row][col] = 1;
							}
						}
					}

					for (int col = 0; col < GameScreen.mapCols; col++) {
						for (int row = 0; row < GameScreen.mapRows; row++) {
							byte tile = original[row][col];
							if (tile == 125) {
								tile = 1;
							}

							// Only tile types outside this list take a bit; 101 and 102 are
							// skipped only on floors 4, 11 and 12. Bits follow column-major order,
							// column outer and row inner.
							if (tile != 0 && tile != 1 && tile != 104 && tile != 105 && tile != 103 && tile != 22
									&& tile != 23 && ((tile != 101 && tile != 102) || (floor != 4 && floor != 11 && floor != 12))) {
								// After eight bits the next byte is started.
								if (bit == 8) {
									bit = 0;
									++byteIndex;
								}

								// a set bit means the tile is still as in the original map
								if (tile == gameBoard.map[floor][row][col]) {
									// Bits fill from the high end: bit 0 adds 128 and bit 7 adds
									// 1. If only the first and third tiles are unchanged the byte
									// is 128 + 32 = 160, stored as -96.
									if (bit == 0) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 128);
									} else if (bit == 1) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 64);
									} else if (bit == 2) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 32);
									} else if (bit == 3) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 16);
									} else if (bit == 4) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 8);
									} else if (bit == 5) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 4);
									} else if (bit == 6) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 2);
									} else if (bit == 7) {
										bits[byteIndex] = (byte) (bits[byteIndex] + 1);
									}
								}

								++bit;
							}
						}
					}
				}
			}

			recordStore.addRecord(bits, 0, bits.length);

			try {
				recordStore.closeRecordStore();
				recordStore = null;
			} catch (Exception ex) {
			}
		} catch (Exception ex) {
			try {
				if (recordStore != null) {
					recordStore.closeRecordStore();
					recordStore = null;
				}
			} catch (Exception ex2) {
			}
			throw ex;
		}

		recordStore = null;
	}

	/**
	 * Below step 12 two curtains close in from both sides at 10 px per step, each 110 px wide at
	 * step 11. From step 12 the screen is filled and the credits scroll up 2 px per step inside a
	 * 100 px clip. With fontHeight 16 at step 20, y starts at 48 and lines at 48, 64 and 80 are
	 * drawn, since 80 is below 84. Exceptions are printed and not passed on.
	 */
	public void paintEnding(Graphics g2) {
		try {
			String text;
			int x;
			int y;
			if (gameBoard.stepCount < 12) {
				g2.setColor(0, 32, 0);
				x = 10 * gameBoard.stepCount;
				g2.fillRect(0, 0, x, SoftKeyCanvas.screenHeight);
				g2.fillRect(SoftKeyCanvas.screenWidth - x, 0, x, SoftKeyCanvas.screenHeight);
			} else {
				g2.setColor(0, 32, 0);
				g2.fillRect(0, 0, SoftKeyCanvas.screenWidth, SoftKeyCanvas.screenHeight);
				if (gameBoard.creditLines != null) {
					g2.setClip(0, 0, SoftKeyCanvas.screenWidth, 100);
					g2.setColor(255, 255, 255);
					x = 0;
					y = 4 * gameBoard.fontHeight - 2 * (gameBoard.stepCount - 12);

					// Draws exactly 19 lines, so creditLines must hold at least 19 entries.
					for (int line = 0; line < 19; y += gameBoard.fontHeight) {
						// Only lines that fit within the 100 px clip band are drawn.
						if (y >= -gameBoard.fontHeight && y < 100 - gameBoard.fontHeight) {
							g2.drawString(gameBoard.creditLines[line], x, y, Graphics.TOP | Graphics.LEFT);
						}

						line++;
					}

					// The full clip is restored before drawing the centred prompt above the bottom
					// margin.
					g2.setClip(0, 0, SoftKeyCanvas.screenWidth, SoftKeyCanvas.screenHeight);
					g2.setColor(255, 255, 0);
					text = "<按1键跳过>";
					x = (SoftKeyCanvas.screenWidth - gameBoard.font.stringWidth(text)) / 2;
					g2.drawString(text, x, SoftKeyCanvas.bottomMargin - 2 - gameBoard.fontHeight, Graphics.TOP | Graphics.LEFT);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * An interruption is swallowed, so the sleep can end early.
	 */
	public void sleepFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
		}
	}

	/**
	 * Steps 15 px per tile; the extra column and row cover a partial edge, so a width of 176 gives
	 * 12 columns spanning 180 px.
	 */
	public void paintBackground(Graphics graphics) {
		int cols = SoftKeyCanvas.screenWidth / 15 + 1;
		int rows = SoftKeyCanvas.screenHeight / 15 + 1;
		int y = 0;

		for (int row = 0; row < rows; row++) {
			int x = 0;

			for (int col = 0; col < cols; col++) {
				graphics.drawImage(backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
				x += 15;
			}

			y += 15;
		}
	}
}
