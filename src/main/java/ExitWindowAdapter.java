/*
 * Exits the program with status zero when a watched window starts closing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class ExitWindowAdapter extends WindowAdapter {
  
  public final void windowClosing(WindowEvent event) {
    System.exit(0);
  }
  
}
