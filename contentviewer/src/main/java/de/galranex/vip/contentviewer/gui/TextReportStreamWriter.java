package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * TextReportStreamWriter is an object to represent the text and graphics 
 * instructions of a TextReportStream in the awt Graphics context.
 * 
 */
public class TextReportStreamWriter {
    
    private static boolean debug = false;
    
   /**
    * Paints the graphics stream of report information into the Graphics context of "g", starting with the Point "start". We draw no further than the maximum number of rows and columns that are defined as the viewport size. (This prevents us from distorting the report layout that corresponds with fixed width fonts.)
    * 
    * @param g the graphics context in which to paint. 
    * @param start the location in the graphics context in which to print the text. 
    * @param stream the formatted graphics stream contains the text to print. 
    * @param maxRows the maximum number of rows to draw 
    * @param maxColumns the maximum number of columns to draw 
    */
    public static void paint(Graphics g,Point start,TextReportStream stream, int maxRows, int maxColumns) {
        
        if(debug) System.out.println ("TextReportStreamWriter:paint(Graphics g, Point start, TextReportStream stream, "
                            + maxRows + " ," + maxColumns + ")");
        
        char lastControlChar = '\n';
        String lastTextString = "";
        int i=0;
        int size = stream.getSize();
        TextReportStreamElement element =null;
        Point cursor = new Point(start);
        int columnCount = 0;
        int rowCount = 0;
        String elementText="";
        Font font = g.getFont();        
        FontMetrics fontMetrics = g.getFontMetrics();
        
        if(debug) System.out.println("TextReportStreamWriter:paint() start FONT:   name = "+font.getFontName()
        			+", style = "+font.getStyle()+", size = "+font.getSize()+", charWidth = "
        			+fontMetrics.charWidth('n')+", getHeight = "+fontMetrics.getHeight()
        			+", getAscent = "+fontMetrics.getAscent());       
        
        while(i < size && rowCount < maxRows) {

            if(debug) System.out.println ("TextReportStreamWriter:paint() get the current"
                                + " TextReportStreamElement (" +i +")");
                                
            element = stream.getElementAt(i);

            if(element.getText() == null) {
            
                switch (element.getControlCharacter()) {
                
                    case (TextReportStreamElement.LF) :
                    				if(debug) System.out.println("TextReportStreamWriter:paint() "
                    					+ "TextReportStreamElement.LF");    
                                    lastControlChar = TextReportStreamElement.LF;
                                    cursor.y += fontMetrics.getHeight();
                                    rowCount += 1;
                                    break;
                                    
                    case (TextReportStreamElement.CR) :
                    				if(debug) System.out.println("TextReportStreamWriter:paint() "
                    					+ "TextReportStreamElement.CR");                    	 
                                    cursor.x = start.x;
                                    columnCount = 0;
                                    lastControlChar = TextReportStreamElement.CR;   
                                    break;                              
                }                
                
            }
            
            else {
            
                if (debug) System.out.println("TextReportStreamWriter:paint elementText = {"
                                                       +element.getText()+"}"); 

				// A style change in an element replaces the graphics font, and that font stays set
				// for the rest of the stream; the size and family are kept.
				if(font.getStyle() != element.getStyle()){
					System.out.println("TextReportStreamWriter:paint() Before change FONT: "
							+"font = "+font.getFontName()+", style = "+font.getStyle()+", size = "
							+font.getSize()+", charWidth = "+fontMetrics.charWidth('n')
							+", getHeight = "+fontMetrics.getHeight()
							+", maxAdvance = "+fontMetrics.getMaxAdvance());        
					font = new Font(font.getName(), element.getStyle(), font.getSize());   
					System.out.println("TextReportStreamWriter:paint() After change FONT: "
									+"font = "+font.getFontName()+", style = "+font.getStyle()+", size = "
									+font.getSize()+", charWidth = "+fontMetrics.charWidth('n')
									+", getHeight = "+fontMetrics.getHeight()
									+", maxAdvance = "+fontMetrics.getMaxAdvance());        
					g.setFont(font);
				}	

                
            	elementText     = new String(element.getText());	
				
            	//===========================================================
            	//cut the text if columnCount+length >= maxColumns:
            	int trim = maxColumns - columnCount;
            	
            	
            	trim = (trim < elementText.length()) ? trim : elementText.length();
            	elementText = elementText.substring(0, trim);
            	if (debug) System.out.println("TextReportStreamWriter:paint() after trim "
            						   					+"elementText = {"+elementText+"}");
            //===========================================================      	
            	
                                
                if (lastControlChar == TextReportStreamElement.CR) {
                    lastTextString = paintOverStrikeLine(g,lastTextString,elementText,cursor);
                }
                
                else {

                    if (debug) System.out.println("TextReportStreamWriter:paint() cursor x,y = "
                                + cursor.x + "," + cursor.y );
                   
					int eSize = elementText.length();
			        char toDrawChar = ' ';
			        FontMetrics fm = g.getFontMetrics(font);
                   
					if(debug) System.out.println("TextReportStreamWriter:paint() line FONT:   name = "
											+font.getFontName()+", style = "+font.getStyle()+", size = "
											+font.getSize()+", charWidth = "+fontMetrics.charWidth('n')
											+", getHeight = "+fontMetrics.getHeight()
											+", getAscent = "+fontMetrics.getAscent());
                   
					int xx = cursor.x;

					for(int j=0;j<eSize;j++){
						toDrawChar = elementText.charAt(j);
						g.drawString(toDrawChar+"", cursor.x, cursor.y);
										
						cursor.x += fm.charWidth(toDrawChar);
										
					}
					// The cursor goes back to the row start after drawing, so a following CR
					// overprint starts from the same x; columnCount is not advanced here, so each
					// element is trimmed against the full maxColumns.
					cursor.x = xx;				
                                                  
		            lastTextString = elementText;
                                                      
                }               
            }
            
            i += 1;
            
        }
        
    }
    
