/*
 * Holds the one ArchiveThreadPool of the application, sized by the "threads.pool" system property.
 * The logger is declared before INSTANCE, so it already exists when the private constructor reads
 * that property.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.common.model.actions.ArchiveThreadPool;

import org.apache.log4j.Logger;

public class ThreadPool extends ArchiveThreadPool {

  private static Logger logger = Logger.getLogger(ThreadPool.class);

  private static final ThreadPool INSTANCE = new ThreadPool();

  private ThreadPool() {
    super(getNumberOfThreads());
  }

  public static ThreadPool getInstance() {
    return INSTANCE;
  }

  /**
   * -Dthreads.pool=8 gives 8. A missing property makes parseInt fail on null, and "abc" fails to
   * parse, so both give 5. Zero or negative numbers are returned unchanged.
   */
  public static int getNumberOfThreads() {
    int threads = 0;
    try {
      threads = Integer
          .parseInt(System.getProperty("threads.pool"));
    }
    catch (Exception e) {
      logger
          .debug("[getNumberThreads] threads.pool property doesn't exist. Using default one. ");
      threads = 5;
    }
    return threads;
  }

}
