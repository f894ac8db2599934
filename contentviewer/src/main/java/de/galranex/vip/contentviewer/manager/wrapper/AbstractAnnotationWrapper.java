package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;

import java.io.Serializable;
import java.util.Properties;

/**
 * Abstraktes Wrapper-Objekt zur Adressierung von 'Annotations'.
 * Die dynamischen Daten der Annotation werden in einem Java Properties-Objekt gehalten.
 */
public abstract class AbstractAnnotationWrapper implements Serializable
{
    /**
     * Properties-Objekt mit den Attributwerten des aktuellen Wrappers.
     */
    protected Properties properties;
    /**
     * Bytearray mit den Nutzdaten.
     */
    protected byte[] data;
    
    /**
     * UserName
     */
    protected String userName;

    /**
     * Creates a new <code>AbstractAnnotationWrapper</code> instance.
     *
     */
    public AbstractAnnotationWrapper ()
    {
	// The property map is created here and replaced only by setProperties, so every accessor
	// relies on it being non-null until finalize runs.
	properties = new Properties( );
	data = null;
	// An empty string, not null, is the starting user name; it lives outside the property map and
	// is not affected by setProperties.
	userName = "";
    }


    /**
     * Gibt die VOB-Adresse des Veos aus der Annotation zurück.
     * @return String mit der ID des Veos
     */
    public String getVeoID ()
    {
	return this.getStringProperty( "ID" );
    }


    /**
     * Gibt den PrimaryKey des Contentobjektes, welches diese Annotation trägt, zurück.
     * @return String mit PrimKey Contentobjektes (auf dem diese Annotation gesetzt wurde)
     */
    public String getCObjId ()
    {
	return this.getStringProperty( "CObjId" );
    }


    /**
     * Gibt die ID der aktuellen Annotation zurück.
     * @return String mit der ID der Annot.
     */
    public String getAnnotId ()
    {
	return this.getStringProperty( "annotId" );
    }


    /**
     * Gibt die Revision des Contentobjektes, welches diese Annotation trägt, zurück.
     * @return Integer mit der Revision des Contentobj (auf dem diese Annotation gesetzt wurde)
     */
    public Integer getRevId ()
    {
	return this.getIntegerProperty( "revision" );
    }


    /**
     * Gibt die Seitennr. des Files, auf welches diese Annotation verweist, zurück.
     * @return Integer mit der Seitennr. des Files mit der diese Annotation verlinkt ist
     */
    public Integer getPageNumber ()
    {
	return this.getIntegerProperty( "pageNum" );
    }


    /**
     * Gibt den Owner der Annotation zurück.
     * @return String mit dem Owner.
     */
    public String getOwner ()
    {
	return this.getStringProperty( "owner" );
    }


    /**
     * Gibt den Zeitpunkt als String zurück, wann diese Annotation zuletzt bearbeitet wurde.
     * @return String mit dem Zeitstempel der letzten Aktion.
     */
    public String getLastMod ()
    {
	return this.getStringProperty( "lastMod" );
    }


    /**
     * Gibt zurück, mit welchen Access-Rechten diese Annotation instanziiert ist.
     * @return String mit den Access-Rechten dieser Annotation
     */
    public String getAccess ()
    {
	return this.getStringProperty( "access" );
    }


    /**
     * Gibt die Art der aktuellen Annotation zurück.
     * @return String ein String zur Beschreibung der Annotation-Art
     */
    public String getScope ()
    {
	return this.getStringProperty( "scope" );
    }


    /**
     * Gibt den Rot-Anteil der Fg-Color zurück.
     * @return Integer mit dem Rot-Anteil der Fg-Color
     */
    public Integer getRedFg ()
    {
	return this.getIntegerProperty( "redFg" );
    }


    /**
     * Gibt den Gruen-Anteil der Fg-Color zurück.
     * @return Integer mit dem Gruen-Anteil der Fg-Color
     */
    public Integer getGreenFg ()
    {
	return this.getIntegerProperty( "greenFg" );
    }


    /**
     * Gibt den Blau-Anteil der Fg-Color zurück.
     * @return Integer mit dem Blau-Anteil der Fg-Color
     */
    public Integer getBlueFg ()
    {
	return this.getIntegerProperty( "blueFg" );
    }


    /**
     * Gibt den Rot-Anteil der Bg-Color zurück.
     * @return Integer mit dem Rot-Anteil der Bg-Color
     */
    public Integer getRedBg ()
    {
	return this.getIntegerProperty( "redBg" );
    }


    /**
     * Gibt den Gruen-Anteil der Bg-Color zurück.
     * @return Integer mit dem Gruen-Anteil der Bg-Color
     */
    public Integer getGreenBg ()
    {
	return this.getIntegerProperty( "greenBg" );
    }


    /**
     * Gibt den Blau-Anteil der Bg-Color zurück.
     * @return Integer mit dem Blau-Anteil der Bg-Color
     */
    public Integer getBlueBg ()
    {
	return this.getIntegerProperty( "blueBg" );
    }


