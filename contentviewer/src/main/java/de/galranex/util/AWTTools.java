package de.galranex.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;

/**
 * Tools for AWT.
 *
 */

public class AWTTools {

    /**
     * get the window of a component
     *
     * @param component awt component
     * @return window or null if component is in no window
     */
    public static Window getWindow(Component component) {

        // A component that is itself a Window is returned as is.
        if (component instanceof Window) {
            return (Window) component;
        }

        // Walks up the parent chain until a Window is found; reaching a component without parent
        // returns null. A null argument throws NullPointerException.
        while ( !((component = component.getParent()) instanceof Window) ) {
            if (component==null) { return null; }
        }

        return (Window) component;
    }

    /**
     * get the dialog of a component
     *
     * @param component awt component
     * @return dialog or null if component is in no dialog
     */
    public static Dialog getDialog(Component component) {

        // Same walk as getWindow but stops only at a Dialog, passing over other windows such as a
        // Frame.
        if (component instanceof Dialog) {
            return (Dialog) component;
        }

        while ( !((component = component.getParent()) instanceof Dialog) ) {
            if (component==null) { return null; }
        }

        return (Dialog) component;
    }
    /**
     * get the frame of a component
     *
     * @param component awt component
     * @return frame or null if component is in no frame
     */
    public static Frame getFrame(Component component) {

        // Same walk, stopping only at a Frame.
        if (component instanceof Frame) {
            return (Frame) component;
        }

        while ( !((component = component.getParent()) instanceof Frame) ) {
            if (component==null) { return null; }
       }

        return (Frame) component;
    }

    /**
     * get the applet of a component
     *
     * @param component awt component
     * @return applet or null if component is in no applet
     */
    public static Applet getApplet(Component component) {

        // Same walk, stopping only at an Applet.
        if (component instanceof Applet) {
            return (Applet) component;
        }

        while ( !((component = component.getParent()) instanceof Applet) ) {
            if (component==null) { return null; }
        }

        return (Applet) component;
    }

