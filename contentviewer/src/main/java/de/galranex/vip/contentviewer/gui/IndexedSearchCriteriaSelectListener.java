/*
 * Receives callbacks from IndexedSearchCriteriaSelect, which calls okay for event id 1 and cancel
 * for id 2.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.IndexedSearchCriteriaSelectEvent;

public interface IndexedSearchCriteriaSelectListener{
  public void okay(IndexedSearchCriteriaSelectEvent event);
  public void cancel(IndexedSearchCriteriaSelectEvent event);
}
