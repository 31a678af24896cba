/*
 * Builds a Swing toolbar from an XML descriptor supplied by a subclass and paints one or two
 * background images behind it. Construction loads the images, then reads the document's single
 * toolBarDescriptor element into a tree of ButtonTreeNode objects. Each top-level button is added
 * with its optional separators, followed by a 30x20 gap and every nested button flattened in
 * depth-first order. Button clicks are routed by method name to this toolbar through
 * ProxyListener, so subclasses supply those methods along with the descriptor, the help button and
 * the image folder. The tree kept after construction lets callers enable buttons by name.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ButtonTreeNode;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract toolbar
 */
public abstract class AbstractToolBar extends JToolBar {
    private static final long serialVersionUID = 1268665958926793170L;

    /**
     * These select which background image keeps its natural width; the other image is stretched
     * over the rest of the bar.
     */
    public static final int RESIZE_LEFT_IMAGE = 0;
    public static final int RESIZE_RIGHT_IMAGE = 1;

    /**
     * _leftImage is filled with the default logo when none is given; _rightImage may stay null,
     * which makes the left image cover the whole bar.
     */
    private Image _leftImage;
    private Image _rightImage;
    private int _resizeStrategy = RESIZE_LEFT_IMAGE;

    private IUIArchive mainObject;

    /**
     * Root of the parsed button tree, whose own value is null. It stays null when the descriptor
     * does not contain exactly one toolBarDescriptor element.
     */
    private ButtonTreeNode buttonsTree;

    private static Logger logger = Logger.getLogger( AbstractToolBar.class );

    /**
     * No right image is given, so the default logo is scaled over the whole toolbar.
     */
    public AbstractToolBar( IUIArchive mainObject ) throws Exception {
        this( null, null, RESIZE_LEFT_IMAGE, mainObject );
    }

    public AbstractToolBar( Image leftImage, Image rightImage,
                            int strategy, IUIArchive mainObject ) throws Exception {
        this( leftImage, rightImage, strategy );

        try {
            // The main object is stored before parsing because the error dialog below needs its
            // frame.
            setMainObject( mainObject );
            createToolBar();
            configureComponents();
        }
        catch ( Exception e ) {
            ViewUtils.showErrorMessage(
                    "Error parsing toolbar configuration file",
                    "Creating toolbar component",
                    getMainObject().getAssociatedFrame() );
            // After the dialog, the exception is rethrown so the caller still sees the
            // construction fail.
            throw e;
        }
    }

    private AbstractToolBar( Image leftImage, Image rightImage,
                             int strategy ) {
        // getPathImages is a subclass method and is called here while the object is still being
        // constructed; the logo path is that prefix plus "logo-toolbar.png".
        if ( leftImage == null ) {
            leftImage =
                    Utils.readImageIcon( getPathImages() +
                                                 "logo-toolbar.png" ).
                            getImage();
        }

        _leftImage = leftImage;
        _rightImage = rightImage;
        _resizeStrategy = strategy;
    }

    protected void configureComponents() {
        // Kept protected so subclasses can add their own setup; rollover draws the buttons flat
        // until the pointer is over them.
        setFloatable( false );
        putClientProperty( "JToolBar.isRollover", Boolean.TRUE );
    }


    public abstract Document loadToolBarDescriptor() throws Exception;

    public abstract JButton createToolbarHelpButton();

    /**
     * Prefix joined directly to image file names, so it needs its own trailing separator.
     */
    public abstract String getPathImages();