   /**
    * Paints the graphics stream of report information into the Graphics context of "g", starting with the Point "start". This paint method is called for printing.
    * 
    * Differs from the above paint method in one way: 
    * 1. how to handle overprint line when print ( refer to printComplexLine(), call from here ).
    * 
    * @param g the graphics context in which to paint. 
    * @param start the location in the graphics context in which to print
    * the text. 
    * @param stream the formatted graphics stream that contains the text to print. 
    * @param maxRows the maximum number of rows to draw 
    * @param maxColumns the maximum number of columns to draw 
    * @param lineFeedHeight the vertical advance per line feed when the font is not transformed
    */
    public static void paint(Graphics g,Point start,TextReportStream stream, 
                                                            int maxRows, int maxColumns, int lineFeedHeight) {
        
        System.out.println ( "TextReportStreamWriter:paint() FOR PRINTING"
        	 				+ " maxRows =" + maxRows
        	 				+ ", maxColumns = " + maxColumns
        	                + ", lineFeedHeight =" + lineFeedHeight);
        
        char lastControlChar = '\n';
        String lastTextString = "";
        int i=0;
        int size = stream.getSize();
        int streamSize = size;
        TextReportStreamElement element =null;
        Point cursor = new Point(start);
        int columnCount = 0;
        int rowCount = 0;
        String elementText="";
        Font font = g.getFont();
        FontMetrics fontMetrics = g.getFontMetrics();

        System.out.println("TextReportStreamWriter:paint() start FONT:   name = "+font.getFontName()
        			+", style = "+font.getStyle()+", size = "+font.getSize()+", charWidth = "
        			+fontMetrics.charWidth('n')+", getHeight = "+fontMetrics.getHeight()
        			+", getAscent = "+fontMetrics.getAscent());          
        
        while(i < size && rowCount < maxRows) {

            if(debug) System.out.println ("TextReportStreamWriter:paint() get the current"
                                + " TextReportStreamElement (" +i +")");
                                
            element = stream.getElementAt(i);

            if(element.getText() == null) {
            
                switch (element.getControlCharacter()) {
                
                    case (TextReportStreamElement.LF) :
                    				if(debug) System.out.println("TextReportStreamWriter:paint() "
                    					+ "TextReportStreamElement.LF");    
                                    lastControlChar = TextReportStreamElement.LF;
                                    // A transformed (scaled) font advances by its own metrics;
                                    // otherwise the caller's lineFeedHeight gives a fixed print
                                    // line pitch.
                                    if(isFontTransformed(font))
                                    	cursor.y += fontMetrics.getHeight();
                                    else
                                    	cursor.y += lineFeedHeight;
                                    rowCount += 1;
                                    break;
                                    
                    case (TextReportStreamElement.CR) :
                    				if(debug) System.out.println("TextReportStreamWriter:paint() "
                    					+ "TextReportStreamElement.CR");                    	 
                                    cursor.x = start.x;
                                    columnCount = 0;
                                    lastControlChar = TextReportStreamElement.CR;   
                                    break;                              
                }                
                
            }
            
            else {
            
                if (debug) System.out.println("TextReportStreamWriter:paint elementText = {"
                                                       +element.getText()+"}"); 
				            	
        		elementText     = new String(element.getText());
        		
        		
        		//===========================================================
        		//process the string ( elementText ):
        		//cut the text if columnCount+length >= maxColumns:
            	int trim = maxColumns - columnCount;
            	trim = (trim < elementText.length()) ? trim : elementText.length();
            	
            	
            	elementText = elementText.substring(0, trim);
            	
            	int lineSize = trim;
				if(debug) System.out.println("TextReportStreamWriter:paint() lineSize = "+lineSize
										+", cursor x,y = "+cursor.x +","+ cursor.y+", line = "+i);
            	
            	//To check whether print complex lines ( overprint lines ):
            	// print a line directly vs. some lines than a line
            	boolean bSameComplexLine = false;
            	// Only when this text element is followed by a CR and then another text element is
            	// the line drawn as one overprint group; the bound i < streamSize-2 keeps i+2
            	// inside the stream.
            	if( i < streamSize-2
            			&& stream.getElementAt(i+1).getText() == null
            			&& stream.getElementAt(i+1).getControlCharacter() == TextReportStreamElement.CR 
            			&& stream.getElementAt(i+2).getText() != null){
            		bSameComplexLine = true;
            	}
            	//===========================================================
            	if(!bSameComplexLine){
                
					int eSize = elementText.length();
			        char toDrawChar = ' ';
			        int xx = cursor.x;
			        FontMetrics fm = g.getFontMetrics(font);
                   					

					for(int j=0;j<eSize;j++){
						toDrawChar = elementText.charAt(j);
						g.drawString(toDrawChar+"", cursor.x, cursor.y);
										
						cursor.x += fm.charWidth(toDrawChar);
										
					}
					cursor.x = xx;          
            	
				}// end if(!bSameComplexLine)
				
				
				//print over-print line:
				else{
					
					//to handle overprint lines: print these lines at a time
	            	int forOffset = prepareComplexLine(g, cursor, stream, i, lineSize);
					
	            	//set new cursor position, output info, etc.
	            	i += forOffset;
					cursor.x = start.x;
					columnCount = 0;
					// LF is recorded because the group consumed up to the closing CR/LF pair; a
					// later text element is then never merged with this group as an overstrike.
					lastControlChar = TextReportStreamElement.LF;
					//end handle overprint line
				}
								
		        lastTextString = elementText;
            }

            i += 1;         
        }         
    }
    
