/*
 * Stand-in for the browser that hosts contentexplorer-jvmapplet's JvmApplet (it has no main): it does the browser's part and no more.
 * It creates the applet, gives it a JnlpAppletStub with the parameters of the page (JSON, as the other applets'
 * mains take them), puts it in a Frame and calls init() and start(); closing the window stops it.
 * Start: java standin.JvmAppletHost '{"JvmServletUrl":"http://localhost:8765/jvm"}'
 */
package standin;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import de.galranex.applets.JnlpAppletStub;
import de.galranex.applets.JnlpUtils;
import de.galranex.vip.contentexplorer.applet.JvmApplet;

public class JvmAppletHost {

	public static void main(String[] args) {
		Properties props = JnlpUtils.parseJson(args[0]);
		final JvmApplet applet = new JvmApplet();
		applet.setStub(new JnlpAppletStub(props, applet));
		final Frame frame = new Frame("JvmApplet");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.add(applet);
		// Fixed size; a browser gives the applet the page's width and height.
		frame.setSize(100, 60);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}
}
