/*
 * Pulls single values out of parsed news entities and fills a detail's Article from its top-level
 * fields. The media helpers scan the list in order and return the source_url of the first matching
 * entry, so list order decides which url wins. getCommentCount walks NewsDetail to Article to Num
 * list and turns a zero or blank count into "". toNewsdetail prepares a detail so code that reads
 * only getArticle() finds the detail's own values there. A null argument gives null or "" at the
 * top level.
 */
package com.selratra.fupin.utils;

import com.selratra.fupin.entry.Article;
import com.selratra.fupin.entry.Media;
import com.selratra.fupin.entry.NewsDetail;
import com.selratra.fupin.entry.Num;

import java.util.ArrayList;
import java.util.List;

public class EntityUtils {

	/**
	 * Returns the source_url of the first media whose type starts with "audio", so "audio_128"
	 * also matches. Returns null for a null list or no match.
	 */
	public static String getAudio64FromMedia(ArrayList<Media> medias){
		if(medias == null) return null;
		String audio64 = null;
		for (int i = 0; i < medias.size(); i++) {
			if(medias.get(i).getType().startsWith("audio")) {
				audio64 = medias.get(i).getSource_url();
				return audio64;
			}

		}
		return audio64;
	}
	//AUDIO_128
	public static String getAudio128FromMedia(ArrayList<Media> medias){
		if(medias == null) return null;
		String audio128 = null;
		for (int i = 0; i < medias.size(); i++) {
			// Exact match, unlike the prefix test of getAudio64FromMedia: an entry typed "audio"
			// is found there but not here.
			if(medias.get(i).getType().equals("audio_128")) {
				audio128 = medias.get(i).getSource_url();
				return audio128;
			}

		}
		return audio128;
	}


	/**
	 * Matches only the exact type "img".
	 */
	public static String getImgFromMedia(ArrayList<Media> medias){
		if(medias==null)return null;
		String img = null;
		for (int i = 0; i < medias.size(); i++) {
			if(medias.get(i).getType().equals("img")) {
				img = medias.get(i).getSource_url();
				return img;
			}

		}
		return img;
	}

	/**
	 * Returns the count of the first Num whose type is "1". Blank or "0" gives "", so callers show
	 * nothing instead of zero.
	 */
	public static String getCommentCount(NewsDetail newsDetail){
		// Starting from "" means a missing article, a missing nums list or no entry of type "1"
		// also return "".
		String count = "";
		if(newsDetail != null && newsDetail.getArticle() != null
				&& newsDetail.getArticle().getNums() != null){
			List<Num> numList = newsDetail.getArticle().getNums();
			if(!CheckUtils.isEmptyList(numList)){
				int size = numList.size();
				Num num;
				String type;
				for (int i = 0; i < size; i++) {
					num = numList.get(i);
					type = num.getNums_type();
					// The constant comes first, so a null type fails the match instead of
					// throwing.
					if("1".equals(type)){
						count = num.getNums_num();
						break;
					}
				}
				if(CheckUtils.isEmptyStr(count)||count.equals("0")) count = "";
			}
		}
		return count;
	}

	/**
	 * Mutates and returns the same instance. Top-level fields overwrite the article's own, and
	 * getDescription fills both summary and description.
	 */
	public static NewsDetail toNewsdetail(NewsDetail newsDetail) {
		if(newsDetail == null) return null;
		Article article = newsDetail.getArticle();
		// A detail without an article gets a new one, so getArticle() is non-null after this call.
		if(article == null) {
			article = new Article();
		}
		article.setId(newsDetail.getId());
		article.setTitle(newsDetail.getTitle());
		article.setCover(newsDetail.getCover());
		article.setShare_url(newsDetail.getShare_url());
		article.setSummary(newsDetail.getDescription());
		article.setTagid(newsDetail.getTagid());
		article.setType(newsDetail.getType());
		article.setSource(newsDetail.getSource());
		article.setDescription(newsDetail.getDescription());
		// Needed only for a newly created Article; an existing one was changed in place.
		newsDetail.setArticle(article);
		return newsDetail;
	}

}
