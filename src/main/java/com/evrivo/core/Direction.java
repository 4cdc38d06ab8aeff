/*
 * Holds a source and target Language pair, built from ids, Language values or a code string, and
 * renders it in short, display or full codes joined by "-".
 */
package com.evrivo.core;

public final class Direction implements java.io.Serializable
{
	private Language from;
	private Language to;
	
	public Direction(int from, int to)
	{
		this.from = Language.fromId(from);
		this.to = Language.fromId(to);
	}
	
	public Direction(Language from, Language to)
	{
		this.from = from;
		this.to = to;
	}	
	
	public Direction(String direction) {
		
        // Parsing depends only on length: 5 as two short codes around a separator, 8 as two
        // 4-character codes, 9 as two 4-character codes around a separator; any other length
        // leaves both languages null.
        if(direction.length() == 5) { // xx-yy
        	from = Language.fromShortCode(direction.substring(0, 2));
        	to = Language.fromShortCode(direction.substring(3, 5));
        } else
            if(direction.length() == 8) // xxxxyyyy
            {
            	from = Language.fromCode(direction.substring(0, 4));
            	to = Language.fromCode(direction.substring(4, 8));
            } else
                if(direction.length() == 9) // xxxx-yyyy
                {
                	from = Language.fromCode(direction.substring(0, 4));
                	to = Language.fromCode(direction.substring(5, 9)); 
                }
	}
	
	public final String toCode()
	{
		return from.getShortCode() + "-" + to.getShortCode();
	}
	
	public final String toDisplayCode()
	{
		return from.getDisplayCode() + "-" + to.getDisplayCode();
	}

	public final Language getFrom()
	{
		return from;
	}
	
	public final Language getTo()
	{
		return to;
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof Direction))
			return false;
		Direction other = (Direction) obj;
		// Languages are compared by reference; hashCode uses their tags, so equal directions hash
		// alike.
		return other.from == from && other.to == to;
	}
	
	@Override
	public final int hashCode()
	{
		return (from.getTag()+"-"+to.getTag()).hashCode();
	}
	
	@Override
	public final String toString()
	{
		return from.getCode()+"-"+to.getCode();
	}
}
