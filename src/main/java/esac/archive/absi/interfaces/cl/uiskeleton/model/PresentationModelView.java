package esac.archive.absi.interfaces.cl.uiskeleton.model;

import com.jgoodies.binding.PresentationModel;

/**
 * The presentation model of a search form: the form's values are the properties of its bean.
 */
public class PresentationModelView extends PresentationModel {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the presentation model of a form bean.
   * @param bean Bean holding the form's values.
   */
  public PresentationModelView(Object bean) {
    super(bean);
  }
}
