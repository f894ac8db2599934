/*
 * Draws a raster image over a character-based content view so that it lines up with the text at
 * any font size and scroll position. Content sizes, the visible clip and the margins are in
 * character units; every method turns them into pixels with the width of 'n' and the font line
 * height. The first paint maps the visible part of the content onto image pixels, crops the image
 * to that part and scales the target rectangle to match. union, join and getOverlayBounds use the
 * same margin arithmetic to work out layout sizes, and the rendering exceptions are printed rather
 * than thrown.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitRenderingException;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/***************************************************************************************
 * Render an ImagingKit object 'on top' of an existing view Similar to the gluing of 2
 * images. Note that it's possible to display images of sizes != the content itself and
 * that this class ensures that the Overlay is scrolled properly with any given zoom so
 * they do 'line up' together. The top, bottom, left and right margins keep a region
 * of the page free of the overlay image, since an overlay image can be any size.
 ***************************************************************************************/
public class Overlay
{

    /**
     * Image drawn by both paint methods and sized by getDefaultDimension; it must be non-null
     * before any of them is called.
     */
    ImagingKit rasterImage = null;

    /**
     * Margins in character units: top and bottom are multiplied by the line height, left and right
     * by the width of 'n'. Fractions are allowed, and the overlay is kept out of these strips.
     */
    double topMargin = 0;
    double bottomMargin = 0;
    double leftMargin = 0;
    double rightMargin = 0;

    /**
     * Turns on the trace output; no shown code changes it from false.
     */
    private boolean debugM = false;

//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------
//  Overlay( rasterImage, topMargin, bottomMargin, leftMargin, rightMargin )
//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------

    public Overlay( final ImagingKit inRasterImage, double inTopMargin,
            double inBottomMargin, double inLeftMargin, double inRightMargin )
    {
        rasterImage = inRasterImage;
        topMargin = inTopMargin;
        bottomMargin = inBottomMargin;
        leftMargin = inLeftMargin;
        rightMargin = inRightMargin;
    }

//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------
//  paint(g, contentDimension, cc, display)
//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------

