/*
 * Builds a map from each <resource> element directly under the given element to an AFPResource
 * made from its name and type attributes. The constructor fills the map through init, and a later
 * call to init replaces it with one built from a new element.
 */
package de.galranex.vip.contentviewer.resource;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceList {

    private HashMap hash = new HashMap(100);
    private boolean debugH = false;

    public ResourceList(Element domDoc) {
        init(domDoc);
    }

    public void init(Element domDoc) {
        if (debugH) {
            System.out.println(
                "ResourceList::init(..)");
        }
        // Rebuilding from an empty map drops earlier entries; a later resource with the same name
        // replaces the earlier one.
        hash = new HashMap(100);
        try {
            NodeList list = domDoc.getChildNodes();
            // map every <resource> element by its name
            int nNamedRes = 0;
            for (nNamedRes = 0; nNamedRes < list.getLength(); nNamedRes++) {
                Node actNode = list.item(nNamedRes);
                if ((actNode instanceof Element)
                    && (actNode.getNodeName().equals("resource"))) {
                    Element actElement = (Element) actNode;
                    String name = actElement.getAttribute("name");
                    String type = actElement.getAttribute("type");
                    AFPResource res = new AFPResource(name, type);
                    hash.put(name, res);
                }
            }
        }
        catch (Exception ex) {
            if (debugH) {
                System.out.println(
                    "ResourceList::init(..)" + ex.getMessage());
            }
            ex.printStackTrace(System.out);
        }
    }

}
