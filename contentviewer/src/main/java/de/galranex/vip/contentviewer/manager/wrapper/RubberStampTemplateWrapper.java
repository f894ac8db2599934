package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Hides the implementation of a rubber stamp template.
 */
public class RubberStampTemplateWrapper extends AbstractAnnotationWrapper {}
