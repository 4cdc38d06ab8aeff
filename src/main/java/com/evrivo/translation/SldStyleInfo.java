/*
 * Holds one dictionary text style, filled through its setters, and renders it as the body of a CSS
 * rule. HTMLBuilder.buildStyleSheets prefixes that body with a class name for each style index.
 * On/off attributes are ints where only 1 counts as set. Colours are written as hex, and sizes
 * either relative to the user's font size or in scaled points.
 */
package com.evrivo.translation;

import com.evrivo.core.ClientState;
import com.evrivo.core.Utils;

public class SldStyleInfo
{
  public enum ESldTextDirectionEnum { LeftToRight, RightToLeft, Neutral }

  private int styleUsage;
  private boolean visible;
  private int level;
  private int fontName;
  private int fontFamily;
  private int bold;
  private int italic;
  private int underline;
  private int strikethrough;
  private int color;
  private int backgroundColor;
  private int textSize;
  private int styleMetaType;
  private int colorAlpha;
  private int backgroundColorAlpha;
  /**
   * Language number that HTMLBuilder.addBlock converts to a language index for each block.
   */
  private int language;

  public void setStyleUsage(int value)
  {
    this.styleUsage = value;
  }

  public void setVisible(boolean value)
  {
    this.visible = value;
  }

  public void setLevel(int value)
  {
    this.level = value;
  }

  public void setFontName(int value)
  {
    this.fontName = value;
  }

  public void setFontFamely(int value)
  {
    this.fontFamily = value;
  }

  public void setBold(int value)
  {
    this.bold = value;
  }

  public void setItalic(int value)
  {
    this.italic = value;
  }

  public void setUnderline(int value)
  {
    this.underline = value;
  }

  public void setStrikethrough(int value)
  {
    this.strikethrough = value;
  }

  public void setColor(int value)
  {
    this.color = value;
  }

  public void setBackgroundColor(int value)
  {
    this.backgroundColor = value;
  }

  public void setTextSize(int value)
  {
    this.textSize = value;
  }

  public void setStyleMetaType(int value)
  {
    this.styleMetaType = value;
  }

  public void setColorAlpha(int value)
  {
    this.colorAlpha = value;
  }

  public void setBackgroundColorAlpha(int value)
  {
    this.backgroundColorAlpha = value;
  }

  public void setLanguage(int value)
  {
    this.language = value;
  }

  private boolean isStrikethrough()
  {
    return this.strikethrough == 1;
  }

  public int getColor()
  {
    return this.color;
  }

  public boolean isItalic()
  {
    return this.italic == 1;
  }

  public int getBackgroundColor()
  {
    return this.backgroundColor;
  }

  public final int getLanguage() {
	    return this.language;
  }
  
  public final boolean isBold() {
    return this.bold == 1;
  }

  public final boolean isUnderline() {
    return this.underline == 1;
  }

  public final int getLevel()
  {
    return this.level;
  }

  public final int getTextSize() {
    return this.textSize;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    // Colour 0xFF0000 becomes "color :#FF0000;", and values below 0x100000 are zero-padded to six
    // digits.
    builder.append("{\n").append("\tcolor :#").append(String.format("%06X", new Object[] { Integer.valueOf(getColor() ) })).append(";\n");
    int background = getBackgroundColor();
    // -1 means transparent. Any other value is written as hex like the colour above.
    builder.append("\tbackground-color : ").append(background == -1 ? "transparent" : "#" + String.format("%06X", new Object[] { Integer.valueOf(background) })).append(";\n");
    if (isBold())
      builder.append("\tfont-weight: bold;\n");
    if (isItalic())
      builder.append("\tfont-style: italic;\n");
    int default_font_size = ClientState.getFontSize();
    // Relative sizes scale the user's font size: at 100 the small size is 75 and the large 130,
    // both written as percentages.
    int small_font_size = (int)(default_font_size * 0.75D);
    int large_font_size = (int)(default_font_size * 1.3D);

    builder.append("\tfont-size: ");
    // 0, 1 and 2 are relative sizes; any other value is an absolute size in points
    switch (getTextSize()) {
    case 0:
      builder.append(default_font_size).append("%;\n");
      break;
    case 1:
      builder.append(small_font_size).append("%;\n");
      break;
    case 2:
      builder.append(large_font_size).append("%;\n");
      break;
    default:
      // Any other value is scaled by Utils.getFontScale and truncated; for example, size 10 at
      // scale 1.5 gives 15pt.
      builder.append((int)(getTextSize() * Utils.getFontScale())).append("pt;");
      break;
    }
     // Level 1 lowers the text as a subscript and 2 raises it as a superscript; any other level
     // adds no vertical-align.
     switch (getLevel()) {
    case 0:
    default:
      break;
    case 1:
      builder.append("\tvertical-align: sub;\n");
      break;
    case 2:
      builder.append("\tvertical-align: super;\n");
      break;

    }
    // Both flags together yield "text-decoration: underline line-through;". With neither, "none"
    // is written.
    if ((isUnderline()) || (isStrikethrough()))
    {
      builder.append("\ttext-decoration:");
      if (isUnderline())
        builder.append(" underline");
      if (isStrikethrough())
        builder.append(" line-through");
      builder.append(";\n");
    }
    else {
      builder.append("\ttext-decoration: none;\n");
    }
    builder.append("}\n");

    return builder.toString();
  }
}
