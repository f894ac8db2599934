package de.galranex.vip.contentviewer.util;

import java.awt.Color;

/**
 * Colours shared by the viewer's panels, dialogs and buttons.
 */
public class Constants {

    /** Background of panels and dialogs, the same grey as the toolbars. */
    public static final Color BG_COLOR = new Color(243, 243, 243);

    /** Background of the dialog buttons. */
    public static final Color BUTTONS_BG_COLOR = new Color(221, 221, 221);
}
