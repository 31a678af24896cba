package esac.archive.absi.modules.cl.widgets.splash;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The start-up splash: a small undecorated window with a progress message and a progress bar.
 * The splash created last is the current one, which the static setters update until it is
 * disposed.
 */
public class SplashWindow extends JWindow {
  private static final long serialVersionUID = 1L;

  private static SplashWindow current;

  private JLabel messageLabel = new JLabel(" ");

  private JProgressBar progressBar = new JProgressBar(0, 100);

  /**
   * Creates the splash and makes it the current one. The caller shows it with setVisible(true).
   */
  public SplashWindow() {
    messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    getContentPane().add(messageLabel, BorderLayout.CENTER);
    getContentPane().add(progressBar, BorderLayout.SOUTH);
    setSize(400, 80);
    setLocationRelativeTo(null);
    current = this;
  }

  /**
   * Disposes the splash; it stops being the current one.
   */
  public void dispose() {
    if (current == this) {
      current = null;
    }
    super.dispose();
  }

  /**
   * Shows a message on the current splash, if there is one.
   * @param message Message.
   */
  public static void setProgressMessage(final String message) {
    final SplashWindow splash = current;
    if (splash != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          splash.messageLabel.setText(message);
        }
      });
    }
  }

  /**
   * Sets the progress, from 0 to 100, of the current splash, if there is one.
   * @param value Progress.
   */
  public static void setProgressValue(final int value) {
    final SplashWindow splash = current;
    if (splash != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          splash.progressBar.setValue(value);
        }
      });
    }
  }
}
