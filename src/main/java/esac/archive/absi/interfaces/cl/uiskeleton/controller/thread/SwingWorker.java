/*
 * Base for background tasks that report back to Swing. run() executes work() on the calling thread
 * and queues the callbacks on the event thread: init first, then update on success or showError on
 * failure, and finish every time. An interrupt flag, set from another thread by interrupt(),
 * suppresses update and showError and queues an extra finish.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;

import org.apache.log4j.Logger;

public abstract class SwingWorker implements Runnable {
  private static Logger logger = Logger.getLogger(SwingWorker.class);

  /**
   * Set to false when run starts and true in its finally block, so doUpdate calls made after the
   * work has ended are dropped.
   */
  private boolean done;

  private Thread workerThread;

  /**
   * Volatile so a flag set by interrupt() on another thread is seen by run.
   */
  private volatile boolean processInterrumpted;

  public abstract void work() throws Exception;

  public void init() {

  }
  /**
   * Null or empty arrays are skipped, but parent must not be null. The first array is enabled, the
   * second disabled, and the parent shows the wait cursor.
   */
  public void defaultInit(Component[] enabledComponents, Component[]disabledComponents, Component parent){
    if (enabledComponents!=null && enabledComponents.length>0)
      for (int i=0; i<enabledComponents.length; i++){
        Component itemToEnable=enabledComponents[i];
        itemToEnable.setEnabled(true);
      }
    if (disabledComponents!=null && disabledComponents.length>0)
      for (int i=0; i<disabledComponents.length; i++){
        Component itemToDisable=disabledComponents[i];
        itemToDisable.setEnabled(false);
      }
    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // activate progress bar
    activateProgressBar(true);
  }
  /**
   * Same as defaultInit except that it restores the default cursor and switches the progress bar
   * off.
   */
  public void  defaultFinish(Component[] enabledComponents, Component[]disabledComponents, Component parent){
    if (enabledComponents!=null && enabledComponents.length>0)
      for (int i=0; i<enabledComponents.length; i++){
        Component itemToEnable=enabledComponents[i];
        itemToEnable.setEnabled(true);
      }
    if (disabledComponents!=null && disabledComponents.length>0)
      for (int i=0; i<disabledComponents.length; i++){
        Component itemToDisable=disabledComponents[i];
        itemToDisable.setEnabled(false);
      }
    parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // disable progress bar
    activateProgressBar(false);
  }
  /**
   * Hook for subclasses to show or hide a progress bar. Does nothing by default.
   * @param activate
   */
  public void activateProgressBar(boolean activate){

  }
  public void update() {

  }

  public void finish() {

  }

  public void showError(Exception e) {
  }

  private void doInit() {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        init();
      }
    });
  }

  protected final void doUpdate() {

    if (done) {
      return;
    }
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        update();
      }
    });
  }

  protected final void doShowError(final Exception e) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        showError(e);
      }
    });
  }

  protected void doFinish() {
    EventQueue.invokeLater(new Runnable() {

      public void run() {
        finish();
      }
    });
  }

  /**
   * The worker thread is not stopped: work() keeps running unless it checks workInterrupted().
   * finish is queued now and once more when run ends, so it can run twice.
   */
  public void interrupt() {
    logger
        .debug("[SwingWorker.interrupt] SwingWorker has been interrumpted!");

    processInterrumpted = true;
    doFinish();
  }

  /**
   * Callbacks are queued in this order, so on the event thread init always runs before update,
   * showError and finish.
   */
  public final void run() {
    // Save current thread
    setWorkerThread(Thread.currentThread());

    logger.debug("[SwingWorker.run]Swingworker working thread "
        + getWorkerThread().getName());
    // Initialization task that runs in the EDT
    doInit();
    try {
      done = false;
      processInterrumpted = false;
      // Executes the work method
      work();

      // Updates the GUI using the result.
      if (!workInterrupted()) {
        doUpdate();
      }
    }
    catch (Exception e) {
      // Errors raised after an interrupt are not reported.
      if (!workInterrupted()) {
        doShowError(e);
      }
    }
    finally {
      done = true;
      doFinish();

      logger.debug("[SwingWorker.run] Process finished!" +
          getWorkerThread().getName());
    }
  }

  public boolean workInterrupted() {
    return processInterrumpted;
  }

  public Thread getWorkerThread() {
    return workerThread;
  }

  public void setWorkerThread(Thread workerThread) {
    this.workerThread = workerThread;
  }

}
