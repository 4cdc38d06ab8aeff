/*
 * Base formatter that holds the block container and, on finish, releases it if present; subclasses
 * supply prepare and process.
 */
package com.evrivo.translation.formatter;

import com.evrivo.translation.BlockContainer;

public abstract class BaseFormatter implements IFormatter {
	protected BlockContainer container;
	public BaseFormatter(BlockContainer blockContainer) {
		container = blockContainer;
	}
	
	public abstract void prepare();
	public abstract void process();
	public void finish() {
		if (container != null)
			container.release();
	}
}
