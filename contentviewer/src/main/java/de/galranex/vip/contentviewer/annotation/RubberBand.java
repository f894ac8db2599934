package de.galranex.vip.contentviewer.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class RubberBand extends AbstractRectangleAnnotation
{
  public static final int ID = 5;

  private AnnotationManager manager = null;
  private int charWidth = 0;
  private int charHeight = 0;

  public RubberBand(AnnotationManager manager, int appletKey)
  {
  	super(appletKey);
    this.setColor(Color.black);
    this.manager = manager;
    manager.initialize(this);
    bounds = new Rectangle(0, 0, border * 2, border * 2);
    resizeBaseCoordinatesFromBounds();
  }

  public int getId()
  {
    return (ID);
  }

/**
 * Method for debugging. 
 */
  public String toString()
  {
  	String ret = " xStart: " + this.xStart + "\n";
  	ret += " yStart: " + this.yStart + "\n";
  	ret += " bounds: " + this.bounds + "\n";
  	ret += " boundsRotated: " + this.boundsRotated + "\n";
  	ret += " rotation: " + this.rotation + "\n";
  	ret += " dimension: " + this.dimension + "\n";
  	ret += " color: " + this.color + "\n";
  	ret += " border: " + this.border + "\n";
  	ret += " visible: " + this.visible + "\n";
  	ret += " permanent: " + this.permanent + "\n";
  	return ret;
  }
  
  /**
   * Berechnet für die Text-DownLoad Komprimierung  
   * die geeignete Zoom-Stufe für einen Textauschnitt.
   * 
   * @param toolkit - ein Toolkit-Objekt der nutzenden Copmonente [in]
   * @param dimContentDefault - die Komponenten-Größe in die sich der Textauschnitt einpassen soll [in]
   * @param dimViewport - der sichtbare Bereich [in]
   * @param zoomWidth - die aktuelle Zoom-Breite [in]
   * @param zoomHeight - die aktuelle Zoom-Höhe [in]
   * @param rotation - die aktuelle Wörter-Rotation [in]
   * @return die Zoom-Stufe (Zoom-Faktor / 8)
   */
  public int getNeededReportZoomFontSize(Toolkit toolkit, Dimension dimContentDefault, 
  																												Dimension dimViewport,
                                          								int zoomWidth, int zoomHeight,
                                          								int rotation)
  {
  	// Returned zoom level is the percentage zoom factor divided by 8, e.g. 200% gives 25.
  	int zoomFontSize = 2;
 		// Character metrics of 12pt Monospaced are measured once and cached in this instance.
 		if (charWidth == 0)
 		{
 			Font font = new Font("Monospaced", Font.PLAIN, 12);
 			FontMetrics fontMetrics = toolkit.getFontMetrics(font);
			charHeight = fontMetrics.getHeight();
			charWidth = fontMetrics.getMaxAdvance();
			// getMaxAdvance returns -1 when unknown, so the width of 'W' is used instead.
			if (charWidth == -1) 
			{
				charWidth = fontMetrics.charWidth('W');
			}
 		}
		int iTempWidth = dimContentDefault.width ;
		int iTempHeight = dimContentDefault.height ;
    // Content dimension is given in characters and converted to pixels, e.g. 80x25 chars at 7x15
    // px gives 560x375.
    Dimension dimAdjustedContent = new Dimension(iTempWidth * charWidth, iTempHeight * charHeight);
  	int zoomFactor = getNeededImageZoomFactor(dimAdjustedContent, 
  																						dimViewport, 
  																						zoomWidth, zoomHeight, rotation);
  	zoomFontSize = zoomFactor/8;
  	return zoomFontSize;
  }

  /**
   * Berechnet für die Image-DownLoad Komprimierung  
   * die geeignete Zoom-Stufe für einen Textauschnitt.
   * <br>
   * 
   * @param dimContentDefault - die Komponenten-Größe in die sich der Textauschnitt einpassen soll [in]
   * @param dimViewport - der sichtbare Bereich [in]
   * @param zoomWidth - die aktuelle Zoom-Breite [in]
   * @param zoomHeight - die aktuelle Zoom-Höhe [in]
   * @param rotation - die aktuelle Wörter-Rotation [in]
   * @return der benötigte Zoom-Faktor in Prozent
   */
  public int getNeededImageZoomFactor(Dimension dimContentDefault, 
  																						Dimension dimViewport,
  																						int zoomWidth, int zoomHeight,
  																						int rotation)
  {
  	int iReturn = 0;
  	// For quarter turns width and height swap; this mutates the caller's Dimension.
  	if (rotation == 90 || rotation == 270)
  	{
  		int iTemp = zoomWidth;
  		zoomWidth = zoomHeight;
  		zoomHeight = iTemp;
  		iTemp = dimContentDefault.width;
  		dimContentDefault.width = dimContentDefault.height;
  		dimContentDefault.height = iTemp;
  	}
		boolean hightAdjustment = isHightAdjustmentNeeded();
  	int neededZoomPercent = 0;
  	double neededZoomFactor = 0;
		double slectedPageFactor = 0;		
  	// Fits by the longer side of the rubber band so the selection fills the viewport in that
  	// direction.
  	if (hightAdjustment)
  	{
  		// Zoomfactor nach der Höhe bestimmen
	    double rubberBandHeight = this.bounds.height;
	    // Selected fraction of the page, e.g. band height 200 of zoom height 800 gives 0.25.
	    slectedPageFactor = rubberBandHeight / zoomHeight;
	    double neededZoomHeightOfContent = 
	    				(1 / slectedPageFactor) * (dimViewport.height - 7);
 	  	neededZoomFactor = neededZoomHeightOfContent / dimContentDefault.height;
  	}
  	else
  	{
  		// Zoomfactor nach der breite bestimmen
	    double rubberBandWidth = this.bounds.width;
	    slectedPageFactor = rubberBandWidth / zoomWidth;
	    double neededZoomWidthOfContent = 
	    			(1 / slectedPageFactor) * (dimViewport.width - 7);
 	  	neededZoomFactor = neededZoomWidthOfContent / dimContentDefault.width;  		
  	}
		neededZoomFactor = neededZoomFactor * 100;
  	// Truncated, not rounded; a zero band size divides by zero and yields an unusable factor.
  	neededZoomPercent = (int)neededZoomFactor;
  	iReturn = neededZoomPercent;
  	return iReturn;
  }
  
  
  
  
  public void paint(Graphics g)
  {
    if (this.getVisible())
    {
      // XOR painting lets a second paint at the same place erase the band.
      g.setXORMode(Color.white);
      g.setColor(this.color);      
      g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
      g.setPaintMode();
    }
  }

  private boolean isHightAdjustmentNeeded()
  {
	  boolean bReturn = false;  	
  	if (this.bounds.height > this.bounds.width)
  	{
  		bReturn = true;
  	}
  	return bReturn;
  }
}
