package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UnauthorizedAccessException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Dialogs the views share.
 */
public class ViewUtils {

    /**
     * Shows an error dialog.
     * @param message Message.
     * @param title Title.
     * @param parent Parent component, or null.
     */
    public static void showErrorMessage( String message, String title, Component parent ) {
        JOptionPane.showMessageDialog( parent, message, title, JOptionPane.ERROR_MESSAGE );
    }

    /**
     * Shows the error of a failed download; a refused access is told apart from other failures.
     * @param e Failure.
     * @param url URL downloaded.
     * @param parent Parent component, or null.
     */
    public static void showDataDownloadErrorMessage( Exception e, String url, Component parent ) {
        if ( e instanceof UnauthorizedAccessException ) {
            showErrorMessage( "You are not authorised to get " + url + ". Please, check your credentials.",
                              "Data download", parent );
        }
        else {
            showErrorMessage( "Error downloading " + url + ": " + e.getMessage(), "Data download", parent );
        }
    }
}