    /**
     * Creates The toolbar: it contains read the toolbar data and add toolbar button or space separator.
     */
    private void createToolBar() throws Exception {
        Document doc = loadToolBarDescriptor();

        NodeList toolBar = doc.getElementsByTagName( "toolBarDescriptor" );

        // Zero or several toolBarDescriptor elements leave the toolbar without buttons, and no
        // error is raised.
        if ( ( toolBar == null ) || ( toolBar.getLength() != 1 ) ) {
            return;
        }

        // Create the tree button created with the descriptor.
        buttonsTree = new ButtonTreeNode( null );
        buildTreeButton( buttonsTree, toolBar.item( 0 ).getChildNodes() );

        List mainButtons = buttonsTree.getChildren();

        List secondaryButtons = new ArrayList();

        // Entries whose button is null are skipped along with their sub-buttons.
        for ( int i = 0; i < mainButtons.size(); i++ ) {
            ButtonTreeNode buttonTree = (ButtonTreeNode) mainButtons.get( i );

            if ( ( buttonTree == null ) || ( buttonTree.getValue() == null ) ) {
                continue;
            }

            if ( buttonTree.getAttribute( "sep" ) != null ) {
                try {
                    // sep="2" adds two separators before this button. A non-numeric value is only
                    // logged at info level, and the button is still added.
                    int seps = Integer.parseInt( buttonTree.getAttribute( "sep" ) );
                    for ( int j = 0; j < seps; j++ ) {
                        // Add a separator before this button.
                        addSeparator();
                    }
                }
                catch ( Exception e ) {
                    // Error adding seps: just logs it and doesn't do anything
                    logger.info( "Error adding separators", e );
                }
            }

            add( (JButton) buttonTree.getValue() );

            // Only the top-level buttons go directly into the bar here; their descendants are
            // gathered for the trailing group.
            getSecondaryButtons( secondaryButtons, buttonTree.getChildren() );
        }

        // A fixed 30x20 gap separates the main buttons from the flattened sub-buttons.
        addSeparator( new Dimension( 30, 20 ) );

        for ( int i = 0; i < secondaryButtons.size(); i++ ) {
            add( (JButton) secondaryButtons.get( i ) );
        }
    }

    /**
     * Collects recursively the buttons below the button represented by the given buttonTreeNode.
     * This is used to let the sub-menu items be shown as buttons to access their functionality.
     * 
     * @param secondaryButtons
     * @param childs
     */
    private void getSecondaryButtons( List secondaryButtons, List childs ) {
        // Pre-order walk: a child list B (with child C) then D yields B, C, D. Values are added as
        // they are, without a null check.
        if ( childs.isEmpty() ) {
            return;
        }

        ButtonTreeNode subButtonTree;

        for ( int j = 0; j < childs.size(); j++ ) {
            subButtonTree = (ButtonTreeNode) childs.get( j );

            secondaryButtons.add( subButtonTree.getValue() );
            if ( subButtonTree.hasChildren() ) {
                getSecondaryButtons( secondaryButtons, subButtonTree.getChildren() );
            }
        }
    }

    /**
     * Creates recursively the treeButton representing the button options of the toolbar.
     * <p/>
     * Follows this template:
     * <button name="buttonName" icon="action.png" tooltip="tooltip" actionMethod="actionMethod">
     * <button name="buttonToolbar1" icon="action.png" tooltip="tooltip" actionMethod="actionMethod">
     * ...
     * </button>
     * </button>
     *
     * @param parent
     * @param childs
     */
    private void buildTreeButton( ButtonTreeNode parent, NodeList childs ) {
        if ( childs.getLength() == 0 ) {
            return;
        }

        Node nodeButton;
        ButtonTreeNode button;

        for ( int i = 0; i < childs.getLength(); i++ ) {
            nodeButton = childs.item( i );

            // Any node name containing "button" qualifies, so text nodes and other elements
            // between buttons are skipped.
            if ( ( nodeButton == null ) || ( nodeButton.getNodeName().indexOf( "button" ) < 0 ) ) {
                // If it isn't a button, we skip it.
                continue;
            }

            button = new ButtonTreeNode( createButton( nodeButton ) );

            if ( button != null ) {
                if ( ( nodeButton.getAttributes() != null ) && ( nodeButton.getAttributes().getNamedItem( "sep" ) != null ) ) {
                    // The separator count is kept as text on the node and only parsed later in
                    // createToolBar.
                    button.setAttribute( "sep", nodeButton.getAttributes().getNamedItem( "sep" ).getNodeValue() );
                }
                parent.addChild( button );

                if ( nodeButton.getChildNodes().getLength() > 0 ) {
                    // Nested button elements become children of this node, which is how sub-menu
                    // entries turn into secondary buttons.
                    buildTreeButton( button, nodeButton.getChildNodes() );
                }
            }
        }
    }

