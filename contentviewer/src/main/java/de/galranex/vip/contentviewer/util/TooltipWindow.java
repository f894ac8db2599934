package de.galranex.vip.contentviewer.util;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

/**
 * TooltipWindow is a separate Window, which is used to display
 * tooltips.
 */

public class TooltipWindow extends Window {
  private String tooltip = "";
  /**
   * Extra width so the text, drawn at x = 3, has a margin on both sides.
   */
  private final int HORIZONTAL_ENLARGE = 8;
  private boolean debugH = false;
  
  public TooltipWindow(Frame frame, String tooltip) {
    super(frame);
    this.tooltip = tooltip;
  } // end of TooltipWindow


  public void paint(Graphics g) {
    if (debugH)
      System.out.println("TooltipWindow::paint()");
    FontMetrics fm = g.getFontMetrics();
    // Resizing inside paint makes the window follow the text; e.g. 100 px text at 15 px font
    // height gives a 108 x 19 window.
    setSize(fm.stringWidth(tooltip) + HORIZONTAL_ENLARGE,  // width
            fm.getHeight() + 4);  // Height
    g.drawRect(0, 0, getSize().width - 1, getSize().height - 1); // draw bounding rectangle
    g.drawString(tooltip, 3, getSize().height - 5);  // draw the text
  }

  public String getTooltip() {
    return tooltip;
  }
    
    
} // end of class TooltipWindow
