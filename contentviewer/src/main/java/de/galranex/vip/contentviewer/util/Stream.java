package de.galranex.vip.contentviewer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class Stream extends Thread {

	//instance variables
	private InputStream in;
	/**
	 * Created with the object, so the toString and toByteArray methods may also be called before
	 * the thread starts.
	 */
	private final ByteArrayOutputStream array = new ByteArrayOutputStream();
	/**
	 * Written by the reader thread and polled by others without synchronisation or volatile, so
	 * waiters rely on the JVM eventually showing the change.
	 */
	private boolean streamEnd = false;
	private static final int BUFFER_SIZE = 2048;


	//constructor
	public Stream(InputStream input) {
		this.in = input;
	}


	//get stream content as long as there is one
	public void run(){		

		streamEnd = false;
		array.reset();

		// Closes the input when done, and also closes array, which for a ByteArrayOutputStream has
		// no effect.
		Stream.copy(this.in, array);

		streamEnd = true;
	}

	//get stream content as String
	public String toString(){

		return this.toString(false);

	}

	//get stream content as String
	//if waitUntilEnd = true then this method will wait until the end of the stream
	public String toString(boolean waitUntilEnd){

		if(waitUntilEnd)
			while(!streamEnd){
				try {
					sleep(10);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}

		String temp;
		
		// Locks the same object copy writes under, so a chunk is never half read; reset means each
		// call returns only bytes not taken by an earlier call.
		synchronized(array) {
			temp = array.toString();
			array.reset();
		}

		return temp;
	}

	//get stream content as byte array
	public byte[] toByteArray(){

		return this.toByteArray(false);

	}

	//get stream content as byte array
	//if waitUntilEnd = true then this method will wait until the end of the stream
	public byte[] toByteArray(boolean waitUntilEnd){

		if(waitUntilEnd)
			while(!streamEnd){
				try {
					sleep(10);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}

		byte[] temp;
		
		synchronized(array) {
			temp = array.toByteArray();
			array.reset();
		}

		return temp;
	}	


	//copy content from an InputStream to an OutputStream
	public static void copy(InputStream in, OutputStream out){

		try {
			int num;
			byte[] buffer = new byte[BUFFER_SIZE];
			// A zero-byte read keeps looping; only -1 ends the stream.
			while((num = in.read(buffer)) > -1)
				synchronized(out) {
					out.write(buffer, 0, num);
				}
			// An IOException is only printed, after which both streams are still closed.
			synchronized(out) {
				out.flush();
			}
		} catch (IOException io) {
			System.out.println(io.getMessage());
		}

		try {
			in.close();
		} catch (IOException io) {
			System.out.println(io.getMessage());
		}      

		try {
			out.close();
		} catch (IOException io) {
			System.out.println(io.getMessage());
		}
	}

	//copy content from a Reader to a Writer
	public static void copy(Reader in, Writer out){

		try {
			int num;
			char[] chars = new char[BUFFER_SIZE];
			while((num = in.read(chars)) > -1)
				synchronized(out) {
					out.write(chars, 0, num);
				}
			synchronized(out) {
				out.flush();
			}
		} catch (IOException io) {
			System.out.println(io.getMessage());
		}

		try {
			out.close();
		} catch (IOException io) {
			System.out.println(io.getMessage());
		}
		try {
			in.close();
		} catch (IOException io) {
			System.out.println(io.getMessage());
		}

	}
}
