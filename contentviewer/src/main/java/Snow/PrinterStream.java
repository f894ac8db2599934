package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads and writes one of three backings chosen by the open call: a seekable file (raf), an
 * in-memory array (buffer), or a URL download copied into urlBuffer by a background thread and
 * read through stream. Each call sets status to -1 on failure, otherwise to 0 or the byte count.
 */
class PrinterStream implements Runnable {

	RandomAccessFile	raf;			// native java seekable file
	DataInputStream		stream;			// if this is a download from an internet server 
	byte				buffer[];		// in-memory data, seekable
	URL					url;			// for internet connections
	URLConnection		connection;	
	InputStream			inputStream;	// input stream for internet connections
	byte[]				urlBuffer;

	int					length;			// length of the data
	int					position;		// current position in stream
	int					status;			// current status of stream, error or last byte count
	int					pending;
	Object				currentJob;		// the print job this stream appends to, if any
	Object				portNumber;		// the printer port it is sent to, if any
	
	// number of bytes downloaded so far from an internet connection
	int					bytesRead = 0;
	Thread				thread;

	PrinterStream() {
		position	= 0;
		stream		= null;
		buffer		= null;
		inputStream = null;
		raf			= null;
		connection	= null;
		thread		= null;
	}

	byte readByte() {
		byte retval = 0;
		status = 0;
		try {
			if( raf != null ) {
				retval = raf.readByte();
			} else if( stream != null ) {
				// download in progress, so wait until there are enough bytes to return
				// for this file access
				if( position >= length && inputStream == null ) {	// no more data
					status = -1;
					return 0;					// position beyond the end of the data
				}
				if( ensureAvailable( position + 1 ) == true ) {
					retval = stream.readByte();
				} else {
					status = -1;
					return 0;					// still don't have the bytes
				}
			} else if( buffer != null ) {
				retval = buffer[position];
			}
		} catch( IOException ioe ) {
			status = -1;
			return 0;
		}
		status = 0;
		position++;
		return retval;
	}

	byte writeByte( byte b ) {
		status = 0;
		try {
			if( buffer == null )
				raf.writeByte(b);
			else
				buffer[position] = b;
		} catch( IOException ioe ) {
			status = -1;
			return 0;
		}
		status = 0;
		position++;
		return 1;
	}
	
	int readInt() {
		int retval=0;
		try {
			if( raf != null ) {
				retval = raf.readInt();
			} else if( stream != null ) {
				if( position >= length && inputStream == null ) {	// no more data
					status = -1;	
					return 0;					// position beyond the end of the data
				}
				if( ensureAvailable( position + 4 ) == true ) {
					retval = stream.readInt();
				} else {
					status = -1;
					return 0;					// still don't have the bytes
				}
			} else if( buffer != null ) {
				// Big-endian order, the same as DataInput.readInt; the first byte keeps its sign
				// so the result is a signed int.
				retval=buffer[position];
				retval=(retval<<8)|(int)(buffer[position+1]&0xFF);
				retval=(retval<<8)|(int)(buffer[position+2]&0xFF);
				retval=(retval<<8)|(int)(buffer[position+3]&0xFF);
			}
		}catch( IOException ioe ) {
			status=-1;
			return 0;
		}
		status = 4;
		position += 4;
		return retval;
	}

	int writeInt( int i ) {

		try {
			if( buffer == null )
				raf.writeInt(i);
			else
				{
				buffer[position] = (byte)((i>>24)&(0xFF));
				buffer[position+1] = (byte)((i>>16)&(0xFF));
				buffer[position+2] = (byte)((i>>8)&(0xFF));
				buffer[position+3] = (byte)(i&(0xFF));
				}
		} catch( IOException ioe ) {
			status = -1;
			return 0;
		}
		status = 4;
		position += 4;
		return 4;
	}

	short readShort() {
		short retval=0;
		try {
			if( raf != null ) {
				retval = raf.readShort();
			} else if( stream != null ) {
				if( position >= length && inputStream == null ) {	// no more data
					status = -1;
					return 0;					// position beyond the end of the data
				}
				if( ensureAvailable( position + 2 ) == true ) {
					retval	= stream.readShort();
				} else {
					status = -1;
					return 0;					// still don't have the bytes
				}
			} else if( buffer != null ) {
				// Big-endian. The cast to short sign-extends: bytes FF 80 give -128.
				retval=(short)(buffer[position]&0xFF);
				retval=(short)((retval<<8)|(short)(buffer[position+1]&0xFF));
			}
		}catch( IOException ioe ) {
			status=-1;
			return 0;
		}
		status = 2;
		position += 2;
		return retval;
	}

