/*
 * Builds the application's main window: a frame holding a tool bar, a docking root window, a
 * status bar and a menu bar, all supplied by subclass hooks. The constructor runs the hooks in a
 * fixed order: configureUI, then the bar factories and createViewMap, then the root window is
 * built from viewMap, then setDefaultView, and finally the frame is filled and shown. Because
 * these hooks run inside this constructor, subclass field initializers have not yet run when they
 * are called. Any exception from a hook is only logged, so later steps are skipped and the frame
 * may never appear.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.mouse.DockingWindowActionMouseButtonListener;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

import org.apache.log4j.Logger;

/**
 * This is the abstract implementation of the UI
 */
public abstract class AbstractUIArchive implements IUIArchive {
  private static Logger logger = Logger.getLogger(AbstractUIArchive.class);

  /**
   * Created with the instance, before the constructor body, so the hooks and setFrameSettings can
   * already use it.
   */
  private JFrame frame = new JFrame();

  /** fields for the docking windows. ************************************ */

  protected RootWindow rootWindow;

  private DockingWindowsTheme currentTheme = new ShapedGradientDockingTheme();

  protected TabWindowChangeListener tabWindowListener;

  /**
   * Sits between the root window and the theme: the root window inherits these values, and these
   * inherit the theme's.
   */
  private RootWindowProperties properties = new RootWindowProperties();

  /** fields for the GUI. ************************************ */
  protected Component statusBar;

  protected JToolBar toolBar;

  protected JMenuBar menuBar;

  /** List of views in the current tab. ************************************ */
  protected ViewMap viewMap = new ViewMap();

  /** List of floating windows. ************************************ */
  protected List floatingViews;

  /** abstract methods. ************************************ */
  public abstract void configureUI() throws Exception;

  public abstract JMenuBar createMenuBar() throws Exception;

  public abstract Component createStatusBar();

  public abstract JToolBar createToolBar() throws Exception;

  public abstract void createViewMap() throws Exception;

  public abstract DockingWindowAdapter createDockingWindowAdapter()
      throws Exception;

  public abstract void setDefaultView(Boolean selectMainTap);

  /** Class constructor ************************************* */
  public AbstractUIArchive() {
    // The order matters: setFrameSettings reads toolBar, statusBar, menuBar and rootWindow, which
    // createRootWindow must have set first.
    try {
      logger.debug("About to configure the UI");
      configureUI();
      logger.debug("About to create the root window");
      createRootWindow();
      logger.debug("About to set the Default View");
      setDefaultView(Boolean.FALSE);
      setFrameSettings();

    }
    catch (Exception e) {
      logger.error("Error creating the UI:", e);
    }
  }

  /**
   * Ends the whole JVM with status 0 after releasing the frame, with no confirmation, unlike
   * doLogout.
   */
  protected void closeFrame() {
    this.frame.dispose();
    this.frame.setVisible(false);
    System.exit(0);
  }

  /**
   * createViewMap must fill viewMap before this line, because the root window is built from the
   * views it holds at that moment.
   */
  private void createRootWindow() throws Exception {
    statusBar = createStatusBar();
    toolBar = createToolBar();
    menuBar = createMenuBar();
    createViewMap();
    rootWindow = DockingUtil.createRootWindow(viewMap, true);

    this.configureRootWindow();

  }

  private void configureRootWindow() throws Exception {
    // Chains the layers so the theme supplies defaults that properties, and then the root window's
    // own settings, can override.
    this.properties.addSuperObject(currentTheme.getRootWindowProperties());
    rootWindow.getRootWindowProperties().addSuperObject(properties);

    rootWindow.getWindowBar(Direction.DOWN).setEnabled(true);

    // The subclass's adapter receives the docking events of every window under the root.
    rootWindow.addListener(createDockingWindowAdapter());

    // Clicking a tab with the middle mouse button closes that tab.
    rootWindow
        .addTabMouseButtonListener(DockingWindowActionMouseButtonListener.MIDDLE_BUTTON_CLOSE_LISTENER);

    // Undocked windows open in their own frames.
    rootWindow.getRootWindowProperties().getFloatingWindowProperties()
        .setUseFrame(true);

  }

