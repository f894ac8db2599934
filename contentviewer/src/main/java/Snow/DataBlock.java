/*
 * Plain package-private record of counts, arrays, Node2 links and Segment arrays; every field
 * starts zero or null.
 */
package Snow;

class DataBlock 
{
    int newCount;
    byte[] stringBytes;
    short[] intShorts;
    short[] forShorts;
    short floatShort;
    short privateShort;
    int objectCount;
    Node2 returnNode;
    Node2 voidNode;
    Segment[] whileSegments;
    Segment[] publicSegments;
    int nullCount;
    int classCount;
    int doCount;
    int superCount;
    int ifCount;
}
