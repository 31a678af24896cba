package esac.archive.absi.interfaces.common.model.actions;

import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * A pool of at most a given number of threads. A task assigned starts at once on a free thread;
 * when every thread is busy the task is refused, never queued.
 */
public class ArchiveThreadPool {

  /**
   * The executor, or null when the pool has no thread.
   */
  private ExecutorService executor;

  /**
   * One permit per thread that is not running a task.
   */
  private Semaphore freeThreads;

  /**
   * Creates a pool of at most size threads. A zero or negative size gives a pool with no thread.
   * @param size Number of threads.
   */
  public ArchiveThreadPool(int size) {
    if (size > 0) {
      executor = Executors.newFixedThreadPool(size);
      freeThreads = new Semaphore(size);
    }
  }

  /**
   * Starts the task on a free thread.
   * @param task Task to run.
   * @throws UnavailableThreadsException when every thread is busy.
   */
  public void assign(final Runnable task) throws UnavailableThreadsException {
    if (executor == null || !freeThreads.tryAcquire()) {
      throw new UnavailableThreadsException("System busy, no available threads");
    }
    executor.execute(new Runnable() {
      public void run() {
        try {
          task.run();
        } finally {
          freeThreads.release();
        }
      }
    });
  }
}
