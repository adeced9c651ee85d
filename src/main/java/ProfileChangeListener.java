/*
 * Responds to any property change by copying the port H view's input value into the editor's
 * model, then performing an editor action built with code 36.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class ProfileChangeListener
    implements PropertyChangeListener
{
    public final ProfileEditor editor;

    public final void propertyChange(PropertyChangeEvent event)
    {
        editor.getModel().setPortHInput(editor.portHView.getInputValue());
        editor.performAction(new EditorAction(editor, 36));
    }

    public ProfileChangeListener(ProfileEditor editor)
    {
        this.editor = editor;
    }
}
