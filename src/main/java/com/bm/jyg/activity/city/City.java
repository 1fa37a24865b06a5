/*
 * Holds one row of the city picker, either a city or a section header. Rows sort by section
 * letter, with the '#' group after all others, and within a section by pinyin.
 */
package com.bm.jyg.activity.city;

/**
 * 城市选择列表的一行：type 0 为城市，type 1 为字母分组标题。letter 为拼音首字母缩写，
 * firstLetter 为分组字母（A-Z 或 #）。排序按分组字母（# 在最后），再按拼音。
 */
public class City implements Comparable<City>
{
	private String id;
	private String name;
	private String pinyin;
	private String letter;
	private String firstLetter;
	int type;

	public City()
	{
	}

	public City(String id, String name, String pinyin, String letter, String firstLetter, int type)
	{
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
		this.letter = letter;
		this.firstLetter = firstLetter;
		this.type = type;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPinyin()
	{
		return pinyin;
	}

	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}

	public String getLetter()
	{
		return letter;
	}

	public void setLetter(String letter)
	{
		this.letter = letter;
	}

	public String getFirstLetter()
	{
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter)
	{
		this.firstLetter = firstLetter;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public int compareTo(City another)
	{
		// Any '#' row sorts after every non-'#' row, whatever its pinyin. For example, firstLetter
		// '#' against 'Z' returns 1.
		boolean other = "#".equals(firstLetter);
		boolean anotherOther = "#".equals(another.firstLetter);
		if (other != anotherOther)
		{
			return other ? 1 : -1;
		}
		// String.valueOf turns a null letter or pinyin into the text "null", so null fields do not
		// throw here and sort as that word.
		int c = String.valueOf(firstLetter).compareTo(String.valueOf(another.firstLetter));
		if (c != 0)
		{
			return c;
		}
		// Within the same letter, pinyin breaks the tie. For example, "baoding" sorts before
		// "beijing".
		return String.valueOf(pinyin).compareTo(String.valueOf(another.pinyin));
	}
}
