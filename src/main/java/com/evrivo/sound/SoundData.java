package com.evrivo.sound;

/*! What a sound base tells about one sound: its sampling frequency in Hz. */
public class SoundData
{
	public int freq;

	public SoundData(int freq)
	{
		this.freq = freq;
	}
}
