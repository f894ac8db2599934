/*
 * A page as the viewer sees it: its content, interaction and union rectangles, its zoom level and
 * the zoom steps on offer, fit modes, rotation, deskew and despeckle, annotations with their
 * transform, and the rules. It declares only the contract; the behaviour lives in the classes that
 * implement it.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.annotation.AbstractAnnotation;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.gui.model.Rules;

import java.awt.Dimension;

public interface Page
{
    java.awt.Rectangle getContentBounds();

    java.awt.Rectangle getInteractionBounds();

    java.awt.Rectangle getUnionBounds();

    AnnotationManager getAnnotationManager();

    int getZoom();

    void setAnnotationManager( AnnotationManager im );

    void setTransform( Transform t );

    de.galranex.vip.contentviewer.annotation.Transform getTransform();

    void cleanUp();

    void fitToPage();

    /**
     * Fits the page to a target area that the caller gives, rather than to the page's own view.
     */
    void fitToDimension(Dimension inTargetAreaDimension);

    void fitToHeight();

    void fitToWidth();

    void fitToWidth(Dimension in_d);

    boolean isFitToWidthAvailable();

    boolean isFitToHeightAvailable();

    void zoomIn();

    void zoomOut();

    void zoomReset();

    void rotateRight();

    void rotateLeft();

    void setRotationAny(int inDegrees);

    void deskew();

    void setNewAnnotation(AbstractAnnotation inAnnotation);

    int getPage();

    void setZoomLevel( int zoom );

    void setZoomLevel( int paramInt, boolean paramBoolean);

    void zoom25();

    void zoom50();

    void zoom100();

    void zoom200();

    void zoom500();

    int getContentType();

    Rules getRules();

    boolean isZoomInAvailable();

    boolean isZoomOutAvailable();

    /**
     * Tells whether the given zoom level can be set, which goes with the fixed steps from zoom25
     * to zoom500.
     */
    boolean isZoomAvailable( int inZoom );

    void despeckle();
}
