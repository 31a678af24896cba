package example;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.AbstractUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.modules.cl.widgets.splash.SplashWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.TabWindow;

/**
 * An example archive browser: a Search view with an Instrument combo and a view of an item's
 * postcards, whose URLs are the program's arguments.
 */
public class ExampleBrowser extends AbstractUIArchive {

  /**
   * Loaded before the window is built: AbstractUIArchive's constructor builds the views.
   */
  private static ObservationComboDataHandler comboHandler;

  private SearchView searchView;

  private PostCardView postCardView;

  /**
   * Shows the splash while the combos load, then the main window with the postcards.
   * @param args URLs of an item's postcards, at least one.
   */
  public static void main(final String[] args) throws Exception {
    if (args.length == 0) {
      System.err.println("Usage: ExampleBrowser postcard-url [postcard-url ...]");
      System.exit(1);
    }
    SplashWindow splash = new SplashWindow();
    splash.setVisible(true);
    comboHandler = new ObservationComboDataHandler();
    comboHandler.loadComboData();
    splash.dispose();

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ExampleBrowser browser = new ExampleBrowser();
        List postcards = Arrays.asList(args);
        browser.postCardView = new PostCardView(browser, new Dimension(480, 360));
        browser.postCardView.updatePanel(args[0], postcards, "0042");
        browser.showView(browser.postCardView);
      }
    });
  }

  public void configureUI() {
    getAssociatedFrame().setTitle("Example archive browser");
    getAssociatedFrame().setSize(900, 650);
  }

  public JMenuBar createMenuBar() {
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doLogout();
      }
    });
    JMenu file = new JMenu("File");
    file.add(exit);
    JMenuBar bar = new JMenuBar();
    bar.add(file);
    return bar;
  }

  public Component createStatusBar() {
    return new JLabel("Ready");
  }

  public JToolBar createToolBar() throws Exception {
    return new ExampleToolBar(this);
  }

  public void createViewMap() {
    searchView = new SearchView(comboHandler);
    viewMap.addView(0, searchView);
  }

  public DockingWindowAdapter createDockingWindowAdapter() {
    return new DockingWindowAdapter();
  }

  public void setDefaultView(Boolean selectMainTap) {
    TabWindow mainTab = new TabWindow(new DockingWindow[] {searchView});
    rootWindow.setWindow(mainTab);
    setTabListeners(mainTab);
  }

  /**
   * Returns the Search view.
   * @return SearchView view.
   */
  public SearchView getSearchView() {
    return searchView;
  }

  /**
   * Returns the postcards view.
   * @return PostCardView view.
   */
  public PostCardView getPostCardView() {
    return postCardView;
  }
}
