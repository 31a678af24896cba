package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * Told when an observed subject changes.
 */
public interface Observer {

    /**
     * Called when the subject changes.
     * @param subject The subject that changed.
     */
    void update( Observable subject );
}
