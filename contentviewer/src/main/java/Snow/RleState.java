package Snow;

/** Where BmpLoader.decodeRle stands: read position in the input buffer and the pixels of the line. */
class RleState {
	int		pos;
	int		bufLen;
	int		bufSize;
	int		bytesPerPixel;
	int		lineWidth;
}
