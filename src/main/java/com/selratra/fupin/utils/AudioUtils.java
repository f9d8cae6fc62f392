/*
 * Links news articles to the audio player's Music entries. An article is wrapped into a one-item
 * playlist whose music id equals the article id, and lookups run against the list held by the
 * DDAudioManager singleton.
 */
package com.selratra.fupin.utils;

import android.content.Context;

import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.NewsDetail;
import com.selratra.music.audio.DDAudioManager;
import com.selratra.music.entry.Music;

import java.util.ArrayList;

public class AudioUtils {

	public static final String PRE_TEXT_LISTEN_NORMAL = "listen_normal_";
	private static final String COMMON = "_";

	/**
	 * Copies the article's id, tag id, title and type, plus the audio URL picked from its medias,
	 * into one Music; newsDetail and its article must be non-null.
	 */
	public static ArrayList<Music> getMusicList(NewsDetail newsDetail){
		String url = null;
		String musicId = null;
		String newsId = null;
		String newsTagId = null;
		String musicName = null;
		String newsType = null;
		url = EntityUtils.getAudio64FromMedia(newsDetail.getArticle().getMedias());
		musicId = getMusicId(newsDetail.getArticle().getId());
		newsId = newsDetail.getArticle().getId();
		newsTagId = newsDetail.getArticle().getTagid();
		musicName = newsDetail.getArticle().getTitle();
		newsType = newsDetail.getArticle().getType();
		Music music = new Music();
		music.setMusicId(musicId);
		music.setNewsId(newsId);
		music.setNewsTagId(newsTagId);
		music.setMusicName(musicName);
		music.setNewsType(newsType);
		music.setUrl(url);
		MLog.i("music:url=" + url);
		ArrayList<Music> musicList = new ArrayList<Music>();
		musicList.add(music);
		return musicList;
	}

	public static String getMusicId(String initMusicId) {
		return initMusicId;
	}

	/**
	 * Relies on Music.equals through List.contains; returns false when the player list or the
	 * music is null, or when the lookup throws.
	 */
	public static boolean isContainMusic(Music music) {
		ArrayList<Music> musicList = DDAudioManager.getInstance(App.getInstance()).getMusicList();
		boolean isContain = false;
		if(musicList != null && music != null) {
			try {
				isContain = musicList.contains(music);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return isContain;
	}

	/**
	 * Matches by musicId rather than equals and returns the first matching index, or 0 when
	 * nothing matches, so no match looks the same as a match at position 0.
	 */
	public static int getCurrentMusicPositionFromNewList(Context context,Music currentMusic){
		Music music;
		ArrayList<Music> musicList = DDAudioManager.getInstance(context).getMusicList();
		for(int i = 0;i < musicList.size();i++){
			music = musicList.get(i);
			if(music != null && musicList.get(i).getMusicId().equals(currentMusic.getMusicId())){
				return i;
			}
		}
		return 0;
	}

}
