package com.evrivo.core;

import android.content.Context;

import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;

/*! This class provides access to actual morphology base cores.
 */
public class Morphology {
	final static char[] separators = {' ', '-', '.', '\\', '|','/','[',']',';',':',','};
	private String primaryDataPath;
	private String secondaryDataPath;
	private String dictionaryPath;

	private Morphology$MorphoBase base;

	public Morphology(Context context, String dictionaryPath) 
	{
		// The one-argument constructor creates base. The linked base is created here, and the two
		// bases point at each other.
		this(dictionaryPath);
		
		primaryDataPath = context.getString(R.string.morph_name);
		secondaryDataPath = context.getString(R.string.linked_morph_name);

		Morphology$MorphoBase linkedBase = new Morphology$MorphoBase(this);
		base.linkedBase = linkedBase;
		base.ready = false;
		// An empty resource name means no primary base. Its core is set to null, so lookup returns
		// null and isUsable is false.
		if (primaryDataPath.compareTo("") != 0) 
		{
			try 
			{
				base.core.open(dictionaryPath, primaryDataPath, new sldPRCFile());
				base.ready = true;
			}
			catch (sldException ex)
			{
				// A failed open keeps the core object but leaves ready false.
				ex.printStackTrace();
			}
		}
		else
		{
			base.core = null;
		}
		
		// Open linked base
		linkedBase.linkedBase = base;
		linkedBase.ready = false;
		if (secondaryDataPath.compareTo("") != 0)
		{
			try
			{
				linkedBase.core.open(dictionaryPath, secondaryDataPath, new sldPRCFile());
				linkedBase.ready = true;
			}
			catch (sldException ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			linkedBase.core = null;
		}
	}

	public Morphology(String dictionaryPath) 
	{
		this.dictionaryPath = dictionaryPath;
		base = new Morphology$MorphoBase(this);
	}

	public final void releaseCores()
	{
		// Nothing is closed unless the morphology files were recorded as present.
		if (!ClientState.isMorphologyFilesPresent())
			return;

		if (base.core != null)
		{
			try
			{
				base.core.close();
			}
			catch (sldExceptionResource ex)
			{
				ex.printStackTrace();
			}
		}

		// linkedBase is null when the base was built by the one-argument constructor.
		if (base.linkedBase != null && base.linkedBase.core != null)
		{
			try
			{
				base.linkedBase.core.close();
			}
			catch (sldExceptionResource ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public final Morphology$MorphoBase getBase() {
		return base;
	}
}