  /**
   * Every view in viewMap must be an AbstractView, or the cast fails; floating entries of any
   * other type are skipped instead.
   */
  protected void rePaintViews() {
    if (viewMap != null)
      for (int i = 0; i < viewMap.getViewCount(); i++) {
        ((AbstractView) viewMap.getView(i)).rePaint();
      }

    if (floatingViews != null) {
      Iterator it = floatingViews.iterator();
      while (it.hasNext()) {
        Object floatingView = it.next();
        if (!(floatingView instanceof AbstractView))
          continue;
        ((AbstractView) floatingView).rePaint();
      }
    }

    // Reapplies the current look and feel to the whole component tree of the frame, then lays it
    // out again.
    SwingUtilities.updateComponentTreeUI(this.frame);
    this.frame.validate();
  }

  protected void setTabListeners(TabWindow mainTab) {
    // Only the most recent listener is kept in the field.
    this.tabWindowListener = new TabWindowChangeListener();
    mainTab.addListener(this.tabWindowListener);
  }

  private void setFrameSettings() {
    this.frame.getContentPane().add(this.toolBar, BorderLayout.NORTH);
    this.frame.getContentPane().add(rootWindow, BorderLayout.CENTER);

    // The root pane's content pane is the same one used above, so the status bar takes the south
    // edge.
    this.frame.getRootPane().getContentPane()
        .add(this.statusBar, BorderLayout.SOUTH);

    this.frame.setJMenuBar(this.menuBar);

    // Closing the window does nothing on its own; the listener below sends it through doLogout's
    // confirmation.
    this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    this.frame.setVisible(true);
    this.frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent ev) {
        doLogout();
      }
    });

    getAssociatedFrame().validate();
  }

  public void showView(final String viewName) {
    // Null or blank names are ignored without scheduling anything.
    if (viewName == null || viewName.trim().length() == 0)
      return;

    // The search runs later on the event thread and shows only the first view whose title equals
    // the name exactly. For example, "Results" does not match a view titled "results", and if
    // nothing matches, nothing happens.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        for (int i = 0; i < viewMap.getViewCount(); i++) {
          View view = viewMap.getView(i);
          if (viewName.equals(view.getTitle())) {
            showView(view);
            return;
          }
        }
      }
    });

  }

  public void showView(View view) {
    // A view that is not on screen is docked back into the root window first; a visible one only
    // regains focus.
    if (!view.isShowing()) {
      DockingUtil.addWindow(view, rootWindow);
    }

    view.restoreFocus();
    frame.validate();
  }

  public JFrame getAssociatedFrame() {
    return this.frame;
  }

  public Component getStatusBar() {
    return statusBar;
  }

  public FloatingWindow createArchiveFloatingWindow(FloatingWindow window,
      View view) {
    // Passing null location and size lets the full overload choose a centered position.
    return createArchiveFloatingWindow(window, view, null, null);
  }

  public FloatingWindow createArchiveFloatingWindow(FloatingWindow window,
      View view, Point location, Dimension dimension) {

    // A window that is given and still showing is reused unchanged, and location and dimension are
    // then ignored. Otherwise a new one is created at the given location, or at the position
    // Utils.getComponentCenteredLocation gives for the view.
    if (window == null || !window.isShowing()) {
      Point newLocation = (location == null) ? Utils
          .getComponentCenteredLocation(view) : location;
      window = rootWindow.createFloatingWindow(newLocation, dimension, view);

    }

    // Showing the top-level ancestor makes both a reused and a newly created window appear.
    window.getTopLevelAncestor().setVisible(true);

    return window;
  }

  public void doLogout() {
    int answer = JOptionPane.showConfirmDialog(frame,
        "Please, confirm you want to leave the application", "Logout",
        JOptionPane.YES_NO_OPTION);

    // Only Yes ends the application; No, or closing the dialog, returns and the window stays open.
    if (answer == JOptionPane.YES_OPTION)
      System.exit(0);
  }

}