    /**
     * Creates a toolbar button represented by the given node.
     * The button has an icon (not mandatory), a tooltip, an action command and an action method.
     *
     * @param menuItem
     */
    private JButton createButton( Node menuItem ) {
        NamedNodeMap nodeMap = menuItem.getAttributes();

        // A button named HelpContents comes entirely from the subclass, and its other attributes
        // are ignored.
        if ( ( nodeMap.getNamedItem( "name" ) != null )
                && "HelpContents".equals( nodeMap.getNamedItem( "name" ).getNodeValue() ) ) {
            return createToolbarHelpButton();
        }

        JButton button = new JButton();

        // Icon
        if ( nodeMap.getNamedItem( "icon" ) != null ) {
            button.setIcon( Utils.readImageIcon( getPathImages() + nodeMap.getNamedItem( "icon" ).getNodeValue() ) );
        }

        if ( nodeMap.getNamedItem( "enabled" ) != null ) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // value disables (or deselects) the button.
            button.setEnabled( Boolean.parseBoolean( nodeMap.getNamedItem( "enabled" ).getNodeValue() ) );
        }

        if ( nodeMap.getNamedItem( "selected" ) != null ) {
            button.setSelected( Boolean.parseBoolean( nodeMap.getNamedItem( "selected" ).getNodeValue() ) );
        }

        // Tooltip
        if ( nodeMap.getNamedItem( "tooltip" ) != null ) {
            button.setToolTipText( nodeMap.getNamedItem( "tooltip" ).getNodeValue() );
        }

        // Action Listener
        if ( ( nodeMap.getNamedItem( "actionMethod" ) != null ) &&
                ( nodeMap.getNamedItem( "actionMethod" ).getNodeValue().trim().length() > 0 ) ) {
            // A missing or blank actionMethod leaves the button with no listener. Otherwise clicks
            // call the named method on this toolbar, so it has to exist on the concrete subclass.
            ActionListener listener = (ActionListener) ProxyListener.makeProxy(
                    this,
                    nodeMap.getNamedItem( "actionMethod" ).getNodeValue(),
                    ActionListener.class,
                    new Object[0] );

            // Adds the proxy action listener
            button.addActionListener( listener );

            // The action command is set only when a listener was attached; the component name
            // below is set in either case.
            if ( nodeMap.getNamedItem( "name" ) != null ) {
                // Action command.
                button.setActionCommand( nodeMap.getNamedItem( "name" ).getNodeValue() );
            }
        }

        // Name
        if ( nodeMap.getNamedItem( "name" ) != null ) {
            button.setName( nodeMap.getNamedItem( "name" ).getNodeValue() );
        }

        // set focus verify to false
        button.setVerifyInputWhenFocusTarget( false );

