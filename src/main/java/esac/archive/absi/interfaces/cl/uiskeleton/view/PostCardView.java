/*
 * Displays one postcard image from a list of postcard URLs, with previous and next buttons and a
 * save action that downloads a postcard to a file. The current postcard is the single point of
 * state: setCurrentPostcard stores it, asks the PostCardItem panel to load it with the stored
 * login and password, then re-derives which buttons are enabled from its index in the list. The
 * view can be detached into a copy built from the same list, current postcard, dimension and
 * credentials. Saving runs on a pooled SwingWorker, which shows a file chooser, confirms
 * overwrites and hands the URL to DataDownloadHandler.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UnauthorizedAccessException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.PostCardItem;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.DetachPanelAction;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * View that shows a postcard, and allows viewing next and previous postcards and downloading them.
 */
public class PostCardView extends View {
    private static final long serialVersionUID = 3902042944473895997L;

    private static Logger logger = Logger.getLogger( PostCardView.class );

    /**
     * List with the urls of all the postcards
     */
    private List postcards;

    /**
     * The current selected postcard
     */
    private String currentPostcard;

    /**
     * ItemId of the product to which this postcard refers
     */
    private String itemId;

    /**
     * Panel that shows the postcard image
     */
    private PostCardItem postCardpanel;

    /**
     * Dimension of the panel box that must contain the postcard
     */
    private Dimension postcardDimension;

    /**
     * Button to move one position backwards in the postcards list
     */
    private JButton buttonPrev;

    /**
     * Button to move one position forwards in the postcards list
     */
    private JButton buttonNext;

    /**
     * Frame provider used for the detach action and as the parent of the error dialog raised when
     * a save cannot be scheduled.
     */
    private IUIArchive mainObject;

    /**
     * Holds the worker from the latest savePostcard call and is replaced on each call.
     */
    private SwingWorker workerTask;

    /**
     * User credentials
     */
    private String login;
    /**
     * Sent with login on every postcard load, file-name lookup and download; the three-argument
     * updatePanel sets both to null.
     */
    private String pwd;

    /**
     * JFileChooser that is showed to save the files
     */
    private JFileChooser fileChooser = null;

    /**
     * Shared by every instance; each cc.xy call reconfigures this one object and returns it, so it
     * is passed straight into add.
     */
    private static CellConstraints cc = new CellConstraints();

    /**
     * Creates an empty postcard view whose postcard panel has the given dimension.
     */
    public PostCardView( IUIArchive mainObject, Dimension dimension ) {
        // With no postcards and no credentials, nothing is loaded until updatePanel is called.
        this( mainObject, /*postcards:*/null, /*currentPostCard:*/null, dimension, null, null );
    }

    /**
     * Used by createClone to rebuild a view from another view's state. The credentials are set
     * before the component is built, and the list before the current postcard, so the first load
     * already uses both.
     */
    private PostCardView( IUIArchive mainObject,
                          List postcards,
                          String currentPostcard,
                          Dimension dimension,
                          String login,
                          String pwd ) {
        // Titled "Postcard" with no icon and no component yet; the component is attached below.
        super( "Postcard", null, null );

        setLogin( login );
        setPwd( pwd );

        setMainObject( mainObject );

        // When no dimension is given, postcardDimension stays null and that null is what
        // PostCardItem receives.
        if ( dimension != null ) {
            setPostcardDimension( dimension );
        }
        // this call must be before setting the postcards below, otherwise
        // a NullPointerException is raised when the postcard panel is updated
        super.setComponent( initViewComponent() );

        if ( postcards != null ) {
            setPostcards( postcards );
        }

        if ( currentPostcard != null ) {
            // The error flag is true here, so a failed first load in a new detached copy is
            // reported in a dialog rather than only logged.
            setCurrentPostcard( currentPostcard, /*showErrorMessageFlg*/true );
        }
    }


    /**
     * Builds the panel first and then configures the window, because the detach action set up
     * there refers to this view.
     */
    public Component initViewComponent() {
        Component panel = createMainPanel();

        configureComponents();

        return panel;

    }

