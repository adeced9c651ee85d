import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A grid of text in a monospaced font: row 0 is the header, rows 1-4 the memory rows that
 * MemoryViewPanel writes with setLine. The cursor is a cell, in character columns and rows; it is
 * drawn inverted.
 */
public class HexDumpView extends Canvas
{
    public static final int ROWS = 5;
    public static final int COLUMNS = 74;
    // pixels between the border and the text
    public static final int INSET = 4;

    public String[] lines = new String[ROWS];
    // starts on the high digit of the first byte of row 1
    public Point cursor = new Point(6, 1);

    public HexDumpView()
    {
        super();
        setFont(new Font("Monospaced", Font.PLAIN, 12));
        setFocusable(true);
        // A press takes the keyboard focus, so typed digits reach the key listeners.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                requestFocus();
            }
        });
    }

    public final void setLine(String text, int row)
    {
        lines[row] = text;
        repaint();
    }

    public final Point getCursorPosition()
    {
        return new Point(cursor);
    }

    public final void setCursorPosition(int x, int y)
    {
        cursor.setLocation(x, y);
        repaint();
    }

    /**
     * The cell under a pixel of this view.
     */
    public final Point toCellPosition(Point p)
    {
        FontMetrics fm = getFontMetrics(getFont());
        return new Point(Math.floorDiv(p.x - INSET, fm.charWidth('0')),
                Math.floorDiv(p.y - INSET, fm.getHeight()));
    }

    public Dimension getPreferredSize()
    {
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(COLUMNS * fm.charWidth('0') + 2 * INSET, ROWS * fm.getHeight() + 2 * INSET);
    }

    public void paint(Graphics g)
    {
        FontMetrics fm = g.getFontMetrics();
        int cw = fm.charWidth('0');
        int ch = fm.getHeight();
        for (int row = 0; row < ROWS; row++)
        {
            if (lines[row] != null)
            {
                g.setColor(Color.black);
                g.drawString(lines[row], INSET, INSET + row * ch + fm.getAscent());
            }
        }
        // The cursor cell: a black box with the character under it in white.
        int x = INSET + cursor.x * cw;
        int y = INSET + cursor.y * ch;
        g.fillRect(x, y, cw, ch);
        String line = lines[cursor.y];
        if (line != null && cursor.x < line.length())
        {
            g.setColor(Color.white);
            g.drawString(line.substring(cursor.x, cursor.x + 1), x, y + fm.getAscent());
        }
    }
}
