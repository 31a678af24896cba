package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * A subject whose observers are told when it changes.
 */
public interface Observable {

    /**
     * Attaches an observer.
     * @param observer Observer.
     */
    void attach( Observer observer );

    /**
     * Detaches an observer.
     * @param observer Observer.
     */
    void detach( Observer observer );

    /**
     * Tells every observer attached that the subject changed.
     */
    void doNotify();
}
