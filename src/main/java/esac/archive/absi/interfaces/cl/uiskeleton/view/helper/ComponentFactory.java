package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Creates the components the views share.
 */
public class ComponentFactory {

    /**
     * Creates a button with an icon whose click calls target's public method of that name.
     * @param imagePath Classpath location of the icon.
     * @param tooltip Tooltip.
     * @param target Object whose method is called.
     * @param methodName Name of the method, called with the ActionEvent followed by args.
     * @param args Arguments added after the ActionEvent.
     * @return JButton the button.
     */
    public static JButton createIconButton( String imagePath, String tooltip,
                                            Object target, String methodName, Object[] args ) {
        JButton button = new JButton( Utils.readImageIcon( imagePath ) );
        button.setToolTipText( tooltip );
        button.addActionListener( (ActionListener) ProxyListener.makeProxy(
                target, methodName, ActionListener.class, args ) );
        return button;
    }
}
