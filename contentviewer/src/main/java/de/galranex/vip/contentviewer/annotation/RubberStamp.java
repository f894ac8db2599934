package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.util.BMPCompression;
import de.galranex.vip.contentviewer.util.BMPFile;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class that defines the functionality of the RubberStamp annotation. Contains methods for configuration and manipulation of the defined RubberStamp.
 */
public class RubberStamp extends AbstractRectangleAnnotation
{

	/** definition of an unique ID for this class */
	public static final int ID = 4;

	/** contains data of a rubberstamp image when saving it */
	public byte[] imageData = null;

	/** contains the data from a DIB image (including text and low res image) if defined, when saving it */
	public byte[] textDIBData = null;

	/** properties that defining a rubberstamp image */
	public Properties imageProperties = null;

	/** image profile wrapper */
	public ImagingKit rasterImage = null;

	/** image profile wrapper for text image and low resolution image */
	public ImagingKit rasterDIBImage = null;

	/** page on which this image rubberstamp is to be located */
	public AbstractPage page = null;

	/** image that contains the rubberstamp in the size and zoom level as saved in the datastore */
	public Image offlineImage = null;

	/** image that contains the image with or without the rubberstamp text */
	public Image textDIBImage = null;

	/** image used to paint this RS if it is rotated */
	public Image rotatedImage = null;

	/** bounds of this image in the document */
	Rectangle imageRectangle = null;

	/** stretch value that defines if width and height of the rubberstamp depend on each other */
	int imageStretch = 0;

	/** stream used for writing debug files */
	FileOutputStream fo = null;

	/** color for the background of the rubberstamp */
	Color newColor = Color.green;

	/** manager that provides the active template for a newly created rubberstamp */
	RubberStampTemplateManager templateManager = null;

	/** template definition for the defined rubberstamp */
	RubberStampTemplate rst = null;

	/** image width of offlineImage image size */
	int width = 0;

	/** image height of offlineImage image size */
	int height = 0;

	/** needed to store compressed BMP */
	BMPCompression bmpCompression = new BMPCompression();

	/** defines the zoom factor that was used when painting this RS */
	private int offlineImageZoom = 0;

	/** user from whom this is the rubberstamp */
	private String user = "";

	/** flag indicating that the mouse is over the RS */
	protected boolean isMouseOver = false;

	/** flag indicating that the annotation tipwindow is currently open */
	protected boolean textPaneOpen = false;

	/** x position of the mouse when hovering over the RS */
	int mx = 0;

	/** y position of the mouse when hovering over the RS */
	int my = 0;

	/** flag used for debugging purposes */
	private boolean debug = false;

	/**
	 * Create the instance of a rubber stamp annotation. If a rubberstamp annotation is to be created on an existing
	 * rubber stamp, this default constructor has to be used.
	 * 
	 * @param page
	 *            the page on which the rubberstamp annotation is to be created.
	 * @param startX
	 *            start x coordinate of the rubber stamp.
	 * @param startY
	 *            start y coordinate of the rubber stamp.
	 * @param endX
	 *            end x coordinate of the rubber stamp.
	 * @param endY
	 *            end y coordinate of the rubber stamp.
	 * @param dimension
	 *            the dimension of the rubber stamp image. the rubber stamp image should be located on an unique position
	 *            on the page.
	 * @param transform
	 *            the transform of the annotation.
	 * @param imageSource
	 *            defines the image as byte array to be used for the rubber stamp annotation.
	 * @param imageProps
	 *            properties that define the rubber stamp image.
	 * @param textDIB
	 *            compressed DIB data containing the text image, may be null.
	 * @param appletKey
	 *            unique identifier associated with the current viewer session.
	 */
	public RubberStamp(AbstractPage page, final int startX, final int startY,
			final int endX, final int endY, final Dimension dimension, final Transform transform, final byte[] imageSource,
			Properties imageProps, byte[] textDIB, final int appletKey)
	{
		super(appletKey);
		this.xStart = startX;
		this.yStart = startY;
		this.xEnd = endX;
		this.yEnd = endY;
		this.page = page;
		this.imageData = imageSource;
		if(debug) System.out.println("RubberStamp:constructor0");
		this.imageProperties = imageProps;

		if (debug && imageData != null)
		{
			try
			{
				fo = new FileOutputStream("VCO_rubberstamp_imagedata.bmp");
				fo.write(imageData);
				fo.close();
			}
			catch (final Exception e)
			{
				e.printStackTrace(System.out);
			}
		}

		// The DIB is kept decompressed in memory and compressed again in save().
		if (textDIB != null)
		{
			textDIBData = bmpCompression.decompressBmp(textDIB);
		}

		if (debug && textDIB != null)
		{
			try
			{
				fo = new FileOutputStream("VCO_rubberstamp_textDIBData.bmp");
				fo.write(textDIB);
				fo.close();

				fo = new FileOutputStream("VCO_rubberstamp_textDIBData_decompress.bmp");
				fo.write(textDIBData);
				fo.close();

			}
			catch (final Exception e)
			{
				e.printStackTrace(System.out);
			}
		}

		setDimension(dimension);
		setTransform(transform);
		// Decoding needs imageData and textDIBData, which is why it runs after both are set.
		this.buildImage();
		// Stamps loaded from the store start locked and not dirty, so paint uses the cached text
		// DIB image.
		this.setLocked(true);
		this.setDirty(false);
	}

	/**
	 * Create the instance of a rubber stamp annotation. If a rubberstamp annotation is to be created on an existing
	 * rubber stamp, this constructor has to be used.
	 * 
	 * @param page
	 *            the page on which the rubberstamp annotation is to be created.
	 * @param annotationManager
	 *            unfortunately the internal mechanic expects this.
	 * @param image64Encoded
	 *            defines the image as Base64-encoded base string to be used for the rubber stamp annotation.
	 * @param appletKey
	 *            unique identifier associated with the current viewer session.
	 */
	public RubberStamp(final AbstractPage page, final AnnotationManager annotationManager, final String image64Encoded,
			final int appletKey)
	{
		// The Base64 string is decoded to bytes before delegating to the byte array constructor.
		this(page, annotationManager, GraphicToolkit.decodeBase64String(image64Encoded), appletKey);
		if(debug) System.out.println("RubberStamp:constructor1");
	}