   /**
    * Constructs a consolidated line of text to represent the configured output drawn on a lower line.
    * 
    * Compare existing text with new text, replace positions identical
    * and reduced to the common existing/new type when Bold, Underlined, Blank -> Underlined, etc characters are overwritten with spaces.
    * 
    * @param g the Graphics context in which to draw
    * @param oldString the String containing existing text
    * @param newString the String containing the text to be overprinted
    * @param cursor the location at which to start drawing
    * @return the consolidated line of text
    */
    public static String paintOverStrikeLine(Graphics g,
                                             String oldString,
                                             String newString,
                                             Point cursor) {
        String consolidatedString = "";
        int stringLength;
        int newStringLength;
        int bufferLength;

        stringLength    = oldString.length();
        newStringLength = newString.length();
        bufferLength = stringLength;
        if(newStringLength > stringLength)
        	bufferLength = newStringLength;
        
        StringBuffer sb = new StringBuffer();
        FontMetrics fm = g.getFontMetrics();
        
      //-- get font information:
        Font oldFont = g.getFont();
        String oldFontName = oldFont.getName();
        int oldFontSize = oldFont.getSize();
        AffineTransform t = null;
        boolean isTransformed=oldFont.isTransformed();
        if(isTransformed){//if scaled font
            t = oldFont.getTransform();
            System.out.println("TextReportStreamWriter:paintOverStrikeLine() font transform scaleX = "+t.getScaleX());
        }
      //--   
        Font newFont = null;
	    int i = 0;
	    char atPos = ' ';
	    char newChar = ' ';
	    char toDrawChar = ' ';
	    if(debug){
    	    System.out.println("TextReportStreamWriter:paintOverStrikeLine() old string = "+oldString);
    	    System.out.println("TextReportStreamWriter:paintOverStrikeLine() new string = "+newString);
    	    System.out.print("TextReportStreamWriter:paintOverStrikeLine() chars {");
    	    for(int j=0;j<newStringLength;j++)
    	        System.out.print((int)newString.charAt(j)+",");
    	    System.out.print("}\n");
	    }
        // Walks the longer of the two strings; positions past the end of either string count as
        // blanks.
        for (i = 0;i < bufferLength; i++) {
            
        	newFont = oldFont;
        	g.setFont(newFont);   
    		fm = g.getFontMetrics();
        	if( i < stringLength)
        		atPos = oldString.charAt(i);
        	else
        		atPos = ' ';
        	if(i < newStringLength)
        		newChar = newString.charAt(i);
        	else
        		newChar = ' ';
        	
        	//if blank in new string - 
        	//we will keep old string's char
        	//and increase next position in the graphics context
        	if(newChar != ' '){
        	
        		// The same character struck twice is drawn bold; for an untransformed font the
        		// bold font is only set at line 407, so fm still holds the plain metrics for the
        		// advance.
        		if (atPos == newChar){   
                    sb.append(atPos);
                    
                    toDrawChar = atPos;
                    
                    newFont = new Font(oldFontName,Font.BOLD,oldFontSize);    
                    if (debug) System.out.println("TextReportStreamWriter:paintOverStrikeLine() BOLD font is used");
                    if(isTransformed){
                        newFont = newFont.deriveFont(t);
                        if (debug) System.out.println("TextReportStreamWriter:paintOverStrikeLine() BOLD scaled font created");
                        g.setFont(newFont);
                    }
                    fm = g.getFontMetrics();
        		}
        		else if(newChar == '_'){
                    sb.append(atPos);
                    toDrawChar = '_';
        		}
        		else if (newChar == '-'){
                    sb.append(atPos);                    
                    toDrawChar = '-';
        		}
        		else if(atPos == ' '){
                    toDrawChar = newChar;       
                    sb.append(toDrawChar);
        		}
        		else{
        		    toDrawChar = newChar;
        		}
        		g.setFont(newFont);
                if (debug) System.out.println("TextReportStreamWriter:paintOverStrikeLine() toDrawChar = "+newChar
                        							+", cursor x,y = "+cursor.x +","+ cursor.y);
                
		        g.drawString(toDrawChar+"", cursor.x, cursor.y);                          

        		cursor.x += fm.charWidth(toDrawChar);
        	}
        	//else - save next position start in the Graphics context
        	else{
        	    sb.append(' ');
        		cursor.x += fm.charWidth(atPos);
            }
             
        }
        
        consolidatedString = sb.toString();
        
        // Restores the caller's font, since each loop pass may leave the bold font set.
        g.setFont(oldFont);
        return consolidatedString;
        
    }
       
