package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Hides the implementation of a signature.
 */
public class SignatureWrapper {}
