/*
 * Holds granted flags for audio recording, camera and external read and write access. All start as
 * false. PermissionManager.requestGroupPermissions sets the audio and camera flags on the instance
 * owned by RecorderModel.
 */
package com.beltavia.karaoke.recording.other;

public class RecorderPermissions
{
	private boolean audioRecordGranted;
	private boolean cameraGranted;
	private boolean externalReadGranted;
	private boolean externalWriteGranted;

	public boolean isAudioRecordGranted()
	{
		return audioRecordGranted;
	}

	public boolean isCameraGranted()
	{
		return cameraGranted;
	}

	public boolean isExternalReadGranted()
	{
		return externalReadGranted;
	}

	public boolean isExternalWriteGranted()
	{
		return externalWriteGranted;
	}

	public void setAudioRecordGranted(boolean audioRecordGranted)
	{
		this.audioRecordGranted = audioRecordGranted;
	}

	public void setCameraGranted(boolean cameraGranted)
	{
		this.cameraGranted = cameraGranted;
	}

	public void setExternalReadGranted(boolean externalReadGranted)
	{
		this.externalReadGranted = externalReadGranted;
	}

	public void setExternalWriteGranted(boolean externalWriteGranted)
	{
		this.externalWriteGranted = externalWriteGranted;
	}
}
