/*
 * Shows a message with two buttons whose labels come from localized strings. Choosing option 1
 * adds a read-only text area holding the converted trace text, while any other option hides and
 * disposes the dialog. The trace is read only when that area is first built, so setTrace must be
 * called before then.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.Convert;

import java.awt.TextArea;

public class TraceDialog extends OptionPane {
	
	private static final String[] BUTTONS = 
    	{ 	CoViMessage.getString("&L#B_OK")	,
			CoViMessage.getString("&L#B_Trace")
    	};
	
	private String trace;
	
	private TextArea area = null; 
	
	public TraceDialog(String message) {
		
		super(message, 102
			, 11, null, false, BUTTONS);
		setBackground(Constants.BG_COLOR);

		addOptionListener(
            new OptionAdapter(){
            	public void optionChosen(OptionEvent event){
            		OptionPane optionPane = (OptionPane)event.getSource();
                    int optionID = event.getOptionID();

                  	switch (optionID) {
                    	case 1: 
                    		// The area is created once; a later choice of option 1 does nothing,
                    		// so a trace set afterwards never reaches the screen.
                    		if(area == null){
                    			area = new TextArea(Convert.toOutputString(trace),10,40);
                				area.setEditable(false);
                    			add("Center", area);  
                    			pack();
                    		}
                    	    break;
						// Any option ID other than 1 closes the dialog.
						default: 
                        	optionPane.setVisible(false);
							optionPane.dispose();
							break;
                  	}
            	}
            });
	}
	
	public void setTrace(String trace){
		this.trace = trace;
	}
}
