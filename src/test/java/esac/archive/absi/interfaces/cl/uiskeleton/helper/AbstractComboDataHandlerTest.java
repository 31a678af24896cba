/*
 * Tests that the combo data handler fills each combo model from the query answers, sorts and
 * renders the values, and fills Swing combo boxes, and that the shared thread pool runs worker
 * hooks in order and refuses tasks when every thread is busy. The handler under test answers each
 * combo's query bean from the in-memory repository map, keyed by the complete name of the
 * attribute the query selects. So a test seeds the map with answer first, then calls
 * loadComboData, and only after that binds or reloads a combo box.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.jgoodies.binding.value.ValueHolder;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.IComboDataRenderer;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AbstractComboDataHandlerTest {

  private static final Attribute INSTRUMENT = new Attribute("observation", "instrument");

  private static final Attribute FILTER = new Attribute("observation", "filter");

  /** Values the repository answers, by the complete name of the attribute selected. */
  private final Map repository = new HashMap();

  /**
   * Collects every value passed to the renderer, so a test can count how many values were
   * rendered.
   */
  private final List rendered = new ArrayList();

  private final IComboDataRenderer renderer = new IComboDataRenderer() {
    public Object getRenderedValue(Object value) {
      rendered.add(value);
      return "<" + value + ">";
    }
  };

  /**
   * The instrument combo sorts with a reverse-order comparator, while the filter combo passes null
   * and keeps the order the repository answered.
   */
  private final ComboDataItemModel instruments = new ComboDataItemModel(INSTRUMENT.getCompleteName(),
      AbstractQueryBeanFactory.createQueryBeanToGetDataCombo(new AttributeItem(INSTRUMENT)), renderer, Collections.reverseOrder());

  private final ComboDataItemModel filters = new ComboDataItemModel(FILTER.getCompleteName(),
      AbstractQueryBeanFactory.createQueryBeanToGetDataCombo(new AttributeItem(FILTER)), renderer, null);

  private final AbstractComboDataHandler handler = new AbstractComboDataHandler() {
    public List getComboDataList() {
      return Arrays.asList(new Object[] {instruments, filters});
    }

    public Object[] requestComboData(QueryBean queryBean) {
      // Looks up the answer by the first selection item of the query bean, which the factory
      // builds from the combo's attribute.
      Attribute selected = ((AttributeItem) queryBean.getSelectionItems()[0]).getAttribute();
      return (Object[]) repository.get(selected.getCompleteName());
    }
  };

  private void answer(Attribute attribute, Object[] values) {
    repository.put(attribute.getCompleteName(), values);
  }

  @Test
  public void loadsEachComboInItsOrderAndFillsComboBoxes() throws Exception {
    answer(INSTRUMENT, new Object[] {"OM", "EPIC", "RGS"});
    answer(FILTER, new Object[] {"UVW1", "B", "V"});
    handler.loadComboData();

    // Reverse order turns the answer OM, EPIC, RGS into RGS, OM, EPIC. Filters keep UVW1, B, V as
    // answered. The model is looked up once by attribute and once by model object.
    assertEquals(Arrays.asList(new Object[] {"RGS", "OM", "EPIC"}), handler.getComboDataModel(INSTRUMENT).getValues());
    assertEquals(Arrays.asList(new Object[] {"UVW1", "B", "V"}), handler.getComboDataModel(filters).getValues());
    // Six is three instruments plus three filters, each rendered once.
    assertEquals(6, rendered.size());

    JComboBox combo = new JComboBox();
    ValueHolder valueModel = new ValueHolder();
    handler.setComboBoxModel(filters, valueModel, combo);
    assertEquals(3, combo.getItemCount());
    // The value model takes the first raw value, not the renderer's bracketed text.
    assertEquals("UVW1", valueModel.getValue());

    // An empty answer and a reload leave a newly bound value model at null.
    answer(FILTER, new Object[0]);
    handler.loadComboData();
    ValueHolder emptyModel = new ValueHolder();
    handler.setComboBoxModel(filters, emptyModel, new JComboBox());
    assertNull(emptyModel.getValue());
  }

  @Test
  public void reloadPutsTheNewValuesIntoTheCombo() throws Exception {
    answer(INSTRUMENT, new Object[] {"OM"});
    answer(FILTER, new Object[0]);
    handler.loadComboData();
    final JComboBox combo = new JComboBox();
    ValueHolder valueModel = new ValueHolder();
    handler.setComboBoxModel(instruments, valueModel, combo);

    answer(INSTRUMENT, new Object[] {"OM", "RGS"});
    handler.reloadComboBoxModel(instruments, valueModel, combo);
    // The reload completes asynchronously. The loop polls up to 100 times at 50 ms each, about 5
    // seconds in all, and each empty invokeAndWait lets the event dispatch thread run pending
    // updates before the count is read again.
    for (int i = 0; i < 100 && combo.getItemCount() < 2; i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
    }
    assertEquals(2, combo.getItemCount());
    // RGS comes first because the instrument comparator is reversed.
    assertEquals("RGS", combo.getItemAt(0));
  }

  /** A worker that records its hooks. */
  private static class RecordingWorker extends SwingWorker {
    /**
     * Synchronized because the hooks are added from the pool's worker thread and from the event
     * dispatch thread.
     */
    final List hooks = Collections.synchronizedList(new ArrayList());
    /**
     * Counted down in finish so the test can wait for the whole hook sequence.
     */
    final CountDownLatch finished = new CountDownLatch(1);
    /**
     * When null, work returns normally; otherwise work throws it so the error path runs.
     */
    private final Exception failure;

    RecordingWorker(Exception failure) {
      this.failure = failure;
    }

    public void work() throws Exception {
      hooks.add("work");
      if (failure != null) {
        throw failure;
      }
    }

    public void update() {
      hooks.add("update");
    }

    public void showError(Exception e) {
      hooks.add("showError " + e.getMessage());
    }

    public void finish() {
      // Records whether finish ran on the event dispatch thread; the tests expect true.
      hooks.add("finish on EDT " + SwingUtilities.isEventDispatchThread());
      finished.countDown();
    }
  }

  @Test
  public void poolRunsTheWorkerHooks() throws Exception {
    RecordingWorker worker = new RecordingWorker(null);
    ThreadPool.getInstance().assign(worker);
    // await gives up after 5 seconds without failing, and the list assertion then reports any
    // missing hook.
    worker.finished.await(5, TimeUnit.SECONDS);
    assertEquals(Arrays.asList(new Object[] {"work", "update", "finish on EDT true"}), worker.hooks);

    RecordingWorker failing = new RecordingWorker(new Exception("no repository"));
    ThreadPool.getInstance().assign(failing);
    failing.finished.await(5, TimeUnit.SECONDS);
    // On failure showError takes the place of update and receives the thrown exception's message,
    // and finish still runs.
    assertEquals(Arrays.asList(new Object[] {"work", "showError no repository", "finish on EDT true"}), failing.hooks);
  }

  @Test
  public void busyPoolRefusesTasks() throws Exception {
    final CountDownLatch release = new CountDownLatch(1);
    Runnable blocking = new Runnable() {
      public void run() {
        try {
          // Each task holds its pool thread until the latch opens.
          release.await();
        } catch (InterruptedException e) {
          // ends the task
        }
      }
    };
    try {
      // Occupies each pool thread with a blocking task, so one more assignment must throw
      // UnavailableThreadsException.
      for (int i = 0; i < ThreadPool.getNumberOfThreads(); i++) {
        ThreadPool.getInstance().assign(blocking);
      }
      try {
        ThreadPool.getInstance().assign(blocking);
        fail();
      } catch (UnavailableThreadsException e) {
        // expected: every thread is busy
      }
    } finally {
      // Opening the latch frees the singleton pool's threads, so later tests can use them.
      release.countDown();
    }
  }
}