    private void configureComponents() {
        // The undock button of the tab gets a DetachPanelAction: it builds a copy through
        // createClone and then closes this view.
        getWindowProperties().
                getTabProperties().
                getNormalButtonProperties().
                getUndockButtonProperties().
                setTo( new DetachPanelAction( getMainObject() ) {
                    private static final long serialVersionUID = 0L;

                    @Override
                    public void postAction() {
                        PostCardView.this.close();
                    }


                    @Override
                    public View getViewClone() throws ActionException, BuildingException {
                        return PostCardView.this.createClone();
                    }
                } );

        // All built-in window operations of the docking view are switched off, so no other docking
        // operation is enabled on this view.
        getWindowProperties().setDockEnabled( false );
        getWindowProperties().setUndockEnabled( false );
        getWindowProperties().setCloseEnabled( false );
        getWindowProperties().setMinimizeEnabled( false );
        getWindowProperties().setMaximizeEnabled( false );
    }

    /**
     * The copy receives the same postcard list object, not a copy of the list, together with the
     * current postcard, dimension and credentials. The title is formatted from the item id, so
     * with itemId "X1" it reads "Detached Postcards for Item X1".
     */
    private View createClone() throws ActionException, BuildingException {
        PostCardView postCardViewClon =
                new PostCardView( getMainObject(),
                                  getPostcards(),
                                  getCurrentPostcard(),
                                  getPostcardDimension(),
                                  getLogin(),
                                  getPwd() );
        // The clone keeps this view's item id, so detaching it again keeps the title.
        postCardViewClon.setItemId( getItemId() );
        postCardViewClon.getViewProperties().setTitle(
                MessageFormat.format( "Detached Postcards for Item {0}",
                                      getItemId() ) );
        postCardViewClon.getViewProperties().setAlwaysShowTitle( false );
        return postCardViewClon;
    }

    public Component createMainPanel() {
        JPanel thePanel = new JPanel();
        // Three columns give 10dlu margins around a growing centre column. The rows hold the
        // buttons in row 2 and the postcard in row 4, which takes the extra height.
        thePanel.setLayout( new FormLayout(
                "10dlu, pref:grow, 10dlu",
                "10dlu, pref, 4dlu, pref:grow, 10dlu" ) );

        thePanel.add( createButtonsPanel(), cc.xy( 2, 2, "center, top" ) );

        try {
            // If PostCardItem cannot be created, the error is only logged and postCardpanel stays
            // null; any later load then throws inside setCurrentPostcard, where it is handled like
            // a failed download.
            postCardpanel = new PostCardItem( getPostcardDimension() );
            thePanel.add( postCardpanel, cc.xy( 2, 4, "fill, fill" ) );
        }
        catch ( Exception e ) {
            logger.error( "PostCardView.createMainPanel error in PostCardItem creation" );
        }

        return thePanel;
    }

    /**
     * The list, item id and credentials are all stored before setCurrentPostcard, so the load and
     * the button state use the new values. The false flag means a failed load is logged, not shown
     * to the user.
     */
    public void updatePanel( String postcard,
                             List postCards,
                             String exposureId,
                             String login,
                             String pwd ) {
        setPostcards( postCards );
        setItemId( exposureId );
        setLogin( login );
        setPwd( pwd );
        setCurrentPostcard( postcard, /*showErrorMessageFlg*/false );
    }

    public void updatePanel( String postcard,
                             List postCards,
                             String exposureId ) {
        // Passes null credentials, which replaces any login and password stored earlier.
        updatePanel( postcard, postCards, exposureId, null, null );
    }

    public void updatePostCard() throws UnauthorizedAccessException, Exception {

        // getCurrentPostcard may pick the first list entry here as a side effect; no thumbnail
        // file is passed.
        postCardpanel.updatePanel( getCurrentPostcard(), null, // fileThumb
                                   getLogin(), getPwd() );
    }


    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = new JPanel( new FormLayout( "pref, pref", "pref" ) );

