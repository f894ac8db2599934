package de.galranex.vip.contentviewer.gui;

import java.util.Vector;

/**
 * <p>description: Interface of a text report stream made of TextReportStreamElements.
 *
 * <p>file: TextReportStream.java </p>
 *
 * <p>package: de.galranex.vip.contentviewer.gui </p>
 */
public interface TextReportStream {
      /**
       * Sets the tab width used by the stream.
       */
      public void           setTab(int tab);
      public int            getLineCount();
      public int            getSize();
      public TextReportStreamElement getElementAt(int index);
      /**
       * Maps a line number to an element index in the range 0 to getSize minus 1.
       */
      public int            getLineIndex(int line);
      /**
       * The vector holds the highlight entries for the stream. Its element type is not fixed by
       * this interface.
       */
      public void setHighlightList(Vector streamHighlightVector);
}