   /**
    * Prints an overprint line before overstrike logic applies.
    * 
    * @param g the Graphics context in which to draw 
    * @param cursor the location of the first graphics change 
    * @param complexLine the vector of lines to be combined into a single print instruction 
    */
    public static void printComplexLine(Graphics g,Point cursor, Vector complexLine) {
        
        int i,k,j;
        
        // The first line sets the column count; an empty vector makes elementAt(0) throw.
        String s1 = (String)complexLine.elementAt(0);
        int lineSize = s1.length();
        int lineCount = complexLine.size();
        
        if(debug)
        	System.out.println("TextReportStreamWriter:printComplexLine() lineCount = "
        								+lineCount+", lineSize = "+lineSize);

        char toDrawChar = ' ';
        
        String[] lines = new String[lineCount];
        boolean allEmpty = true;

        
            for (j=0;j<lineCount;j++){
                lines[j] =(String)complexLine.elementAt(j);
                while(lines[j].length() < lineSize)
                    lines[j] += " ";
            }
        
            //-- get font information:
            Font oldFont = g.getFont();
            String oldFontName = oldFont.getName();
            int oldFontSize = oldFont.getSize();
            AffineTransform t = null;
            boolean isTransformed=oldFont.isTransformed();
            if(isTransformed){//if scaled font
                t = oldFont.getTransform();
                if(debug) System.out.println("TextReportStreamWriter:printComplexLine() PLAIN transform scaleX = "
                                        +t.getScaleX());
            }
            
            Font plainFont = oldFont;
            FontMetrics fmPlain = g.getFontMetrics(plainFont);
            int charW  = fmPlain.charWidth('n');
            
            Font boldFont = new Font(oldFontName,Font.BOLD,oldFontSize);
            if(isTransformed){
                boldFont = boldFont.deriveFont(t);
                if(debug) System.out.println("TextReportStreamWriter:printComplexLine() BOLD  transform scaleX = "
                            +t.getScaleX());
            }
            //--
		boolean bUseThePlainFont = true;
        for(i=0;i<lineSize;i++){

            allEmpty = true;
	        for(k=0;k<lineCount;k++){
	            // Every line was padded with blanks to lineSize above, so charAt stays in range
	            // for lines shorter than the first element's text.
	            if(lines[k].charAt(i) != ' '){
	                allEmpty = false;
	                break;
	            }
	        }
            
	        if(allEmpty){
	            toDrawChar = ' ';
	            g.drawString(toDrawChar+"", cursor.x, cursor.y);
	        }
	        else{
		        for(j=0;j<lineCount;j++){
					//go through the next character of the overprint line
					toDrawChar = lines[j].charAt(i);
					if ( toDrawChar != ' '){
					    if (debug) System.out.println("TextReportStreamWriter:printComplexLine() toDrawChar = "+toDrawChar
                    							+", cursor x,y = "+cursor.x +","+ cursor.y+", line = "+j);
	
					    bUseThePlainFont = true;
					    // A character is drawn bold when any other line in the group has the same
					    // character at this column, mimicking the darker strike of a repeated
					    // overprint.
					    for(k=0;k<lineCount;k++){
							if(lines[k].charAt(i) == toDrawChar && k != j){
								bUseThePlainFont = false;
								break;
							}
					    }// end for: if( toDrawChar to be bold/thickly )
					    
					    if(bUseThePlainFont){
							g.setFont(plainFont);
				            g.drawString(toDrawChar+"", cursor.x, cursor.y);
	
						 }
					    else{
							g.setFont(boldFont);
				            g.drawString(toDrawChar+"", cursor.x, cursor.y);
						}
					}//end if( toDrawChar != ' ' )
		            
		        }// end for: go through all of lines that will be stripped in the complex line.          
	        }
	        // Columns advance by the width of 'n' in the plain font, not by each glyph's width, so
	        // every column lines up even when bold glyphs are wider.
	        cursor.x += charW;            
           
        }// end for: go through each char of complexLine
        g.setFont(oldFont); // restore the old font
    }
    
