package Snow;

/*
 * BitmapDecoder2 는 바이트 문자열로 된 경로, 좌표, 펜 두께, 팔레트 정보를 읽어 들인다.
 */
class BitmapDecoder2 {

    static void readPath(PointPool pp, byte[] data) {
	int index = 0, addi = 0, begin = 0x3F, befByte = 0xBF;
	double rx = 0, ry = 0;
	double[] point;
	int[] XY_DATA = new int[3];
	int CurFlag = 1;
	int BefDiv = 0;
	int ptCount = 0;

	rx = pp.penX;
	ry = pp.penY;
	if (null == pp.canvas) {
	    return;
	}
	XY_DATA[0] = 1;
	XY_DATA[1] = 1 << 5;
	XY_DATA[2] = 1 << 10;
	while (59 != (data[index] & 0xff)) {
	    if (0x3F <= (data[index] & 0xff)) {
		point = new double[2];
		int X_num = 0, Y_num = 0;

		while ((data[index] & 0xff) < befByte) {
		    point[0] += ((data[index] & 0xff) - begin)
			    * XY_DATA[X_num];
		    index++;
		    X_num++;
		}

		point[0] += ((data[index] & 0xff) - befByte) * XY_DATA[X_num];
		index++;

		while ((data[index] & 0xff) < befByte) {
		    point[1] += ((data[index] & 0xff) - begin)
			    * XY_DATA[Y_num];
		    index++;
		    Y_num++;
		}
		point[1] += ((data[index] & 0xff) - befByte) * XY_DATA[Y_num];

		if (0 == (int) point[0] % 2) {
		    point[0] = point[0] / 2;
		} else {
		    point[0] = (point[0] - 1) / (-2);
		}

		if (0 == (int) point[1] % 2) {
		    point[1] = point[1] / 2;
		} else {
		    point[1] = (point[1] - 1) / (-2);
		}

		point[0] = point[0] * pp.scaleNum / pp.scaleDiv;
		point[1] = point[1] * pp.scaleNum / pp.scaleDiv;

		if (0 == pp.pointsFixed) {
		    pp.points[pp.pointCount].x = (int) point[0];
		    pp.points[pp.pointCount].y = (int) point[1];
		    pp.pointCount++;
		}

		if (1 == CurFlag) {
		    pp.canvas.drawLine((int) pp.penX, (int) pp.penY,
			    (int) (rx + point[0]), (int) (ry + point[1]));
		}

		rx += point[0];
		ry += point[1];
		pp.penX = (int) rx;
		pp.penY = (int) ry;
		CurFlag = 1;
	    } else {
		if (55 == (data[index] & 0xff)) {
		    begin = 0x3F;
		    befByte = 0x5F;
		} else if (60 == (data[index] & 0xff)) {
		    CurFlag = 0;
		} else if (61 == (data[index] & 0xff)) {
		    rx = 0;
		    ry = 0;
		} else if (62 == (data[index] & 0xff)) {
		    BefDiv = 1;
		} else if (58 == (data[index] & 0xff)) {
		    byte tmp = data[index++];
		}

	    }
	    index++;
	}

	pp.penX = (int) rx;
	pp.penY = (int) ry;
    }

    static void readPoint(PointPool pp, byte[] data) {
	IMG_POINT pt = new IMG_POINT();

	readCoord(data, pt, 0);

	pp.penX = pt.x * pp.scaleNum / pp.scaleDiv;
	pp.penY = pt.y * pp.scaleNum / pp.scaleDiv;
    }

    static void readPointPairs(PointPool pp, byte[] data) {
	IMG_POINT pt = new IMG_POINT();
	int ptr = 0;
	if (0 != data[ptr]) {
	    ptr = readCoord(data, pt, ptr);
	    pp.startPoint.x = pt.x;
	    pp.endPoint.x = pt.y;
	    if (0 != data[ptr]) {
		if (',' == data[ptr]) {
		    ptr++;
		}
		ptr = readCoord(data, pt, ptr);
		pp.startPoint.y = pt.x;
		pp.endPoint.y = pt.y;
	    }
	    if (0 == data[ptr]) {
		pp.scaleDiv = pp.endPoint.x - pp.startPoint.x;
	    }
	}
    }

    static void fillTable(PointPool pp, int v) {
	int i;
	for (i = 0; i < 0x100; i++) {
	    pp.mapTable[i] = v;
	}
    }

    static void readPen(PointPool pp, byte[] data) {
	byte[] buf = new byte[32];
	int ptr = 0, j, width;
	if (0 == data[ptr] || ';' == data[ptr]) {
	    return;
	}
	ptr = readField(data, ptr, buf);
	width = (int) ((float) NumberParser.parseFloat(buf) * .0254 * pp.scaleNum + 0.5);
	if (2 > width) {
	    width = 2;
	}
	if (0 != data[ptr] && ';' != data[ptr]) {
	    ptr = readField(data, ptr + 1, buf);
	    ptr = NumberParser.parseInt(buf);
	    if (0 <= ptr && ptr < pp.mapTable.length) {
		pp.mapTable[ptr] = width;
	    }
	} else {
	    fillTable(pp, width);
	}
    }

    static void readRgbQuad(Rgbquad[] palTable, byte[] data) {
	int r = 0, g = 0, b = 0, c = 1, i, j;
	byte[] buf = new byte[32];
	int ptr = 0;

	if (',' == data[ptr]) {
	    return;
	}
	ptr = readField(data, ptr, buf);
	i = NumberParser.parseInt(buf);
	if (0 == data[ptr] || ';' == data[ptr]) {
	    c = 0;
	}
	if (1 == c) {
	    ptr = readField(data, ptr + 1, buf);
	    r = NumberParser.parseInt(buf);
	    ptr = readField(data, ptr + 1, buf);
	    g = NumberParser.parseInt(buf);

	    ptr = readField(data, ptr + 1, buf);
	    b = NumberParser.parseInt(buf);
	}
	if (0 > i || i >= palTable.length) {
	    return;
	}
	palTable[i].rgbRed = (byte) r;
	palTable[i].rgbGreen = (byte) g;
	palTable[i].rgbBlue = (byte) b;
    }

    private static int readField(byte[] data, int ptr, byte[] buf) {
	int j = 0;
	while (0 != data[ptr] && ',' != data[ptr]) {
	    if (j < buf.length - 1) {
		buf[j++] = data[ptr];
	    }
	    ptr++;
	}
	buf[j] = 0;
	return ptr;
    }
}
