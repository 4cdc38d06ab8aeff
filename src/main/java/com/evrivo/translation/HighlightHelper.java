/*
 * Marks translation blocks that match search words so they can be drawn highlighted. highlight
 * walks the block chain from firstBlock and compares each word with every searchable block's text,
 * ignoring case through the dictionary. A match highlights that block and the run of searchable
 * text blocks right after it.
 */
package com.evrivo.translation;

import android.text.TextUtils;

import com.evrivo.core.Dictionary;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.blocks.BaseBlockAbstract.StyledBlockType;
import com.evrivo.translation.blocks.TextBlock;
import com.evrivo.translation.formatter.TranslationFormatter;

import java.util.Iterator;
import java.util.List;

public class HighlightHelper
{
  private HTMLBuilder htmlBuilder;
  private TranslationFormatter formatter;

  public HighlightHelper(HTMLBuilder htmlBuilder, TranslationFormatter formatter)
  {
    this.htmlBuilder = htmlBuilder;
    this.formatter = formatter;
  }

  public final void highlight(List words, BaseBlockAbstract firstBlock)
  {
    // Nothing happens for an empty word list, or when the current word has no search key.
    if (!words.isEmpty())
    {
      Dictionary dictionary = this.htmlBuilder.getDictionary();
      String wordKey = this.htmlBuilder.getWordKey();
      if (!TextUtils.isEmpty(wordKey))
      {
        BaseBlockAbstract block = firstBlock;
        while (true)
        {
          if (block == null)
            return;
          if (block.searchable)
          {
            Iterator iterator = words.iterator();
            while(iterator.hasNext()) {
              String word = (String)iterator.next();
              // Each searchable block is read as a TextBlock, so only text blocks may be marked
              // searchable.
              String blockText = TranslationFormatter.getText((TextBlock)block, false);
              if (!TextUtils.isEmpty(blockText))
              {
                int result = dictionary.compareIgnoreCase(word, blockText);
                if (result == 0)
                {
                  block.highlighted = true;
                  // extend the highlight over the following searchable text blocks
                  BaseBlockAbstract following = block;
                  // The run starts with the matching block itself and stops at the first block
                  // that is not searchable text, or at the end of the chain.
                  while (following != null)
                  {
                    if ((following.type != BaseBlockAbstract.StyledBlockType.BlockTypeText) || (!following.searchable))
                      break;
                    following.highlighted = true;
                    following = following.next;
                  }

                }
              }
            }
          }
          block = block.next;
        }
      }
    }
  }
}