        return button;
    }

    /**
     * This function retrieves all the buttons from this toolbar.
     * Once it has been search them all, it enables/disables the results that match the name.
     *
     * @param buttonName
     * @param enable
     */
    public void setVisibilityButton( String buttonName, Boolean enable ) {
        // Get the all components defined.
        Component[] elements = this.getComponents();
        // Scans the toolbar's direct components rather than the button tree, so secondary buttons
        // are matched too and every button with that name is changed.
        for ( int i = 0; i < elements.length; ++i ) {
            Component component = elements[i];
            if ( ( component instanceof JButton ) && buttonName.equals( component.getName() ) ) {
                component.setEnabled( enable.booleanValue() );
            }
        }
    }

    /**
     * Returns null when no valid descriptor was parsed; the root itself holds no button.
     */
    public ButtonTreeNode getButtons() {
        return buttonsTree;
    }

    @Override
    protected void paintComponent( Graphics g ) {
        super.paintComponent( g );

        Dimension size = this.getSize();

        // A right image alone draws nothing. With only a left image it is scaled over the bar;
        // with both images the strategy decides which one stretches.
        if ( _rightImage == null ) {
            if ( _leftImage != null ) {
                // rescale the image to the toolbar size
                rescaleImage( g, _leftImage );
            }
        }
        else {
            if ( _leftImage != null ) {
                if ( _resizeStrategy != RESIZE_RIGHT_IMAGE ) {
                    // For an 800-pixel bar and a 200-pixel-wide right image, the right image is
                    // drawn at x = 600 with width 200 and the left image is stretched over 0 to
                    // 600. Any strategy other than RESIZE_RIGHT_IMAGE takes this branch.
                    int fixedWidth = _rightImage.getWidth( this );
                    g.drawImage(
                            _rightImage, size.width - fixedWidth, 0,
                            fixedWidth, size.height, this );
                    g.drawImage(
                            _leftImage, 0, 0,
                            size.width - fixedWidth, size.height, this );
                }
                else {
                    int fixedWidth = _leftImage.getWidth( this );
                    g.drawImage(
                            _leftImage, 0, 0,
                            fixedWidth, size.height, this );
                    g.drawImage(
                            _rightImage, fixedWidth, 0,
                            size.width - fixedWidth, size.height, this );
                }
            }
        }
    }

    /**
     * The image is scaled independently on each axis, so its aspect ratio is not kept.
     */
    private void rescaleImage( Graphics g, Image image ) {
        //convert the image into a BufferedImage to draw it on the "g2d" graphics
        BufferedImage bImage = getBufferedImage( image );

        //compute the scale factor to apply
        double xScale = (double) getWidth() / bImage.getWidth();
        double yScale = (double) getHeight() / bImage.getHeight();

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
                              RenderingHints.VALUE_INTERPOLATION_BICUBIC );

        // A 300x20 image on a 600x40 toolbar gives xScale = 2.0 and yScale = 2.0, filling the bar
        // exactly.
        AffineTransform at = AffineTransform.getScaleInstance( xScale, yScale );
        g2d.drawRenderedImage( bImage, at );
    }

    private BufferedImage getBufferedImage( Image image ) {
        // The copy has no alpha channel, so transparent parts of the source end up over its
        // initial black pixels.
        BufferedImage bufferedImage = new BufferedImage(
                image.getWidth( null ),
                image.getHeight( null ),
                BufferedImage.TYPE_INT_RGB );
        Graphics g = bufferedImage.createGraphics();
        g.drawImage( image, 0, 0, null );
        g.dispose();

        return bufferedImage;
    }

    public IUIArchive getMainObject() {
        return mainObject;
    }

    public void setMainObject( IUIArchive mainObject ) {
        this.mainObject = mainObject;
    }

    /**
     * Sets enabled a button if he is in the toolbar.
     *
     * @param enable
     * @param buttonName
     */
    public void setEnableButton( boolean enable, String buttonName ) {
        // Unlike setVisibilityButton, this searches only the top-level buttons of the tree and
        // stops after the first name match.
        ButtonTreeNode buttons = getButtons();

        // If I dont have buttons, I dont need to activate them
        if ( buttons == null || !buttons.hasChildren() ) {
            return;
        }

        for ( int i = 0; i < buttons.getChildren().size(); i++ ) {
            ButtonTreeNode buttonTree = (ButtonTreeNode) buttons.getChildren().get( i );

            if ( buttonName.equals( ( (JButton) buttonTree.getValue() ).getName() ) ) {
                ( (JButton) buttonTree.getValue() ).setEnabled( enable );
                return;
            }
        }

    }
}
