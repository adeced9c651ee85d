/*
 * A window listener that answers a close request by doing nothing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class QuietWindowAdapter extends WindowAdapter
{
    public final void windowClosing(WindowEvent windowEvent)
    {
    }
}
