/*
 * Template for a rubber stamp, read from Properties. The constructor takes name and ID from the
 * "name" and "ID" keys, and addRubberStampText appends a RubberStampText built from each further
 * property set. setImageProperties parses the image placement coordinates. The remaining members
 * hold image bytes, DIB bytes, signature definitions, field counts and a user name set by callers.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.util.Convert;

import java.util.Properties;
import java.util.Vector;

public class RubberStampTemplate
{
  /**
   * props must be non-null; a missing key leaves name or ID null, because getProperty returns null
   * for absent keys.
   */
  public RubberStampTemplate(Properties props)
  {
    this.properties = props;
    this.name = this.properties.getProperty("name");
    this.ID   = this.properties.getProperty("ID");
  }

  public void setTextData(Object data)
  {
  }

  /**
   * The vector is created on the first call, which also resets textFieldPosition to 0; later calls
   * only append, keeping insertion order.
   */
  public void addRubberStampText(Properties h_props)
  {
    RubberStampText rbt = new RubberStampText(h_props);
    if (rubberStampTextData == null)
    {
      rubberStampTextData = new Vector();
      textFieldPosition=0;
    }
    rubberStampTextData.addElement(rbt);
  }

  /**
   * @return Returns the image.
   */
  public byte[] getImage()
  {
    // Returns the stored array itself, so callers share it with the template.
    return image;
  }

  /**
   * @return Returns the imageDIB.
   */
  public byte[] getImageDIB()
  {
    return imageDIB;
  }

  /**
   * @return Returns the name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return Returns the rubberStampTextData.
   */
  public Vector getRubberStampTextData()
  {
    return rubberStampTextData;
  }

  public Signature[] getSignatureData()
  {
    return signatureData;
  }

  /**
   * @return Returns the textDIB.
   */
  public byte[] getTextDIB()
  {
    return textDIB;
  }

  /**
   * @param image The image to set.
   */
  public void setImage(byte[] image)
  {
    this.image = image;
  }

  /**
   * @param imageDIB The imageDIB to set.
   */
  public void setImageDIB(byte[] imageDIB)
  {
    this.imageDIB = imageDIB;
  }

  /**
   * @param name The name to set.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**  
   * @param rubberStampTextData The rubberStampTextData to set.
   */
  public void setRubberStampTextData(Vector rubberStampTextData)
  {
    // Replaces the list wholesale; passing null makes the next addRubberStampText start a fresh
    // vector.
    this.rubberStampTextData = rubberStampTextData;
  }

  public void setSignatureData(Signature[] signatureData)
  {
    this.signatureData = signatureData;
  }

  /**
   * @param textDIB The textDIB to set.
   */
  public void setTextDIB(byte[] textDIB)
  {
    this.textDIB = textDIB;
  }

  public int getNumberOfSignatureFields()
  {
    return numberOfSignatureFields;
  }

  public int getNumberOfTextFields()
  {
    return numberOfTextFields;
  }

  public void setNumberOfSignatureFields(int numberOfSignatureFields)
  {
    this.numberOfSignatureFields = numberOfSignatureFields;
  }

  /**
   * @param numberOfTextFields The numberOfTextFields to set.
   */
  public void setNumberOfTextFields(int numberOfTextFields)
  {
    this.numberOfTextFields = numberOfTextFields;
  }

  public boolean hasExpensiveAttributes()
  {
    return expensiveAttributes;
  }

  public void setExpensiveAttributes(boolean expensiveAtributes)
  {
    this.expensiveAttributes = expensiveAtributes;
  }

  public String getID()
  {
    return ID;
  }

  public void setID(String iD)
  {
    ID = iD;
  }

  public Properties getProperties()
  {
    return properties;
  }

  public void setProperties(Properties properties)
  {
    // Replacing the properties does not refresh name or ID, which keep the values read in the
    // constructor.
    this.properties = properties;
  }
  
  public Properties getImageProperties()
  {
    return imageProperties;
  }
  
  public void setImageProperties(Properties props)
  {
    this.imageProperties = props;
    // With null properties the stored coordinates and stretch keep their previous values.
    if (this.imageProperties != null)
    {
      // Each value is parsed with Convert.toInteger from the keys xOne, yOne, xTwo, yTwo and
      // stretch.
      int x1 = Convert.toInteger(this.imageProperties.getProperty("xOne"));
      int y1 = Convert.toInteger(this.imageProperties.getProperty("yOne"));
      int x2 = Convert.toInteger(this.imageProperties.getProperty("xTwo"));
      int y2 = Convert.toInteger(this.imageProperties.getProperty("yTwo"));
      int stretch = Convert.toInteger(this.imageProperties.getProperty("stretch"));
      this.imageStretch = stretch;
      this.imageXOne = x1;
      this.imageXTwo = x2;
      this.imageYOne = y1;
      this.imageYTwo = y2;
    }
  }

  public int getImageXOne()
  {
    return imageXOne;
  }
  
  public int getImageXTwo()
  {
    return imageXTwo;
  }
  
  public int getImageYOne()
  {
    return imageYOne;
  }
  
  public int getImageYTwo()
  {
    return imageYTwo;
  }
  
  public String getUserName()
  {
    return userName;
  }
  
  public void setUserName(String string)
  {
    userName = string;
  }
  
  private String name = "";
  private String ID   = "";
  
  private byte[] image = null;
  
  /**
   * Null until the first addRubberStampText or setRubberStampTextData call.
   */
  private Vector rubberStampTextData = null;

  private byte[] textDIB            = null;
  private byte[] imageDIB           = null;
  private Signature[] signatureData = null;
  
  private int numberOfTextFields      = 0;
  private int numberOfSignatureFields = 0;
  
  private int textFieldPosition = 0;
  
  private boolean expensiveAttributes = false;
  
  private Properties properties      = null;
  private Properties imageProperties = null;
  
  private String userName = "";
  
  /**
   * Image placement corners and stretch, filled by setImageProperties.
   */
  private int imageXOne=0;
  private int imageXTwo=0;
  private int imageYOne=0;
  private int imageYTwo=0;
  private int imageStretch=0;
} // end class RubberStampTemplate
