package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Hides the implementation of signature strokes.
 */
public class SignatureStrokesWrapper {}
