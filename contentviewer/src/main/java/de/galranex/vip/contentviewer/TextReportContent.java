/*
 * Holds the display settings for a text report. The colour getters fall back to fixed defaults
 * when nothing was set, and the mode code is read by the three is* checks. useGreenBars,
 * useBlueBars and useSolid each set the bar colour, the bars flag and the mode together, so they
 * stay in step. The font is rebuilt on each call from the viewer parameters.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.gui.ContentViewerParameters;

import java.awt.Color;
import java.awt.Font;

/*********************************************************************************************
 * This class holds the display settings for a text report content: text, background, bar
 * and hit highlight colors, the background mode and the report font.
 *********************************************************************************************/
public class TextReportContent
{
    public static final Color greenBarColor = new Color( 198, 255, 198 );
    public static final Color blueBarColor = new Color( 198, 255, 255 );
    public static final Color defaultBackground = Color.white;
    public static final Color defaultTextColor = Color.black;
    public static final Color defaultHitHighlightColor = Color.red;

    /**
     * null means not yet set; the getters below then fill in or return a default.
     */
    private Color textColor = null;
    private Color backgroundColor = null;
    private Color barColor = null;
    private boolean bars = false;
    // Background mode: 705 = green bars, 706 = blue bars, 707 = solid
    private int mode = 707;
    private Color hitHighlightColor = null;

    private Font fontReport = null;

    private ContentViewerParameters cvParams = null;

    public boolean isBars() {
        return bars;
    }

    public Color getBarColor() {
        // The first call with no colour set stores green and returns it, so later calls keep
        // returning green.
        if (barColor == null) {
            barColor = greenBarColor;
        }
        return barColor;
    }

    public Color getBackgroundColor() {
        if (backgroundColor == null)
            backgroundColor = defaultBackground;

        return backgroundColor;
    }

    public Color getTextColor() {
        if (textColor == null)
            textColor = defaultTextColor;

        return textColor;
    }

    public boolean isBlueBar() {
        return mode == 706;
    }

    public boolean isGreenBar() {
        return mode == 705;
    }

    public boolean isSolid() {
        return mode == 707;
    }

    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    public void setTextColor(Color color) {
        textColor = color;
    }

    public void useGreenBars() {
        barColor = greenBarColor;
        bars = true;
        mode = 705;
    }


    public void useBlueBars() {
        barColor = blueBarColor;
        bars = true;
        mode = 706;
    }

    public void useSolid() {
        // The bar colour becomes whatever background colour is set at this moment, and bars is set
        // to false.
        barColor = backgroundColor;
        bars = false;
        mode = 707;
    }

    public void setHitHighlightColor(Color color) {
        hitHighlightColor = color;
    }

    public Color getHitHighlightColor() {
        // The default is returned without being stored, so a later set still takes effect.
        return (hitHighlightColor == null) ? defaultHitHighlightColor : hitHighlightColor;
    }

    public void setFontReport(Font aFont) {
        fontReport = aFont;
    }
    public Font getFontReport() {

        // A new 12 point plain font is built on each call and stored in fontReport. It uses the
        // font name from the parameters when that is present and not empty, and Monospaced
        // otherwise.
        if ((cvParams != null) && (cvParams.getFontNameReport() != null) && (!cvParams.getFontNameReport().equals(""))) {
            fontReport = new Font(cvParams.getFontNameReport(), Font.PLAIN, 12);
        } else {
            fontReport = new Font("Monospaced", Font.PLAIN, 12);
        }

        return fontReport;
    }

    public void setContentViewerParams(final ContentViewerParameters cvParams) {
        this.cvParams = cvParams;
    }
    public ContentViewerParameters getContentViewerParams() {
        return cvParams;
    }
}
