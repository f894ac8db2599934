package Snow;

final class ImageDecoder {
  static final int headerSize = 4;
  static byte[] artistBuffer = null;
  static byte[] dateBuffer = null;
  static int lastOrientation = 1;

  private static int parseEntries(IfdEntry[] ifdEntries, ImageInfo context, short order, int count, ByteWriter target) {
    int resolutionUnit = 0;

    context.imageHeight = 0;
    context.imageWidth = 0;
    context.rowsPerStrip = -2;
    context.stripOffset = 0;
    context.stripByteCount = 0;
    context.stripCount = 0;
    context.samplesPerPixel = 1;
    context.bitsPerSample = 1;
    context.compression = 1;
    context.photometric = 0;
    context.colorMap = 0;
    context.xResolution = 0;
    context.yResolution = 0;
    context.fillOrder = 1;
    context.planarConfiguration = 1;
    context.predictor = 1;
    context.grayResponseCurve = 0;
    context.grayResponseUnit = 0;
    context.jpegOffset = 0;
    context.yCbCrSubSampling = 0;
    context.widthMismatch = 0;
    context.orientation = 0;
    context.tileCount = 0;
    context.tileOffset = 0;
    lastOrientation = 0;
    context.yCbCrPositioning = 0;
    context.jpegTables = 0;

    // these compression modes start with the photometric flag set
    if (context.compression == 3 || context.compression == 4 || context.compression == 2 || context.compression == 45) {
      context.photometric = 1;
    } else {
      context.photometric = 0;
    }

    for (int i = 0; i < count && i < ifdEntries.length; ++i) {
      // get tag value
      int value = parseEntry(ifdEntries[i], order, target, context);

      // exit if we encounter invalid tag
      if ((ifdEntries[i].tag == 0) && (ifdEntries[i].loaded == 0)) {
        break;
      }

      switch (ifdEntries[i].tag) {
        case 256:
          if (ifdEntries[i].loaded != 1) {
            ifdEntries[i].loaded = 1;
            value = parseEntry(ifdEntries[i], order, target, context);
          }

          context.imageWidth = value;
          break;
        case 257:
        case 323:
          if (ifdEntries[i].loaded != 1) {
            ifdEntries[i].loaded = 1;
            value = parseEntry(ifdEntries[i], order, target, context);
          }

          context.imageHeight = value;
          break;
        case 258:
          context.bitsPerSample = value & 0xFFFF;
          break;
        case 259:
          context.compression = value;
          break;
        case 262:
          context.lookupTable = new byte[256];
          context.photometric = value;

          // inverted value table
          for (int j = 0; j != 256; ++j) {
            context.lookupTable[j] = (byte) ((15 - (j & 0x0F)) | (240 - (j & 0xF0)));
          }

          break;
        case 266:
          context.fillOrder = value;
          break;
        case 273:
          context.currentEntry = ifdEntries[i];

          context.stripOffset = value;
          break;
        case 274:
          context.orientation = value;
          lastOrientation = value;
          break;
        case 277:
          context.samplesPerPixel = value;
          break;
        case 278:
          context.rowsPerStrip = value;
          break;
        case 279:
          context.stripByteCount = ifdEntries[i].value;
          context.stripCount = ifdEntries[i].count;
          break;
        case 282:
        {
          context.xResolution = value;
          int denominator = readValue(target.position(), order);

          if (denominator != 0) {
            context.xResolution /= denominator;
          }

          break;
        }
        case 283:
        {
          context.yResolution = value;
          int denominator = readValue(target.position(), order);

          if (denominator != 0) {
            context.yResolution /= denominator;
          }

          break;
        }
        case 284:
          if ((context.samplesPerPixel != 3) && (context.samplesPerPixel != 4)) {
            break;
          }

          context.planarConfiguration = value;
          break;
        case 290:
          context.grayResponseUnit = value;
          break;
        case 291:
          context.grayResponseCurve = ifdEntries[i].value;
          break;
        case 292:
          if (((value & 0x01) != 0) && (context.compression == 3)) {
            context.compression = 45;
          }

          break;
        case 296:
          resolutionUnit = value;
          break;
        case 306:
          target.seek(ifdEntries[i].value + context.baseOffset, 0);

          if (dateBuffer == null) {
            dateBuffer = new byte[40];
          }

          target.write(dateBuffer, 0, 40);

          break;
        case 315:
          target.seek(ifdEntries[i].value + context.baseOffset, 0);

          if (artistBuffer == null) {
            artistBuffer = new byte[200];
          }

          target.write(artistBuffer, 0, 200);

          break;
        case 317:
          context.predictor = value;
          break;
        case 320:
          context.colorMap = ifdEntries[i].value;
          break;
        case 322:
          if (ifdEntries[i].loaded != 1) {
            ifdEntries[i].loaded = 1;
            value = parseEntry(ifdEntries[i], order, target, context);
          }

          if (value != context.imageWidth) {
            context.widthMismatch = 1;
          }

          context.imageWidth = value;
          break;
        case 324:
          context.currentEntry = ifdEntries[i];
          context.stripOffset = value;
          break;
        case 347:
          context.jpegTables = ifdEntries[i].value;
          break;
        case 513:
          context.jpegOffset = value;
          break;
        case 519:
          context.jpegLength = ifdEntries[i].value;
          break;
        case 520:
          context.yCbCrPositioning = ifdEntries[i].value;
          break;
        case 521:
          context.ycbcrCoefficients = ifdEntries[i].value;
          break;
        case 530:
          context.yCbCrSubSampling = value;
          break;
      }
    }

    // these compression modes flip the photometric flag
    if ((context.compression == 3) || (context.compression == 4) || (context.compression == 2) || (context.compression == 45)) {
      context.photometric ^= 1;
    }

    if (resolutionUnit == 3) {
      context.xResolution = (int) (context.xResolution * 2.567);
      context.yResolution = (int) (context.yResolution * 2.567);
    }

    if ((context.currentEntry.loaded == 1) || (context.rowsPerStrip < 0)) {
      if (context.rowsPerStrip < context.imageHeight) {
          context.rowsPerStrip = context.imageHeight;
      }
    }

    return 0;
  }
}
