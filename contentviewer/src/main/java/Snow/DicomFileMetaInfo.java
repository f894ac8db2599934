package Snow;

/** The strings of the DICOM file meta information (group 0002), named by their element numbers. */
class DicomFileMetaInfo {
	String	stringField1;
	String	stringField2;
	String	stringField3;
	/**
	 * Element 0x0010; readDib matches it against its transfer syntax UIDs.
	 */
	String	transferSyntax;
	String	stringField18;
	String	stringField19;
	String	stringField22;
	String	stringField256;
}
