package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;

import javax.swing.Icon;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.View;
import net.infonode.docking.action.DockingWindowAction;
import net.infonode.docking.action.UndockWindowAction;

/**
 * Undock action that opens a clone of a view in a floating window, then runs postAction.
 */
public abstract class DetachPanelAction extends DockingWindowAction {
    private static final long serialVersionUID = 1L;

    private IUIArchive mainObject;

    /**
     * Creates the action.
     * @param mainObject The main window, which opens the floating window.
     */
    public DetachPanelAction( IUIArchive mainObject ) {
        this.mainObject = mainObject;
    }

    /**
     * Returns the view opened in the floating window.
     * @return View the clone.
     * @throws ActionException when the clone can't be made.
     * @throws BuildingException when the clone can't be built.
     */
    public abstract View getViewClone() throws ActionException, BuildingException;

    /**
     * Runs after the clone has been opened, for example to close the original.
     */
    public abstract void postAction();

    public String getName() {
        return "Detach";
    }

    public Icon getIcon() {
        return UndockWindowAction.INSTANCE.getIcon();
    }

    public boolean isPerformable( DockingWindow window ) {
        return true;
    }

    public void perform( DockingWindow window ) {
        try {
            mainObject.createArchiveFloatingWindow( null, getViewClone() );
            postAction();
        }
        catch ( ActionException | BuildingException e ) {
            ViewUtils.showErrorMessage( e.getMessage(), "Detach", mainObject.getAssociatedFrame() );
        }
    }
}