    public void paint( Graphics g, final Dimension contentDimension,
                       Rectangle cc, Rectangle display )
    {
        //cc is the visible portion of the content pane : cc . x,y,h,w

        if (debugM) System.out.println( "paint(Graphics,Dimension,clip,display)" );

        // Pixel sizes come from the Graphics object's current font, so the overlay follows the
        // text when its font changes.
        FontMetrics metrics = g.getFontMetrics();

        int width = metrics.charWidth('n');   //Nominal font zoom factors.
        int height = metrics.getHeight();

        if (debugM) System.out.println(new StringBuffer("Overlay font width=").append(width).append(" height=").append(height).toString());

        // Adjust page margins:
        int topM = (int) (height * topMargin + 0.5);
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. height 14 and
        // bottomMargin 1.5 give 21.5, so bottomM is 21.
        int bottomM = (int) (height * bottomMargin + 0.5);
        int leftM = (int) (width * leftMargin + 0.5);
        int rightM = (int) (width * rightMargin + 0.5);

        if (debugM) System.out.println(new StringBuffer("Overlay topM=").append(topM).append(" bottomM=").append(bottomM).toString());

        // Compute bound dimension
        int zoomWidth = contentDimension.width * width;
        // Full content size in pixels, e.g. 80 columns of width 7 give 560.
        int zoomHeight = contentDimension.height * height;

        // The image is stretched over the content minus its margins, e.g. 560 - 14 - 14 = 532
        // pixels wide when both side margins are 2 characters.
        int overlayZoomWidth = zoomWidth - leftM - rightM;
        int overlayZoomHeight = zoomHeight - topM - bottomM;

        if (debugM) System.out.println(new StringBuffer("Overlay zoomHeight=").append(zoomHeight).append(" overlayZoomHeight=").append(overlayZoomHeight).toString());

        // Proportionally compute x, y, width and height
        int xZoom = cc.x * width - leftM;
        int yZoom = cc.y * height - topM;
        int wZoom = cc.width * width;
        int hZoom = cc.height * height;

        //Correct for raw image size
        if (debugM) System.out.println(new StringBuffer("Overlay yZoom=").append(yZoom).append(" wZoom=").append(wZoom).toString()  );

        // Scales each clip coordinate from overlay pixels to image pixels. With xZoom 56, overlay
        // width 532 and an image 1064 pixels wide, tempClipX = 56/532*1064 = 112. A wZoom of 280
        // gives tempClipWidth 560.
        int tempClipX = (int) ((xZoom / (overlayZoomWidth * 1.0)) * rasterImage.getWidth());
        int tempClipY = (int) ((yZoom / (overlayZoomHeight * 1.0)) * rasterImage.getHeight());
        int tempClipWidth = (int) ((wZoom / (overlayZoomWidth * 1.0)) * rasterImage.getWidth());
        int tempClipHeight = (int) ((hZoom / (overlayZoomHeight * 1.0)) * rasterImage.getHeight());

        if (debugM) System.out.println(new StringBuffer("Overlay tempClipY=").append(tempClipY).append(" tempClipHeight=").append(tempClipHeight).toString());

System.out.println(new StringBuffer("Overlay tempClipY=").append(tempClipY).append(" tempClipHeight=").append(tempClipHeight).toString());
System.out.println(new StringBuffer("Overlay clip=").append(cc).toString());
System.out.println(new StringBuffer("Overlay display=").append(display).toString());

        // If clip x,y,w,h for CP goes negative, fit OverLayer to CP
        int overlayClipX      = tempClipX;
        int overlayClipY      = tempClipY;
        int overlayClipWidth  = tempClipWidth;
        int overlayClipHeight = tempClipHeight;
        // A copy, so that the caller's display rectangle is never changed by the trimming below.
        Rectangle overlayDisplay = new Rectangle(display);

        if (debugM) System.out.println(new StringBuffer("Overlay tempClipX=").append(tempClipX).append(" tempClipY=").append(tempClipY).append(" tempClipWidth=").append(tempClipWidth).append(" tempClipHeight=").append(tempClipHeight).toString());

        // If the clip starts beyond the right or bottom edge of the image, the view shows only
        // margin and nothing is drawn.
        if (tempClipX > rasterImage.getWidth())
            return;

        if (tempClipY > rasterImage.getHeight())
            return;

        if (tempClipX < 0)
        {
            // If the clip also ends at or before 0, it lies wholly in the left margin and nothing
            // is drawn.
            if (tempClipX + tempClipWidth <= 0) {
                return;
            } else {
                overlayClipX = 0;
                // Keeps only the part of the clip from image column 0 on, e.g. tempClipX -50 and
                // width 200 leave width 150.
                overlayClipWidth = tempClipWidth + tempClipX;

                //Scale scrolled display rectangle to same scale wrt. modified overlayClip :
                overlayDisplay.width = (int) ((display.width/(tempClipWidth * 1.0)) * (overlayClipWidth));
                overlayDisplay.x = display.x + (display.width - overlayDisplay.width);
            }
        }

        if (tempClipY < 0)
        {
            // The same trimming as for x, applied to the top margin: the target keeps its bottom
            // edge and moves down.
            if (tempClipY + tempClipHeight <= 0) {
                return;
            } else {
                overlayClipY = 0;
                overlayClipHeight = tempClipHeight + tempClipY;

                //Scale scrolled display rectangle to same scale wrt. modified overlayClip :
                overlayDisplay.height = (int) ((display.height/(tempClipHeight * 1.0)) * (overlayClipHeight));
                overlayDisplay.y = display.y + (display.height - overlayDisplay.height);
            }
        }

        // Trims a clip that runs past the right edge of the image. The target keeps its x and
        // loses width in the same ratio, which leaves the blank on the right.
        if ((overlayClipX + overlayClipWidth) > rasterImage.getWidth() )
        {
           double temp = overlayClipWidth;
           overlayClipWidth = rasterImage.getWidth() - overlayClipX;
           overlayDisplay.width = (int) (((overlayDisplay.width)/temp) * (overlayClipWidth));
        }

        // The same trimming for a clip that runs past the bottom of the image, which leaves the
        // blank below.
        if ((overlayClipY  + overlayClipHeight) > rasterImage.getHeight() )
        {
           double temp = overlayClipHeight;
           overlayClipHeight = rasterImage.getHeight() - overlayClipY;
           overlayDisplay.height = (int) (((overlayDisplay.height)/temp) * (overlayClipHeight));
        }

        try
        {
            // The crop is set on the image before renderImage, and the image is then drawn into
            // the scaled target rectangle.
            final Rectangle cropRect = new Rectangle(overlayClipX, overlayClipY, overlayClipWidth, overlayClipHeight);
            rasterImage.setDisplayBounds( cropRect );

            rasterImage.renderImage(g, overlayDisplay);

        } catch ( ImagingKitRenderingException ikre ) {
            System.out.println( ikre.getMessage() );
        }
    }

//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------
//  paint (g, overlayDisplay)
//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------

