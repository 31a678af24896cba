package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the tree of toolbar buttons: its button, its child nodes and its attributes.
 */
public class ButtonTreeNode {

  private Object value;

  private List children = new ArrayList();

  private Map attributes = new HashMap();

  /**
   * Creates a node.
   * @param value The button, or null at the root.
   */
  public ButtonTreeNode(Object value) {
    this.value = value;
  }

  /**
   * Returns the button.
   * @return Object button, or null at the root.
   */
  public Object getValue() {
    return value;
  }

  /**
   * Returns the child nodes.
   * @return List children, never null.
   */
  public List getChildren() {
    return children;
  }

  /**
   * Returns whether the node has children.
   * @return boolean true when it has.
   */
  public boolean hasChildren() {
    return !children.isEmpty();
  }

  /**
   * Adds a child node.
   * @param child Child node.
   */
  public void addChild(ButtonTreeNode child) {
    children.add(child);
  }

  /**
   * Sets an attribute.
   * @param name Name.
   * @param value Value.
   */
  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  /**
   * Returns an attribute.
   * @param name Name.
   * @return String value, or null.
   */
  public String getAttribute(String name) {
    return (String) attributes.get(name);
  }
}
