/*
 * Indexes the <page> elements directly under a given element by their number attribute, then
 * answers which resource names a page lists. The constructor runs init to fill the map, and
 * getResourceNames looks a page up there and reads its <name> elements. Calling init again
 * discards the earlier map.
 */
package de.galranex.vip.contentviewer.resource;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceBind {

    private HashMap hash = new HashMap(100);
    private boolean debugH = false;

    public ResourceBind(Element domDoc) {
        init(domDoc);
    }

    public void init(Element domDoc) {
        if (debugH) {
            System.out.println(
                "ResourceBind::init(..)");
        }
        // Starting from a fresh map means pages from an earlier element do not linger; when two
        // pages share a number, the later one in document order replaces the earlier.
        hash = new HashMap(100);
        try {
            NodeList list = domDoc.getChildNodes();
            // map every <page> element by its number
            int nNamedRes = 0;
            for (nNamedRes = 0; nNamedRes < list.getLength(); nNamedRes++) {
                Node actNode = list.item(nNamedRes);
                if ((actNode instanceof Element)
                    && (actNode.getNodeName().equals("page"))) {
                    Element actElement = (Element) actNode;
                    String pageid = actElement.getAttribute("number");
                    hash.put(pageid, actElement);
                }
            }
        }
        catch (Exception ex) {
            if (debugH) {
                System.out.println(
                    "ResourceBind::init(..)" + ex.getMessage());
            }
            ex.printStackTrace(System.out);
        }
    }

    public String[] getResourceNames(String pageid) {
        if (debugH) {
            System.out.println(
                "ResourceBind::getResourceNames(" + pageid + ")");
        }
        // An unknown page id yields this empty array rather than null.
        String[] names = new String[0];
        Element pageBind = (Element) hash.get(pageid);
        if (pageBind != null) {
            // getElementsByTagName searches all descendants of the page, not only its direct
            // children, and returns them in document order.
            NodeList list = pageBind.getElementsByTagName("name");
            int nNamedRes = 0;
            nNamedRes = list.getLength();
            names = new String[nNamedRes];
            // collect the text of all <name> elements of this page
            for (nNamedRes = 0; nNamedRes < names.length; nNamedRes++) {
                Element actNode = (Element) list.item(nNamedRes);
                String name = actNode.getFirstChild().getNodeValue();
                names[nNamedRes] = name;
            }
        }
        return names;
    }
}
