/*
 * Full-screen text viewer that word-wraps a string for a small bold monospace font and paints the
 * lines under a centered title. setText fills the lines array, growing it five entries at a time.
 * paint draws from scrollOffset down to the screen bottom and records visibleEnd, which keyPressed
 * checks before scrolling down. Arrow images appear when lines are hidden above or below, and the
 * soft keys -6 and -7 send the left and right commands to the listener.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends FullCanvas 
{
	private String title;

	/**
	 * Starts with room for 5 lines; ensureLines adds 5 more whenever lineCount reaches the array
	 * length.
	 */
	private String[] lines = new String[5];
	private int lineCount;
	private int scrollOffset; 
	private int totalLines;
	private int visibleEnd;
	private String emptyText = "No Data ";
	private int screenWidth;
	private int screenHeight;
	private int lineHeight;
	private int padding = 6;
	private int[] backgroundRgb = { 255, 255, 255 };
	private int[] textRgb = { 0, 0, 0 };
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

	Command leftCommand;
	private Command rightCommand;
	private CommandListener listener;
	private Image background;
	private Image upArrow;
	private Image downArrow;

	public TextScreen(CommandListener listener, String title, Image background)
	{
		this.title = title;
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		// Each text row takes the font height plus 6 pixels of padding.
		this.lineHeight = (this.font.getHeight() + this.padding);
		this.listener = listener;
		try
		{
			this.background = background;
		}
		catch (Exception e1) {}
		try
		{
			this.upArrow = Image.createImage("/Up-arrow.png");
			this.downArrow = Image.createImage("/Down-arrow.png");
		}
		catch (IOException e) {}
	}

	public final void setCommandListener(CommandListener listener1)
	{
	}

	public final void setTitle(String title2)
	{
		this.title = title2;
	}

	public final void paint(Graphics graphics)
	{
		graphics.setFont(this.font);
		if (this.background == null)
		{
			graphics.setColor(this.backgroundRgb[0], this.backgroundRgb[1], 
					this.backgroundRgb[2]);
			
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		}
		else
		{
		  graphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
		} 
		int y = 0;
		graphics.setColor(0, 0, 0);
		if (this.title != null)
		{
		  graphics.drawString(this.title, 
				(this.screenWidth - this.font.stringWidth(this.title)) / 2, 
				y + this.padding / 2, Graphics.TOP | Graphics.LEFT);
		  y += this.font.getHeight() + this.padding / 2;
		}
		// Text starts 90 pixels below the title, or at y 90 with no title.
		y += 90;
		if (this.lineCount == 0)
		{
		  graphics.setColor(this.textRgb[0], this.textRgb[1], this.textRgb[2]);
		  graphics.drawString(this.emptyText, 
				(this.screenWidth - this.font.stringWidth(this.emptyText)) / 2 - 
				20, 
				y + this.padding / 2, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
		  graphics.setColor(this.textRgb[0], this.textRgb[1], this.textRgb[2]);
		  int i = this.scrollOffset;
		  // Drawing stops at the first line whose row would reach the screen bottom, so visibleEnd
		  // ends up one past the last line drawn.
		  while ((i < this.lineCount) && (y + this.lineHeight < this.screenHeight))
		  {
			System.out.println("aform" + this.lines[i]);
			
			if(title == "HIGH SCORE"){
                graphics.drawString(this.lines[i], this.getWidth()/2, y - 7, Graphics.HCENTER|Graphics.TOP);
			}
			else{
                // Lines are drawn 7 pixels above their row top.
                graphics.drawString(this.lines[i], 2, y - 7, Graphics.TOP | Graphics.LEFT);				
			}
			y += this.lineHeight;
			
			i++;
		  }
		  this.visibleEnd = i;
		}
		graphics.setColor(0, 0, 0);
		if (this.leftCommand != null) {
		  // The label's bottom sits at screenHeight + 1.
		  graphics.drawString(this.leftCommand.getLabel(), 0, 
				this.screenHeight + 1, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (this.rightCommand != null) {
		  graphics.drawString(this.rightCommand.getLabel(), 
				this.screenWidth - this.font
				.stringWidth(this.rightCommand.getLabel()), 
				this.screenHeight + 1, Graphics.BOTTOM | Graphics.LEFT);
		}
		// The up arrow marks lines scrolled off above, and the down arrow marks lines below
		// visibleEnd.
		if (this.scrollOffset > 0) {
		  graphics.drawImage(this.upArrow, this.screenWidth/2-2, 
				this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (this.visibleEnd < this.lineCount) {
		  graphics.drawImage(this.downArrow, this.screenWidth/2-12, 
				this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public final void setText(String text)
	{
		int wordLength = 0;
		int wordWidth = 0;
		this.scrollOffset = 0;
		this.lineCount = 0;
		this.lines[this.lineCount] = "";
		int lineWidth = 0;
		// The appended space makes the separator branch flush the last word too.
		char[] arrayOfChar = (text + " ").toCharArray();
		for (int i1 = 0; i1 < arrayOfChar.length; i1++)
		{
			if ((arrayOfChar[i1] == ' ') || 
					(arrayOfChar[i1] == '\n')) {
				// The word is the wordLength characters just before the separator.
				String word = String.valueOf(
						arrayOfChar, i1 - wordLength, wordLength);
				wordLength = 0;
				wordWidth = this.font.stringWidth(word);
				// A word wider than the space left starts a new line; with a 176-pixel screen,
				// lineWidth 150 and a 30-pixel word, 30 > 26, so it moves down.
				if (wordWidth > this.screenWidth - lineWidth)
				{
					lineWidth = 0;
					this.lineCount += 1;
					ensureLines(this.lineCount);
					this.lines[this.lineCount] = "";
				}
				this.lines[this.lineCount] = (this.lines[this.lineCount] + word + " ");
				
				// Each word counts 5 pixels for its trailing space instead of the font's own space
				// width.
				lineWidth += wordWidth + 5;
				// A newline closes the current line after its word has been added.
				if (arrayOfChar[i1] == '\n') {
					lineWidth = 0;
					this.lineCount += 1;
					ensureLines(this.lineCount);
					this.lines[this.lineCount] = "";
				}
			} else {
				wordLength++;
			}
		}
		// The last line is counted only if it holds text; an empty string still yields one line,
		// because the appended space adds 5 to lineWidth.
		if (lineWidth > 0) {
			this.lineCount += 1;
		}
		ensureLines(this.lineCount);
		this.totalLines = this.lineCount;
	}

	private void ensureLines(int minLines)
	{
		// Growing only on exact equality works because every caller raises lineCount by one before
		// calling.
		if (minLines == this.lines.length) {
			String[] newLines = new String[this.lines.length + 5];
			System.arraycopy(this.lines, 0, newLines, 0, this.lines.length);
			this.lines = null;
			this.lines = newLines;
			System.gc();
		}
	}

	public final void keyPressed(int keyCode) {
        // Down scrolls only while lines remain past visibleEnd. Every key press repaints.
        if (getGameAction(keyCode) == DOWN) {
            // 向下滚动: 已经显示的底行小于共有的行数
            if (totalLines > visibleEnd) {
                scrollOffset++;
            }
        }
        else if (getGameAction(keyCode) == UP) {
        	// 向上滚动
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        } else if (keyCode == -6) {
        	if (leftCommand != null) {
        		listener.commandAction(leftCommand, this);
        	}
        } else if (keyCode == -7) {
        	if (rightCommand != null) {
        		listener.commandAction(rightCommand, this);
        	}
        }
        repaint();
	}

	public final void showNotify() {
		repaint();
	}
}