	/**
	 * Create an instance of a rubber stamp annotation. This constructor should be used only for the definition of a newly created
	 * rubber stamp annotation.
	 * 
	 * @param page
	 *            defines the page on which the newly created rubber stamp annotation is to be added.
	 * @param rstManager
	 *            the template manager that provides the active template.
	 * @param appletKey
	 *            unique identifier associated with the current viewer session.
	 */
	public RubberStamp(final AbstractPage page, final RubberStampTemplateManager rstManager, final int appletKey)
	{
		super(appletKey);
		if(debug) System.out.println("RubberStamp:constructor2");
		this.page = page;
		this.templateManager = rstManager;
		// The template of the currently active template ID is taken; rst must not be null because
		// buildNewImage reads it right away.
		this.rst = this.templateManager.getTemplate(templateManager.getActiveTemplate());
		page.getAnnotationManager().initialize(this);

		// set the bounds for a rubber stamp image (just for initialisation)
		this.bounds = new Rectangle(0, 0, border * 2, border * 2);
		this.resizeBaseCoordinatesFromBounds(); // calculate coordinates from bounds
		
		// New stamps start unlocked and dirty so paint builds the image from the template.
		this.buildNewImage();
		this.setLocked(false);
		this.setDirty(true);
	}

	/**
	 * Create the instance of a rubber stamp annotation. If a rubberstamp annotation is to be created on an existing
	 * rubber stamp, this constructor has to be used.
	 * 
	 * @param page
	 *            the page on which the rubberstamp annotation is to be created.
	 * @param annotationManager
	 *            unfortunately the internal mechanic expects this.
	 * @param imageSource
	 *            defines the image as byte array to be used for the rubber stamp annotation.
	 * @param appletKey
	 *            unique identifier associated with the current viewer session.
	 */
	public RubberStamp(final AbstractPage page, final AnnotationManager annotationManager, final byte[] imageSource,
			final int appletKey)
	{
		super(appletKey);
		if(debug) System.out.println("RubberStamp:constructor3");
		this.page = page;
		this.imageData = imageSource;
		this.buildImage();
		this.setColor(Color.cyan);
		annotationManager.initialize(this);
		// set the bounds for a rubber stamp image
		this.bounds = new Rectangle(0, 0, rasterImage.getWidth(), rasterImage.getHeight());
		this.resizeBaseCoordinatesFromBounds(); // calculate coordinates from bounds
		this.setDirty(true);
	}

	/**
	 * Returns the class dependend unique ID.
	 * 
	 * @return ID of the class itself.
	 */
	@Override
	public int getId()
	{
		return ID;
	}

	/**
	 * Reconstruct the byte array that represents the rubber stamp image may be, defined for the rubber stamp to a
	 * characteristic image, contained in the imageKit wrapper. if no data defined, no image will be created.
	 */
	protected void buildImage()
	{
		if (imageData != null)
		{
			rasterImage = ImagingKitFactory.newImagingKit();
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(imageData));

			try
			{
				rasterImage.setImage(input, 0);
			}
			catch (final ImagingKitDecodingException ikde)
			{
				System.out.println("RubberStamp:buildImage() Error in decompressing imageData.");
			}
			input = null;
		}

		if (textDIBData != null)
		{
			rasterDIBImage = ImagingKitFactory.newImagingKit();
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(textDIBData));

