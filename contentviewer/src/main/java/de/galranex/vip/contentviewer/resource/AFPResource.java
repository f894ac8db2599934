package de.galranex.vip.contentviewer.resource;

/**
 * One AFP resource of a resource list: its name and its type.
 */
public class AFPResource {

    private String name;
    private String type;

    /**
     * Both values are stored as given, null included.
     */
    public AFPResource(String name, String type) {
        this.name = name;
        this.type = type;
    }

}
