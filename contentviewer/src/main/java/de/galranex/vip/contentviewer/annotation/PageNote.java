/*
 * Text note attached to a page. It holds the note text and builds a display string headed by the
 * author and the formatted modification time. It also converts itself into a JournalNoteWrapper
 * for storage. getNote reads the inherited author and last-modified values, while save copies id,
 * owner, timestamp, access, bookmark flag and the text bytes into the wrapper.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageNote extends AbstractVeoAnnotation
{
  private SimpleDateFormat formatter = new SimpleDateFormat();

  public PageNote(String text, int appletKey)
  {
  	super(appletKey);
    this.note = text;
  }

  public void setText(String text)
  {
    this.note = text;
  }

  public String getText()
  {
    return this.note;
  }

  public String getNote()
  {
    // Fallback text shown in place of the date when the timestamp is missing or cannot be parsed;
    // both failures are swallowed below.
    String dateText = new String(CoViMessage.getString("&M#JOURNAL_NOTE_ADDED_STATUS_INFO"));
    try
    {
      // The shared formatter is re-patterned twice per call: first to parse the stored yyyyMMdd
      // HH:mm:ss form, then to format it as long weekday and month text.
      formatter.applyPattern("yyyyMMdd HH:mm:ss");
      Date date = formatter.parse(this.getLastModified());
      formatter.applyPattern("EEEE MMMM d, yyyy hh:mm:ss a");
      dateText = formatter.format(date);
    }
    catch (ParseException pe)
    {
    }
    catch (NullPointerException ne)
    {
    }
    String tempAuthor = this.getAuthor();
    if (tempAuthor == null)
    {
      tempAuthor = CoViMessage.getString("&M#JOURNAL_NOTE_AUTHOR");
    }
    StringBuffer buffer = new StringBuffer();
    // A blank, single-space or "current user" author produces just a leading "* " with no name.
    if (tempAuthor != null
        && tempAuthor.equals("") == false
        && tempAuthor.equals(" ") == false
        && tempAuthor.equals("current user") == false)
    {
      buffer.append("* ").append(tempAuthor).append(" * ");
    }
    else
    {
      buffer.append("* ");
    }
    buffer.append(dateText).append("\n").append(this.getText());
    return (buffer.toString());
  }

  public AbstractAnnotationWrapper save()
  {
    JournalNoteWrapper wrapper = new JournalNoteWrapper();
    wrapper.setVeoID(this.veoID);
    wrapper.setOwner(this.author);
    wrapper.setLastMod(this.lastModified);
    // getBytes() without a charset argument encodes with the platform default charset.
    wrapper.setData(this.note.getBytes());
    wrapper.setAccess(this.getAccess());
    if (this.isBookmark())
    {
      wrapper.setBookmark(1);
    }
    else
    {
      wrapper.setBookmark(0);
    }
    return (wrapper);
  }
  
  private String note = new String();
} // end class PageNote
