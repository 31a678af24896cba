package example;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The search form: an Instrument combo filled by the combo handler.
 */
public class SearchView extends AbstractView {
  private static final long serialVersionUID = 1L;

  private final JComboBox instrumentCombo;

  private final ValueModel instrumentModel = new ValueHolder();

  private final ObservationComboDataHandler comboHandler;

  /**
   * Creates the view.
   * @param comboHandler Handler holding the loaded combo values.
   */
  public SearchView(ObservationComboDataHandler comboHandler) {
    super("Search", null, new JPanel(new FlowLayout(FlowLayout.LEFT)));
    this.comboHandler = comboHandler;
    instrumentCombo = new JComboBox();
    JPanel form = (JPanel) getComponent();
    form.add(new JLabel("Instrument"));
    form.add(instrumentCombo);
    comboHandler.setComboBoxModel(ObservationComboDataHandler.INSTRUMENT_COMBO, instrumentModel, instrumentCombo);
  }

  /**
   * Requests the instruments again and refills the combo.
   */
  public void reloadInstruments() {
    comboHandler.reloadComboBoxModel(ObservationComboDataHandler.INSTRUMENT_COMBO, instrumentModel, instrumentCombo);
  }

  public void rePaint() {
    instrumentCombo.repaint();
  }
}
