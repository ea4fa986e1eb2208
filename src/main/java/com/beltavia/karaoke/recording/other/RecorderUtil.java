/*
 * Starts a recording session on a RecorderModel by giving it a timestamp-based session id and then
 * creating its file manager.
 */
package com.beltavia.karaoke.recording.other;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecorderUtil
{
	public static void createRecordingSession(RecorderModel recorderModel)
	{
		// A null model is ignored. The id is set before createFileManager so that the manager can
		// use it.
		if (recorderModel != null)
		{
			String sessionId = createRecordingSessionId();

			recorderModel.setSessionId(sessionId);
			recorderModel.createFileManager();
		}
	}

	/**
	 * Formats the current local time as a four-digit year, month and day separated by dots, an
	 * underscore, then hours, minutes and seconds. Two sessions started within the same second get
	 * the same id.
	 */
	public static String createRecordingSessionId()
	{
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
		return sdf.format(date);
	}
}