    public void paint( Graphics g,
                       Rectangle overlayDisplay // interactionBounds
                     )
    {
        // Draws the image straight into the given rectangle, with none of the clip mapping, margin
        // handling or cropping of the other paint.
        if (debugM) System.out.println( "paint(Graphics,Rectangle)" );

        try
        {
            if (debugM) System.out.println( new StringBuffer( "paint(Graphics,Rectangle)::overlayDisplay = [" ).append( overlayDisplay ).append( "]" ).toString()  );

            rasterImage.renderImage( g, overlayDisplay );

        } catch ( ImagingKitRenderingException ikre ) {
            System.out.println( ikre.getMessage() );
        }
    }

//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------
//  union(Rectange d, FontMetrics metrics)
//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------

    public java.awt.Rectangle union( java.awt.Rectangle deprecated, FontMetrics metrics )
    {
        // The given rectangle is inset by the margins. With non-negative margins the inset lies
        // inside it, so the union is the given rectangle; negative margins make the result larger.
        Rectangle overlayBounds = getOverlayBounds( deprecated, metrics );
        //Merge rectangles
        final Rectangle unionBounds = overlayBounds.union( deprecated );

        return ( unionBounds );
    }

//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------
//  join(Dimension rule, metrics) grows the dimension by the margins
//  ---------------------------------------------------------------------------
//  ---------------------------------------------------------------------------

    public Dimension join( Dimension rule, FontMetrics metrics )
    {
        // Changes the passed Dimension in place and returns that same object. Each margin is
        // truncated to whole pixels, not rounded as in paint, and only positive margins are added,
        // e.g. a line height of 14 with topMargin 1.5 adds 21 to the height.
        int width = metrics.charWidth('n');   //Nominal font zoom factors.
        int height = metrics.getHeight();

        if (debugM) System.out.println(new StringBuffer("Overlay font width=").append(width).append(" height=").append(height).toString());


        int topM = (int)(height * topMargin);

        if (topM > 0)
            rule.height += topM;

        int bottomM = (int)(height * bottomMargin);

        if (bottomM > 0)
            rule.height += bottomM;

        int leftM = (int)(width * leftMargin);

        if (leftM > 0)
            rule.width += leftM;

        int rightM = (int)(width * rightMargin);

        if (rightM > 0)
            rule.width += rightM;

        return( rule );
    }

    public Rectangle getOverlayBounds( Rectangle deprecated, FontMetrics metrics )
    {
        // Insets the rectangle by the truncated pixel margins. With x 0, width 560, char width 7
        // and both side margins 2, the result starts at 14 and is 532 wide. Margins wider than the
        // rectangle give a negative width.
        int width = metrics.charWidth('n');   //Nominal font zoom factors.
        int height = metrics.getHeight();
        int topM = (int)(height * topMargin);
        int bottomM = (int)(height * bottomMargin);
        int leftM = (int)(width * leftMargin);
        int rightM = (int)(width * rightMargin);

        final int overlayStartX = deprecated.x + leftM;
        final int overlayStartY = deprecated.y + topM;

        final int overlayEndX = deprecated.x + deprecated.width - rightM;
        final int overlayEndY = deprecated.y + deprecated.height - bottomM;

        final Rectangle overlayBounds = new Rectangle( overlayStartX,
                                                      overlayStartY,
                                                      overlayEndX - overlayStartX,
                                                      overlayEndY - overlayStartY );

        return (overlayBounds);
    }

    public Dimension getDefaultDimension()
    {
        // The image's own size, in its own pixel units rather than in character units.
        return( new Dimension( rasterImage.getWidth(), rasterImage.getHeight() ) );
    }

    protected void finalize() {
        // Drops the reference to the image when the object is finalized.
        rasterImage = null;
    }
}