			try
			{
				rasterDIBImage.setImage(input, 0);
			}
			catch (final ImagingKitDecodingException ikde)
			{
				System.out.println("RubberStamp:buildImage()Error in decompressing textDIBData");
			}
			input = null;
		}

	}

	/**
	 * Create template dependend image.
	 */
	protected void buildNewImage()
	{

		if (rst.getImage() != null)
		{
			rasterImage = ImagingKitFactory.newImagingKit();
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(rst.getImage()));

			try
			{
				rasterImage.setImage(input, 0);
			}
			catch (final ImagingKitDecodingException ikde)
			{
				System.out.println("RubberStamp:buildNewImage() Error in decompressing template image data.");
			}
			input = null;
		}

	}

	/**
	 * Repaint the rubberstamp image, rotated if needed, and the tip image while the mouse is over it.
	 */
	public void paint(final Graphics g)
	{
		if (getVisible())
		{
			// Rotated stamps are drawn into the bounding box of the rotated shape rather than the
			// unrotated bounds.
			Rectangle drawBox = getRotation() != 0 ? boundsRotated.getBounds() : bounds;
			if (!getDirty()) // if rubber stamp not changed, ony the offlineImage is needed
			{
				if(debug) System.out.println("RubberStamp:paint() not dirty case");
				g.setPaintMode();
				
				if(getRotation() == 0)
				{
					if(debug) System.out.println("RubberStamp:paint() draw TextDIBImage");
					g.drawImage(getTextDIBImage(), drawBox.x, drawBox.y, drawBox.width, drawBox.height, null); // draw offline image unrotated
				}
				else
				{
					if(debug) System.out.println("RubberStamp:paint() draw rotated image");
					if (rotatedImage == null)
					{
						getTextDIBImage();
						rotatedImage = prepareRotatedImage(getRotation());
					}
					if (rotatedImage == null)
					{
						if(debug) System.out.println("RubberStamp:paint() rotated image = null");
					}
					else
					{
						g.drawImage(rotatedImage, drawBox.x, drawBox.y, drawBox.width, drawBox.height, null); // draw rotated image
					}
				}
			}
			else
			{
				if(debug) System.out.println("RubberStamp:paint() dirty case");
				g.setPaintMode();
				
				if(getRotation() == 0)
				{
					if(debug) System.out.println("RubberStamp:paint() draw NewOfflineImage");
					g.drawImage(getNewOfflineImage(), drawBox.x, drawBox.y, drawBox.width, drawBox.height, null); // draw offline image unrotated
				}
				else
				{
					if(debug) System.out.println("RubberStamp:paint() draw rotated image");
					
					// While dirty and rotated, the image is rebuilt and rotated on every paint,
					// because size and rotation may change during editing.
					createNewOfflineImageFromTemplate(drawBox.width, drawBox.height, getRotation());
					rotatedImage = prepareRotatedImage(getRotation());
					
					if (rotatedImage == null)
					{
						if(debug) System.out.println("RubberStamp:paint() rotated image = null");
					}
					else
					{
						g.drawImage(rotatedImage, drawBox.x, drawBox.y, drawBox.width, drawBox.height, null); // draw rotated image
					}
				}
			}
			// Each paint that shows or hides the tip flips textPaneOpen, so toggleTextPane turns
			// false until the mouse state changes again.
			if (toggleTextPane())
			{
				if (isMouseOver)
				{
					g.setPaintMode();
					g.drawImage(setOfflineTipImage(page,""), mx, my, null);
					g.setColor(color);
					textPaneOpen = !textPaneOpen;
				}
				else
				{
					textPaneOpen = !textPaneOpen;
				}
			}
		}
	}


	/**
     * Set the rotation.
     * <p>Also prepare the needed image for the new rotation.
     * @param rotation the rotation in hundredths of a degree.
     */
    public void setRotation(int rotation)
    {
    	super.setRotation(rotation); // for set values for rotated point
        
    	if (offlineImage != null) // for correct rotated image rendering
    	{
	        // Integer division drops the fractional degree before conversion, e.g. rotation 4550
	        // gives 360 - 45 = 315 degrees, about 5.498 radians; the sign is inverted because the
	        // stamp rotation and the rotateImage angle turn in opposite directions.
	        double rotationDegree = (360 - rotation / 100) * Math.PI / 180.0; // M_PI = 3.14159265...
	        rotatedImage = rotateImage(page, offlineImage , rotationDegree);
    	}
    }
    
	/**
	 * Returns the popup menu of this rubber stamp, creating it on first use.
	 * 
	 * @return the popup menu, or null for permanent rubber stamps.
	 */
	public PopupMenu getPopupMenu(MenuActionHandler actionHandler)
	{
		// Permanent stamps get no context menu; others build it once and reuse it.
		if (permanent)
		{ // no popup for permanent rubber stamps
			return null;
		}

		if (popupMenu == null)
		{
			popupMenu = new RubberStampClosure(this, this, actionHandler);

			actionHandler.addPopupMenu(popupMenu);
		}

		return popupMenu;
	}

	/**
	 * Sets the visibility; permanent rubber stamps stay visible.
	 */
	public void setVisible(boolean visible)
	{
		// A permanent stamp ignores any request to hide it.
		if (this.getPermanent()) // permanent rubber stamps are always vissible
		{
			this.visible = true;
		}
		else
		{
			this.visible = visible;
		}
	}

	/**
	 * Creates the wrapper holding the data of this rubber stamp for saving.
	 * 
	 * @return the wrapper, or null if it could not be created.
	 */
	public AbstractAnnotationWrapper save()
	{
		// Errors other than runtime exceptions propagate; a runtime exception prints its stack
		// trace and returns the wrapper as far as it was filled, possibly without text data.
		RubberStampWrapper wrapper = null;
		try
		{
			wrapper = new RubberStampWrapper();
			wrapper.setVeoID(veoID);
			wrapper.setAccess(getAccess());
			wrapper.setTopLeftAnchor(xStart, yStart);
			wrapper.setBottomRightAnchor(xEnd, yEnd);

			// New stamps carry no image data, so the template image is stored instead; it also
			// stays in imageData for later saves.
			if ((imageData == null) && (rst != null))
			{ // if we have no base image from an existing RS Annotation

				System.out.println("RubberStamp:save() here we created image from template");
				imageData = rst.getImage(); // we use rubber stamp template
			}

			System.out.println("RubberStamp:save() set image data");
			wrapper.setData(imageData);

			if (rst != null)
			{
				wrapper.setTemplateID(rst.getID());
			}

			if (debug)
			{
				System.out.println("RubberStamp:save() create debug image file");
				FileUtil.createFileFromBytes("c:/rubberstamp_annotation_image.dat", imageData);
			}
			
			if (rst != null)
			{
				System.out.println("RubberStamp:save() got TextDIB and imageProperties from existing RS");
				Vector textList = rst.getRubberStampTextData();
				if (textList == null)
				{
					textList = new Vector();
				}

				for (int i = 0; i < textList.size(); i++)
				{
					RubberStampText rsText = (RubberStampText) textList.elementAt(i);
					Properties props = rsText.getProperties();
					wrapper.addTextProperties(props);
				}
				BMPFile thisfile = new BMPFile();
				if (textDIBImage == null)
				{
					System.out.println("RubberStamp:save() textDIBImage is null");
				}
				// Reads the width and height of the last built offline image, which may be a
				// rotated size and not the bounds.
				byte[] thisData = thisfile.returnDIB(textDIBImage, width, height);
				
				if (debug)
				{
					System.out.println("RubberStamp:save() create debug uncompressed_textDIB file");
					FileUtil.createFileFromBytes("c:/rubberstamp_uncompressed_textDIB.dat", thisData);
				}
				
				byte[] compressedData = bmpCompression.compressBmp(thisData);
				
				if (debug)
				{
					System.out.println("RubberStamp:save() create debug compressed_textDIB file");
					FileUtil.createFileFromBytes("c:/rubberstamp_compressed_textDIB.dat", compressedData);
				}
				if (debug && thisData != null && compressedData != null)
				{ // for testing
					try
					{
						fo = new FileOutputStream("COEXBMP_DIB_RS_FILE.bmp");
						fo.write(thisData);
						fo.close();
						System.out.println("Writing the bit map");
						fo = new FileOutputStream("COEXBMP_DIB_RS_FILE_compress.bmp");
						fo.write(compressedData);
						fo.close();
					}
					catch (Exception e)
					{
						e.printStackTrace(System.out);
					}
				}
				
				System.out.println("RubberStamp:save() setTextDIB data");
				if (compressedData == null)
				{
					System.out.println("RubberStamp:save() cannot set TextDIB because it is null");
				}

				wrapper.setTextDIB(compressedData);
				
				wrapper.setImageProperties(rst.getImageProperties());
			}
			else
			{ // In case of an existing AI, we already have all this data
				System.out.println("RubberStamp:save() got TextDIB and imageProperties from existing RS");
				// Stamps loaded from the store reuse the decompressed DIB read by the first
				// constructor, compressed again for saving.
				wrapper.setTextDIB(bmpCompression.compressBmp(this.textDIBData));
				wrapper.setImageProperties(this.imageProperties);
			}

			wrapper.setBookmark(1);

		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		return (wrapper);
	}

	/**
	 * Returns the access level of rubber stamps.
	 * 
	 * @return always "2".
	 */
	public String getAccess()
	{
		return "2";
	}

	/**
	 * Returns a representation bitmap of the RS as it would be exported. In other words, the image with the underlying image
	 * and the annotations burned in.
	 * 
	 * @return the image of the rubber stamp.
	 */
	public Image getTextDIBImage()
	{
		// Built only once per instance; later calls return the cached image even if bounds change.
		if (offlineImage == null)
		{
			height = bounds.height;
			width = bounds.width;
			
			offlineImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Image tempImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			
			try
			{
				Graphics g1 = tempImage.getGraphics();
				Graphics g2 = offlineImage.getGraphics();
				g2.setPaintMode();
				g2.setColor(newColor);
				g2.fillRect(0, 0, width, height);
				// The green fill becomes the transparent color so areas without template image
				// stay see-through.
				offlineImage = makeColorTransparent(offlineImage, newColor);

				Image tempImage2 = null;
				
				if (debug && imageProperties == null)
				{
					System.out.println("RubberStamp:getTextDIBImage imageProperties == null");
				}
				if (debug && imageProperties != null && imageProperties.isEmpty())
				{
					System.out.println("RubberStamp:getTextDIBImage imageProperties is empty");
				}
				if ((imageProperties != null) && !imageProperties.isEmpty())
				{
					if (debug)
					{
						System.out.println("RubberStamp:getTextDIBImage before set prop");
					}
					setImageProperties(imageProperties); // define image rectangel
					if (debug)
					{
						System.out.println("RubberStamp:getTextDIBImage after prop");
					}
					
					if (debug && imageRectangle != null)
					{
						System.out.println("RubberStamp:getTextDIBImage rasterImage size w,h = " + imageRectangle.width + "," + imageRectangle.height);
					}
					
					// Reached only when image properties are present; imageRectangle is then set
					// by setImageProperties, and rasterImage must already be decoded or a
					// NullPointerException is caught below.
					tempImage2 = new BufferedImage(imageRectangle.width, imageRectangle.height, BufferedImage.TYPE_INT_RGB);
					Graphics g3 = tempImage2.getGraphics();
					g3.setPaintMode();
					Rectangle tempImageRect = new Rectangle(0, 0, imageRectangle.width, imageRectangle.height);
					rasterImage.renderImage(g3, tempImageRect);
					
					if (debug)
					{
						System.out.println("RubberStamp:getTextDIBImage rasterImage is rendered, w,h = " + imageRectangle.width + "," + imageRectangle.height);
					}
				}

				g1.setColor(Color.white);
				g1.setPaintMode();
				g1.fillRect(0, 0, width, height);
				// White in the text layer is made transparent so only text and low resolution
				// image pixels cover the stamp image.
				tempImage = makeColorTransparent(tempImage, Color.white);

				Rectangle ect = new Rectangle(0, 0, width, height);
				if (rasterDIBImage != null)
				{
					rasterDIBImage.renderImage(g1, ect);
					
					if (debug)
					{
						System.out.println("RubberStamp:getTextDIBImage rasterDIBImage is rendered w,h = " + width + "," + height);
					}
				}

				if (tempImage2 != null)
				{
					g2.drawImage(tempImage2, imageRectangle.x, imageRectangle.y, imageRectangle.width,
							imageRectangle.height, null);
				}

				g2.drawImage(tempImage, 0, 0, null);

				// The decoders are released after the first render; a second build would find
				// rasterImage null, which is why the result is cached.
				if (rasterDIBImage != null)
				{
					rasterDIBImage.destroy();
				}
				if (rasterImage != null)
				{
					rasterImage.destroy();
				}

				rasterDIBImage = null;
				rasterImage = null;
			}
			catch (final Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
		return offlineImage;
	}

	/**
	 * Returns the image that represents the RS. The image is regenerated from the template if it does not exist yet,
	 * or if its size differs from the bounds while the zoom factor is unchanged.
	 * 
	 * @return the new image representation of a RS.
	 */
	public Image getNewOfflineImage()
	{
		// Regenerates only when the size changed at the zoom the image was built for; after a zoom
		// change the old image is kept and scaled by drawImage instead of being rebuilt.
		if ((offlineImage == null)
				|| ((width != bounds.width || height != bounds.height) && (page.getZoom() == offlineImageZoom)))
		{
			createNewOfflineImageFromTemplate(); // we have to regenerate the image from the template; The size of the rubber stamp was changed
		}
		
		return offlineImage;
	}

	/**
	 * Creates the image for the RS annotation according to the defined template. First we initialise the image for the RS
	 * annotation with the size and location on the page, then we fill the image-background with the transparent color and
	 * than we render the template image to its right place and size (also fill the image with a white transparent
	 * background). Then we overwrite the template image with the appropriate user template text data.
	 * 
	 * @return the created image.
	 */
	public Image createNewOfflineImageFromTemplate()
	{
		height = bounds.height;
		width = bounds.width;
		offlineImage = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
		textDIBImage = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);

		offlineImageZoom = page.getZoom();
		try
		{
			Graphics g1 = textDIBImage.getGraphics();
			Graphics g2 = offlineImage.getGraphics();
			
			g2.setPaintMode();
			g2.setColor(newColor);
			g2.fillRect(0, 0, this.width, this.height);
			offlineImage = makeColorTransparent(offlineImage, newColor);
			
			Properties imageProperties = rst.getImageProperties();
			Image tempImage2 = null;
			if ((imageProperties != null) && !imageProperties.isEmpty())
			{
				setImageProperties(imageProperties); // define image rectangel

				tempImage2 = new BufferedImage(imageRectangle.width, imageRectangle.height, BufferedImage.TYPE_INT_RGB);
				Graphics g3 = tempImage2.getGraphics();
				g3.setPaintMode();
				Rectangle tempImageRect = new Rectangle(0, 0, imageRectangle.width, imageRectangle.height);
				
				rasterImage.renderImage(g3, tempImageRect);

				g2.drawImage(tempImage2, imageRectangle.x, imageRectangle.y, imageRectangle.width, imageRectangle.height, null);
			}

			g1.setColor(Color.white);
			g1.setPaintMode();
			g1.fillRect(0, 0, width, height);
			textDIBImage = makeColorTransparent(textDIBImage, Color.white);

			// render every text of the template, long text possibly on multiple rows
			Vector textList = rst.getRubberStampTextData();
			if (textList == null)
			{
				textList = new Vector();
			}

			for (int i = 0; i < textList.size(); i++)
			{

				RubberStampText rsText = (RubberStampText) textList.elementAt(i);

				Properties props = rsText.getProperties();
				setImageProperties(props);

				int fontStyle = 0;
				// Italic wins over bold; the two are never combined.
				if (rsText.italics == 1)
				{
					fontStyle = Font.ITALIC;
				}
				else
				{
					if (rsText.bold == 1)
					{
						fontStyle = Font.BOLD;
					}
				}

				int stretchText = rsText.textStretch;
				int bgMode = rsText.txtBgMode;

				int txtImageWidth = imageRectangle.width;
				int txtImageHeight = imageRectangle.height;

				String fontFromTemplate = rsText.getTextFontName();

				String[] availableFonts = Toolkit.getDefaultToolkit().getFontList();
				String matchingFont = "Courier";
				for (int h = 0; h < availableFonts.length; h++)
				{
					// Picks the first installed font whose name appears inside the template font
					// name, case-insensitively; Courier is used when none matches.
					if (fontFromTemplate.toLowerCase().indexOf(availableFonts[h].toLowerCase()) != -1)
					{
						matchingFont = availableFonts[h];
						break;
					}
				}

				int fontSize = rsText.getFontHeight();

				// a negative font height is used as its absolute value, zero falls back to 12
				if (fontSize < 0)
				{
					fontSize = -1 * fontSize;
				}
				if (fontSize == 0)
				{
					fontSize = 12;
				}

				// The preliminary font is set on the offline image graphics only to measure the
				// text before a stretched size is known.
				g2.setFont(new Font(matchingFont, fontStyle, fontSize));
				String tmpString = "";

				FontMetrics fm = g2.getFontMetrics();
				int fontWidth = fm.charWidth('w');
				int fontHeight = fm.getHeight();
				int totalHeight = fontHeight;
				int startY = fontHeight;

				tmpString = rsText.getText();
				// The text stored in the template is overwritten with the expanded placeholders,
				// so a later call finds the date and time already filled in and no longer updates
				// them.
				tmpString = replaceSpecialCharacters(tmpString);

				rsText.setText(tmpString); // set the newly formatted text

				Vector vectorOfStrings = new Vector();
				vectorOfStrings.addElement(tmpString);

				int textLength = tmpString.length();
				int totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());

				// stretched text: scale the font size to the width of the text area
				if (stretchText == 1)
				{
					// Scales the font so the text fills the area width, e.g. width 300, font 20
					// and text width 380 give 300 * 19 / 380 = 15; an empty text makes
					// totalLengthWidth 0 and throws ArithmeticException, which the outer catch
					// swallows, leaving the image partly drawn.
					fontSize = (txtImageWidth * (fontSize - 1)) / totalLengthWidth;
					// Alignment by height check
					Font tmpFont = new Font(matchingFont, fontStyle, fontSize);
					FontMetrics fmG2 = g2.getFontMetrics(tmpFont);

					int tmpHeight = fmG2.getHeight();

					if (tmpHeight >= txtImageHeight)
					{
						// If the stretched font is as tall as or taller than the area, it is
						// shrunk in proportion, e.g. area height 40, tmpHeight 50 and font 30 give
						// 40 * 30 / 50 = 24.
						fontSize = (txtImageHeight * fontSize) / tmpHeight;
					}
				}

				Image textImage = new BufferedImage(txtImageWidth, txtImageHeight, BufferedImage.TYPE_INT_RGB);
				Graphics g4 = textImage.getGraphics();
				g4.setColor(Color.white);
				g4.fillRect(0, 0, txtImageWidth, txtImageHeight);

				Font textFont = new Font(matchingFont, fontStyle, fontSize);
				g4.setFont(textFont);
				fm = g4.getFontMetrics();
				fontWidth = fm.charWidth('w');
				fontHeight = fm.getHeight();
				totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());

				int noOfRows = 1;
				// Word wrapping only happens for unstretched text wider than the area; a single
				// word wider than the area still lands on its own line and overflows.
				if ((stretchText == 0) && (totalLengthWidth > txtImageWidth))
				{
					// Starts at 0 because the final addElement after the loop adds the last row; a
					// leading empty row is added when the first word alone is too wide, since
					// tempString is still empty then.
					noOfRows = 0;
					String totalString = (String) vectorOfStrings.elementAt(0);
					vectorOfStrings = new Vector();
					StringTokenizer st = new StringTokenizer(totalString);
					String tempString = "";
					String anotherTempString = "";
					String nextToken = "";
					while (st.hasMoreElements())
					{
						nextToken = st.nextToken();

						anotherTempString = (tempString + " " + nextToken).trim();

						int anotherTempStringWidth = fm.charsWidth(anotherTempString.toCharArray(), 0, anotherTempString
								.length());

						if (anotherTempStringWidth > txtImageWidth)
						{
							vectorOfStrings.addElement(tempString);
							tempString = nextToken;
							noOfRows++;
						}
						else
						{
							tempString = anotherTempString;
						}
					}
					vectorOfStrings.addElement(tempString); // Adds the last token
					noOfRows++;
				}

				// Total text block height drives vertical alignment: 0 is top, 1 is centered,
				// anything else is bottom, e.g. area 60, 2 rows of 14 gives (60 - 28) / 2 = 16
				// before the baseline shift.
				totalHeight = noOfRows * fontHeight;
				startY = fontHeight; // add the one unit at top for starting

				int verticalTextAlignment = rsText.getVerticalAlignment();
				int horizontalTextAlignment = rsText.getHorizontalAlignment();

				if (verticalTextAlignment != 0)
				{
					if (verticalTextAlignment == 1)
					{
						startY = (txtImageHeight - totalHeight) / 2;
						// Shifts from the top of the block to the first baseline by adding one
						// line height less half the ascent.
						startY = startY + fontHeight - (fm.getAscent() / 2);
					}
					else
					{
						startY = txtImageHeight - totalHeight;
						startY = startY + fontHeight - (fm.getAscent() / 2);
					}
				}

				for (int z = 0; z < vectorOfStrings.size(); z++)
				{
					tmpString = (String) vectorOfStrings.elementAt(z);
					totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());

					// Left aligned text (alignment 0) is indented by the width of one 'w'; 1
					// centers and any other value right aligns.
					int startX = fontWidth;
					int startY1 = startY + (z * fontHeight);

					if (horizontalTextAlignment != 0)
					{
						if (horizontalTextAlignment == 1)
						{
							startX = (txtImageWidth - totalLengthWidth) / 2;
						}
						else
						{
							startX = txtImageWidth - totalLengthWidth;
						}
					}

					if (bgMode == 1)
					{
						g4.setColor(new Color(rsText.getBackgroundRed(), rsText.getBackgroundGreen(), rsText
								.getBackgroundBlue()));
						// The background box is placed relative to the same baseline offset as the
						// vertical alignment, so both stay consistent.
						g4.fillRect(startX, startY1 - fontHeight + (fm.getAscent() / 2), totalLengthWidth, fontHeight);
					}

					// If Text color coming from template then change color
					g4.setColor(new Color(rsText.getForegroundRed(), rsText.getForegroundGreen(), rsText
							.getForegroundBlue()));

					g4.setFont(textFont);

					g4.drawString(tmpString, startX, startY1);

					// Copies the whole text image into the DIB image once per row; only the last
					// copy matters since each copy contains all rows drawn so far.
					g1.drawImage(textImage, this.imageRectangle.x, this.imageRectangle.y, this.imageRectangle.width,
							this.imageRectangle.height, null);
				}
			}

			g2.drawImage(textDIBImage, 0, 0, null);
		}
		catch (final Exception e)
		{
			e.printStackTrace(System.out);
		}

		return offlineImage;
	}

	/**
	 * Creates the image of the RS from the template in the given size; used for rotated rubber stamps.
	 * 
	 * @return the created image.
	 */
	public Image createNewOfflineImageFromTemplate(int width, int height, int rotation)
	{
		// Unlike the other overload, the size comes from the caller, typically the rotated draw
		// box, so width and height no longer match bounds afterwards.
		this.width = width;
		this.height = height;

		offlineImage = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
		textDIBImage = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);

		offlineImageZoom = page.getZoom();
		try
		{
			Graphics g1 = textDIBImage.getGraphics();
			Graphics g2 = offlineImage.getGraphics();
			g2.setPaintMode();
			g2.setColor(newColor);
			g2.fillRect(0, 0, width, height);
			offlineImage = makeColorTransparent(offlineImage, newColor);
			Properties imageProperties = rst.getImageProperties();
			Image tempImage2 = null;
			if ((imageProperties != null) && !imageProperties.isEmpty())
			{
				setImageProperties(imageProperties); // define image rectangel
				tempImage2 = new BufferedImage(imageRectangle.width, imageRectangle.height, BufferedImage.TYPE_INT_RGB);
				Graphics g3 = tempImage2.getGraphics();
				g3.setPaintMode();

				Rectangle tempImageRect = new Rectangle(0, 0, imageRectangle.width, imageRectangle.height);
				rasterImage.renderImage(g3, tempImageRect);
				g2.drawImage(tempImage2, imageRectangle.x, imageRectangle.y, imageRectangle.width,
						imageRectangle.height, null);
			}
			g1.setColor(Color.white);
			g1.setPaintMode();
			g1.fillRect(0, 0, width, height);

			textDIBImage = makeColorTransparent(textDIBImage, Color.white);

			Vector textList = rst.getRubberStampTextData();
			if (textList == null)
			{
				textList = new Vector();
			}

			for (int i = 0; i < textList.size(); i++)
			{

				RubberStampText rsText = (RubberStampText) textList.elementAt(i);

				Properties props = rsText.getProperties();
				setImageProperties(props);

				int fontStyle = 0;
				if (rsText.italics == 1)
				{
					fontStyle = Font.ITALIC;
				}
				else
				{
					if (rsText.bold == 1)
					{
						fontStyle = Font.BOLD;
					}
				}

				int stretchText = rsText.textStretch;
				int bgMode = rsText.txtBgMode;

				int txtImageWidth = imageRectangle.width;
				int txtImageHeight = imageRectangle.height;

				String fontFromTemplate = rsText.getTextFontName();

				String[] availableFonts = Toolkit.getDefaultToolkit().getFontList();
				String matchingFont = "Courier";
				for (int h = 0; h < availableFonts.length; h++)
				{
					if (fontFromTemplate.toLowerCase().indexOf(availableFonts[h].toLowerCase()) != -1)
					{
						matchingFont = availableFonts[h];
						break;
					}
				}

				int fontSize = rsText.getFontHeight();

				// a negative font height is used as its absolute value, zero falls back to 12
				if (fontSize < 0)
				{
					fontSize = -1 * fontSize;
				}
				if (fontSize == 0)
				{
					fontSize = 12;
				}

				g2.setFont(new Font(matchingFont, fontStyle, fontSize));
				String tmpString = "";
				FontMetrics fm = g2.getFontMetrics();
				int fontWidth = fm.charWidth('w');
				int fontHeight = fm.getHeight();
				int totalHeight = fontHeight;
				int startY = fontHeight;
				tmpString = rsText.getText();
				tmpString = replaceSpecialCharacters(tmpString);
				rsText.setText(tmpString); // set the newly formatted text
				Vector vectorOfStrings = new Vector();
				vectorOfStrings.addElement(tmpString);
				int totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
				if (stretchText == 1)
				{
					// Same scaling as for the unrotated image: width * (fontSize - 1) / text
					// width; an empty text throws here and is swallowed by the catch.
					fontSize = (txtImageWidth * (fontSize - 1)) / totalLengthWidth;
					// Alignment by height check
					Font tmpFont = new Font(matchingFont, fontStyle, fontSize);
					FontMetrics fmG2 = g2.getFontMetrics(tmpFont);
					int tmpHeight = fmG2.getHeight();
					if (tmpHeight >= txtImageHeight)
					{
						fontSize = (txtImageHeight * fontSize) / tmpHeight;
					}
				}
				Image textImage = new BufferedImage(txtImageWidth, txtImageHeight, BufferedImage.TYPE_INT_RGB);
				Graphics g4 = textImage.getGraphics();
				g4.setColor(Color.white);
				g4.fillRect(0, 0, txtImageWidth, txtImageHeight);
				Font textFont = new Font(matchingFont, fontStyle, fontSize);
				g4.setFont(textFont);
				fm = g4.getFontMetrics();
				fontWidth = fm.charWidth('w');
				fontHeight = fm.getHeight();
				totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
				int noOfRows = 1;
				// Same word wrapping as for the unrotated image; the row count starts at 0 because
				// the last row is added after the loop.
				if ((stretchText == 0) && (totalLengthWidth > txtImageWidth))
				{
					noOfRows = 0;
					String totalString = (String) vectorOfStrings.elementAt(0);
					vectorOfStrings = new Vector();
					StringTokenizer st = new StringTokenizer(totalString);
					String tempString = "";
					String anotherTempString = "";
					String nextToken = "";
					while (st.hasMoreElements())
					{
						nextToken = st.nextToken();
						anotherTempString = (tempString + " " + nextToken).trim();
						int anotherTempStringWidth = fm.charsWidth(anotherTempString.toCharArray(), 0, anotherTempString
								.length());
						if (anotherTempStringWidth > txtImageWidth)
						{
							vectorOfStrings.addElement(tempString);
							tempString = nextToken;
							noOfRows++;
						}
						else
						{
							tempString = anotherTempString;
						}
					}
					vectorOfStrings.addElement(tempString); // Adds the last token
					noOfRows++;
				}
				totalHeight = noOfRows * fontHeight;
				startY = fontHeight; // add the one unit at top for starting
				int verticalTextAlignment = rsText.getVerticalAlignment();
				int horizontalTextAlignment = rsText.getHorizontalAlignment();
				if (verticalTextAlignment != 0)
				{
					if (verticalTextAlignment == 1)
					{
						startY = (txtImageHeight - totalHeight) / 2;
						startY = startY + fontHeight - (fm.getAscent() / 2);
					}
					else
					{
						startY = txtImageHeight - totalHeight;
						startY = startY + fontHeight - (fm.getAscent() / 2);
					}
				}
				for (int z = 0; z < vectorOfStrings.size(); z++)
				{
					tmpString = (String) vectorOfStrings.elementAt(z);
					totalLengthWidth = fm.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
					int startX = fontWidth;
					int startY1 = startY + (z * fontHeight);
					if (horizontalTextAlignment != 0)
					{
						if (horizontalTextAlignment == 1)
						{
							startX = (txtImageWidth - totalLengthWidth) / 2;
						}
						else
						{
							startX = txtImageWidth - totalLengthWidth;
						}
					}
					if (bgMode == 1)
					{
						g4.setColor(new Color(rsText.getBackgroundRed(), rsText.getBackgroundGreen(), rsText
								.getBackgroundBlue()));
						g4.fillRect(startX, startY1 - fontHeight + (fm.getAscent() / 2), totalLengthWidth, fontHeight);
					}
					// If Text color coming from template then change color
					g4.setColor(new Color(rsText.getForegroundRed(), rsText.getForegroundGreen(), rsText
							.getForegroundBlue()));
					g4.setFont(textFont);
					g4.drawString(tmpString, startX, startY1);
					g1.drawImage(textImage, this.imageRectangle.x, this.imageRectangle.y, this.imageRectangle.width,
							this.imageRectangle.height, null);
				}
			}
			g2.drawImage(textDIBImage, 0, 0, null);
		}
		catch (final Exception e)
		{
			e.printStackTrace(System.out);
		}
		return offlineImage;
	}

	/**
	 * Returns the properties defining the rubber stamp image.
	 * 
	 * @return the image properties.
	 */
	public Properties getImageProperties()
	{
		return imageProperties;
	}

	/**
	 * Sets the image properties and calculates the image rectangle from them.
	 */
	public void setImageProperties(Properties imageProperties)
	{
		this.imageProperties = imageProperties;

		int x1 = Convert.toInteger(imageProperties.getProperty("xOne"));
		int y1 = Convert.toInteger(imageProperties.getProperty("yOne"));
		int x2 = Convert.toInteger(imageProperties.getProperty("xTwo"));
		int y2 = Convert.toInteger(imageProperties.getProperty("yTwo"));

		int startX = 0;
		int startY = 0;
		int endX = 0;
		int endY = 0;

		// Reset first so a properties set without a "stretch" entry does not inherit the value
		// from the previous call; this method is called once for the image and then once per text
		// block.
		imageStretch = 0;

		try
		{
			imageStretch = Convert.toInteger(imageProperties.getProperty("stretch"));
		}
		catch (Exception e)
		{
			if (debug)
			{
				System.out.println("RubberStamp:setImageProperties() No stretch property");
			}
		}

		// Runs before the coordinates are scaled; the scaling itself reads only bounds, width and
		// height.
		transform.multiply(dimension);

		double adjustSX = x1 < 0 ? -0.5 : 0.5;
		double adjustSY = y1 < 0 ? -0.5 : 0.5;
		double adjustEX = x2 < 0 ? -0.5 : 0.5;
		double adjustEY = y2 < 0 ? -0.5 : 0.5;

		// Template coordinates are fractions of the stamp size scaled by 1000000000, rounded half
		// away from zero; e.g. x1 = 250000000 with bounds.width 400 gives 0.25 * 400 + 0.5 =
		// 100.5, truncated to 100, and x1 = -250000000 gives -100.5, truncated to -100.
		startX = (int) ((x1 * 1.00 / 1000000000) * bounds.width + adjustSX);
		startY = (int) ((y1 * 1.00 / 1000000000) * bounds.height + adjustSY);
		endX = (int) ((x2 * 1.00 / 1000000000) * bounds.width + adjustEX);
		endY = (int) ((y2 * 1.00 / 1000000000) * bounds.height + adjustEY);

		Point topLeft = new Point(startX, startY);
		Point bottomRight = new Point(endX, endY);
		// A freshly constructed Point is never null, so these two fallbacks never run.
		if (topLeft == null)
		{
			topLeft = new Point(0, 0);
		}
		if (bottomRight == null)
		{
			bottomRight = new Point(topLeft);
		}

		imageRectangle = new Rectangle(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);

		if (imageStretch == 1)
		{
			if (debug)
			{
				System.out.println("RubberStamp:setImageProperties() stretch =1");
			}
			int factorWidth = bottomRight.x - topLeft.x;
			int factorHeight = bottomRight.y - topLeft.y;
			// The factor cancels out, so with stretch set the image rectangle is simply width by
			// height of the offline image, anchored at 0,0; a zero-sized template rectangle makes
			// the division yield NaN or infinity before the cast.
			int newWidth = (int) (factorWidth * (1.00 * width / factorWidth));
			int newHeight = (int) (factorHeight * (1.00 * height / factorHeight));
			imageRectangle = new Rectangle(0, 0, newWidth, newHeight);
		}
	}

	/**
	 * Replaces the placeholders %d (date), %t (time) and %u (user name of the template) in the given text.
	 * 
	 * @return the text with the placeholders replaced.
	 */
	public String replaceSpecialCharacters(String text)
	{
		
		Date date = new Date();
		String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		String timeString = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		
		if (debug)
		{
			System.out.println("RubberStamp:replaceSpecialCharacters text = " + text);
			System.out.println("RubberStamp:replaceSpecialCharacters dateString = " + dateString);
			System.out.println("RubberStamp:replaceSpecialCharacters timeString = " + timeString);
		}
		
		String tmpD = "%d";
		int d = -1;
		d = text.indexOf(tmpD);
		// The date is replaced first; a date or time string containing %t or %u would be expanded
		// again by the following loops.
		while (d != -1)
		{
			String firstpart = text.substring(0, d);
			String lastPart = text.substring((d + tmpD.length()), text.length());
			text = firstpart + dateString + lastPart;
			d = text.indexOf(tmpD);
		}
		
		String tmpT = "%t";
		int t = -1;
		t = text.indexOf(tmpT);
		while (t != -1)
		{
			String firstpart = text.substring(0, t);
			String lastPart = text.substring((t + tmpT.length()), text.length());
			text = firstpart + timeString + lastPart;
			t = text.indexOf(tmpT);
		}

		String tmpU = "%u";
		int u = -1;
		u = text.indexOf(tmpU);
		while (u != -1)
		{
			String firstpart = text.substring(0, u);
			String lastPart = text.substring((u + tmpU.length()), text.length());
			// Every occurrence is replaced; a user name that itself contains "%u" never lets this
			// loop end.
			text = firstpart + rst.getUserName() + lastPart;
			u = text.indexOf(tmpU);
		}

		return text;
	}

	/**
	 * Releases the references held by this rubber stamp.
	 */
	protected void finalize()
	{
		// Only drops references; the imaging kits are not destroyed here.
		imageData = null;
		textDIBData = null;
		imageProperties = null;
		rasterImage = null;
		rasterDIBImage = null;
		page = null;
		offlineImage = null;
		rotatedImage = null;
		imageRectangle = null;
		fo = null;
		bmpCompression = null;
	}

	/**
	 * On mouseEnter paint the note text when the mouse pointer is over it
	 */
	public void mouseEntered(MouseEvent event, Point clipLocation, Container cnt)
	{
		try
		{
			Rectangle rect = page.getUnionClip(page.getViewPort());
			Dimension size = page.getSize();

			Rectangle unionClip = page.getUnionClip(size);
			Rectangle unionDisplay = page.getUnionDisplay(unionClip, size);

			Rectangle unionBounds = page.getUnionBounds();

			Rectangle boundedRect = new Rectangle();

			if (getRotation() == 0)
			{
				boundedRect.x = bounds.x + unionDisplay.x - rect.x;
				boundedRect.y = bounds.y + unionDisplay.y - rect.y;
				boundedRect.width = bounds.width;
				boundedRect.height = bounds.height;
			}
			else
			{
				int rot = getRotation();

				// Rotations are in hundredths of a degree; only quarter turns adjust the viewport
				// origin, other angles keep the viewport rectangle as it is.
				if ((rot == 9000) || (rot == -27000))
				{
					rect.y = unionClip.x;

					if (unionClip.y == 0)
					{
						rect.x = 0;
					}
					else
					{
						rect.x = unionDisplay.x + (unionBounds.height - unionClip.y - unionDisplay.width);
					}
				}
				else if ((rot == 18000) || (rot == -18000))
				{
					if (size.height > unionDisplay.height)
					{
						rect.y = 0;
					}
					else
					{
						rect.y = unionDisplay.y + (unionBounds.height - unionClip.y - unionDisplay.height);
					}

					if (size.width > unionDisplay.width)
					{
						rect.x = 0;
					}
					else
					{
						rect.x = unionDisplay.x + (unionBounds.width - unionClip.x - unionDisplay.width);
					}
				}
				else if ((rot == 27000) || (rot == -9000))
				{
					rect.y = unionDisplay.y + (unionBounds.width - unionClip.x - unionDisplay.height);

					if (unionClip.y == 0)
					{
						rect.x = 0;
					}
					else
					{
						rect.x = unionClip.y;
					}
				}

				boundedRect.x = boundsRotated.getBounds().x + unionDisplay.x - rect.x;
				boundedRect.y = boundsRotated.getBounds().y + unionDisplay.y - rect.y;
				boundedRect.width = boundsRotated.getBounds().width;
				boundedRect.height = boundsRotated.getBounds().height;
			}

			// The tip position is the mouse position converted from display to page coordinates.
			mx = event.getX() + rect.x - unionDisplay.x;
			my = event.getY() + rect.y - unionDisplay.y;

			if (boundedRect.contains(event.getPoint()))
			{
				isMouseOver = true;
			}
			else
			{
				isMouseOver = false;
			}

			if (toggleTextPane())
			{
				page.repaint();
			}
		}
		catch (Exception e)
		{
			System.out.println("RS:mouseEntered() error = " + e.toString());
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Tells whether the tip window has to be opened or closed.
	 * 
	 * @return true if the mouse state and the tip window state differ.
	 */
	public boolean toggleTextPane()
	{

		// True exactly when mouse state and tip window state differ.
		if (isMouseOver && !textPaneOpen)
		{
			return true;
		}
		else if (!isMouseOver && textPaneOpen)
		{
			return true;
		}

		return false;
	}

	/**
	 * Rotates the offline image by the given rotation.
	 * 
	 * @param rotation
	 *            the rotation in hundredths of a degree.
	 * @return the rotated image.
	 */
	public Image prepareRotatedImage(int rotation)
	{
		Image tempImage = null;
		// Same conversion as in setRotation: hundredths of a degree, truncated to whole degrees,
		// inverted, then turned into radians, e.g. 9000 gives 270 degrees.
		double rotationDegree = (360 - rotation / 100) * Math.PI / 180.0; // M_PI = 3.14159265...
		tempImage = rotateImage(page, offlineImage, rotationDegree);
		return tempImage;
	}

}
