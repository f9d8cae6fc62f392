/*
 * Caches news channels (TopChannel) in the info_channel SQLite table and reads them back, and
 * fetches channel lists from the web through BaseManager.getWebList with a NewsInfoChannelHandler.
 * Saving upserts each channel by id inside one transaction. Reading returns either every row or
 * only the rows matching a selected flag and a parent id, and infoParseCursor rebuilds each
 * object. Every database access holds the BaseManager class lock, so the reads and writes here
 * never interleave. The selected state is stored as the text "1" or "0" and turned back into a
 * boolean on read.
 */
package com.selratra.fupin.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selratra.fupin.entry.TopChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager extends BaseManager {

	private static ChannelManager manager = null;

    /**
     * Lazily creates the single instance; being synchronized, concurrent first calls still create
     * only one object.
     */
    public static synchronized ChannelManager getInstance() {
		if (manager == null) {
			manager = new ChannelManager();
		}
		return manager;
	}
	
	/**
	 * needUnCompress is passed straight to getWebList, and the handler decides how the response
	 * becomes TopChannel objects.
	 */
	public List<TopChannel> getInfoChannelByWeb(String url,boolean needUnCompress) {
		return getWebList(url, needUnCompress, new NewsInfoChannelHandler());
	}

	public void saveInfoChannelListByDB(List<TopChannel> newsList) {

		// Takes the same monitor as both read methods, so a reader on another thread waits until
		// the whole batch is committed or rolled back.
		synchronized (BaseManager.class) {
			SQLiteDatabase db = getDBWriter();
			try {
				// All rows share one transaction: if any step throws, setTransactionSuccessful is
				// skipped and endTransaction rolls back every row written in this call.
				db.beginTransaction();
				TopChannel news = null;
				ContentValues values = null;
				int size = newsList.size();
				for (int i = 0; i < size; i++) {
					news = newsList.get(i);
					values = new ContentValues();
					values.put("id", news.getId());
					values.put("parent_id", news.getParent_id());
					values.put("name", news.getName());
					values.put("name_extend", news.getName_extend());
					values.put("e_name", news.getE_name());
					values.put("avatar", news.getAvatar());
					values.put("click_avatar", news.getClick_avatar());
					values.put("is_child", news.getIs_child());
					values.put("redirect_type", news.getRedirect_type());
					values.put("menu_type", news.getMenu_type());
					values.put("children_show_type", news.getMenu_children_show_type());
					values.put("timestamp", news.getTimestamp());
					
					// Stored as text; infoParseCursor treats only "1" as selected.
					if(news.isSelected()){
						values.put("is_selected", "1");
					}else{
						values.put("is_selected", "0");
					}
					// Looks up the id to choose update or insert: an id already stored is
					// overwritten in place, and a new id gets a fresh row. If the list holds the
					// same id twice, the later entry overwrites the earlier one, so the last one
					// wins.
					Cursor cursor = db.query("info_channel", null,
							"id=?",
							new String[]{news.getId()}, null, null, null);
					if (cursor != null && cursor.getCount() >= 1) {
						db.update("info_channel", values,
								"id=?",
								new String[]{news.getId()});

					} else {
						db.insert("info_channel", null, values);
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				// endTransaction runs only while the handle is still open.
				if (db.isOpen()) {
					db.endTransaction();
				}
			}
		}

	}

	/**
	 * Returns all stored channels in the order the query yields them. On an exception it returns
	 * the rows read so far, so the result is never null but may be empty.
	 */
	public List<TopChannel> getInfoListByDB() {
		Cursor cursor = null;
		List<TopChannel> newsList = new ArrayList<TopChannel>();
		synchronized (BaseManager.class) {
			try {
				SQLiteDatabase db = getDBReader();
				cursor = db.query("info_channel",
						new String[]{"id",
								"parent_id",
								"name",
								"name_extend",
								"e_name",
								"avatar",
								"click_avatar",
								"is_child",
								"redirect_type",
								"menu_type",
								"children_show_type",
								"timestamp",
								"is_selected"}, null, null,
								null, null, null);
				while (cursor.moveToNext()) {
					TopChannel news = infoParseCursor(cursor);
					newsList.add(news);
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return newsList;
	}

	/**
	 * Both arguments are bound as text, so isSelected must be "1" or "0" to match the stored flag.
	 * For example, ("1", "5") returns the selected channels whose parent_id is "5".
	 */
	public List<TopChannel> getInfoListByDB(String isSelected,String parentId) {
		Cursor cursor = null;
		List<TopChannel> newsList = new ArrayList<TopChannel>();
		synchronized (BaseManager.class) {
			try {
				SQLiteDatabase db = getDBWriter();
				cursor = db.query("info_channel",
						new String[]{"id",
								"parent_id",
								"name",
								"name_extend",
								"e_name",
								"avatar",
								"click_avatar",
								"is_child",
								"redirect_type",
								"menu_type",
								"children_show_type",
								"timestamp",
								"is_selected"},
								"is_selected = ? and parent_id = ?",
										new String[]{isSelected, parentId}, null, null, null);

				while (cursor.moveToNext()) {
					TopChannel news = infoParseCursor(cursor);
					newsList.add(news);
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return newsList;
	}

	/**
	 * Columns are looked up by name, so the order of the projection does not matter. Any
	 * is_selected value other than "1", null included, gives an unselected channel.
	 */
	private TopChannel infoParseCursor(Cursor cursor) {
		TopChannel news = new TopChannel();
		news.setId(cursor.getString(cursor.getColumnIndex("id")));
		news.setParent_id(cursor.getString(cursor.getColumnIndex("parent_id")));
		news.setName(cursor.getString(cursor.getColumnIndex("name")));
		news.setName_extend(cursor.getString(cursor.getColumnIndex("name_extend")));
		news.setE_name(cursor.getString(cursor.getColumnIndex("e_name")));
		news.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
		news.setClick_avatar(cursor.getString(cursor.getColumnIndex("click_avatar")));
		news.setIs_child(cursor.getString(cursor.getColumnIndex("is_child")));
		news.setRedirect_type(cursor.getString(cursor.getColumnIndex("redirect_type")));
		news.setMenu_type(cursor.getString(cursor.getColumnIndex("menu_type")));
		news.setMenu_children_show_type(cursor.getString(cursor.getColumnIndex("children_show_type")));
		news.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
		String isselect = cursor.getString(cursor.getColumnIndex("is_selected"));
		if("1".equals(isselect)){
			news.setSelected(true);
		}else{
			news.setSelected(false);
		}
		return news;
	}
}
