package lorretro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Shared set-up: a control window built as main builds it, files in a temporary folder. */
public abstract class Gui {
    /**
     * Each test gets a fresh folder, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MenuFrame mf;
    PlotFrame pf;

    @Before
    public void open() throws Exception {
        // invokeAndWait returns only once the frame is built, so mf is set on the next line. The
        // range that "Reset range" restores (x from 3000, y max 1e-15) matches the last arguments.
        SwingUtilities.invokeAndWait(() -> mf = new MenuFrame("LorreTro", "", 5, 100, 3000, 10000, 0, 1e-15));
        pf = mf.PF;
        // The plot box geometry is set on paint; fix it for a 400x400 window.
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        pf.setijminmax(img.getGraphics());
    }

    @After
    public void close() throws Exception {
        // On the event thread: disposed from another thread, a window's dispose request can be
        // dropped when Swing disposes the shared owner of dialogs at the same time.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** Writes the lines to a new file in the temporary folder and returns its path. */
    String write(String name, String... lines) throws IOException {
        File f = new File(tmp.getRoot(), name);
        // A newline is added after the last line too. Bytes use the platform charset.
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes());
        return f.getPath();
    }

    /** A text spectrum x = x0 + i*dx, y = a + b*x, n points. */
    String line(String name, double x0, double dx, int n, double a, double b) throws IOException {
        String[] rows = new String[n];
        // For example, line("a.txt", 4000, 10, 5, 1, 0) writes "4000.0 1.0" through "4040.0 1.0".
        for (int i = 0; i < n; i++) rows[i] = (x0 + i * dx) + " " + (a + b * (x0 + i * dx));
        return write(name, rows);
    }

    void select(int... idx) {
        mf.LST.setSelectedIndices(idx);
        mf.setselectedspectra();
    }

    /** Types a key in the plot window. */
    void key(char c) {
        // The handler is called directly on this thread, not through the event queue. Only the key
        // character matters here.
        pf.keyPressed(new KeyEvent(pf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    /** Clicks a menu item of the control window, as the user does. */
    void click(String menu, String item) {
        for (int i = 0; i < mf.getJMenuBar().getMenuCount(); i++) {
            JMenu m = mf.getJMenuBar().getMenu(i);
            if (m.getText().equals(menu))
                for (Component c : m.getMenuComponents())
                    if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                        ((JMenuItem) c).doClick();
                        return;
                    }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Presses the buttons in this container that show this text. */
    static void press(Container c, String text) {
        for (Component k : c.getComponents()) {
            // Every matching button is pressed. A matched button is not searched further.
            if (k instanceof JButton && text.equals(((JButton) k).getText())) ((JButton) k).doClick();
            else if (k instanceof Container) press((Container) k, text);
        }
    }

    /** Answers the next file choosers, in turn, with the given files. */
    void choose(String... paths) {
        // A chooser is modal and blocks the clicking thread, so answers come from another thread.
        // If no chooser shows within 10 s, the remaining paths are dropped.
        new Thread(() -> {
            for (String p : paths) {
                JDialog d = await(w -> chooser(w) != null);
                if (d == null) return;
                // The chooser is changed on the event thread.
                SwingUtilities.invokeLater(() -> {
                    chooser(d).setSelectedFile(new File(p));
                    chooser(d).approveSelection();
                });
                // Waits up to 10 s for the dialog to close, so the next path does not answer the
                // same chooser again.
                for (int t = 0; t < 200 && d.isShowing(); t++) pause(50);
            }
        }).start();
    }

    /** Answers the next unit dialog with the X and Y units at these places of its lists. */
    void units(int x, int y) {
        new Thread(() -> {
            // The unit dialog is taken to be any modal dialog that is not a file chooser.
            JDialog d = await(w -> w.isModal() && chooser(w) == null);
            if (d != null) SwingUtilities.invokeLater(() -> {
                pick(d.getContentPane(), x, y);
                press(d.getContentPane(), "Accept");
            });
        }).start();
    }

    /** Waits up to 10 s for a showing dialog that passes the test. */
    static JDialog await(Predicate<JDialog> test) {
        // 200 checks 50 ms apart is 10 s. The first check comes after one pause.
        for (int t = 0; t < 200; t++) {
            pause(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && test.test((JDialog) w)) return (JDialog) w;
        }
        return null;
    }

    /** Selects x in the enabled X-unit list (7 units) and y in the enabled Y-unit list. */
    static void pick(Container c, int x, int y) {
        for (Component k : c.getComponents()) {
            if (k instanceof JList && ((JList<?>) k).isEnabled())
                ((JList<?>) k).setSelectedIndex(((JList<?>) k).getModel().getSize() == 7 ? x : y);
            if (k instanceof Container) pick((Container) k, x, y);
        }
    }

    static JFileChooser chooser(JDialog d) {
        Container c = d.getContentPane();
        // A dialog counts as a chooser only when its first content component is a JFileChooser.
        return c.getComponentCount() > 0 && c.getComponent(0) instanceof JFileChooser ? (JFileChooser) c.getComponent(0) : null;
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Paints the plot window into an image. */
    BufferedImage paint() {
        // The window must have a nonzero size, or BufferedImage throws IllegalArgumentException.
        BufferedImage img = new BufferedImage(pf.getWidth(), pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        pf.paint(g);
        return img;
    }
}
