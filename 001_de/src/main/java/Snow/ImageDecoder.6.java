package Snow;

/**
 * ImageDecoder.java
 * 图像解码：读取TIFF表项的值，并根据图像信息填写DIB头。
 */
final class ImageDecoder {
	static final int headerSize=4;
	/**
	 * 处理一个表项
	 */
	private static int readEntryValue(IfdEntry ifdE,
		 short infoType, ByteWriter data, ImageInfo info) {

		switch(ifdE.type) {
		case 1: //byte
			if(ifdE.count <= 4) {
				return (ifdE.valueOffset>>>24)&0xFF;
			}
			
			data.seek(ifdE.valueOffset+info.dataOffset, 0);
			return (data.readByte()&0xFF);
		case 2: //ascii
			if(ifdE.count <= 4) {
				return ifdE.valueOffset;
			}
				
			data.seek(ifdE.valueOffset+info.dataOffset, 0);
			return mapValue(data.readInt(), info.byteOrder);
		case 3: //short
			if(ifdE.count == 2) {
				return (ifdE.valueOffset>>>16)&0xffff;
			}else if(ifdE.count <= 1) {
				return (short)((ifdE.valueOffset>>>16)&0xffff)&0xFFFF;
			}
			
			data.seek(ifdE.valueOffset+info.dataOffset, 0);
			return mapValue(data.readShort(), info.byteOrder)&0xFFFF;
		case 4: //long
			if(ifdE.count == 1L) {
				return ifdE.valueOffset;
			}
	
			data.seek(ifdE.valueOffset+info.dataOffset, 0);
			return mapValue(data.readInt(), info.byteOrder);
		case 5: //rational
			data.seek(ifdE.valueOffset+info.dataOffset, 0);
			return mapValue(data.readInt(), info.byteOrder);
		default:
			return 0;
		}
	}
	/**
	 * 根据图像信息填写DIB头
	 */
	private static void fillHeader(ImageInfo info,
		 Dib_Head head) {

		if( info.height == 0
			&& info.width == 1728
			) {
			if(info.rows == 0) {
				info.rows = 1045;
			} 
			info.height = 1045;
		}
		if(info.pixelFactor == 0
			&& (info.compression == 2
			|| info.compression == 3
			|| info.compression == 4
			|| ((info.compression==45)))
			) {
			info.pixelFactor = 1;
		}



		head.biSize = 40;
		head.biWidth = info.width;
		head.biHeight = info.height;
		head.biPlanes = 1;
		head.biCompression = 0;
		
		if(info.samples == 0) {
			info.samples = 1;
		}
		
		head.biBitCount = (short)(info.pixelFactor *info.samples );
		if(info.samples == 2) {
			head.biBitCount = (short)(info.pixelFactor ); 
		}
	
		if( head.biBitCount == 32
			||  info.samples == 3
			) {
			head.biBitCount = 24;
		} else if(
	 			head.biBitCount == 64
	 			|| info.samples == 4
			) {  //cmyk
	 			head.biBitCount = 24;
		 } else if(head.biBitCount > 1 && head.biBitCount < 4) {
			head.biBitCount = 4;
		} else if(head.biBitCount == 12
			&& info.samples == 1
			) { //12 bit
			head.biBitCount = 8;
		} else if(head.biBitCount == 16
			&& info.samples == 1
			) { //16 bit
			head.biBitCount = 8;
		} else if(info.pixelFactor == 4
			&& info.samples == 4
			) { //cmyk
			head.biBitCount = 24;
		} else if(info.samples >= 5) {
			head.biBitCount = 24;
		} 
		
		head.biSizeImage = ImageDecoder.stride(head.biWidth, (int) head.biBitCount) *
								head.biHeight;
		
		head.biXPelsPerMeter = info.xResolution;
		head.biYPelsPerMeter = info.yResolution;
		
		head.biClrUsed = 0; /*使用的颜色数量*/
		head.biClrImportant = 0; /*重要颜色的数量*/
		
		info.lineBytes = ImageMath.lineBytes(
			head.biWidth, 
			head.biBitCount);
	}

}