        // The target object and a method name are handed to ComponentFactory as a string;
        // showPrevPostCard and showNextPostCard below carry exactly these names.
        buttonPrev = ComponentFactory.createIconButton(
                Utils.getPathImage( "previous.png" ),
                "See previous postcard",
                this, "showPrevPostCard", new Object[0] );
        buttonNext = ComponentFactory.createIconButton(
                Utils.getPathImage( "next.png" ),
                "See next postcard",
                this, "showNextPostCard", new Object[0] );

        buttonsPanel.add( buttonPrev, cc.xy( 1, 1 ) );
        buttonsPanel.add( buttonNext, cc.xy( 2, 1 ) );

        return buttonsPanel;

    }

    private void updateButtonsPanel() {
        // For a list of three with index 2, next is disabled (2 equals 3 - 1) and prev is enabled.
        // An empty list gives index -1 and length - 1 = -1, so both buttons are disabled.
        int index = getPostCardIndex();
        buttonNext.setEnabled( index != getPostcardsAsArray().length - 1 );
        buttonPrev.setEnabled( index > 0 );
    }

    public List getPostcards() {
        return postcards;
    }

    public Object[] getPostcardsAsArray() {
        // A null list is treated as empty. A new array is built on each call.
        return ( postcards != null ? postcards.toArray() :
                 new Object[0] );
    }

    /**
     * Returns the first position whose entry equals the current postcard, so duplicates resolve to
     * the earliest one. The result is -1 when the postcard is not in the list or when the list is
     * empty.
     */
    private int getPostCardIndex() {
        for ( int i = 0; i < getPostcardsAsArray().length; i++ ) {
            if ( getCurrentPostcard().equals( getPostcardsAsArray()[i] ) ) {
                return i;
            }
        }

        return -1;
    }

    public void setPostcards( List postcards ) {
        // Only stores the list; the current postcard and the buttons are not refreshed until
        // setCurrentPostcard runs.
        this.postcards = postcards;
    }

    public String getCurrentPostcard() {
        // Lazily selects and loads the first entry when nothing is selected yet. Failures are only
        // logged, and null is returned for an empty list.
        if ( ( currentPostcard == null ) && ( getPostcardsAsArray().length > 0 ) ) {
            setCurrentPostcard(
                    (String) getPostcardsAsArray()[0],
                    /*showErrorMessageFlg*/false );
        }

        return currentPostcard;
    }

    public void setCurrentPostcard( String currentPostcard, boolean showErrorMessageFlg ) {
        // Stored before the load because updatePostCard reads the value back through
        // getCurrentPostcard.
        this.currentPostcard = currentPostcard;

        try {
            updatePostCard();
        }
        catch ( Exception e ) {
            if ( showErrorMessageFlg ) {
                ViewUtils.showDataDownloadErrorMessage( e, currentPostcard.toString(), this );
            }
            else {
                logger.debug( "Error downloading the postcard " + currentPostcard.toString(), e );
                logger.error( "Error downloading the postcard " + currentPostcard.toString() );
            }
        }

        // Runs whether or not the load succeeded, so navigation reflects the newly selected entry
        // even when its image failed.
        updateButtonsPanel();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId( String itemId ) {
        this.itemId = itemId;
    }

    public void setMainObject( IUIArchive mainObject ) {
        this.mainObject = mainObject;
    }

    public IUIArchive getMainObject() {
        return mainObject;
    }

    public Dimension getPostcardDimension() {
        return postcardDimension;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin( String login ) {
        this.login = login;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd( String pwd ) {
        this.pwd = pwd;
    }

    public void setPostcardDimension( Dimension postcardDimension ) {
        this.postcardDimension = postcardDimension;
    }

    /**
     * Show next postcard
     *
     * @param e
     */
    public void showNextPostCard( ActionEvent e ) {
        // With list [a, b] and current a, index 0 and length 2 > 1 select b. A current postcard
        // missing from the list (-1) does nothing.
        int index = getPostCardIndex();

        if ( ( index > -1 ) && ( getPostcardsAsArray().length > ( index + 1 ) ) ) {
            setCurrentPostcard(
                    (String) getPostcardsAsArray()[index + 1],
                    /*showErrorMessageFlg*/true );
        }
    }

    /**
     * Show previous postcard
     *
     * @param e
     */
    public void showPrevPostCard( ActionEvent e ) {
        int index = -1;

        // Only moves when the index is 1 or more, so neither the first entry nor a postcard absent
        // from the list (-1) moves back.
        if ( ( index = getPostCardIndex() ) > 0 ) {
            setCurrentPostcard(
                    (String) getPostcardsAsArray()[index - 1],
                    /*showErrorMessageFlg*/true );
        }
    }

    /**
     * Save the postcard associated with the item
     *
     * @param postcard
     */
    public void savePostcard( String postcard ) {
        // Create and launch the Swing Worker for downloading data
        workerTask = createSwingWorkerAssociatedToDownloadPostcard( postcard );

        // Only the scheduling happens here; the download itself runs when the pool executes the
        // worker.
        try {
            ThreadPool.getInstance().assign( workerTask );
        }
        catch ( Exception e ) {
            ViewUtils.showErrorMessage( "Internal error; please try again later",
                                        "Postcard Retrieval",
                                        mainObject.getAssociatedFrame() );
        }
    }

    private SwingWorker createSwingWorkerAssociatedToDownloadPostcard(
            final String postCard ) {
        // init and finish use the default worker handling with this view; the work step runs the
        // chooser-and-download sequence, and update does nothing.
        SwingWorker task = new SwingWorker() {

            @Override
            public void init() {
                super.defaultInit( null, null, PostCardView.this );
            }


            @Override
            public void finish() {
                super.defaultFinish( null, null, PostCardView.this );
            }


            @Override
            public void work() throws Exception {
                downloadAfterFileChooser( postCard );
            }


            @Override
            public void update() {

            }

        };

        return task;
    }

    private void downloadAfterFileChooser( String urlData ) {
        // A null URL ends the save silently, without a dialog.
        if ( urlData == null ) {
            return;
        }

        try {

            // The chooser is created once and reused, so later saves reopen in the directory the
            // user last chose.
            if ( fileChooser == null ) {
                fileChooser = new JFileChooser();
            }

            fileChooser.setDialogType( JFileChooser.SAVE_DIALOG );
            fileChooser.setVisible( true );
            // The suggested file name comes from the server's response for this URL, fetched with
            // the stored credentials before the dialog opens.
            fileChooser.setSelectedFile( new File(
                    DataDownloadHandler.getInstance().getFileNameFromHeader( urlData, getLogin(), getPwd() ) ) );

            int ret = fileChooser.showDialog( this, "Save" );

            // Cancel or close ends the save without downloading.
            if ( ret != JFileChooser.APPROVE_OPTION ) {
                return;
            }

            // check if the file already exists.
            File file = new File( fileChooser.getSelectedFile().getAbsolutePath() );
            // An existing file is only replaced after an explicit Yes; No or closing the dialog
            // returns.
            if ( file.exists() ) {
                int option = JOptionPane.showConfirmDialog(
                        this, "The file already exists. " +
                                "Do you want to overwrite it?",
                        "File already exists",
                        JOptionPane.YES_NO_OPTION );

                if ( option != JOptionPane.YES_OPTION ) {
                    return;
                }
            }

            // Writes to the path the user confirmed, using the same credentials as the name
            // lookup.
            DataDownloadHandler.getInstance().downloadData( urlData, file.getPath(), getLogin(), getPwd() );

        }
        catch ( Exception e ) {
            // Any failure in the lookup, dialogs or download is logged with its stack trace and
            // shown to the user for this URL.
            logger.error( "Error downloading the file " + urlData, e );
            ViewUtils.showDataDownloadErrorMessage( e, urlData, this );
        }

    }

}
