/*
 * Reads the sound base's rate and records at open, finds a word's index by scanning the records,
 * and builds a sound's tones into a WAV file when asked. The index-to-record map filled at open
 * serves writeSound, writeWordSound and getSoundData, so open must come first. close empties the
 * map and closes the PRC file.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.core.sldPRCFile;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.AccentRemover;
import com.evrivo.sound.SoundData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/*! The app's own sound core, used when the native library is absent. It reads the sound base
 * <name>.prc (the format of sldPRCFile): "@7 tag" gives the base's language tag, "@rate N" the
 * sampling frequency in Hz, and each record is "index<TAB>word<TAB>tones": the sound's index
 * (the entry's sound index in the dictionary, which is its place in its word list), the word, and
 * space-separated "hz:ms" tones (0 hz is silence). A sound is written as a 16-bit mono PCM WAV file with the
 * usual 44-byte header.
 */
public class JavaSoundCore implements ISoundCore
{
	/**
	 * The RIFF, fmt and data chunk headers of a PCM file take 44 bytes before the samples.
	 */
	private static final int HEADER_SIZE = 44;
	private sldPRCFile file;
	private final AccentRemover accentRemover = new AccentRemover();
	private int rate;
	private final HashMap<Integer, String[]> sounds = new HashMap<Integer, String[]>();

	@Override
	public void open(String dictionaryPath, String name, sldTranslatorListener[] listeners, sldPRCFile file) throws sldException
	{
		file.open(dictionaryPath, name);
		this.file = file;
		try
		{
			// A missing rate text and a non-numeric index both throw NumberFormatException, which
			// is reported as a malformed base. When an index repeats, its last record wins.
			rate = Integer.parseInt(file.getText("rate"));
			sounds.clear();
			for (String[] record : file.getRecords())
				sounds.put(Integer.valueOf(record[0]), record);
		}
		catch (NumberFormatException ex)
		{
			throw new sldExceptionResource("Malformed sound base " + name);
		}
	}

	@Override
	public int findSound(String word) throws IOException
	{
		String key = accentRemover.removeAccents(word);
		// A linear scan that strips accents from both sides, where the first matching record wins.
		for (String[] record : file.getRecords())
		{
			if (accentRemover.removeAccents(record[1]).equals(key))
				return Integer.parseInt(record[0]);
		}
		return -1;
	}

	@Override
	public void writeSound(int index, String path) throws sldExceptionResource, IOException
	{
		if (!sounds.containsKey(index))
			throw new sldExceptionResource("No sound " + index);
		write(sounds.get(index), path);
	}

	@Override
	public void writeWordSound(String word, String path) throws IOException
	{
		int index = findSound(word);
		if (index == -1)
			throw new FileNotFoundException("No sound for " + word);
		write(sounds.get(index), path);
	}

	private void write(String[] record, String path) throws IOException
	{
		if (record.length < 3)
			throw new IOException("No tones for " + record[1]);
		String[] tones = record[2].trim().split(" +");
		int samples = 0;
		for (String tone : tones)
			samples += rate * Integer.parseInt(tone.substring(tone.indexOf(':') + 1)) / 1000;

		ByteBuffer wav = ByteBuffer.allocate(HEADER_SIZE + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF chunk size is 36 plus the data bytes, which is the file length less the 8-byte
		// RIFF header.
		wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVEfmt ".getBytes("US-ASCII"));
		// The fmt chunk is 16 bytes: format 1 (PCM), 1 channel, the rate, a byte rate of rate × 2
		// and a block align of 2 for 16-bit mono samples.
		wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
			.putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes("US-ASCII")).putInt(samples * 2);
		for (String tone : tones)
		{
			int colon = tone.indexOf(':');
			int hz = Integer.parseInt(tone.substring(0, colon));
			int count = rate * Integer.parseInt(tone.substring(colon + 1)) / 1000;
			for (int i = 0; i < count; i++)
				wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
		}

		// Written aside and renamed, so a waiting reader never sees a part of the file.
		File target = new File(path);
		File part = new File(path + ".part");
		FileOutputStream out = new FileOutputStream(part);
		try
		{
			out.write(wav.array());
		}
		finally
		{
			out.close();
		}
		// If the rename fails, the .part file stays and an IOException is thrown.
		if (!part.renameTo(target))
			throw new IOException("Cannot write " + path);
	}

	@Override
	public SoundData getSoundData(int index) throws sldExceptionResource, IOException
	{
		if (!sounds.containsKey(index))
			throw new sldExceptionResource("No sound " + index);
		// Only the index's presence is checked, since every sound of the base has the same rate.
		return new SoundData(rate);
	}

	@Override
	public IDictionaryInfo getDictionaryInfo()
	{
		return file;
	}

	@Override
	public void close() throws sldExceptionResource
	{
		sounds.clear();
		if (file != null)
			file.close();
	}
}
