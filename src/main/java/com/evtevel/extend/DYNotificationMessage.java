package com.evtevel.extend;

import java.io.Serializable;

/**
 * One local notification, handed from the game to DYNotificationService in a Bundle.
 * _notifTime is in seconds since 1970.
 */
public class DYNotificationMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public int _tag;
	public String _title;
	public String _message;
	public long _notifTime;
	public int _repeatType;
	public boolean _bUseSound;
	public String _soundPath;

	public DYNotificationMessage() {
	}

	public DYNotificationMessage(String title, String message, long notifTime, int repeatType, boolean useSound, String soundPath, int tag) {
		_title = title;
		_message = message;
		_notifTime = notifTime;
		_repeatType = repeatType;
		_bUseSound = useSound;
		_soundPath = soundPath;
		_tag = tag;
	}
}
