/*
 * Full-screen list canvas that draws text rows, a title, an optional top image and two soft-key
 * labels, and reports choices to a CommandListener. Rows go into a fixed array through addItem.
 * firstVisible..lastVisible is the window of rows painted, at most visibleRows long, and
 * clampWindow keeps it around selectedIndex after each move or removal. Keys move the selection
 * with wraparound, fire sends List.SELECT_COMMAND, and the soft keys -6 and -7 send the left and
 * right commands.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ListScreen extends FullCanvas {
	/**
	 * Layout values come from the canvas size once, when the object is built; on a 176x208 screen
	 * listTop is 41, textX 25 and rowGap 9.
	 */
	private int screenWidth = getWidth();
	private int screenHeight = getHeight();
	/**
	 * Fixed capacity of items; addItem does not grow the array.
	 */
	private int maxItems = 20;
	private int listTop = screenHeight / 5;
	private int textX = screenWidth / 7;
	private int rowGap = screenHeight / 21;
	private CommandListener listener;

	private String title;

	private Image topImage;
	private Image selectedIcon;

	int itemCount = 0;
	int selectedIndex = 0;
	private int anchor;

	private ListItem[] items;
	private int firstVisible;
	private int lastVisible;
	private int visibleRows;
	private Command leftCommand;
	private Command rightCommand;
	private Font font;
	private int fontHeight;

	/**
	 * Moves the window so selectedIndex lies inside it, then clamps it to 0..itemCount-1. With
	 * visibleRows 4 and window 0..3, selecting 6 gives window 3..6, and wrapping back to 0 gives
	 * 0..3. The third branch widens a window shorter than visibleRows by one row upward, as after
	 * a removal.
	 */
	private void clampWindow() {
		if (this.selectedIndex < this.firstVisible) {
			this.firstVisible = this.selectedIndex;
			this.lastVisible = this.firstVisible + this.visibleRows - 1;
		} else if (this.selectedIndex > this.lastVisible) {
			this.lastVisible = this.selectedIndex;
			this.firstVisible = this.lastVisible - this.visibleRows + 1;
		} else if (this.lastVisible - this.firstVisible < this.visibleRows - 1) {
			this.firstVisible -= 1;
		}
		if (this.lastVisible >= this.itemCount) {
			this.lastVisible = (this.itemCount - 1);
		}
		if (this.firstVisible < 0) {
			this.firstVisible = 0;
		}
	}

	public final void keyPressed(int keyCode) {
		// 处理上下键事件：调整selectedIndex
		switch (getGameAction(keyCode)) {
		// The selection wraps around at both ends.
		case DOWN:
			if (this.itemCount > 0) {
				this.selectedIndex = ((this.selectedIndex + 1) % this.itemCount);
				clampWindow();

				repaint();
			}
			break;
		case UP:
			if (this.itemCount > 0) {
				// Adding itemCount before the second % keeps the result non-negative, because
				// Java's % keeps the sign: from 0 with 5 items, -1 % 5 is -1, then +5 and % 5 give
				// 4.
				this.selectedIndex = (
						((this.selectedIndex - 1) % this.itemCount + this.itemCount) % this.itemCount);
				clampWindow();
				repaint();
			}
			break;
		case FIRE:
			listener.commandAction(List.SELECT_COMMAND, this);
		}
		// This switch runs after the game-action switch for every key, so a soft key that also
		// maps to a game action triggers both.
		switch (keyCode) {
		case -7:
			if (this.rightCommand != null) {
				this.listener.commandAction(rightCommand, this);
			}
			break;
		case -6:
			if (this.leftCommand != null) {
				this.listener.commandAction(leftCommand, this);
			}
			break;
		}
	}

	public ListScreen(CommandListener l, String title, Image top, Image selIcon) {
		this.items = new ListItem[this.maxItems];
		this.firstVisible = 0;
		this.lastVisible = 0;
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.fontHeight = this.font.getHeight();
		// Counts how many rows fit between the first row, drawn 50 pixels below listTop, and the
		// bottom, where each row takes fontHeight plus rowGap.
		this.visibleRows = ((this.screenHeight - this.listTop - 50) / 
				(this.fontHeight + this.rowGap));
		this.anchor = Graphics.TOP | Graphics.LEFT;
		this.listener = l;
		this.title = title;
		try {
			this.topImage = top;
			this.selectedIcon = selIcon;
		} catch (Exception ex) {
		}
	}

	public final void paint(Graphics g) {
		g.setFont(this.font);
		g.setColor(0, 0, 0);
		
		if (this.topImage != null) {
			g.drawImage(this.topImage, 0, 0, this.anchor);
		}
		if (this.title != null) {
			// Subtracting the text width and halving centers the title, and anchor 0 acts as
			// TOP|LEFT in MIDP.
			g.drawString(this.title, 
					(this.screenWidth - g.getFont().stringWidth(this.title)) / 
					2 + 1, 2, 0);
		}
		if (this.itemCount <= 0) {
			g.setColor(0, 0, 0);
			g.drawString("No Data", 
					(this.screenWidth - g.getFont().stringWidth("No Data")) / 
					2 + 1, this.listTop, this.anchor);
		} else {
			int itemPos = 0;
			// Row i is drawn at listTop + 50 + (i - firstVisible) * (fontHeight + rowGap). The
			// selected row is green and has the icon placed left of textX + 50; other rows are
			// grey.
			for (int i = this.firstVisible; i <= this.lastVisible; i++) {
				if (this.selectedIndex == i) {
					if (this.selectedIcon != null) {
						g.drawImage(this.selectedIcon, this.textX - 
								this.selectedIcon.getWidth() - 5 + 45, 
								this.listTop + 50 + itemPos * (this.fontHeight + this.rowGap), 
								this.anchor);
					}
					g.setColor(36, 130, 3);
				} else {
					g.setColor(128, 128, 128);
				}
				g.drawString(this.items[i].text, 
						this.textX + 50, this.listTop + 50 + itemPos * (this.fontHeight + this.rowGap), 
						this.anchor);
				itemPos++;
			}
		}
		g.setColor(0, 0, 0);
		if (this.leftCommand != null) {
			g.drawString(this.leftCommand.getLabel(), 
					1, this.screenHeight - this.fontHeight, this.anchor);
		}
		if (this.rightCommand != null) {
			g.drawString(this.rightCommand.getLabel(), 
					this.screenWidth - g.getFont().stringWidth(this.rightCommand.getLabel()), 
					this.screenHeight - this.fontHeight, this.anchor);
		}
	}

	/**
	 * Compares by reference; a command that is neither soft key is ignored.
	 */
	public final void removeCommand(Command cmd) {
		if (cmd == this.leftCommand) {
			this.leftCommand = null;
		} else if (cmd == this.rightCommand) {
			this.rightCommand = null;
		}
	}

	/**
	 * Index 0 sets the left soft key; any other value sets the right.
	 */
	public final void setSoftKey(Command cmd, int index) {
		if (index == 0) {
			this.leftCommand = cmd;
		} else {
			this.rightCommand = cmd;
		}
	}

	/**
	 * Does nothing; the listener stays the one given to the constructor.
	 */
	public final void setCommandListener(CommandListener l) {
	}

	public final void addItem(String item) {
		this.items[this.itemCount] = new ListItem();
		this.items[this.itemCount].text = item;
		this.itemCount += 1;
		// The window grows by one row while it is shorter than visibleRows and ends before the
		// last item, so the first visibleRows items become visible as they are added.
		if ((this.lastVisible - this.firstVisible < this.visibleRows - 1) && 
				(this.lastVisible < this.itemCount - 1)) {
			this.lastVisible += 1;
		}
	}

	/**
	 * The image is not kept: a ListItem holds text only.
	 */
	public final void addItem(String item, Image image) {
		addItem(item);
	}

	public final int size() {
		return this.itemCount;
	}

	public final int getCurrentItem() {
		return this.selectedIndex;
	}

	/**
	 * Selects row index and moves the visible window to it; selected false changes nothing.
	 */
	public final void selectedIndex(int index, boolean selected) {
		if (selected) {
			this.selectedIndex = index;
			clampWindow();
			repaint();
		}
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	// Removes the first item; the index argument is not used.
	public final void removeItem(int index) {
		if (0 < this.itemCount) {
			for (int i = 0; i < this.itemCount - 1; i++) {
				this.items[i] = this.items[(i + 1)];
			}
			this.items[this.itemCount - 1] = null;
			this.itemCount -= 1;
			// The selection moves up only when it now points past the end and sits on the window's
			// last row. With 3 items and selection 2, removal leaves 2 items and selection 1.
			if ((this.selectedIndex >= this.itemCount) && 
					(this.selectedIndex != 0) && 
					(this.lastVisible == this.selectedIndex)) {
				this.selectedIndex -= 1;
			}
			clampWindow();
			repaint();
		}
	}
}
