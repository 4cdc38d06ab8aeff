/*
 * Plays sound through one shared instance: play hands a file descriptor, Uri or path string to a
 * fresh MediaPlayer, and playPcm writes raw 16-bit mono samples to an AudioTrack. The prepared
 * listener starts only the current player, while the completion and error listeners release the
 * finished player and clear the field if it is still current. writeTempFile turns an in-memory
 * clip into a descriptor that play accepts.
 */
package com.evrivo.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Player
{
	private static Player instance = null;
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	private int volume;
	private AudioTrack audioTrack;

	private Player(Context context)
	{
		audioManager = (AudioManager) context.getSystemService(
			Context.AUDIO_SERVICE);
		volume = audioManager. getStreamVolume(AudioManager.STREAM_MUSIC);		
	}
	
	public static Player getInstance(Context context)
	{
		// Created on the first call with that call's context; later calls ignore their context.
		if(instance == null)
			instance = new Player(context);
		
		return instance;
	}
	
	public static FileDescriptor writeTempFile(Context ctxt, byte[] buffer) throws IOException
	{
		File tmpFile = File.createTempFile("temp", "mp3", ctxt.getCacheDir());
		tmpFile.deleteOnExit();
		BufferedOutputStream bos = 
			new BufferedOutputStream(new FileOutputStream(tmpFile));
		bos.write(buffer);
		bos.close();
		// The file is written and closed before a read descriptor is opened on it, so the player
		// sees the whole clip.
		return new FileInputStream(tmpFile).getFD();
	}
	
	protected static void releasePlayer(MediaPlayer player)
	{
		if(player != null)
		{
			try
			{
				player.stop();
				player.release();
			}
			catch (IllegalStateException ex)
			{
				Log.w("MediaPlayer", "MediaPlayer IllegalStateException: " + ex);
				player.release();
			}
		}
	}
	
	public final void play(Context context, Object source) throws IOException
	{
		if (source == null)
			return;
		
		if (mediaPlayer != null)
		{
			try
			{
				// A clip that is still playing is not interrupted; the new request is dropped.
				if(mediaPlayer.isPlaying())
					return;
				
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			catch (IllegalStateException illegalEx)
			{
				// If isPlaying or stop throws IllegalStateException, the old player is still
				// released.
				mediaPlayer.release();
			}
		}

		mediaPlayer = new MediaPlayer();
		if (mediaPlayer != null)
		{
			mediaPlayer.setVolume(volume, volume);
			if (source instanceof FileDescriptor)
				mediaPlayer.setDataSource((FileDescriptor) source);
			else if (source instanceof Uri)
				mediaPlayer.setDataSource(context, (Uri) source);
			else
				mediaPlayer.setDataSource(source.toString());

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
			mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
			mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
			// prepare blocks until the source is ready; playback starts in onPrepared, not here.
			mediaPlayer.prepare();
		}
	}

	public final synchronized void playPcm(byte[] pcmData, int sampleRate)
	{
		if(pcmData != null)
		{
			// The previous clip's track is released before a new one is made.
			if (audioTrack != null)
				audioTrack.release();
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, pcmData.length, AudioTrack.MODE_STREAM);

			audioTrack.setStereoVolume(1, 1);
			audioTrack.play();
			// play comes before write because in stream mode written samples are consumed as they
			// arrive; stop afterwards lets the written data finish playing.
			audioTrack.write(pcmData, 0, pcmData.length);
			audioTrack.stop();
		}
	}

	/*! Starts playback once the media player has prepared its source. */
	static final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
	{
		private final Player player;

		PlayerPreparedListener(Player player)
		{
			this.player = player;
		}

		@Override
		public void onPrepared(MediaPlayer mp)
		{
			// A late callback from a player that play has since replaced does not start it.
			if (player.mediaPlayer == mp)
				mp.start();
		}
	}

	/*! Releases the media player when its sound has played to the end. */
	static final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
	{
		private final Player player;

		PlayerCompletionListener(Player player)
		{
			this.player = player;
		}

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			player.release(mp);
		}
	}

	/*! Releases the media player when it reports an error; the error is handled here. */
	static final class PlayerErrorListener implements MediaPlayer.OnErrorListener
	{
		private final Player player;

		PlayerErrorListener(Player player)
		{
			this.player = player;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			Log.w("MediaPlayer", "MediaPlayer error " + what + ", " + extra);
			player.release(mp);
			return true;
		}
	}

	private synchronized void release(MediaPlayer mp)
	{
		// The field is cleared only when mp is still current, so a newer player set by play is
		// kept; mp is released either way.
		if (mediaPlayer == mp)
			mediaPlayer = null;
		releasePlayer(mp);
	}
}
