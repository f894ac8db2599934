/*
 * Groups shared state for package Snow as package-private fields with no methods or constructor,
 * so counts start at zero and arrays and references start null until other package code sets them.
 */
package Snow;

class ConfigTable 
{
    Node2 firstNode;
    Node2 secondNode;
    Node2 thirdNode;
    Node2 fourthNode;
    Node2 fifthNode;
    Node2 sixthNode;
    Node2 seventhNode;
    /**
     * Each of these four DataBlock references stays null until assigned.
     */
    DataBlock primaryBlock;
    DataBlock secondaryBlock;
    DataBlock returnBlock;
    DataBlock objectBlock;
    byte[] publicBytes;
    byte[] forBytes;
    byte[] newBytes;
    byte[] voidBytes;
    byte[] whileBytes;
    int objectCount;
    int ifCount;
    byte[] interfaceBytes;
    int superCount;
    short[] classShorts;
    short[] stringShorts;
    short[] objectShorts;
    short[] superShorts;
    short[] interfaceShorts;
    int[] nullInts;
    Pointer pointer;
    Token token;
    Sequence sequence;
    int publicCount;
    int privateCount;
    int floatCount;
    int whileCount;
    byte[] newSuperBytes;
    byte[] doBytes;
    byte[] nullBytes;
    Element element;
    int intCount;
    int stringCount;
    int privateTotal;
}
