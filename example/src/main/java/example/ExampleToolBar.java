package example;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AbstractToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The example's toolbar, described by example/toolbar.xml.
 */
public class ExampleToolBar extends AbstractToolBar {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the toolbar.
   * @param browser The main window.
   * @throws Exception when the descriptor can't be read.
   */
  public ExampleToolBar(ExampleBrowser browser) throws Exception {
    super(browser);
  }

  public Document loadToolBarDescriptor() throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
        ExampleToolBar.class.getResourceAsStream("/example/toolbar.xml"));
  }

  public JButton createToolbarHelpButton() {
    JButton help = new JButton(Utils.readImageIcon(getPathImages() + "help.png"));
    help.setName("HelpContents");
    help.setToolTipText("Help");
    help.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(getMainObject().getAssociatedFrame(),
            "Example archive browser: pick an instrument in Search, browse the postcards with the arrows.", "Help",
            JOptionPane.INFORMATION_MESSAGE);
      }
    });
    return help;
  }

  public String getPathImages() {
    return "/example/images/";
  }

  private ExampleBrowser browser() {
    return (ExampleBrowser) getMainObject();
  }

  /**
   * Shows the postcards view.
   * @param e Click.
   */
  public void showPostcards(ActionEvent e) {
    browser().showView(browser().getPostCardView());
  }

  /**
   * Saves the postcard shown.
   * @param e Click.
   */
  public void savePostcard(ActionEvent e) {
    browser().getPostCardView().savePostcard(browser().getPostCardView().getCurrentPostcard());
  }

  /**
   * Reloads the Instrument combo.
   * @param e Click.
   */
  public void reloadInstruments(ActionEvent e) {
    browser().getSearchView().reloadInstruments();
  }

  /**
   * Leaves the application, after confirmation.
   * @param e Click.
   */
  public void exit(ActionEvent e) {
    getMainObject().doLogout();
  }
}
