/*
 * Turns printed text into a flat Vector of TextReportStreamElement entries that a report view
 * reads back by index through getSize and getElementAt. print splits its input at newline,
 * carriage return, form feed and tab, and adds a styled text element for each run of text. After
 * each text element it adds shared CR or LF marker elements or a tab-filler element. println adds
 * a CR and LF pair after the printed text. The current style is captured in each text element when
 * it is created, so bold, plain, italic or setStyle only affect later output.
 */
package de.galranex.vip.contentviewer.gui;

import java.awt.Font;
import java.util.StringTokenizer;
import java.util.Vector;

public class DefaultTextReportStream implements TextReportStream{
  protected Vector stream = new Vector();
  protected Vector highlightList = new Vector();

  /**
   * CR and LF are single shared instances, so the same objects appear in the stream at every line
   * break; LF is built from the form-feed character.
   */
  private final TextReportStreamElement CR = new TextReportStreamElement('\r');
  private final TextReportStreamElement LF = new TextReportStreamElement('\f');

  /**
   * Incremented once per newline or form-feed token seen by print; the CR and LF pair that println
   * appends is not counted.
   */
  protected int lineCount = 0;

  protected static final String delimiters = "\n\r\f\t";

  /**
   * setTab builds width minus one spaces: setTab(4) gives three spaces, and any width of 1 or less
   * gives an empty string.
   */
  protected String tab = " ";
  private boolean debugM = false;

  public void setTab(int width){
    if (debugM) System.out.println("DefaultTextReportStream:setTab(" + width + ")");
    StringBuffer buffer = new StringBuffer(32);

    for (int i = 1; i < width; i++){
      buffer.append(' ');
    }

    tab = buffer.toString();
  }

  private int style = 0;

  public void setStyle(int style){
    this.style = style;
  }

  public void setHighlightList(Vector v){
    highlightList = v;
  }

  public void bold(){
    style = Font.BOLD;
  }

  public void plain(){
    style = Font.PLAIN;
  }
  
  public void italic(){
    style = Font.ITALIC;
  }

  public void print(String str){
    if (debugM) System.out.println("DefaultTextReportStream:print(" + str + ")");
    // Delimiters come back as their own tokens, so each break or tab character arrives separately
    // and the text between them arrives as one token. For "a\tb\n" the stream gets "a", the tab
    // filler, "b", CR and LF, and lineCount rises by one.
    StringTokenizer st = new StringTokenizer(str, delimiters, true);
    StringBuffer buffer = new StringBuffer();
    

    while(st.hasMoreTokens()){
      String current = st.nextToken();
      if (debugM) System.out.println("DefaultTextReportStream:print: current token (" + current + ")");

      // Consecutive breaks still flush the buffer, so "\n\n" adds an empty text element before
      // each CR and LF pair.
      if (current.equals("\n")){
        if (debugM) System.out.println("DefaultTextReportStream:print: current token token.equals(n)");
        TextReportStreamElement element = new TextReportStreamElement(style, buffer.toString());
        stream.addElement(element);
        stream.addElement(CR);
        stream.addElement(LF);
        buffer = new StringBuffer();
        lineCount++;
      } else if (current.equals("\r")){
        if (debugM) System.out.println("DefaultTextReportStream:print: current token token.equals(r)");
        TextReportStreamElement element = new TextReportStreamElement(style, buffer.toString());
        stream.addElement(element);
        stream.addElement(CR);
        buffer = new StringBuffer();
      } else if (current.equals("\f")){
        if (debugM) System.out.println("DefaultTextReportStream:print: current token token.equals(f)");
        TextReportStreamElement element = new TextReportStreamElement(style, buffer.toString());
        stream.addElement(element);
        stream.addElement(LF);
        buffer = new StringBuffer();
        lineCount++;
      } else if (current.equals("\t")){
        if (debugM) System.out.println("DefaultTextReportStream:print: current token token.equals(t)");
        if (debugM) System.out.println("DefaultTextReportStream:print: current buffer for tab = [" + buffer + "]");
        TextReportStreamElement element = new TextReportStreamElement(style, buffer.toString());
        stream.addElement(element);
        element = new TextReportStreamElement(tab);
        stream.addElement(element);
        buffer = new StringBuffer();
      } else {
        if (debugM) System.out.println("DefaultTextReportStream:print: current token -- buffer");
        buffer.append(current);
      }
    }

    // Text after the last delimiter is flushed only when non-empty; an empty input string adds
    // nothing.
    if (buffer.length() > 0){
      TextReportStreamElement element = new TextReportStreamElement(style, buffer.toString());
      stream.addElement(element);
    }
  }

  public void println(String str){
    if (debugM) System.out.println("DefaultTextReportStream:println(" + str + ")");
    print(str);
    stream.addElement(CR);
    stream.addElement(LF);
  }

  public int getLineCount(){
    return lineCount;
  }

  public int getSize(){
    return stream.size();
  }

  public TextReportStreamElement getElementAt(int index){
    return (TextReportStreamElement)stream.elementAt(index);
  }

  public int getLineIndex(int line){
    return 0;
  }
}