	short writeShort( short i ) {
		try {
			if( buffer == null )
				raf.writeShort( i );
			else {
				buffer[position] = (byte)((i>>8)&0xFF);
				buffer[position+1] = (byte)(i&0xFF);
			}
		}catch( IOException ioe ) {
			status = -1;
			return 0;
		}
		status = 2;
		position += 2;
		return 2;
	}


	int readBytes( byte[] b, int offset, int len ) {
		// when no download is in progress, clamp the length to the data available
		if( len + position > length && inputStream == null ) {	// no more data 
			len = length - position;
			status = -1;
			if( len < 0 ) return -1;			// position beyond the end of the data 
		}
		try {
			if( raf != null ) {
				raf.readFully( b, offset, len );
			} else if( stream == null ) {
				for( int loopCtr = 0; loopCtr < len ; loopCtr++ ) {
					b[(loopCtr + offset)] = buffer[( position + loopCtr)];
				}
			} else {		// downloading of this url is in progress 
				if( ensureAvailable( position + len ) == true ) {
					stream.readFully( b, offset, len );
				} else {
					status = -1;
					return 0;					// still don't have the bytes
				}	
			}

		}catch( IOException e ) {
			status = -1;
			return 0;
		}
		status = len;
		position += len;
		return len;
	}

	int writeBytes( byte[] b, int offset, int len ) {
		try {
			if( buffer != null ) {
				for( int i = 0; i < len ; i++ ) {
					buffer[(position + i)] = b[( i + offset)];
				}
			} else
				raf.write( b, offset, len );
		}catch( IOException e ) {
			status = -1;
			return 0;
		}
		status = len;
		position += len;
		// Only this write method extends length; writeByte, writeShort and writeInt leave it
		// unchanged.
		if( position > length )			// if writing past end of file, extend it
			length = position;
		return len;
	}

	/**
	 * mode 0 is absolute, 1 is relative to the current position, and 2 is relative to size(). It
	 * returns the new position, or the old one with status -1 after an IOException. Backward moves
	 * on a download use reset and skip from the start.
	 */
	int seek(  int pos, int mode ) {

		int origPosition = position;
		try {
			if( mode == 1 ) {			// relative to the current position
				if( pos < 0 ) {			// from here, seek backwards
					if( stream == null && buffer == null ) {
						raf.seek(position+pos);
					} else if( stream != null ) {
						if( ensureAvailable( (position + pos) ) == true ) {
							stream.reset();
							stream.skipBytes(position+pos);
						}
					}
				} else {
					if( stream == null && buffer == null ) { // perform the seek on the file
						raf.seek(position+pos);
					} else if( stream != null ) {
						if( position+pos > length && inputStream == null ) {
							position = origPosition;
							status = -1;
							return origPosition; // if skipping past end of file report error
						}
						// The stream sits at position already, so it skips only pos bytes forward.
						if( ensureAvailable( position + pos ) == true ) {
							stream.skipBytes(pos);
						}
					}
				}
				position  += pos;
			} else if( mode == 0 ) {	// absolute position
				if( pos > position ) {		// seeking forward, so skip
					if( stream == null && buffer == null ) {
						raf.seek(pos);
					} else if( stream != null ) {
						if( ensureAvailable( pos ) == true ) {
							stream.skip(pos - position);
						}
					}
					position = pos;
				} else if( position > pos ) { 	// if BEFORE currentPosition, seek
					if( stream == null && buffer == null ) {
						raf.seek(pos);
					} else if( stream != null ) {
						stream.reset(); 		// reset stream
						if( pos < 0 ) pos = 0; 	// if a negative, skip to begining
						stream.skipBytes(pos);
					}
					position = pos;
				}
				// if its the current position, we don't have to do anything
			} else if( mode == 2 ) {	// relative to the end
				// For an array backing, size() is the current position, so the buffer branch below
				// measures from length instead and clamps to it.
				position = size() + pos;
				if( stream == null && buffer == null ) { // perform the seek on the file
					raf.seek(position);
				} else if( stream != null ) {
					stream.reset();
					stream.skipBytes(position);
				} else if( buffer != null ) {
					position = length + pos;
					if( position > length ) {
						position = length;
					}
				}
			}
		}catch( IOException e ) {
			position = origPosition;
			status = -1;
			return origPosition;
		}
		return position;
	}

