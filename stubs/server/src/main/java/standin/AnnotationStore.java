/*
 * Part of the stand-in server (see StandInServer): the document server's annotation store, in memory. Veo
 * commands 200/201/202 are applied with the viewer's own merge code (tst/TestContentContainer), each stored
 * annotation goes back with the 100 of its page, those marked as bookmark go back as the document's
 * bookmark list; 400/402 check a document out and in; the XML of the URL-mode annotation servlet is kept
 * per page.
 */
package standin;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import de.galranex.vip.contentviewer.tst.TestContentContainer;
import de.galranex.vip.veo.container.ContentContainer;

class AnnotationStore {

	/** Document id -> a container holding every stored annotation of the document. */
	private final Hashtable m_documents = new Hashtable();
	/** Document id -> lock type while it is checked out. */
	private final Hashtable m_locks = new Hashtable();
	/** Document id -> revision number, raised by each check-in. */
	private final Hashtable m_revisions = new Hashtable();
	/** Attachment streamID -> bytes, as MIME_URL gives them out. */
	private final Hashtable m_streams = new Hashtable();
	/** docid/documentId/pagenum -> the annotation XML of that page (URL mode). */
	private final Hashtable m_xml = new Hashtable();
	private int m_nextStream = 1;

	private synchronized ContentContainer document(String id) {
		ContentContainer stored = (ContentContainer) m_documents.get(String.valueOf(id));
		if (stored == null) {
			stored = new ContentContainer();
			m_documents.put(String.valueOf(id), stored);
		}
		return stored;
	}

	/** Commands 200 (create), 201 (update) and 202 (delete, the IDs travel in markList); an unknown ID is refused. */
	synchronized void apply(ContentContainer cc) throws IOException {
		ContentContainer stored = document(cc.getContentID());
		Vector[] named = { cc.getMarkList(), cc.getStickyNoteList(), cc.getJournalNoteList(), cc.getAttachmentList(), cc.getRubberStampPropList() };
		Vector[] kept = { stored.getMarkList(), stored.getStickyNoteList(), stored.getJournalNoteList(), stored.getAttachmentList(), stored.getRubberStampPropList() };
		for (int i = 0; cc.getCommand() != ContentContainer.KCMD_ANNOT_CREATE && i < named.length; i++) {
			for (int j = 0; j < named[i].size(); j++) {
				String id = ((Properties) named[i].elementAt(j)).getProperty("ID");
				boolean found = false;
				for (int k = 0; k < kept.length && !found; k++) {
					found = listsId(kept[k], id);
				}
				if (!found) {
					throw new IOException("Annotation " + id + " of " + cc.getContentID() + " is not stored (any more)");
				}
			}
		}
		switch (cc.getCommand()) {
			case ContentContainer.KCMD_ANNOT_CREATE:
				Vector attachments = cc.getAttachmentList();
				for (int i = 0; i < attachments.size(); i++) {
					String streamID = String.valueOf(m_nextStream++);
					((Properties) attachments.elementAt(i)).put("streamID", streamID);
					if (cc.getAttachmentDataList().size() > i) {
						m_streams.put(streamID, cc.getAttachmentDataList().elementAt(i));
					}
				}
				TestContentContainer.mergeCreateContainer(stored, cc);
				stored.getRubberStampImagePropList().addAll(cc.getRubberStampImagePropList());
				stored.getRubberStampTextDibDataList().addAll(cc.getRubberStampTextDibDataList());
				break;
			case ContentContainer.KCMD_ANNOT_UPDATE:
				TestContentContainer.mergeUpdateContainer(stored, cc);
				break;
			case ContentContainer.KCMD_ANNOT_DELETE:
				// The stamp's image properties and text bitmap stand beside its properties, by index.
				Vector stamps = stored.getRubberStampPropList();
				for (int i = stamps.size() - 1; i >= 0; i--) {
					if (listsId(cc.getMarkList(), ((Properties) stamps.elementAt(i)).getProperty("ID"))) {
						removeAt(stored.getRubberStampImagePropList(), i);
						removeAt(stored.getRubberStampTextDibDataList(), i);
					}
				}
				TestContentContainer.mergeDeleteContainer(stored, cc);
				break;
		}
	}

	private static boolean listsId(Vector list, String id) {
		for (int i = 0; i < list.size(); i++) {
			if (String.valueOf(id).equals(((Properties) list.elementAt(i)).getProperty("ID"))) {
				return true;
			}
		}
		return false;
	}

	private static void removeAt(Vector list, int i) {
		if (list.size() > i) {
			list.removeElementAt(i);
		}
	}

	/** Commands 400 (check out, lockType from commandProp) and 402 (check in: a new revision). */
	synchronized void lock(ContentContainer cc) {
		String id = String.valueOf(cc.getContentID());
		if (cc.getCommand() == ContentContainer.KCMD_CHECKOUT_ON_ANNO) {
			m_locks.put(id, cc.getCommandProp().getProperty(ContentContainer.PROP_LOCK_TYPE, "204"));
		} else {
			m_locks.remove(id);
			m_revisions.put(id, String.valueOf(Integer.parseInt(revision(id)) + 1));
		}
	}

