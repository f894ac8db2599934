/*
 * Carries one command as a serializable value: an int command code, a status that starts as OK,
 * and a serializable payload. The constants OK through TIMEOUT are status values 0 to 4, and the
 * annotation writer stores ERROR through its manager. toString shows the command and data but not
 * the status.
 */
package de.galranex.vip.contentviewer.manager.net;

import java.io.Serializable;

public class Request implements Serializable
{
	public static final int OK = 0;
	public static final int MORE = 1;
	public static final int ERROR = 2;
	public static final int WARNING = 3;
	public static final int TIMEOUT = 4;

	private static final long serialVersionUID = -2539210253498512498L;

	private int command;
	private int status = OK;
	private Serializable cmdData;

	public Request () {
	}

	public void setStatus(int stat) {
		this.status = stat;
	}

	public void setCommand(int cmd) {
		this.command = cmd;
	}

	public void setData(Serializable data) {
		cmdData = data;
	}

	public int getCommand()   { return command; }
	public int getStatus()    { return status; }
	public Serializable getData()      { return cmdData; }

	public String toString() {
		return "Request[command=" + command + ", data=" + cmdData + "]";
	}

	protected void finalize() {
		cmdData = null;
	}
}
