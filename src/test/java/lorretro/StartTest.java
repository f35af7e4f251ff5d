/*
 * Starts the program through MenuFrame.main and checks the opened windows by title, the template
 * entries of the Masks menu and the default x range. It does not extend Gui, so it disposes every
 * window itself after each test.
 */
package lorretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    @After
    public void close() throws Exception {
        // On the event thread, as in Gui.close.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /**
     * Looks frames up by exact title, among those that are showing, and returns null if none
     * matches.
     */
    static Frame frame(String title) {
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().equals(title)) return f;
        return null;
    }

    @Test
    public void mainOpensControlAndPlotWindowsWithTheMasksMenu() throws Exception {
        MenuFrame.main(new String[0]);
        // An empty invokeAndWait returns only after all event-thread work queued before it has
        // run.
        SwingUtilities.invokeAndWait(() -> { });
        MenuFrame mf = (MenuFrame) frame("LorreTro");
        assertNotNull(mf);
        assertNotNull(frame("Plot frame for LorreTro"));
        JMenu masks = mf.getJMenuBar().getMenu(2);
        assertEquals("Masks", masks.getText());
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < masks.getItemCount(); i++)
            if (masks.getItem(i) instanceof JCheckBoxMenuItem) labels.add(masks.getItem(i).getText());
        // The template items are the checkboxes after "Plot Atm lines": the QSO entry comes first
        // and "Own mask" last.
        List<String> templates = labels.subList(labels.indexOf("Plot Atm lines") + 1, labels.size());
        assertTrue(templates.get(0).startsWith("QSO"));
        assertEquals("Own mask", templates.get(templates.size() - 1));
        assertTrue(templates.contains("AGN") && templates.contains("ESO"));
        assertEquals(3000, mf.xmin, 0);
        assertEquals(10000, mf.xmax, 0);
    }
}
