/*
 * Keeps the ids of liked news in a list that is loaded from the praise file when the instance is
 * created and rewritten in full after every change. add moves an id to the end of the list, query
 * checks membership, and deleteFile removes the file and empties memory.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.MLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 记录已点赞的新闻id，并保存到本地文件
 */
public class NewsPraiseManager 
{
	private ArrayList<String> praiseList;
	public static NewsPraiseManager newsPraiseManager = null;

	/**
	 * A missing or unreadable file gives null from getSyn, which setPraiseList turns into an empty
	 * list.
	 */
	public NewsPraiseManager()
	{
		setPraiseList (getSyn());
	}
	public void clear()
	{
		praiseList.clear();
	}

	static public NewsPraiseManager getInstance()
	{
		if ( newsPraiseManager == null )
		{
			newsPraiseManager = new NewsPraiseManager();
		}
		return newsPraiseManager;
	}

	private void setPraiseList ( ArrayList<String> list )
	{
		if ( list == null )
		{
			if ( praiseList == null )
			{ 
				praiseList = new ArrayList<String>();
			}
			else
			{
				clear();
			}
		}
		else
		{ 
			praiseList = list;		
		}
	}

	public void init ( ArrayList<String> list )
	{
		setPraiseList ( list );
		// Persists the replaced list right away so the file matches memory.
		Syn ();
	}

	public void add( String id )
	{
		if ( !CheckUtils.isEmptyStr( id ) )
		{
			Iterator<String> array = praiseList.iterator();
			// Removes every existing copy of id, stepping i back after each removal so the shifted
			// element is not skipped. The id is then appended once, so repeated likes never
			// duplicate it; for example [a, b, a] plus a becomes [b, a].
			for ( int i = 0 ; array.hasNext() && i < praiseList.size (); i++ )
			{
				String tempId =	praiseList.get(i);			
				if ( tempId != null && CheckUtils.isEmptyStr ( tempId ) == false )
				{
					if ( tempId.equals( id )  )
					{
						praiseList.remove(i);
						i--;
					}
				}
			}
			praiseList.add ( id );
			MLog.s ( "我被点赞了————————————————————————" );
			Syn ();
		}
	}

	public boolean query(String id)
	{
		if ( CheckUtils.isNoEmptyStr( id ) == true 
				&& praiseList != null  )
		{
			for(String tempId :praiseList )
			{
				if ( CheckUtils.isNoEmptyStr( tempId ) && CheckUtils.isNoEmptyStr( id ) 
						&& tempId.equals( id ) == true )
				{
					MLog.s ( "id我被点赞了————————————————————————" + id );
					return true;
				}
			}
		}
		return false;
	}

	public boolean Syn ()
	{
		String path  =FileUtils.getPraiseFilePath();
        // Writes the whole list each time; the return value is always false.
        FileUtils.serializeObject(path, praiseList);
		return false;
	}

	public ArrayList<String> getSyn ()
	{
		String path = FileUtils.getPraiseFilePath();
        return (ArrayList<String>) FileUtils.unserializeObject(path);
	}

	public void deleteFile()
	{
		String filePath = FileUtils.getPraiseFilePath();
        FileUtils.delFile(filePath);
		clear ();
	}

}
