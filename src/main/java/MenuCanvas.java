/*
 * Full-screen main menu that draws a title bar, an optional welcome line from Session, an optional
 * logo and one row per MenuItem, and launches the chosen item through the AppController. Colors
 * and two layout flags come from app properties, with built-in defaults. Unselected rows are
 * rendered once into an off-screen image cached per canvas width. Each paint copies that image and
 * redraws only the selected row in the selection colors. scrollOffset shifts everything below the
 * title bar, and isItemVisible decides whether a key press changes the selection or scrolls.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuCanvas extends Canvas
 {
	/**
	 * Returns null when the image cannot be created; every caller treats null as no image.
	 */
	private static Image loadImage(String name)
	{
		try{ return Image.createImage(name); } catch(Exception e) { } return null;
	}

	private final AppController controller;
	private final MenuItem[] items;
	private final Font font;
	private final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private final int fontHeight;
	private final int backgroundColor;
	private final int fontColor;
	private final int selectFontColor;
	private final int selectBackgroundColor;
	private final int selectBorderColor;
	private final int titleBorderColor;
	private final int titleBackgroundColor;
	private final int titleFontColor;
	private final boolean showUser;
	private final boolean centerLogo;
	private final Image logoImage;

	private int selectedIndex;
	/**
	 * Vertical shift of content under the title bar; starts at 0, changes in steps of itemHeight
	 * and is kept at 0 or below.
	 */
	private int scrollOffset;

	private Image icon;
	/**
	 * Icon height, also used as the width of each square cell in the icon strip; stays 0 if the
	 * strip fails to load.
	 */
	private int iconSize;
	private Image titleImage;
	private Image menuImage;
	private final int itemHeight;
	
	public MenuCanvas(AppController controller, MenuItem[] items)
	{
		this.setTitle(AppStrings.appTitle);
		this.setFullScreenMode(true);
		MIDlet midlet = controller.getMIDlet();
		this.controller = controller;
		this.items = items;
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		this.fontHeight = font.getHeight();
		this.titleBackgroundColor = AppController.parseInt(midlet.getAppProperty("MenuTitleBackgroundColor"), 0x282828);
		this.titleBorderColor = AppController.parseInt(midlet.getAppProperty("MenuTitleBorderColor"), 0x3B3B3B);
		this.titleFontColor = AppController.parseInt(midlet.getAppProperty("MenuTitleFontColor"), 0xFF9905);
		this.backgroundColor = AppController.parseInt(midlet.getAppProperty("MenuBackgroundColor"), 0);
		this.fontColor = AppController.parseInt(midlet.getAppProperty("MenuFontColor"), 0x499BD5);
		this.selectFontColor = AppController.parseInt(midlet.getAppProperty("MenuSelectFontColor"), 0x499BD5);
		this.selectBackgroundColor = AppController.parseInt(midlet.getAppProperty("MenuSelectBackgroundColor"), 0x0E283A);
		this.selectBorderColor = AppController.parseInt(midlet.getAppProperty("MenuSelectBorderColor"), 0x323232);
		this.showUser = AppController.parseBoolean(midlet.getAppProperty("MenuShowUser"), true);
		this.centerLogo = AppController.parseBoolean(midlet.getAppProperty("MenuCenterLogo"), true);
		this.logoImage = loadImage("/hovr/hovr.png");
		this.icon = loadImage("/hovr/icon.png");
		if (icon != null)
		{
		    this.iconSize = icon.getHeight();
		}
		// A row is as tall as the larger of the font height and the icon size, plus 2 pixels above
		// and below; a 20-pixel font and 16-pixel icons give 24.
		this.itemHeight = (fontHeight > iconSize ? fontHeight : iconSize) + 2 + 2;
	}

	// The icon image is a horizontal strip of square icons; index selects one of them.
	private void drawIcon(Graphics g, int index, int x, int y)
	{
		if (icon != null)
		{
			// The clip is saved and restored so the clipped icon draw does not limit later
			// drawing.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth(); 
			int clipHeight = g.getClipHeight(); 

			g.setClip(x, y, iconSize, iconSize);
			// Shifting the strip left by index cells lets only cell index show through the clip;
			// index 2 with 16-pixel icons draws the strip at x - 32.
			g.drawImage(icon, x - index * iconSize, y, Graphics.TOP | Graphics.LEFT);

			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	private Image getMenuImage()
	{
		int canvasWidth = this.getWidth();
		// The cache is rebuilt only when it is missing or the canvas width no longer matches its
		// width.
		if (menuImage == null || menuImage.getWidth() != canvasWidth)
		{
			menuImage = Image.createImage(canvasWidth, items.length * itemHeight);

			Graphics g = menuImage.getGraphics();
			g.setFont(font);

			for (int i = 0; i < items.length; i++)
			{
				// Rows are drawn at imageY 0 with the background as border color, so borders do
				// not show in the cached image.
				drawItem(items[i], g, canvasWidth, i, 0, backgroundColor, backgroundColor, fontColor);
			}
		}
		return menuImage;
	}

	private void drawItem(MenuItem item, Graphics g, int canvasWidth, int index, int imageY, int bgColor, int borderColor, int fontColor)
	{
		int y = imageY + itemHeight * index;
		g.setColor(bgColor);
		
		g.fillRect(0, y, canvasWidth, itemHeight);
		g.setColor(borderColor);
		g.drawRect(0, y, canvasWidth, itemHeight);

		String key = item.getKey();
		
		// Picks the strip cell from the command key; unknown keys use cell 3, and cell 0 is drawn
		// in the title bar.
		int iconIndex =
			("cmd:start".equals(key))     ? 1 :
			("cmd:login".equals(key))     ? 2 :
			("cmd:exit".equals(key))      ? 6 :
			("cmd:help".equals(key))      ? 4 :
			("cmd:community".equals(key)) ? 5 :
			3;
		
		// Centers the icon, then the label, within the row height.
		drawIcon(g, iconIndex, 5, y + (itemHeight - iconSize) / 2);

		g.setColor(fontColor);
		g.drawString(item.getLabel(), 10 + iconSize, y + (itemHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}

	private Image getTitleImage()
	{
		String title = this.getTitle();
		if (title == null)
			return null;

		int canvasWidth = this.getWidth();
		if (titleImage == null || titleImage.getWidth() != canvasWidth)
		{
			// The title bar is the larger of icon size and font height plus 3 pixels above and
			// below, and is cached by width like the menu image.
			int h = (iconSize > font.getHeight() ? iconSize : font.getHeight()) + 3 + 3;
			titleImage = Image.createImage(canvasWidth, h);
			Graphics g = titleImage.getGraphics();
			g.setColor(titleBackgroundColor);
			g.fillRect(0, 0, canvasWidth, h);
			g.setColor(titleBorderColor);
			g.drawLine(0, h - 1, canvasWidth, h - 1);
			this.drawIcon(g, 0, 4, 3);
			g.setFont(font);
			g.setColor(titleFontColor);
			g.drawString(title, 8 + iconSize, (h - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}

		return titleImage;
	}

	protected final void paint(Graphics g)
	{
		int canvasWidth = this.getWidth();
		int y = 0;

		g.setColor(backgroundColor);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		Image ti = getTitleImage();
		if (ti != null)
		{
			g.drawImage(ti, 0, 0, Graphics.TOP | Graphics.LEFT);
			y += ti.getHeight();
			// Clipping below the title bar keeps scrolled content from drawing over it.
			g.setClip(0, ti.getHeight(), canvasWidth, this.getHeight() - ti.getHeight());
		}

		// Content below is drawn in unscrolled coordinates, and the translation moves it by
		// scrollOffset.
		g.translate(0, scrollOffset);

		if (showUser)
		{
			String[] ui = Session.getUserInfo();
			// A user name is shown only when getUserInfo returns exactly three entries; otherwise
			// the line reads Unregistered.
			String user = (ui == null || ui.length != 3 ? null : ui[0]);

			g.setColor(fontColor);
			g.setFont(smallFont);
			String s = (user == null ? "Unregistered" : "Welcome " + user);
			g.drawString(s, canvasWidth - smallFont.stringWidth(s) - 5, y, Graphics.TOP|Graphics.LEFT);
			y += smallFont.getHeight();
		}

		Image li = logoImage;
		if (li != null)
		{
			g.drawImage(li, (centerLogo ? (canvasWidth - li.getWidth()) / 2 : 5), y, Graphics.TOP|Graphics.LEFT);
			y += li.getHeight();
		}

		Image mi = getMenuImage();
		if (mi != null)
		{
			g.drawImage(mi, 0, y, Graphics.TOP|Graphics.LEFT);

			g.setFont(font);
			
			// The selected row is redrawn over the cached image at the same y offset, in the
			// selection colors.
			drawItem(items[selectedIndex], g, canvasWidth, selectedIndex, y, selectBackgroundColor, selectBorderColor, selectFontColor);
		}
	}

	protected final void keyPressed(int code)
	{
        // Game actions are handled first and return; the numeric keys 2, 8 and 5 are a fallback
        // for the same moves.
        switch (this.getGameAction(code))
        {
		case Canvas.UP:
		case Canvas.LEFT:
			moveUp();
			return;
		case Canvas.DOWN:
		case Canvas.RIGHT:
			moveDown();
			return;
		case Canvas.FIRE:
			activateSelected();
			return;
		}

        switch (code)
        {
        case Canvas.KEY_NUM2:
    		moveUp();
            break;

        case Canvas.KEY_NUM8:
            moveDown();
            break;

        case Canvas.KEY_NUM5:
        	activateSelected();
        	break;
        }
	}

	private final void activateSelected()
	{
		MenuItem item = items[selectedIndex];
		if (items != null)
			controller.launch(item);
	}

	private final void moveDown()
	{
		// Nothing happens at the last item. If the next row is off screen, the view scrolls one
		// row and the selection stays, so a further press selects it once it is visible.
		if (selectedIndex + 1 < items.length)
		{
			if (isItemVisible(selectedIndex + 1))
			{
				selectedIndex++;
			}
			else
			{
				scrollOffset -= itemHeight;
			}
			
			this.repaint();
		}
	}
	
	private final void moveUp()
	{
		// At the first item, or when the previous row is hidden, the view scrolls back toward 0
		// instead, which reveals the welcome line, logo and title above row 0.
		if (selectedIndex - 1 >= 0)
		{
			if (isItemVisible(selectedIndex - 1))
			{
				selectedIndex--;
			}
			else
			{
				scrollOffset += itemHeight;
				if (scrollOffset > 0)
					scrollOffset = 0;
			}
		}
		else
		{
			scrollOffset += itemHeight;
			if (scrollOffset > 0)
				scrollOffset = 0;
		}
		
		this.repaint();
	}
	
	private boolean isItemVisible(int index)
	{
		// The layout mirrors paint: the small-font user line when shown, then the title bar, logo
		// and rows.
		int y = scrollOffset + (showUser ? smallFont.getHeight() : 0);
		Image i = getTitleImage();
		if (i != null)
		{
		    y += i.getHeight();
		}

		i = logoImage;
		if (i != null)
		{
		    y += i.getHeight();
		}
		
		y += index * itemHeight;
		
		// A row counts as hidden when its top is less than one row height from the screen top, or
		// when less than two row heights remain below it; with itemHeight 24 on a 208-pixel screen
		// a row at y 170 fails, since 170 + 48 > 208.
		if (y < itemHeight)
			return false;

		if (y + (itemHeight << 1) > this.getHeight())
			return false;
		
		return true;
	}

	protected final void showNotify()
    {
        // Full-screen mode is reapplied each time the canvas is shown.
        this.setFullScreenMode(true);
    }
}
