/*
 * Rebuilds the whole port byte from all eight box states on every toggle instead of flipping one
 * bit, so the value always matches what the boxes show at that moment.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Turns a toggle of any of a ParallelPortView's eight boxes into its input value: one bit per
 * checked box.
 */
public final class CheckboxListener
    implements ItemListener
{
    public final ParallelPortView view;

    public final void itemStateChanged(ItemEvent event)
    {
        // Box n supplies bit n. With boxes 0 and 3 checked the value is 0x01 | 0x08 = 0x09, and
        // with none checked it is 0.
        int value = (ParallelPortView.accessBit0Checkbox(view).getState() ? 0x01 : 0)
                | (ParallelPortView.accessBit1Checkbox(view).getState() ? 0x02 : 0)
                | (ParallelPortView.accessBit2Checkbox(view).getState() ? 0x04 : 0)
                | (ParallelPortView.accessBit3Checkbox(view).getState() ? 0x08 : 0)
                | (ParallelPortView.accessBit4Checkbox(view).getState() ? 0x10 : 0)
                | (ParallelPortView.accessBit5Checkbox(view).getState() ? 0x20 : 0)
                | (ParallelPortView.accessBit6Checkbox(view).getState() ? 0x40 : 0)
                | (ParallelPortView.accessBit7Checkbox(view).getState() ? 0x80 : 0);
        view.setInputValue(value);
    }

    public CheckboxListener(ParallelPortView view)
    {
        this.view = view;
    }
}
