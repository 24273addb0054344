/*
 * Provides a full-screen FullCanvas with a soft-key bar and two list drawers for screens built on
 * it. Left and right Item commands are drawn in a white bar along the bottom and passed to
 * dispatchCommand when key codes -6 or -7 arrive. The drawing helpers use the font set by
 * initFont, so initFont must have run, as paint does, before drawList or drawScrollList.
 */
package ZenviTra;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SoftKeyCanvas extends FullCanvas
{
    Font font;
    int fontHeight;
    boolean needsRepaint = true;
    /**
     * The screen size is fixed at 176 by 208 instead of being read from the canvas, and every bar
     * and list position is derived from it.
     */
    static int screenWidth = 176;
    static int screenHeight = 208;
    static int bottomMargin = 188;
    Item leftCommand;
    Item rightCommand;

    public void setLeftCommand(Item item)
    {
        leftCommand = item;
    }

    public void setRightCommand(Item item)
    {
        rightCommand = item;
    }

    public void clearLeftCommand()
    {
        leftCommand = null;
    }

    public void clearRightCommand()
    {
        rightCommand = null;
    }

    /**
     * Hook called by handleSoftKey with a null displayable; its body is empty in this class.
     */
    public void dispatchCommand(Item command, Displayable ui)
    {
    }

    /**
     * -6 and -7 are handled as the left and right soft keys. Both return true even when no command
     * is set, so callers treat the key as consumed; other codes return false.
     */
    public boolean handleSoftKey(int keyCode)
    {
        if(keyCode == -6)
        {
            if(leftCommand != null)
                dispatchCommand(leftCommand, null);
            return true;
        }
        if(keyCode == -7)
        {
            if(rightCommand != null)
                dispatchCommand(rightCommand, null);
            return true;
        } else
        {
            return false;
        }
    }

    public void initFont()
    {
        if(font == null)
        {
            font = Font.getDefaultFont();
            fontHeight = font.getHeight();
        }
    }

    public void paint(Graphics g)
    {
        initFont();
        if(leftCommand != null || rightCommand != null)
        {
            g.setColor(255, 255, 255);
            // Example with fontHeight 16: the bar spans y 186 to 208, and labels start at y 190,
            // the right one ending 5 pixels from the edge.
            g.fillRect(0, (screenHeight - fontHeight) - 6, screenWidth, fontHeight + 6);
            g.setColor(0);
            if(leftCommand != null)
                g.drawString(leftCommand.text, 4, (screenHeight - fontHeight) - 2, Graphics.TOP | Graphics.LEFT);
            if(rightCommand != null)
                g.drawString(rightCommand.text, (screenWidth - 5) - font.stringWidth(rightCommand.text), (screenHeight - fontHeight) - 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void refresh()
    {
        repaint();
        // serviceRepaints makes refresh wait until the pending paint has run.
        serviceRepaints();
    }

    public void drawList(Graphics g, String menu[], int selected, boolean choices[])
    {
        if(menu == null)
            return;
        int count = menu.length;
        int left = 0;
        // The width fits a fixed label plus 30 pixels, whatever the entries' own widths are.
        int width = font.stringWidth("\u5FEB\u901F\u6E38\u620F\u6A21\u5F0F") + 30;
        // Each row takes fontHeight + 1. Example with 4 entries and fontHeight 16: height is 73
        // and top = 208 - 16 - 6 - 73 = 113.
        int height = count * fontHeight + 5 + count;
        // the list sits just above the soft key bar
        int top = screenHeight - fontHeight - 6 - height;
        int y = top + 3;
        g.setColor(255, 255, 255);
        g.fillRect(left, top, width, height);
        for(int i = 0; i < count; i++)
        {
            if(i == selected)
            {
                g.setColor(0, 0, 255);
                g.fillRect(left + 2, y - 1, width - 4, fontHeight + 2);
                g.setColor(255, 255, 255);
            } else
            {
                g.setColor(0, 0, 0);
            }
            // Entries marked false in choices are drawn in dull red, overriding a selected row's
            // white text. A null or shorter choices array leaves the remaining entries in their
            // normal color.
            if(choices != null && i < choices.length && !choices[i])
                g.setColor(192, 64, 64);
            g.drawString(menu[i], left + 9, y, Graphics.TOP | Graphics.LEFT);
            y += fontHeight + 1;
        }

        g.setColor(0);
        g.drawRect(left, top, width - 1, height - 1);
    }

    public void drawScrollList(Graphics g, String list[], int first, int visible, int selected, int highlighted[])
    {
        g.setColor(192, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0, 255, 0);
        g.fillRect(0, 0, screenWidth, fontHeight);
        g.setColor(0);
        g.drawString("\u4ED9\u4EBA\u6307\u8DEF", 0, 0, Graphics.TOP | Graphics.LEFT);
        int y = fontHeight;
        // selected counts visible rows from first, not list positions. The index is clamped at 0,
        // and the loop stops at the end of the list.
        for(int row = 0; row < visible; row++)
        {
            int index = first + row;
            if(index < 0)
                index = 0;
            if(index > list.length - 1)
                break;
            boolean marked = false;
            if(row != selected)
            {
                // highlighted holds list indices and must not be null whenever a row is
                // unselected.
                for(int j = 0; j < highlighted.length; j++)
                    if(index == highlighted[j])
                    {
                        marked = true;
                        break;
                    }

                if(marked)
                    g.setColor(255, 0, 0);
            } else
            {
                g.setColor(0, 0, 255);
                g.fillRect(0, y, screenWidth, fontHeight);
                g.setColor(255, 255, 255);
            }
            g.drawString(list[index], 0, y, Graphics.TOP | Graphics.LEFT);
            // The color goes back to black only after a selected or marked row, since other rows
            // already draw in black.
            if(row == selected || marked)
                g.setColor(0);
            y += fontHeight;
        }

        drawScrollArrows(g, first, visible, list.length);
    }

    public void drawScrollArrows(Graphics g, int first, int visible, int total)
    {
        g.setColor(255, 0, 0);
        if(first > 0)
        {
            g.drawLine(screenWidth - 15, 0, screenWidth - 15, fontHeight - 1);
            g.drawLine(screenWidth - 15, 0, screenWidth - 20, 5);
            g.drawLine(screenWidth - 15, 0, screenWidth - 10, 5);
        }
        // Example: with 10 entries and visible 8, first 0 shows only the down arrow at x =
        // screenWidth - 5, while first 1 shows both arrows.
        if(first + visible < total)
        {
            g.drawLine(screenWidth - 5, 0, screenWidth - 5, fontHeight - 1);
            g.drawLine(screenWidth - 5, fontHeight - 1, screenWidth - 10, fontHeight - 6);
            g.drawLine(screenWidth - 5, fontHeight - 1, screenWidth, fontHeight - 6);
        }
    }
}