    /**
     * Gibt die Länge der Daten des AnnotObjektes zurück.
     * @return Integer mit der Anzahl Daten
     */
    public Integer getDataLength ()
    {
	return this.getIntegerProperty( "dataLength" );
    }


    /**
     * Gibt den Bookmark-Wert der Annotation zurück.
     * @return Integer mit dem Bookmark-Wert
     */
    public Integer getBookmark ()
    {
	return this.getIntegerProperty( "bookmark" );
    }


    /**
     * Gibt die Nutzdaten zurück, wenn vorhanden.
     * @return byte-Array mit den Nutzdaten.
     */
    public byte[] getData ()
    {
	return data;
    }


    /**
     * Gibt die im Wrapper gehaltenen Eigenschaften zurück.
     * @return Properties Objekt mit den Eigenschaften des aktuellen Wrappers.
     */
    public Properties getProperties ()
    {
	return properties;
    }


    /**
     * Wert der als Name gespeicherten Property zurückgeben.
     *
     * @param name Name der Eigenschaft.
     * @return Object Wert der Property.
     */
    protected Object getProperty (Object name)
    {
	// A missing key yields null, which the typed getters below pass on to Convert; every property
	// read in this class goes through this one lookup.
	return properties.get( name );
    }


    /**
     * Wert der als Name gespeicherten Property als String abrufen.
     *
     * @param name Name der Eigenschaft.
     * @return String Wert der Property.
     */
    protected String getStringProperty (Object name)
    {
	// All string getters route through here, so a key never set and a key removed by a null setter
	// both come back as whatever Convert makes of null.
	return Convert.toString( getProperty( name ) );
    }


    /**
     * Wert der als Name gespeicherten Property als Integerobjekt abrufen.
     *
     * @param name Name der Eigenschaft.
     * @return Integer Wert der Property.
     */
    protected Integer getIntegerProperty (Object name)
    {
	// Integer setters store values as decimal strings, so this conversion is what turns them back
	// into numbers; a value such as "42" is read back as 42.
	return Convert.toIntegerObject( getProperty( name ) );
    }


    /**
     * Wert der als Name gespeicherten Property als Booleanobjekt abrufen.
     *
     * @param name Name der Eigenschaft.
     * @return Boolean Wert der Property.
     */
    protected Boolean getBooleanProperty (Object name)
    {
	return Convert.toBooleanObject( getProperty( name ) );
    }


    /**
     * Wert der als Name gespeicherten Property als Bytearray abrufen.
     *
     * @param name Name der Eigenschaft.
     * @return byte[] Wert der Property, oder null wenn sie kein Bytearray ist.
     */
    protected byte[] getByteArrayProperty (Object name)
    {
	try
	{
	    // Values written through setProperty(Object, int) or setProperty(Object, boolean) are
	    // strings, so this cast succeeds only for a byte array put in directly; anything else
	    // falls to the catch.
	    return (byte[]) getProperty( name );
	}
	catch (ClassCastException e)
	{
	    // A stored value of another type is reported as null rather than as an exception, the same
	    // result as an absent key.
	    return null;
	}
    }


    /**
     * Setzt die VOB-Adresse des Veos aus der Annotation.
     * @param id String mit der ID des Veos
     */
    public void setVeoID (String id)
    {
	this.setProperty( "ID", id );
    }


    /**
     * Setzt ID der aktuellen Annotation
     * @param annotId String mit der ID der Annot.
     */
    public void setAnnotId (String annotId)
    {
	this.setProperty( "annotId", annotId );
    }


    /**
     * Setzt den PrimaryKey des Contentobjektes, welches diese Annotation trägt.
     * @param  id String mit PrimKey Contentobjektes (auf dem diese Annotation gesetzt wurde)
     */
    public void setCObjId (String id)
    {
	this.setProperty( "CObjId", id );
    }


    /**
     * Setzt die Revision des Contentobjektes, welches diese Annotation trägt.
     * @param revId int mit der Revision des Contentobj (auf dem diese Annotation gesetzt wurde)
     */
    public void setRevId (int revId)
    {
	// The int is stored as a string, for example 3 becomes "3", so the properties stay within the
	// String-only contract of Properties.
	this.setProperty( "revision", revId );
    }


    /**
     * Setzt die Seitennr. des Files, auf welches diese Annotation verweist.
     * @param pageNum int mit der Seitennr. des Files mit der diese Annotation verlinkt ist
     */
    public void setPageNumber (int pageNum)
    {
	this.setProperty( "pageNum", pageNum );
    }


    /**
     * Setzt den Owner der Annotation.
     * @param owner String mit dem Owner.
     */
    public void setOwner (String owner)
    {
	this.setProperty( "owner", owner );
    }


    /**
     * Setzt den Zeitpunkt als String, wann diese Annotation zuletzt bearbeitet wurde.
     * @param lastMod String mit dem Zeitstempel der letzten Aktion.
     */
    public void setLastMod (String lastMod)
    {
	this.setProperty( "lastMod", lastMod );
    }


