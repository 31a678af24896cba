package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.modules.common.querybean.ComparisonType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * Helpers shared by the skeleton's parts.
 */
public class Utils {

  /**
   * Classpath folder of the library's images.
   */
  private static final String IMAGES_PATH = "/esac/archive/absi/interfaces/cl/uiskeleton/images/";

  /**
   * Returns whether a text is null or blank.
   * @param text Text.
   * @return boolean true when null or blank.
   */
  public static boolean isEmpty(String text) {
    return text == null || text.trim().length() == 0;
  }

  /**
   * Splits a form value that starts with a comparison operator, such as "&gt;=5".
   * @param value Value typed.
   * @return String[] {operator, operand trimmed}, or null when the value starts with no operator.
   */
  public static String[] parseComparatorField(String value) {
    for (int i = 0; i < ComparisonType.OPERATORS.length; i++) {
      String operator = ComparisonType.OPERATORS[i];
      if (value.startsWith(operator)) {
        return new String[] {operator, value.substring(operator.length()).trim()};
      }
    }
    return null;
  }

  /**
   * Returns the top-left point that centres the component, at its preferred size, on the screen.
   * @param component Component.
   * @return Point location.
   */
  public static Point getComponentCenteredLocation(Component component) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = component.getPreferredSize();
    return new Point((screen.width - size.width) / 2, (screen.height - size.height) / 2);
  }

  /**
   * Returns the classpath location of the library's image of that name.
   * @param name Image file name.
   * @return String location.
   */
  public static String getPathImage(String name) {
    return IMAGES_PATH + name;
  }

  /**
   * Reads an image from a classpath location.
   * @param path Location.
   * @return ImageIcon image.
   */
  public static ImageIcon readImageIcon(String path) {
    return new ImageIcon(Utils.class.getResource(path));
  }
}