    /**
     * Add a cursor to a component.
     *
     * @param cursorType type of cursor
     * @param component  component where cursor should appear
     */
    public static void setCursor(int cursorType, Component component) {
        // The cursor type must be one of the predefined Cursor constants.
        component.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    /**
     * Wait until an image is loaded.
     *
     * @param component component the image belongs to
     * @param image image to wait for
     */
    public static void waitForImage(Component component,Image image) {
        // The image is registered under id 0 and the call blocks until it has loaded or failed; an
        // interrupt is printed and the method returns without loading.
        MediaTracker tracker = new MediaTracker(component);

        try {
            tracker.addImage(image, 0);
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Use a image as wallpaper on component.
     *
     * @param component palette where wallpaper should appear
     * @param g palette graphic context
     * @param image image as wallpaper
     */
    public static void wallPaper (Component component, Graphics g, Image image) {

        Dimension size = component.getSize();
        waitForImage(component,image);
        int width =  image.getWidth(component);
        int height = image.getHeight(component);
        // After the wait both dimensions must be known; -1 means the size is still unknown, and
        // the assertion rules it out before tiling.
        Assert.notFalse(width!=-1 && height!=-1);

        // Tiles the image from the top left corner; the last row and column are clipped at the
        // component edge.
        for (int x=0 ; x<size.width ; x+=width)
            for (int y=0 ; y<size.height ; y+=height)
                g.drawImage(image, x, y, component);
    }

    /**
     * Stretch a image to the size of the component.
     *
     * @param component palette where stretched image should appear
     * @param g        palette graphic context
     * @param image    image for stretching
     */
    public static void stretchImage(Component component, Graphics g, Image image) {

        Dimension size = component.getSize();

        waitForImage(component,image);

        // The image is scaled to the full size of the component, without keeping its aspect ratio.
        g.drawImage(image, 0, 0, size.width, size.height, component);
    }


    /**
     * Darken a color with a certain percent.
     *
     * @param red red component
     * @param green green component
     * @param blue blue component
     * @param percent percent of darken
     */
    public static Color darken(int red, int green, int blue, double percent) {

        // Each channel is scaled by 1 - percent, e.g. red 200 with percent 0.25 gives 150. A
        // percent outside 0 to 1 leaves the channels unchanged, and negative inputs are clamped to
        // 0.
        if (checkValidPercent(percent))
            return new Color(
                Math.max((int) (red   * (1-percent)),0),
                Math.max((int) (green * (1-percent)),0),
                Math.max((int) (blue  * (1-percent)),0)
            );
        else
            return new Color(
                Math.max(red,  0),
                Math.max(green,0),
                Math.max(blue, 0)
            );

    }

    /**
     * Darken a color with a certain percent.
     *
     * @param c color
     * @param percent percent of darken
     */
    public static Color darken(Color c, double percent) throws IllegalArgumentException {

        int red   = c.getRed();
        int green = c.getGreen();
        int blue  = c.getBlue();

        // An out of range percent returns the same Color object, not a copy.
        if (checkValidPercent(percent))
            return darken(red,green,blue,percent);
        else
            return c;
    }

    /**
     * Lighten a color with a certain percent.
     *
     * @param red red component
     * @param green green component
     * @param blue blue component
     * @param percent percent of lightness
     */
    public static Color lighten(int red, int green, int blue, double percent) {

        // compute the lighter color
        int lightRed   = red   + (int) ( (255 - red)   * percent);
        int lightGreen = green + (int) ( (255 - green) * percent);
        int lightBlue  = blue  + (int) ( (255 - blue)  * percent);

        // Each channel moves toward 255 by percent of its distance, e.g. red 100 with percent 0.5
        // gives 100 + 77 = 177.
        if (checkValidPercent(percent))
            return new Color(
                red   + (int) ( (255 - red)   * percent),
                green + (int) ( (255 - green) * percent),
                blue  + (int) ( (255 - blue)  * percent)
            );
        else
            return new Color(red,green,blue);
    }

    /**
     * Lighten a color with a certain percent.
     *
     * @param c color
     * @param percent percent of lightness
     */
    public static Color lighten(Color c, double percent) {

        int red   = c.getRed();
        int green = c.getGreen();
        int blue  = c.getBlue();

        // An out of range percent returns the same Color object.
        if (checkValidPercent(percent))
            return lighten(red,green,blue,percent);
        else
            return c;
    }

    /**
     * Fade between two colors.
     *
     * @param from base color
     * @param to   fade color
     * @param percent percent of fading towards the fade color
     */
    public static Color fade(Color from, Color to, double percent) throws IllegalArgumentException {

        int red   = from.getRed();
        int green = from.getGreen();
        int blue  = from.getBlue();

        int tRed   = to.getRed();
        int tGreen = to.getGreen();
        int tBlue  = to.getBlue();

        // Each channel keeps 1 - percent of its distance from the target, so percent 0 gives the
        // from color and percent 1 the target, e.g. 200 to 100 at 0.25 gives 100 + 75 = 175.
        if (checkValidPercent(percent)) {

            if (red>tRed)  red = tRed + (int) ((red-tRed) * (1-percent));
            else           red = tRed - (int) ((tRed-red) * (1-percent));

            if (green>tGreen)  green = tGreen + (int) ((green-tGreen) * (1-percent));
            else               green = tGreen - (int) ((tGreen-green) * (1-percent));

            if (blue>tBlue)  blue = tBlue + (int) ((blue-tBlue) * (1-percent));
            else             blue = tBlue - (int) ((tBlue-blue) * (1-percent));

            return new Color(red, green, blue);
        }

        // An out of range percent returns the from color itself.
        return from;
    }


    /**
     * Compute lightness
     * Lightness is an estimate of the average of max and min RGB values
     */
    public static double lightness(Color c) {
        // A null color counts as lightness 0.
        if (c==null) return 0D;
        double r = c.getRed();
        double g = c.getGreen();
        double b = c.getBlue();
        // The result is the mean of the largest and smallest channel on a 0 to 1 scale, e.g.
        // channels 255, 0, 0 give 0.5.
        return Math.max(r, Math.max(g, b))/255/2 + Math.min(r, Math.min(g, b))/255/2;
    }


    /**
     * Determine how light or how dark a color is and compute
     * a suitable hilight color
     */
    public static Color calculateHilightColor(Color from) {
        if (from == null) return null;

        double lightness = lightness(from);
        Color to;

        if (lightness >= 1D)
            to = AWTTools.darken (from, 0D);
        else if (lightness <= 0)
            to = AWTTools.lighten(from, 0.9D);
        else
            to = lighten(from, 0.9D);

        return to;
    }


    /**
     * Determine how light or how dark a color is and compute
     * a suitable shadow color
     */
    public static Color calculateShadowColor(Color from) {
        if (from == null) return null;

        double lightness = lightness(from);
        Color to;

        if (lightness >= 0D)
            to = AWTTools.darken (from, 0.4D);
        else if (lightness <= 0)
            to = AWTTools.lighten(from, 0D);
        else
            to = darken(from, 0D);

        return to;
    }


   /**
    * Check if a value is within the bounds 1 and 0.
    *
    * @param percent value  to check
    */
    private static boolean checkValidPercent(double percent) {

        // Both bounds are inclusive, so 0 and 1 are valid.
        if (percent > 1. || percent < 0.) return false; else return true;

    }
} // AWTTools
