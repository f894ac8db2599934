/*
 * Shows one page note as an editable AWT text area with only a vertical scrollbar and keeps the
 * note for later lookup. The area can be flagged for deletion, which turns it white on blue until
 * the flag is cleared.
 */
package de.galranex.vip.contentviewer.gui.awt;

import de.galranex.vip.contentviewer.annotation.PageNote;

import java.awt.Color;
import java.awt.TextArea;

public class NoteTextArea extends TextArea {
	private PageNote pn = null;
	private boolean markedForDeletion = false;
	private Color backgroundColor = null;
	private Color foregroundColor = null;

	public NoteTextArea(PageNote givenPageNote, int rows, int columns) {
		super(givenPageNote.getNote(), rows, columns,
				TextArea.SCROLLBARS_VERTICAL_ONLY);
		this.pn = givenPageNote;
	}

	public PageNote getPageNote() {
		return this.pn;
	}

	public boolean isMarkedForDeletion() {
		return this.markedForDeletion;
	}

	public void setMarkedForDeletion(boolean delete) {
		if (delete) {
			if (!this.markedForDeletion) {
				// Colors are saved only when the area changes from unmarked to marked, so a
				// repeated true call can't overwrite them with blue and white. A saved null color
				// is skipped on restore.
				this.backgroundColor = this.getBackground();
				this.foregroundColor = this.getForeground();
				this.setBackground(Color.blue);
				this.setForeground(Color.white);
				this.invalidate();
				this.markedForDeletion = true;
			}
		} else {
			if (this.markedForDeletion) {
				if (this.backgroundColor != null) {
					this.setBackground(this.backgroundColor);
					this.invalidate();
				}
				if (this.foregroundColor != null) {
					this.setForeground(this.foregroundColor);
					this.invalidate();
				}
				this.markedForDeletion = false;
			}
		}
	}
}
