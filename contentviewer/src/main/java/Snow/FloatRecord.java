/*
 * Plain field record; only objectBytes starts allocated, as 32 zeroed bytes, while other fields
 * start zero or null.
 */
package Snow;

class FloatRecord 
{ 
    float doValue;
    float forValue;
    float floatValue;
    int classValue;
    Float ifValue;
    int newValue;
    int whileValue;
    int returnValue;
    byte superByte;
    byte voidByte;
    byte stringByte;
    byte intByte;
    String nullString;
    
    byte[] objectBytes = new byte[32];
}
