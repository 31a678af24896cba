package esac.archive.absi.interfaces.common.model.actions;

import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * A pool of at most a given number of threads. A task assigned starts at once on a free thread;
 * tasks are never queued.
 */
public class ArchiveThreadPool {
  private static Logger logger = Logger.getLogger(ArchiveThreadPool.class);

  /**
   * The executor, or null when the pool has no thread.
   */
  private ThreadPoolExecutor executor;

  /**
   * Creates a pool of at most size threads. A zero or negative size gives a pool with no thread.
   * @param size Number of threads.
   */
  public ArchiveThreadPool(int size) {
    if (size > 0) {
      executor = new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue());
    }
  }

  /**
   * Starts the task on a free thread.
   * @param task Task to run.
   * @throws UnavailableThreadsException when every thread is busy.
   */
  public void assign(Runnable task) throws UnavailableThreadsException {
    try {
      if (executor != null) {
        executor.execute(task);
        return;
      }
    } catch (RejectedExecutionException e) {
      logger.debug("No free thread for the task", e);
    }
    throw new UnavailableThreadsException("System busy, no available threads");
  }
}