	int open( String name, int mode ) {
		if(name == null) {
			status = -1;
			return status;
		}
		status = 0;
		// mode 3 only tests whether the file exists: it returns 1 if so and -1 if not, and opens
		// nothing.
		if(mode == 3) {			// check if the file exists
			File f = new File(name);
			if(f.exists()) {
				status = 1;
			} else {
				status = -1;
			}
			return status;
		}
	
		try{
			if( mode == 0 ) {							// reading a file
				raf = new RandomAccessFile(name,"r");
				stream = null;
				length = (int)raf.length();
			}else if( mode == 4 ) {						// downloading from a url
				raf = null;
				url	= new URL(name);
				if( url == null )
					return -2;

				// catch the connection
				connection = url.openConnection();
				if( connection == null )
					return -2;

				connection.connect();
				inputStream = connection.getInputStream();

				length = connection.getContentLength();
				// A missing or unknown content length (0 or -1) or one too large to add IBUFFSZ
				// falls back to a 200000-byte guess, which ensureAvailable enlarges when needed.
				if (length <=0 || length > Integer.MAX_VALUE - Defines.IBUFFSZ) length = 200000;
				try {
					urlBuffer = new byte[length + Defines.IBUFFSZ];
				} catch( OutOfMemoryError oome ) {
					urlBuffer = null;
					// Clears the connection fields before closing, so no half-opened download
					// remains on failure.
					InputStream in = inputStream;
					inputStream = null;
					connection = null;
					in.close();
					status = -2;
					return status;
				}

				// The reader works on the whole array while the download thread keeps filling it,
				// so reads must go through ensureAvailable first.
				stream = new DataInputStream(new ByteArrayInputStream( urlBuffer ));
				if( stream == null )
					return -2;

				bytesRead = 0;
				thread = new Thread(this);
				thread.start();

			} else if( mode == 1 ) {		// writing to a scratchfile
				raf = new RandomAccessFile(name,"rw");
				stream = null;
				length = (int) raf.length();
			} else if( mode == 2 ) {	// creating a new scratchfile
				File f = new File(name);
				// mode 2 truncates by deleting any existing file; length is left as it was.
				if (f.exists()) { f.delete();}				// if it already exists, destroy it
				raf = new RandomAccessFile(name,"rw");
				stream = null;
			}
		}catch( IOException e ) {					// if an exception was generated while
      		status=-2;								// opening the file, return the error
			return status;
		}
		return 1;
	}

	int openStream( DataInputStream streamArg, int type ) {
		status = 0;
		try {
			if( type == 0 ) {
				raf = null;
				// available() may be smaller than the full stream, so length here is the byte
				// count currently readable.
				length = streamArg.available();
				bytesRead = -1;
				stream = streamArg;
			} else if( type == 1 ) {
				raf = null;
				// type 1 needs a connection from an earlier open in mode 4.
				length = connection.getContentLength();
				bytesRead = -1;
				stream = streamArg; 
			}
		} catch( IOException e ) {
			status = -1;
			return status;
		}
		return 1;
	}

	/**
	 * The array is not copied; writes go straight into the caller's array, and type is ignored.
	 */
	int openBytes( byte[] b, int type ) {
		if(b == null) {
			status = -1;
			return status;
		}

		status = 0;
		raf = null;
		stream = null;
		length = b.length;
		bytesRead = -1;
		buffer = b;
		return 1;
	}

	int close() {
		urlBuffer = null;
		try{
			if( raf != null ) {
				raf.close();
			} else if( stream != null ) {
				// Makes bytesRead exceed every position before the thread is interrupted, so that no
				// ensureAvailable call keeps waiting.
				bytesRead = length + Defines.IBUFFSZ;
				if( thread != null )
                   	thread.interrupt();
				thread			= null;
				stream.reset();
				stream.close();
				inputStream		= null;
				stream 			= null;
				connection		= null;
			}
		}catch( IOException e ) {}
		return 0;
	}

	int delete(String filename) {
		File f = new File(filename); 
		f.delete();	
		return 0;
	}