   /**
    * Writes the text of "stream" into "buffer", with line feeds as '\n' and carriage returns as '\r'.
    * 
    * @param buffer the String Buffer to append the text representation of the report stream 
    * @param stream the report data to convert to a String 
    * @param maxRows the maximum number of printable rows 
    * @param maxColumns the maximum number of printable columns
    */
    public static void write(StringBuffer buffer, TextReportStream stream, int maxRows, int maxColumns) {
        
        int i=0;
        int size = stream.getSize();
        TextReportStreamElement element =null;
        int columnCount = 0;
        int rowCount = 0;
        String elementText="";

        while(i < size && rowCount < maxRows) {
                                
            element = stream.getElementAt(i);

            if(element.getText() == null) {
            
                switch (element.getControlCharacter()) {
                
                    case (TextReportStreamElement.LF) :
                                    buffer.append('\n');
                                    rowCount += 1;
                                    break;
                                    
                    case (TextReportStreamElement.CR) :                      	 
                                    buffer.append('\r');
                                    columnCount = 0;
                                    break;                              
                }                
                
            }
            
            else {
                
            	elementText     = new String(element.getText());
            	
            	//===========================================================
            	//cut the text if columnCount+length >= maxColumns:
            	int trim = maxColumns - columnCount;
            	trim = (trim < elementText.length()) ? trim : elementText.length();
            	elementText = elementText.substring(0, trim);
            	//===========================================================
            	
                buffer.append(elementText);
                // Unlike paint, the column count advances here, so later text on the same row is
                // trimmed to the space left; CR resets it to zero.
                columnCount += elementText.length();
                 }
            
            i += 1;
        }
    }
    
