package com.evrivo.translation;

import com.evrivo.translation.blocks.BaseBlockAbstract;

import java.util.ArrayList;

/**
 * Chains a page's blocks through next in the order they come. A block with FLAG_OPEN becomes the
 * parent of the blocks after it until a FLAG_CLOSE block, which only ends that level.
 */
public class BlockContainer {
	private BaseBlockAbstract first;
	private BaseBlockAbstract last;
	private final ArrayList<BaseBlockAbstract> open = new ArrayList<BaseBlockAbstract>();

	public final synchronized void add(BaseBlockAbstract block) {
		if ((block.flags & BaseBlockAbstract.FLAG_CLOSE) != 0) {
			// closes the innermost open block of the same type and all levels inside it
			for (int i = open.size() - 1; i >= 0; i--) {
				if (open.get(i).type == block.type) {
					while (open.size() > i)
						open.remove(open.size() - 1);
					break;
				}
			}
			return;
		}
		block.next = null;
		block.parent = open.isEmpty() ? null : open.get(open.size() - 1);
		if (last == null)
			first = block;
		else
			last.next = block;
		last = block;
		if ((block.flags & BaseBlockAbstract.FLAG_OPEN) != 0)
			open.add(block);
	}

	public final BaseBlockAbstract getFirstBlock() {
		return first;
	}

	public final synchronized void release() {
		first = null;
		last = null;
		open.clear();
	}
}
