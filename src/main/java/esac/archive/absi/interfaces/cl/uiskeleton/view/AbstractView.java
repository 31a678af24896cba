package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.Component;

import javax.swing.Icon;

import net.infonode.docking.View;

/**
 * A docking view that can be refreshed, for example after a look-and-feel change or when its tab
 * is selected.
 */
public abstract class AbstractView extends View {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a view.
     * @param title Title.
     * @param icon Icon, or null.
     * @param component Content.
     */
    public AbstractView( String title, Icon icon, Component component ) {
        super( title, icon, component );
    }

    /**
     * Refreshes the view.
     */
    public abstract void rePaint();
}
