package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;

/**
 * Refreshes a view when its tab is selected in the main tab window.
 */
public class TabWindowChangeListener extends DockingWindowAdapter {

  public void windowShown(DockingWindow window) {
    if (window instanceof AbstractView) {
      ((AbstractView) window).rePaint();
    }
  }
}
