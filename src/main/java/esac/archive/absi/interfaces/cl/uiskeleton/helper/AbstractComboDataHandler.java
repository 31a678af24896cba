package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.modules.cl.widgets.splash.SplashWindow;
import esac.archive.absi.modules.common.querybean.QueryBean;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;

import org.apache.log4j.Logger;

/**
 * AbstractComboDataHandler is in charge of load combo data and convert this data into combokeys.
 * This class is supposed to work with a predefined set of comboboxes and deliver data to them. 
 */
public abstract class AbstractComboDataHandler {

  private static Logger logger = Logger.getLogger(AbstractComboDataHandler.class);
  /**
   * List of the combos data models to request.
   */
  private List comboDataToRequestList = null;

  /**
   * Map with the ComboDataModel related with each data field, and ordered
   * being itself a template for loading combos.
   */
  private Map dataModelsMap;

  /**
   * Construction of an AbstractComboDataHandler.
   */
  public AbstractComboDataHandler() {
    setComboDataToRequestList(getComboDataList());
  }

  /**
   * Requests to the repository all the combo data models defined at comboDataList, 
   * as well as generates and registers them into the model
   */
  public void loadComboData() {
    
    if (getComboDataModelsMap() == null) {
      setComboDataModelsMap(Collections.synchronizedMap(new LinkedHashMap()));
    }
    // Percentage of the progress to be shown in every interaction.
    float portionSplashSlot = 20.0f / getComboDataToRequestList().size();

    for (int i = 0; i < getComboDataToRequestList().size(); i++) {
      ComboDataItemModel comboDataItem = (ComboDataItemModel) getComboDataToRequestList().get(i);
      SplashWindow.setProgressMessage(MessageFormat.format("Requesting {0} values ...", comboDataItem.getKey()));

      addComboData(comboDataItem, requestComboData(comboDataItem.getQueryBeanAssociated()));

      SplashWindow.setProgressValue(Math.round((i + 1) * portionSplashSlot));
    }
    doPostLoadingTasks();
  }
  
  /**
   * Abstract method to be implemented by the children. This method has to include every ComboDataModel
   * requested, including their related keys and relative QueryBean.
   * 
   * @return list of ComboDataItem to be included in the application.
   */
  public abstract List getComboDataList();
  

  /**
   * Requests the data related to one query stored into a QueryBean.
   * 
   * @param queryBean queryBean
   *  
   * @return array of objects
   */
  public abstract Object[] requestComboData(QueryBean queryBean);

  /**
   * Method to be executed after loading every combo data.
   */
  protected void doPostLoadingTasks() {
    return;
  }

  /**
   * Returns the dataModelsMap.
   * @return Map dataModelsMap.
   */
  public Map getComboDataModelsMap() {
    return dataModelsMap;
  }

  /**
   * Sets the dataModelsMap.
   * @param dataModelsMap The dataModelsMap.
   */
  public void setComboDataModelsMap(Map dataModelsMap) {
    this.dataModelsMap = dataModelsMap;
  }

  /**
   * Gets the comboDataToRequest
   * @return List comboDataToRequest
   */
  public List getComboDataToRequestList() {
    return comboDataToRequestList;
  }

  /**
   * Sets the comboDataToRequests
   * @param comboDataToRequests The comboDataToRequests
   */
  public void setComboDataToRequestList(List comboDataToRequests) {
    this.comboDataToRequestList = comboDataToRequests;
  }

  /**
   * Returns the comboDataModel which has a key those given.
   * @param key Key.
   * @return ComboDataModel comboDataModel
   */
  public ComboDataModel getComboDataModel(String key) {
    if (getComboDataModelsMap().get(key) == null) {
      return null;
    }
    return (ComboDataModel) getComboDataModelsMap().get(key);
  }

  /**
   * Returns the comboDataModel which has a key equals to the attribute complete name.
   * @param attribute attribute.
   * @return ComboDataModel comboDataModel
   */
  public ComboDataModel getComboDataModel(Attribute attribute) {
    return getComboDataModel(attribute.getCompleteName());
  }

  /**
   * Returns the comboDataModel which has a key equals to the data item key.
   * @param comboDataItemModel ComboDataItemModel.
   * @return ComboDataModel comboDataModel
   */
  public ComboDataModel getComboDataModel(ComboDataItemModel comboDataItemModel) {
    return getComboDataModel(comboDataItemModel.getKey());
  }

  /**
   * Reloads the data model of a combo in a background task. It requests again the values given by the
   * QueryBean associated to the combo data model and then sets the new data model into the combo.
   * 
   * @param comboDataModel Combo data model (it determine the attribute from which values will be extracted)
   * @param valueModel valueModel
   * @param comboBox Combo-Box
   */
  public void reloadComboBoxModel(final ComboDataItemModel comboDataModel, final ValueModel valueModel, final JComboBox comboBox) {
    try {
      ThreadPool.getInstance().assign(createSwingWorkerAssociatedToReloadCombo(comboDataModel, valueModel, comboBox));
    } catch (UnavailableThreadsException e) {
      logger.error("Task can't be done. System busy, no available threads.");
    }
  }

  /**
   * Creates the SwingWorker associated to reload a combo. 
   *  
   * @param comboDataModel Combo data model
   * @param valueModel valueModel
   * @param comboBox Combo-box
   * @return SwingWorker created
   */
  private SwingWorker createSwingWorkerAssociatedToReloadCombo(final ComboDataItemModel comboDataModel,
      final ValueModel valueModel, final JComboBox comboBox) {
    SwingWorker task = new SwingWorker() {
      public void work() throws Exception {
        addComboData(comboDataModel, requestComboData(comboDataModel.getQueryBeanAssociated()));
      }

      public void update() {
        setComboBoxModel(comboDataModel, valueModel, comboBox);
      }

      public void showError(Exception e) {
        logger.error("Error loading the combo", e);
      }
    };
    return task;
  }

  /**
   * It sets a data model to a given combobox. It gets all elements that has been loaded
   * and does a preselection of the first element. Then it sets this data
   * model into the parameter combo.
   *  
   * @param comboDataModel combo data model
   * @param valueModel valueModel
   * @param comboBox Combo-box
   */
  public void setComboBoxModel(ComboDataItemModel comboDataModel, ValueModel valueModel, JComboBox comboBox) {
    ComboDataModel model = (ComboDataModel) getComboDataModelsMap().get(comboDataModel.getKey());
    comboBox.setModel(new ComboBoxAdapter(new SelectionInList(model.getValues().toArray(), valueModel)));
    if (comboBox.getModel().getSize() > 0) {
      comboBox.setSelectedIndex(0);
    }
  }

  /**
   * It converts all values got from requestComboData into pairs Value/Rendered value 
   * and build a ComboDataModel with it. So it stores it into the dataModelMap with the associated key given from the 
   * comboDataItemModel.
   * 
   * @param comboDataItemModel Associated comboDataModel
   * @param values list of values
   */
  protected void addComboData(ComboDataItemModel comboDataItemModel, Object[] values) {
    Map valuesMap = null;
    if (comboDataItemModel.getComparator() == null) {
      valuesMap = new LinkedHashMap(); // Keeps insertion order
    } else {
      valuesMap = new TreeMap(comboDataItemModel.getComparator());
    }
    for (int i = 0; i < values.length; i++) {
      valuesMap.put(values[i], comboDataItemModel.getRenderer().getRenderedValue(values[i]));
    }
    ComboDataModel comboDataModel = new ComboDataModel(valuesMap);
    getComboDataModelsMap().put(comboDataItemModel.getKey(), comboDataModel);
  }

 
}