    /**
     * Setzt, mit welchen Access-Rechten diese Annotation instanziiert ist.
     *
     * @param access String mit den Access-Rechten dieser Annotation
     */
    public void setAccess (String access)
    {
	this.setProperty( "access", access );
    }


    /**
     * Setzt die Art der aktuellen Annotation.
     * @param scope String ein String zur Beschreibung der Annotation-Art
     */
    public void setScope (String scope)
    {
	this.setProperty( "scope", scope );
    }


    /**
     * Setzt den Rot-Anteil der Fg-Color.
     * @param redFg int mit dem Rot-Anteil der Fg-Color
     */
    public void setRedFg (int redFg)
    {
	this.setProperty( "redFg", redFg );
    }


    /**
     * Setzt den Gruen-Anteil der Fg-Color.
     * @param greenFg int mit dem Gruen-Anteil der Fg-Color
     */
    public void setGreenFg (int greenFg)
    {
	this.setProperty( "greenFg", greenFg );
    }


    /**
     * Setzt den Blau-Anteil der Fg-Color.
     * @param blueFg int mit dem Blau-Anteil der Fg-Color
     */
    public void setBlueFg (int blueFg)
    {
	this.setProperty( "blueFg", blueFg );
    }


    /**
     * Setzt den Rot-Anteil der Bg-Color
     * @param redBg int mit dem Rot-Anteil der Bg-Color
     */
    public void setRedBg (int redBg)
    {
	this.setProperty( "redBg", redBg );
    }


    /**
     * Setzt den Gruen-Anteil der Bg-Color
     * @param greenBg int mit dem Gruen-Anteil der Bg-Color
     */
    public void setGreenBg (int greenBg)
    {
	this.setProperty( "greenBg", greenBg );
    }


    /**
     * Setzt den Blau-Anteil der Bg-Color
     *
     * @param blueBg int mit dem Blau-Anteil der Bg-Color
     */
    public void setBlueBg (int blueBg)
    {
	this.setProperty( "blueBg", blueBg );
    }


    /**
     * Setzt Länge der Daten des AnnotObjektes.
     * @param dataLength int mit der Anzahl Daten
     */
    public void setDataLength (int dataLength)
    {
	this.setProperty( "dataLength", dataLength );
    }


    /**
     * Setzt den Bookmark-Wert der Annotation.
     * @param bookmark int mit dem Bookmark-Wert
     */
    public void setBookmark (int bookmark)
    {
	this.setProperty( "bookmark", bookmark );
    }


    /**
     * Setzt die Nutzdaten.
     * @param data byte-Array mit den Nutzdaten.
     */
    public void setData (byte[] data)
    {
	// The array is stored as given, not copied; changes the caller makes later show through
	// getData.
	this.data = data;
    }


    /**
     * Setzt die im Wrapper gehaltenen Eigenschaften.
     * @param properties Properties Objekt mit den Eigenschaften des aktuellen Wrappers.
     */
    public void setProperties (Properties properties)
    {
	// The new Properties object replaces the old one completely, so attributes set earlier are
	// lost; passing null makes every later get or set throw NullPointerException.
	this.properties = properties;
    }


    /**
     * Setzt Eigenschaft dieses Wrappers. Ein Wert null entfernt die Eigenschaft.
     * @param name Name der Eigenschaft.
     * @param value Wert der Eigenschaft.
     */
    protected void setProperty (Object name, Object value)
    {
	// Properties is a Hashtable and rejects null values, so a null is turned into removal of the
	// key; afterwards the getter sees the same state as a key never set.
	if (value == null)
	{
	    properties.remove( name );
	}
	else
	{
	    properties.put( name, value );
	}
    }


    /**
     * Setzt Eigenschaft dieses Wrappers.
     * @param name Name der Eigenschaft.
     * @param value Wert der Eigenschaft.
     */
    protected void setProperty (Object name, int value)
    {
	// Converting to a string keeps the stored map usable with getProperty(String) and store(),
	// which ignore non-string values; the value 7 is stored as "7".
	setProperty( name, String.valueOf( value ) );
    }


    /**
     * Setzt Eigenschaft dieses Wrappers.
     * @param name Name der Eigenschaft.
     * @param value Wert der Eigenschaft.
     */
    protected void setProperty (Object name, boolean value)
    {
	// Booleans are stored as "true" or "false" and come back through getBooleanProperty.
	setProperty( name, String.valueOf( value ) );
    }


    /**
     * @see java.lang.Object#finalize()
     */
    protected void finalize ()
    {
	// Dropping the references here is the last step of the object's life; no accessor may be
	// called once finalize has run.
	properties = null;
	data = null;
	userName = null;
    }


    /**
     * Gibt den Benutzernamen zurück.
     * @return String mit dem Benutzernamen
     */
    public String getUserName ()
    {
        return userName;
    }


    /**
     * Setzt den Benutzernamen.
     * @param string String mit dem Benutzernamen
     */
    public void setUserName (String string)
    {
	userName = string;
    }
}