	int size() {
		int retval = length;
		try {
			if( raf != null ) 
				retval = (int)raf.length();
			else if( buffer != null )
				retval = position;
			else if( stream != null ) 
				retval = length;
		}catch(IOException e) {}
		return retval;
	}

	public void run() {
		int bytesAtATime = 1000;
		int bytesJustRead = bytesAtATime;
		try {
			if( urlBuffer == null ) {
				inputStream = null;
				return;
			}
			int contentLength = connection.getContentLength();
            do {
				// length is the buffer's usable size; when bytesRead reaches it, reading stalls
				// here until ensureAvailable grows the buffer and raises length.
				if( bytesRead < length ) {
					bytesJustRead = inputStream.read( urlBuffer,
                                                        bytesRead, bytesAtATime );
					if( bytesJustRead > 0 ) bytesRead += bytesJustRead;
				} else Thread.yield();
            } while( ( urlBuffer != null ) && ( bytesJustRead > 0 ) && ( bytesRead != contentLength ) );
            length = bytesRead;
		} catch( IOException ioe ) {
            // Pushing bytesRead past any reachable position lets threads waiting in
            // ensureAvailable stop waiting; on an error they then read whatever the buffer holds.
            bytesRead = length + Defines.IBUFFSZ + 1;
		}
		inputStream = null;
        // Set after the loop so that ensureAvailable treats every position as downloaded once the
        // connection ends, whether the end was normal or short.
        bytesRead = length + Defines.IBUFFSZ + 1;
	}

	/**
	 * Blocks until forPosition bytes of the download are present, for at most 30 seconds. It
	 * returns true at once for file and array backings, and false on timeout.
	 */
	boolean ensureAvailable( int forPosition ) {
		if( connection == null ) return true;
		if( forPosition  < bytesRead ) return true;

		// wait up to 30 seconds
		long endTicks = System.currentTimeMillis() + ( 30 * 1000 );
		while( forPosition >= getBytesRead() ) {
			if( endTicks < System.currentTimeMillis() )
				return false;
			// buffer full while the download goes on: grow it
			if( getBytesRead() >= length && inputStream != null ) {
    			byte[] newBuffer =
                           	new byte[( getBytesRead() + ( 200 * 1010 ) )];
				System.arraycopy( urlBuffer, 0, newBuffer, 0, getBytesRead() );
				stream = new DataInputStream(
						new ByteArrayInputStream(newBuffer ));
				try {
					stream.skipBytes(position);
				} catch ( IOException ioe ) {}
				urlBuffer = newBuffer;
				newBuffer = null;
				length +=  200000;
			}
		}
		return true;
	}

    int getBytesRead() {
        return bytesRead;
    }


	// The calls below are the forms in which the readers and writers use the calls above.

	int length() {
		return length;
	}

	int position() {
		return position;
	}

	int read() {
		return readInt();
	}

	int read( byte[] b, int offset, int len ) {
		return readBytes( b, offset, len );
	}

	int readFully( byte[] b, int offset, int len ) {
		return readBytes( b, offset, len );
	}

	// BmpLoader reads its 18-byte header as six one-byte and six two-byte fields
	int readInt32() {
		return readByte() & 0xFF;
	}

	int readWord() {
		return readInt();
	}

	short readUInt16() {
		return readShort();
	}

	int skipBytes( int pos, int mode ) {
		return seek( pos, mode );
	}

	int write( byte b ) {
		return writeByte( b );
	}

	int write( short s ) {
		return writeShort( s );
	}

	int write( int i ) {
		return writeInt( i );
	}

	int emit( int i ) {
		return writeInt( i );
	}

	int write( byte[] b, int offset, int len ) {
		return writeBytes( b, offset, len );
	}

	int safeAppend( byte[] b, int offset, int len ) {
		return writeBytes( b, offset, len );
	}

	int write( int[] a, int offset, int len ) {
		for( int i = 0; i < len; i++ )
			writeInt( a[offset + i] );
		return len * 4;
	}

	/** Moves to pos (mode as in seek) and returns the new position. */
	int write( int pos, int mode ) {
		return seek( pos, mode );
	}

	int writeRaw( int pos, int mode ) {
		return seek( pos, mode );
	}

	int sendControl( int pos, int mode ) {
		return seek( pos, mode );
	}

	int writeEnd( short s ) {
		return writeShort( s );
	}

}
