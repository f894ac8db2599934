/*
 * Part of the stand-in server (see StandInServer): the indexed search of the document server (Veo commands 1100
 * and 1101), built from the text of the served report. Every "Name: value" field on a page (e.g. "Branch: 01")
 * makes an index Name whose values are the pages' field values; the index "Text" holds every page's full text.
 * 1100 answers the index names (reportIndexPQueryList, only its keys are read). 1101 answers the pages where the
 * field equals the asked value, or for "Text" whose text holds it, ignoring case (reportIndexPageNumberList,
 * decimal strings): HITS_PER_BUFFER at a time, the next buffer holding the earlier hits too; "-1" ends the list,
 * and is the whole list when nothing is found. The client asks for the next buffer without the criteria: the
 * stand-in answers it from the document's last search, and marks that search's hits on a page read for a hit.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.galranex.vip.veo.container.ContentContainer;

class ReportIndex {

	static final String FULL_TEXT = "Text";

	static final int HITS_PER_BUFFER = 2;

	/** The last search (index name, value) by document: a next-buffer request names none, as a session would hold it. */
	private static final Hashtable s_lastSearch = new Hashtable();

	private static final Pattern FIELD = Pattern.compile("([A-Za-z][A-Za-z ]*?):\\s*(\\S+)");

	/** The answer to 1100 or 1101 for the document file: a text report (.txt, .rpt) is indexed, any other has no text. */
	static ContentContainer answer(ContentContainer cc, File document) throws IOException {
		String name = document.getName().toLowerCase();
		String[] pages = new String[0];
		if (name.endsWith(".txt") || name.endsWith(".rpt")) {
			pages = VeoEndpoints.textPages(new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));
		}
		if (cc.getCommand() == ContentContainer.KCMD_GET_REPORT_INDEX_PQUERY_LIST) {
			cc.setReportIndexPQueryList(indexNames(pages));
		} else {
			if (!cc.isNextBufferReportIndexHitsRequested()) {
				s_lastSearch.put(String.valueOf(cc.getContentID()), new String[] { cc.getReportIndexName(), cc.getReportIndexValue() });
			}
			String[] search = (String[]) s_lastSearch.get(String.valueOf(cc.getContentID()));
			Vector hits = search == null ? new Vector() : hits(pages, search[0], search[1]);
			int shown = cc.isNextBufferReportIndexHitsRequested() ? hits.size() : Math.min(hits.size(), HITS_PER_BUFFER);
			Vector answer = new Vector(hits.subList(0, shown));
			if (shown == hits.size()) {
				answer.addElement("-1");
			}
			cc.setReportIndexPageNumberList(answer);
		}
		return cc;
	}

	/**
	 * A page read for a hit (highlightHitForIndex set) gets the hit highlights of the document's last search: each
	 * place on it of the value, or for a field the value after its name (its line and its first and last column,
	 * each from 0, as TextReportStreamWriter.paintHitHighlight places them).
	 */
	static void highlight(ContentContainer answer, String page) {
		String[] search = (String[]) s_lastSearch.get(String.valueOf(answer.getContentID()));
		if (search == null || answer.getHighlightHitForIndex() < 0) {
			return;
		}
		String wanted = String.valueOf(search[1]).trim();
		Pattern text = Pattern.compile(Pattern.quote(wanted), Pattern.CASE_INSENSITIVE);
		String[] lines = page.split("\\r?\\n");
		for (int i = 0; wanted.length() > 0 && i < lines.length; i++) {
			// the full text marks the value itself, a field (group 2 of FIELD) its value
			Matcher m = (FULL_TEXT.equals(search[0]) ? text : FIELD).matcher(lines[i]);
			while (m.find()) {
				int group = m.groupCount();
				if (group == 0 || (m.group(1).trim().equals(search[0]) && m.group(2).equalsIgnoreCase(wanted))) {
					Properties hit = new Properties();
					hit.setProperty("lineNumber", String.valueOf(i));
					hit.setProperty("startColumn", String.valueOf(m.start(group)));
					hit.setProperty("endColumn", String.valueOf(m.end(group) - 1));
					answer.setHitHighlight(hit);
				}
			}
		}
	}

	static Properties indexNames(String[] pages) {
		Properties names = new Properties();
		names.setProperty(FULL_TEXT, "full text");
		for (int i = 0; i < pages.length; i++) {
			Matcher m = FIELD.matcher(pages[i]);
			while (m.find()) {
				names.setProperty(m.group(1).trim(), "field");
			}
		}
		return names;
	}

	/** The numbers (decimal strings) of the pages matching value in the index name. */
	static Vector hits(String[] pages, String name, String value) {
		Vector hits = new Vector();
		String wanted = String.valueOf(value).trim().toLowerCase();
		for (int i = 0; wanted.length() > 0 && i < pages.length; i++) {
			boolean hit = false;
			if (FULL_TEXT.equals(name)) {
				hit = pages[i].toLowerCase().indexOf(wanted) >= 0;
			}
			Matcher m = FIELD.matcher(pages[i]);
			while (!hit && m.find()) {
				hit = m.group(1).trim().equals(name) && m.group(2).equalsIgnoreCase(wanted);
			}
			if (hit) {
				hits.addElement(String.valueOf(i + 1));
			}
		}
		return hits;
	}
}
