/*
 * A detail record holding two Article objects, article and web_view, beside its own id, title,
 * cover, share url, description, tag id, type and source. Only article can be replaced here.
 */
package com.selratra.fupin.entry;

public class NewsDetail {
	private Article article;
	private Article web_view;
	private String id;
	private String title;
	private String cover;
	private String share_url;
	private String description;
	private String tagid;
	private String type;
	private String source;

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public Article getWeb_view() {
		return web_view;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getDescription() {
		return description;
	}

	public String getTagid() {
		return tagid;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}
}
