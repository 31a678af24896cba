/*
 * Exercises the archive frame against a local HTTP server that serves three generated PNG
 * postcards, whose URLs and bytes are kept at matching indexes in two static lists. One
 * TestArchive is built once on the event dispatch thread and shared by every test, so a test that
 * changes shared state, such as TestToolBar.descriptor, restores it in a finally block. Helpers
 * run work on that thread (onEdt, flushEdt), search component trees (find, button,
 * shownComponents) and answer modal dialogs from a polling thread (DialogAnswer). Most checks read
 * the Swing tree directly rather than the archive's internals.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.BasicAuthenticator;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.LocalHttpServer;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AbstractToolBar;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.PostCardItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AbstractUIArchiveTest {

  /**
   * The Save button is nested inside Postcards and carries sep='2'; Save and Exit start disabled,
   * and HelpContents has no icon or action, so the toolbar's help hook supplies that button.
   */
  private static final String DESCRIPTOR = "<toolBarDescriptor>"
      + "<button name='Postcards' icon='next.png' tooltip='Show postcards' actionMethod='showPostcards' sep='2'>"
      + "<button name='Save' icon='next.png' tooltip='Save postcard' actionMethod='savePostcard' enabled='false'/>"
      + "</button><button name='HelpContents'/>"
      + "<button name='Exit' icon='next.png' tooltip='Exit' actionMethod='exit' enabled='false'/>"
      + "</toolBarDescriptor>";

  /** Toolbar of the test archive; its descriptor is read while the super constructor runs. */
  public static class TestToolBar extends AbstractToolBar {
    /**
     * Static because the super constructor calls loadToolBarDescriptor before this class's
     * instance fields are initialised; tests swap it to feed a broken or foreign descriptor.
     */
    static String descriptor = DESCRIPTOR;
    /**
     * Filled only by showPostcards; instance initialisers run after super() returns, which is
     * harmless here because clicks come later.
     */
    final List clicks = new ArrayList();

    public TestToolBar(IUIArchive mainObject) throws Exception {
      super(mainObject);
    }

    /**
     * Re-parses the current static descriptor on every construction, so a changed descriptor
     * affects the next toolbar built.
     */
    public Document loadToolBarDescriptor() throws Exception {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(descriptor.getBytes()));
    }

    /**
     * Named HelpContents so it stands where the descriptor's HelpContents entry sits; the
     * descriptor test checks its "?" text at index 3.
     */
    public JButton createToolbarHelpButton() {
      JButton help = new JButton("?");
      help.setName("HelpContents");
      return help;
    }

    public String getPathImages() {
      return Utils.getPathImage("");
    }

    /**
     * Target of the descriptor's actionMethod; the descriptor test expects one recorded command,
     * "Postcards", after a single click.
     */
    public void showPostcards(ActionEvent e) {
      clicks.add(e.getActionCommand());
    }
  }

  /** A view that counts its refreshes. */
  static class CountingView extends AbstractView {
    /**
     * Incremented by each rePaint call, so a test compares the count before and after to learn how
     * often the archive refreshed the view.
     */
    int rePaints;

    CountingView(String title) {
      super(title, null, new JLabel(title));
    }

    public void rePaint() {
      rePaints++;
    }
  }

  /**
   * Each hook builds a minimal piece; search, other and mainTab are kept so tests can reach the
   * views and tab window.
   */
  static class TestArchive extends AbstractUIArchive {
    CountingView search;
    CountingView other;
    TabWindow mainTab;

    public void configureUI() {
      getAssociatedFrame().setTitle("Test archive");
      getAssociatedFrame().setSize(800, 600);
    }

    public JMenuBar createMenuBar() {
      return new JMenuBar();
    }

    public Component createStatusBar() {
      return new JLabel("Ready");
    }

    public JToolBar createToolBar() throws Exception {
      return new TestToolBar(this);
    }

    public void createViewMap() {
      search = new CountingView("Search");
      other = new CountingView("Other");
      // Registers the views under ids 0 and 1; showView later finds them by title.
      viewMap.addView(0, search);
      viewMap.addView(1, other);
    }

    public DockingWindowAdapter createDockingWindowAdapter() {
      return new DockingWindowAdapter();
    }

    /**
     * Ignores its argument and always puts both views in one tab window as the root, with the
     * archive's tab listeners attached.
     */
    public void setDefaultView(Boolean selectMainTap) {
      mainTab = new TabWindow(new DockingWindow[] {search, other});
      rootWindow.setWindow(mainTab);
      setTabListeners(mainTab);
    }
  }

  private static TestArchive archive;

  private static LocalHttpServer http;

  private static List postcards = new ArrayList();

  private static List postcardBytes = new ArrayList();

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Widths 400, 401 and 402 make each PNG's bytes differ, so the save test can tell which postcard
   * was written.
   */
  @BeforeClass
  public static void createArchive() throws Exception {
    http = new LocalHttpServer();
    for (int i = 0; i < 3; i++) {
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(new BufferedImage(400 + i, 300, BufferedImage.TYPE_INT_RGB), "png", png);
      http.serve("/postcard" + i + ".png", png.toByteArray());
      postcards.add(http.url("/postcard" + i + ".png"));
      postcardBytes.add(png.toByteArray());
    }
    // invokeAndWait blocks until the frame exists, so no test starts with archive still null.
    onEdt(new Runnable() {
      public void run() {
        archive = new TestArchive();
      }
    });
  }

  @AfterClass
  public static void dispose() {
    http.stop();
  }

  /**
   * Blocks the caller until the task has run; an exception in the task reaches the caller wrapped
   * in InvocationTargetException.
   */
  private static void onEdt(Runnable task) throws Exception {
    SwingUtilities.invokeAndWait(task);
  }

  /** Waits until the events queued so far have run. */
  private static void flushEdt() throws Exception {
    // The event queue runs tasks in order, so when this empty task finishes, everything queued
    // before it has run too.
    onEdt(new Runnable() {
      public void run() {
      }
    });
  }

  /** Components of that class below the container, in tree order. */
  private static List find(Container container, Class type) {
    List found = new ArrayList();
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) {
        found.add(children[i]);
      }
      if (children[i] instanceof Container) {
        found.addAll(find((Container) children[i], type));
      }
    }
    return found;
  }

  /** The button with that tooltip or text. */
  private static JButton button(Container container, String label) {
    // Returns the first match in tree order; a missing button fails the test with an
    // AssertionError.
    List buttons = find(container, JButton.class);
    for (int i = 0; i < buttons.size(); i++) {
      JButton button = (JButton) buttons.get(i);
      if (label.equals(button.getToolTipText()) || label.equals(button.getText())) {
        return button;
      }
    }
    throw new AssertionError("No button " + label);
  }

  /** Answers the next dialog shown with the button of that text; message() gives the dialog's message. */
  private static class DialogAnswer extends Thread {
    private final String answer;
    private String message;

    DialogAnswer(String answer) {
      this.answer = answer;
      // Started in the constructor, so polling is already running when the code under test opens
      // its modal dialog and blocks.
      start();
    }

    public void run() {
      try {
        for (int i = 0; i < 200 && message == null; i++) {
          Thread.sleep(50);
          // A modal dialog keeps dispatching events, so this invokeAndWait still runs while the
          // dialog waits for an answer.
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              List panes = shownComponents(JOptionPane.class);
              if (!panes.isEmpty()) {
                message = String.valueOf(((JOptionPane) panes.get(0)).getMessage());
                button((JOptionPane) panes.get(0), answer).doClick();
              }
            }
          });
        }
      } catch (Exception e) {
        // no message
      }
    }

    /**
     * join waits for the poll to end, so the message read is final.
     */
    String message() throws InterruptedException {
      join();
      return message;
    }
  }

  @Test
  public void closingAsksForConfirmationAndNoKeepsTheWindow() throws Exception {
    DialogAnswer no = new DialogAnswer("No");
    // invokeLater rather than onEdt: the confirmation dialog is modal, and waiting on it would
    // deadlock the test thread before DialogAnswer clicks No.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JFrame frame = archive.getAssociatedFrame();
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      }
    });
    assertEquals("Please, confirm you want to leave the application", no.message());
    flushEdt();
    assertTrue(archive.getAssociatedFrame().isVisible());
  }

  @Test
  public void brokenDescriptorIsReportedAndFails() throws Exception {
    // A truncated element makes the XML parser throw SAXException; the test expects an error
    // dialog first, then the exception passed on.
    TestToolBar.descriptor = "<toolBarDescriptor><button";
    DialogAnswer ok = new DialogAnswer("OK");
    try {
      // Built on the test thread, so the error dialog blocks here until DialogAnswer clicks OK.
      new TestToolBar(archive);
      fail();
    } catch (SAXException e) {
      assertEquals("Error parsing toolbar configuration file", ok.message());
    } finally {
      TestToolBar.descriptor = DESCRIPTOR;
    }
  }

  @Test
  public void frameHoldsToolbarViewsStatusBarAndMenuBar() {
    BorderLayout layout = (BorderLayout) archive.getAssociatedFrame().getContentPane().getLayout();
    assertSame(archive.toolBar, layout.getLayoutComponent(BorderLayout.NORTH));
    assertSame(archive.rootWindow, layout.getLayoutComponent(BorderLayout.CENTER));
    assertSame(archive.getStatusBar(), layout.getLayoutComponent(BorderLayout.SOUTH));
    assertSame(archive.menuBar, archive.getAssociatedFrame().getJMenuBar());
    assertTrue(archive.getAssociatedFrame().isVisible());
  }

  @Test
  public void toolbarFollowsItsDescriptor() throws Exception {
    final TestToolBar toolBar = (TestToolBar) archive.toolBar;
    Component[] items = toolBar.getComponents();
    List names = new ArrayList();
    for (int i = 0; i < items.length; i++) {
      // Separators have no name, so they are recorded as "|" to compare the toolbar's layout as
      // one list.
      names.add(items[i] instanceof JToolBar.Separator ? "|" : items[i].getName());
    }
    assertEquals(Arrays.asList(new Object[] {"|", "|", "Postcards", "HelpContents", "Exit", "|", "Save"}), names);
    // The test expects the separator at index 5, just before Save, to be 30 by 20.
    assertEquals(new Dimension(30, 20), ((JToolBar.Separator) items[5]).getSeparatorSize());
    assertEquals("?", ((JButton) items[3]).getText());

    onEdt(new Runnable() {
      public void run() {
        ((JButton) toolBar.getComponent(2)).doClick();
        toolBar.setEnableButton(true, "Exit");
        toolBar.setVisibilityButton("Save", Boolean.TRUE);
      }
    });
    assertEquals(Arrays.asList(new Object[] {"Postcards"}), toolBar.clicks);
    assertTrue(items[4].isEnabled());
    assertTrue(items[6].isEnabled());

    // A root element other than toolBarDescriptor is expected to produce an empty toolbar rather
    // than an error.
    TestToolBar.descriptor = "<otherDescriptor><button name='A'/></otherDescriptor>";
    try {
      assertEquals(0, new TestToolBar(archive).getComponentCount());
    } finally {
      TestToolBar.descriptor = DESCRIPTOR;
    }
  }

  @Test
  public void viewsAreShownByTitleAndRefreshed() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        archive.mainTab.setSelectedTab(0);
        archive.other.close();
        // A title no view has is expected to be ignored; showView("Other") must then reopen the
        // view that was just closed.
        archive.showView(" ");
        archive.showView("Other");
      }
    });
    // Flushes again in case showing the view queued more work before isShowing is read.
    flushEdt();
    assertTrue(archive.other.isShowing());

    int before = archive.search.rePaints;
    onEdt(new Runnable() {
      public void run() {
        // restoreFocus and rePaintViews are each expected to repaint the search view once, hence
        // before + 2.
        archive.search.restoreFocus();
        archive.rePaintViews();
      }
    });
    assertEquals(before + 2, archive.search.rePaints);
  }

  @Test
  public void floatingWindowIsReusedWhileShowing() throws Exception {
    // Array cells carry the windows out of the anonymous Runnable, which can only capture final
    // locals.
    final FloatingWindow[] windows = new FloatingWindow[2];
    onEdt(new Runnable() {
      public void run() {
        View view = new CountingView("Floating");
        windows[0] = archive.createArchiveFloatingWindow(null, view);
        // Passing the still-showing window back is expected to reuse it rather than open a second
        // one.
        windows[1] = archive.createArchiveFloatingWindow(windows[0], view);
      }
    });
    assertSame(windows[0], windows[1]);
    assertTrue(windows[0].getTopLevelAncestor().isVisible());
  }

  private static PostCardItem postCardItem(PostCardView view) {
    return (PostCardItem) find(view, PostCardItem.class).get(0);
  }

  private static ImageIcon shownImage(PostCardView view) {
    // Component 0 is the image label, the only child PostCardItem adds.
    return (ImageIcon) ((JLabel) postCardItem(view).getComponent(0)).getIcon();
  }

  @Test
  public void postcardsAreShownBrowsedAndDetached() throws Exception {
    final PostCardView[] views = new PostCardView[1];
    onEdt(new Runnable() {
      public void run() {
        views[0] = new PostCardView(archive, new Dimension(200, 200));
        // The id "42" reappears in the detached view's title.
        views[0].updatePanel((String) postcards.get(0), postcards, "42");
        archive.showView(views[0]);
      }
    });
    final PostCardView view = views[0];
    final JButton previous = button(view, "See previous postcard");
    final JButton next = button(view, "See next postcard");
    // 400 by 300 in a 200 by 200 box: scale is min(200/400, 200/300) = 0.5, giving 200 by 150.
    assertEquals(200, shownImage(view).getIconWidth());
    assertEquals(150, shownImage(view).getIconHeight());
    assertFalse(previous.isEnabled());
    assertTrue(next.isEnabled());

    onEdt(new Runnable() {
      public void run() {
        next.doClick();
        // Two clicks from index 0 reach index 2, the last postcard, so Next must become disabled.
        next.doClick();
      }
    });
    assertEquals(postcards.get(2), view.getCurrentPostcard());
    assertFalse(next.isEnabled());
    assertTrue(previous.isEnabled());
    onEdt(new Runnable() {
      public void run() {
        previous.doClick();
      }
    });
    assertEquals(postcards.get(1), view.getCurrentPostcard());
    assertTrue(next.isEnabled() && previous.isEnabled());

    // Detaching is expected to close the original, whose window parent becomes null, and to keep
    // the current postcard; detaching again keeps the same title.
    PostCardView detached = detach(view);
    assertNull(view.getWindowParent());
    assertEquals("Detached Postcards for Item 42", detached.getViewProperties().getTitle());
    assertEquals(postcards.get(1), detached.getCurrentPostcard());
    assertTrue(detached.getWindowParent() != null);
    assertEquals("Detached Postcards for Item 42", detach(detached).getViewProperties().getTitle());
  }

  @Test
  public void refusedPostcardIsShownAsNotAuthorised() throws Exception {
    // checkCredentials always returns false, so every request is refused and the download must
    // fail as unauthorised; the empty body is never served.
    http.serve("/private.png", new byte[0]).setAuthenticator(new BasicAuthenticator("archive") {
      public boolean checkCredentials(String user, String pwd) {
        return false;
      }
    });
    // The view is not shown; button searches the view's own tree, so the click still works
    // off-screen.
    final PostCardView view = new PostCardView(archive, new Dimension(200, 200));
    view.updatePanel((String) postcards.get(0), Arrays.asList(new Object[] {postcards.get(0), http.url("/private.png")}), "7");
    DialogAnswer ok = new DialogAnswer("OK");
    onEdt(new Runnable() {
      public void run() {
        button(view, "See next postcard").doClick();
      }
    });
    assertTrue(ok.message().startsWith("You are not authorised to get " + http.url("/private.png")));
  }

  @Test
  public void savedPostcardHoldsTheServedBytes() throws Exception {
    PostCardView view = new PostCardView(archive, new Dimension(200, 200));
    view.updatePanel((String) postcards.get(0), postcards, "42");
    // Called on the test thread; the loop below polls for the chooser, so the call is expected to
    // return before the chooser appears.
    view.savePostcard(view.getCurrentPostcard());
    final List choosers = new ArrayList();
    for (int i = 0; i < 200 && choosers.isEmpty(); i++) {
      Thread.sleep(50);
      onEdt(new Runnable() {
        public void run() {
          choosers.addAll(shownComponents(JFileChooser.class));
        }
      });
    }
    // Inside a TemporaryFolder, which JUnit deletes after the test.
    final File file = new File(folder.getRoot(), "saved.png");
    onEdt(new Runnable() {
      public void run() {
        ((JFileChooser) choosers.get(0)).setSelectedFile(file);
        ((JFileChooser) choosers.get(0)).approveSelection();
      }
    });
    byte[] served = (byte[]) postcardBytes.get(0);
    // Writing finishes off the test thread, so this polls up to ten seconds for a file holding
    // exactly the served bytes.
    for (int i = 0; i < 200 && !(file.exists() && Arrays.equals(served, Files.readAllBytes(file.toPath()))); i++) {
      Thread.sleep(50);
    }
    assertTrue(Arrays.equals(served, Files.readAllBytes(file.toPath())));
  }

  /** Performs the view's undock button action and returns the detached view it opens. */
  private static PostCardView detach(final PostCardView view) throws Exception {
    // A snapshot before the action lets the new view be found by difference; removeAll relies on
    // identity equality for components.
    final List before = shownComponents(PostCardView.class);
    onEdt(new Runnable() {
      public void run() {
        view.getWindowProperties().getTabProperties().getNormalButtonProperties().getUndockButtonProperties().getAction()
            .perform(view);
      }
    });
    List after = shownComponents(PostCardView.class);
    after.removeAll(before);
    // Exactly one new postcard view must appear; none or several means the detach opened the wrong
    // thing.
    assertEquals(1, after.size());
    return (PostCardView) after.get(0);
  }

  /** Components of that class in the windows shown. */
  private static List shownComponents(Class type) {
    List found = new ArrayList();
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      // Hidden windows still appear in Window.getWindows, so only visible ones are searched.
      if (windows[i].isVisible()) {
        found.addAll(find(windows[i], type));
      }
    }
    return found;
  }
}