    /**
     * Fills a rectangle in the colour "hcolor" behind each hit highlight in "highlightList",
     * using the width of 'm' per column and the font height per line.
     */
    public static void paintHitHighlight(Graphics g,Point start,Vector highlightList,int maxRows, int maxColumns, Color hcolor) {
        
        if(debug) System.out.println
            ("TextReportStreamWriter:paintHitHighlight(Graphics g, Point start, Vector stream, int maxRows, int maxColumns, Color hcolor)");
        
        Color color = g.getColor();
        g.setColor(hcolor);
        
        Point cursor = new Point( start );
        int lineNumber,startChar,endChar;
        FontMetrics fontMetrics = g.getFontMetrics();
        
        if(highlightList.size()>0)
            for (int k=0; k<highlightList.size(); k++) {
                HitHighlightWrapper highlight = (HitHighlightWrapper)highlightList.elementAt(k);    
                lineNumber = highlight.getLineNumber();
                startChar = highlight.getStartColumn();
                endChar = highlight.getEndColumn();
                if(debug) System.out.println(" Line = "+lineNumber+" ( "+startChar+" , "+endChar+" ) ");
                int left,top,width,height; 
                
                
                // Highlight columns are measured with the width of 'm', so boxes line up only for
                // fixed width fonts; e.g. columns 2..4 with width 7 give left = start.x + 14 and
                // width 21.
                left = startChar*fontMetrics.charWidth('m')+(int)cursor.x;
                // Line numbers are 1-based; the descent shifts the box down to cover the row above
                // the baseline at cursor.y.
                top  = (int)(lineNumber-1)*fontMetrics.getHeight()+(int)cursor.y+fontMetrics.getDescent();
                height = fontMetrics.getHeight();
                width = (endChar-startChar+1)*fontMetrics.charWidth('m');

                // Columns beyond maxColumns are clipped so the box ends at the viewport edge.
                if(endChar > maxColumns) {
                    width=((maxColumns-startChar)*fontMetrics.charWidth('m'));
                }
                 
                g.fillRect(left,top,width,height);
                
            } // end for      
        
        g.setColor(color);
    }
    
    /**
     * Search stream for the next complex line.
     * Print the complex line.
     * @param g the Graphics context in which to draw
     * @param cursor the location at which to start drawing
     * @param stream the report stream
     * @param elemIndex the index of the first element of the complex line
     * @param lineSize the maximum length of each line
     * @return the number of stream elements consumed
     */
    
    public static int prepareComplexLine(Graphics g, Point cursor
			, TextReportStream stream, int elemIndex, int lineSize){
        
        int forOffset = 0;
        if(debug) System.out.println("TextReportStreamWriter:prepareComplexLine() ");
        
		Vector complexLine = new Vector();
		String line = "";
		int streamSize = stream.getSize();

		// Scanning stops at streamSize-2, so a group ending within the last two elements is closed
		// without finding its CR/LF pair; forOffset then counts every element scanned.
		for(int i = elemIndex; i < streamSize-2; i++){
		    
		    if(stream.getElementAt(i).getText() != null){
  				line = stream.getElementAt(i).getText();
				// Each line is clipped to lineSize, the trimmed length of the first text, because
				// printComplexLine indexes every line by the first line's length.
				if(line.length() > lineSize)
					line = line.substring(0,lineSize);
				complexLine.add(line);
		    }
		    else if(stream.getElementAt(i).getText() == null 
		        && stream.getElementAt(i+1).getText() == null
				&& stream.getElementAt(i  ).getControlCharacter() == TextReportStreamElement.CR
				&& stream.getElementAt(i+1).getControlCharacter() == TextReportStreamElement.LF)
			    break;
			forOffset += 1;
		}

		printComplexLine(g, cursor, complexLine);
		return forOffset;
    }
    /**
     * A font counts as transformed only when its transform is not the identity.
     */
    public static boolean isFontTransformed(Font f){
    	AffineTransform at = f.getTransform();
    	return !at.isIdentity();    

    }

}
