package Snow;

/**
 * Where the parts of a CFF font lie (header, INDEXes, Top and Private DICT, charset, encoding,
 * CharStrings, Subrs) and the operands of the Top DICT operators, as Type1FontParser reads them.
 */
class CFF_TOPINDEX {
    int count;
    int dataOffset;
    int stringIndexOffset;
    int globalSubrOffset;
    int charStringsOffset;
    int privateOffset;
    int encodingOffset;
    int charsetOffset;
    int fdArrayOffset;
    int fdSelectOffset;
    int offSize;
    int offsetSize;
    int headerOffset;
    int stringIndexStart;
    int globalSubrStart;
    int nextOffset;
    int startOffset;
    int cntrmaskOffset;
    int rmovetoOffset;
    int cidMode;
    int format;
    int start;
    int base;
    int stringCount;
    int charsetCount;
    /**
     * Stays null until assigned; only returnArr is allocated with the instance.
     */
    double[] fontMatrix;
    // operands of the Top DICT operators, by operator
    int hstem;
    int vstem;
    int hsbw;
    int pop;
    int hstemhm;
    int intValue;
    int callothersubr;
    int newSub;
    int privateDict;
    int publicDict;
    /**
     * Always holds exactly two values and is allocated once per instance.
     */
    double[] returnArr = new double[2];
    int classDef;
    int forValue;
}
