package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UnauthorizedAccessException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel that shows a postcard image scaled to fit its box, keeping its proportions.
 */
public class PostCardItem extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Dimension of the box the image must fit in
     */
    private Dimension boxDimension;

    private JLabel imageLabel = new JLabel( "", SwingConstants.CENTER );

    /**
     * Creates an empty postcard panel.
     * @param boxDimension Dimension of the box the image must fit in.
     */
    public PostCardItem( Dimension boxDimension ) {
        super( new BorderLayout() );
        this.boxDimension = boxDimension;
        setPreferredSize( boxDimension );
        add( imageLabel, BorderLayout.CENTER );
    }

    /**
     * Shows the image of a postcard. A null url clears the image.
     * @param url URL of the postcard.
     * @param fileThumb Local image file read instead of downloading, or null.
     * @param login Login, or null.
     * @param pwd Password, or null.
     * @throws UnauthorizedAccessException when the server refuses the credentials.
     * @throws Exception when the image can't be read.
     */
    public void updatePanel( String url, String fileThumb, String login, String pwd )
            throws UnauthorizedAccessException, Exception {
        if ( url == null ) {
            imageLabel.setIcon( null );
            return;
        }
        BufferedImage image;
        if ( fileThumb != null ) {
            image = ImageIO.read( new File( fileThumb ) );
        }
        else {
            image = ImageIO.read( new ByteArrayInputStream(
                    DataDownloadHandler.getInstance().downloadDataIntoBytes( url, login, pwd ) ) );
        }
        if ( image == null ) {
            throw new Exception( "Not an image: " + url );
        }
        imageLabel.setIcon( new ImageIcon( scaleToBox( image ) ) );
    }

    private Image scaleToBox( BufferedImage image ) {
        if ( boxDimension == null ) {
            return image;
        }
        double scale = Math.min( boxDimension.getWidth() / image.getWidth(),
                                 boxDimension.getHeight() / image.getHeight() );
        return image.getScaledInstance( Math.max( 1, (int) ( image.getWidth() * scale ) ),
                                        Math.max( 1, (int) ( image.getHeight() * scale ) ),
                                        Image.SCALE_SMOOTH );
    }
}
