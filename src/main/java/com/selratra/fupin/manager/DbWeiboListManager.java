/*
 * Caches posts in the sinaWeibo table and image bytes in the web_image table, and reads both back
 * as lists. Each save method either clears its table first or appends, depending on the update
 * flag, and then inserts one row per list entry. The read methods map rows through parseCursor and
 * parseCursorToImage. getImage fetches a single image blob by the thumbnail URL that
 * saveImageLists stored. These methods take no lock and open no transaction, so each delete and
 * insert takes effect on its own.
 */
package com.selratra.fupin.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selratra.fupin.entry.WeiboContent;
import com.selratra.fupin.entry.WeiboImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: DbWeiboListManager
 * @Description: 微博数据整合
 *
 */
public class DbWeiboListManager extends BaseManager {

	/**
	 * When update is false, the table is emptied first, so afterwards it holds exactly newsList.
	 * When update is true, rows are appended without checking idstr, so saving the same post twice
	 * leaves two rows. If an insert throws, the loop stops, and the delete and earlier inserts
	 * stay in effect.
	 */
	public void saveWeiboListByDB(List<WeiboContent> newsList,Context context,boolean update) {
		SQLiteDatabase db = null;
		try {
			db = getDBWriter();
			if(!update){
				db.delete("sinaWeibo", null, null);
			}
			int size = newsList.size();
			// An empty list inserts nothing, but with update false the table has still been
			// cleared.
			if(size != 0) {
				WeiboContent news = null;
				ContentValues values = null;
				for (int i = 0; i < size; i++) {
					news = newsList.get(i);
					values = new ContentValues();
					values.put("created_at", news.getCreated_at());
					values.put("idstr", news.getIdstr());
					values.put("text", news.getText());
					values.put("source", news.getSource());
					values.put("thumbnail_pic", news.getThumbnail_pic());
					values.put("bmiddle_pic", news.getBmiddle_pic());
					values.put("original_pic", news.getOriginal_pic());
					values.put("reposts_count", news.getReposts_count());
					values.put("comments_count", news.getComments_count());
					db.insert("sinaWeibo", null, values);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns every cached post, or the posts read before a failure; the result is never null.
	 */
	public List<WeiboContent> getWeiboListByDB(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<WeiboContent> weibolists = new ArrayList <WeiboContent>();
		try {
			db = getDBReader();
			cursor = db.query("sinaWeibo", 
					new String[] { 
							"created_at",
							"idstr",
							"text",
							"source",
							"thumbnail_pic",
							"bmiddle_pic",
							"original_pic",
							"reposts_count",
							"comments_count"
					}, null,
							null,
							null, null, null);
			// Each row becomes a new WeiboContent through parseCursor.
			while (cursor.moveToNext()) {
				WeiboContent weibocontent = parseCursor(cursor);
				weibolists.add(weibocontent);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return weibolists;
	}
	/**
	 * 获得图片的List集合
	 * @param context
	 * @return
	 */
	public List<WeiboImage> getImageListByDB(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<WeiboImage> imageLists = new ArrayList <WeiboImage>();
		try {
			// Reads every cached image, so all blobs are held in memory at once.
			db = getDBReader();
			cursor = db.query("web_image", 
					new String[] { 
							"thumbnail_pic",
							"image_data"
					}, null,
							null,
							null, null, null);
			while (cursor.moveToNext()) {
				WeiboImage weiboimage = parseCursorToImage(cursor);
				imageLists.add(weiboimage);
			}
			
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return imageLists;
	}
	
	/**
	 * image_data is read as a blob, the same bytes that saveImageLists stored.
	 */
	private WeiboImage parseCursorToImage(Cursor cursor) {
		WeiboImage weiboimage = new WeiboImage();
		weiboimage.setUrl(cursor.getString(cursor.getColumnIndex("thumbnail_pic")));
		weiboimage.setImageData(cursor.getBlob(cursor.getColumnIndex("image_data")));
		return weiboimage;
	}
	
	/**
	 * The repost and comment counts are read as ints; every other field is read as a string.
	 */
	private WeiboContent parseCursor(Cursor cursor) {
		WeiboContent weiboContent = new WeiboContent();
		weiboContent.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
		weiboContent.setIdstr(cursor.getString(cursor.getColumnIndex("idstr")));
		weiboContent.setText(cursor.getString(cursor.getColumnIndex("text")));
		weiboContent.setSource(cursor.getString(cursor.getColumnIndex("source")));
		weiboContent.setThumbnail_pic(cursor.getString(cursor.getColumnIndex("thumbnail_pic")));
		weiboContent.setBmiddle_pic(cursor.getString(cursor.getColumnIndex("bmiddle_pic")));
		weiboContent.setOriginal_pic(cursor.getString(cursor.getColumnIndex("original_pic")));
		weiboContent.setReposts_count(cursor.getInt(cursor.getColumnIndex("reposts_count")));
		weiboContent.setComments_count(cursor.getInt(cursor.getColumnIndex("comments_count")));
		return weiboContent;
	}
	
	/**
	 * Follows the same replace-or-append rule as saveWeiboListByDB: update false empties web_image
	 * first. Each entry's URL becomes the thumbnail_pic key that getImage searches on.
	 */
	public void saveImageLists(List<WeiboImage> newsList,Context context,boolean update){
		SQLiteDatabase db = null;
		try {
			db = getDBReader();
			if(!update){
				db.delete("web_image", null, null);
			}
			int size = newsList.size();
			if(size != 0) {
				WeiboImage news = null;
				ContentValues values = null;
				for (int i = 0; i < size; i++) {
					news = newsList.get(i);
					values = new ContentValues();
					values.put("thumbnail_pic",news.getUrl());
					values.put("image_data", news.getImageData());
					db.insert("web_image", null, values);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * newId is matched against thumbnail_pic. The method returns that row's blob, or null when
	 * there is no match or on an exception. If appending stored the same URL twice, it returns the
	 * blob from the first row the query yields.
	 */
	public byte[] getImage(String newId,Context c){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		byte[] result = null;
		try{
			db = getDBReader();
			cursor = db.query("web_image", 
					new String[] { "image_data" },
					"thumbnail_pic=? ",new String[]{newId},
							null, null, null);
			// The cursor is closed on both branches before the result is returned.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				result = cursor.getBlob(cursor.getColumnIndex("image_data"));
				cursor.close();
			}else{
				cursor.close();
				result = null;
			}
		}catch(Exception ex){
			result = null;
		}
		return result;
	}
}
