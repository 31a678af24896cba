package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

import net.infonode.docking.FloatingWindow;
import net.infonode.docking.View;

/**
 * The main window of an archive browser, as its views and toolbars see it.
 */
public interface IUIArchive {

  /**
   * Returns the main frame.
   * @return JFrame frame.
   */
  JFrame getAssociatedFrame();

  /**
   * Returns the status bar.
   * @return Component status bar.
   */
  Component getStatusBar();

  /**
   * Shows the view with that title; a blank title is ignored.
   * @param viewName Title.
   */
  void showView(String viewName);

  /**
   * Shows a view, adding it when it is not showing.
   * @param view View.
   */
  void showView(View view);

  /**
   * Opens a view in a floating window centred on the screen, or reuses the window when still showing.
   * @param window Window to reuse, or null.
   * @param view View.
   * @return FloatingWindow the window.
   */
  FloatingWindow createArchiveFloatingWindow(FloatingWindow window, View view);

  /**
   * Opens a view in a floating window, or reuses the window when still showing.
   * @param window Window to reuse, or null.
   * @param view View.
   * @param location Location, or null to centre it.
   * @param dimension Size, or null.
   * @return FloatingWindow the window.
   */
  FloatingWindow createArchiveFloatingWindow(FloatingWindow window, View view, Point location, Dimension dimension);

  /**
   * Asks for confirmation and leaves the application.
   */
  void doLogout();
}