	private String revision(String id) {
		String revision = (String) m_revisions.get(id);
		return revision == null ? "101" : revision;
	}

	/** The page's annotations, the document's bookmarks and, where the document keeps revisions, its lock state. */
	synchronized void fillPage(ContentContainer answer, int page) {
		String id = String.valueOf(answer.getContentID());
		ContentContainer stored = document(id);
		copyPage(stored.getMarkList(), stored.getMarkDataList(), answer.getMarkList(), answer.getMarkDataList(), page);
		copyPage(stored.getStickyNoteList(), stored.getStickyNoteDataList(), answer.getStickyNoteList(), answer.getStickyNoteDataList(), page);
		copyPage(stored.getJournalNoteList(), stored.getJournalNoteDataList(), answer.getJournalNoteList(), answer.getJournalNoteDataList(), page);
		copyPage(stored.getAttachmentList(), null, answer.getAttachmentList(), null, page);
		Vector stamps = stored.getRubberStampPropList();
		for (int i = 0; i < stamps.size(); i++) {
			if (String.valueOf(page).equals(((Properties) stamps.elementAt(i)).getProperty("pageNum"))) {
				answer.setRubberStampProp(stamps.elementAt(i));
				answer.setRubberStampImageData((byte[]) element(stored.getRubberStampImageDataList(), i, new byte[0]));
				answer.setRubberStampImageProp(element(stored.getRubberStampImagePropList(), i, new Properties()));
				answer.setRubberStampTextDibData((byte[]) element(stored.getRubberStampTextDibDataList(), i, new byte[0]));
			}
		}

		Vector bookmarks = new Vector();
		addBookmarks(bookmarks, stored.getMarkList(), stored.getMarkDataList(), 0);
		addBookmarks(bookmarks, stored.getRubberStampPropList(), null, 1);
		addBookmarks(bookmarks, stored.getAttachmentList(), null, 2);
		addBookmarks(bookmarks, stored.getStickyNoteList(), stored.getStickyNoteDataList(), 3);
		addBookmarks(bookmarks, stored.getJournalNoteList(), stored.getJournalNoteDataList(), 4);
		answer.setBookmarkList(bookmarks);

		Properties props = answer.getContentProp();
		if ("1".equals(props.getProperty("newRevOnAnno"))) {
			props.put("revision", revision(id));
			if (m_locks.get(id) != null) {
				props.put("lockStatus", m_locks.get(id));
			}
		}
	}

	private static Object element(Vector list, int i, Object missing) {
		return list.size() > i && list.elementAt(i) != null ? list.elementAt(i) : missing;
	}

	private static void copyPage(Vector props, Vector data, Vector toProps, Vector toData, int page) {
		for (int i = 0; i < props.size(); i++) {
			if (String.valueOf(page).equals(((Properties) props.elementAt(i)).getProperty("pageNum"))) {
				toProps.addElement(props.elementAt(i));
				if (data != null) {
					toData.addElement(element(data, i, new byte[0]));
				}
			}
		}
	}

	/**
	 * The annotations marked "bookmark" as the client lists them (annotationType 0 highlight ... 4 page note, 5 blackout),
	 * labelled with the text a note keeps in its data.
	 */
	private static void addBookmarks(Vector bookmarks, Vector annotations, Vector data, int type) {
		for (int i = 0; i < annotations.size(); i++) {
			Properties annotation = (Properties) annotations.elementAt(i);
			if ("1".equals(annotation.getProperty("bookmark"))) {
				Properties bookmark = (Properties) annotation.clone();
				bookmark.put("annotId", annotation.getProperty("ID", ""));
				bookmark.put("annotationType", String.valueOf(type));
				bookmark.put("date", annotation.getProperty("lastMod", ""));
				byte[] text = data == null ? new byte[0] : (byte[]) element(data, i, new byte[0]);
				if (text.length > 0) {
					bookmark.put("text", new String(text));
				}
				bookmarks.addElement(bookmark);
			}
		}
	}

	synchronized byte[] getStream(String streamID) {
		return (byte[]) m_streams.get(String.valueOf(streamID));
	}

	/** URL mode: the XML the viewer last wrote for the page (empty elements left out), or "". */
	synchronized String readXml(String docid, String documentId, String pagenum) {
		String xml = (String) m_xml.get(docid + "/" + documentId + "/" + pagenum);
		return xml == null ? "" : xml.replaceAll("<([A-Za-z]+)></\\1>|<[A-Za-z]+/>", "");
	}

	/** URL mode: the XML holds every annotation of the page, so it replaces what was stored. */
	synchronized void writeXml(String docid, String documentId, String pagenum, String xml) {
		m_xml.put(docid + "/" + documentId + "/" + pagenum, xml);
	}
}
