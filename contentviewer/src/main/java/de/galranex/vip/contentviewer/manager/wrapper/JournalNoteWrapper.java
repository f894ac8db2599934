/*
 * Journal-note wrapper; it relies entirely on AbstractAnnotationWrapper's behavior.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

public class JournalNoteWrapper extends AbstractAnnotationWrapper {
}
