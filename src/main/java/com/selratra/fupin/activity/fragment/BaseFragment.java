/*
 * Abstract base that holds per-list state, which controllers read and write through the getters
 * and setters. The state covers the cache key and directory, the channel and type ids, the current
 * page, and whether a pull refresh may start. Subclasses fill the protected fields and implement
 * getData to load their content.
 */
package com.selratra.fupin.activity.fragment;

import android.support.v4.app.Fragment;

/**
 * 列表类Fragment基类：保存缓存key、缓存目录、栏目等参数和分页状态，供各Controller读取。
 */
public abstract class BaseFragment extends Fragment {

	/** 缓存文件key、缓存目录、栏目id、类型、菜单类型、条目id */
	protected String key, pDir, tagId, type, menuType, itemId;

	/** 为true时允许下拉刷新；网络请求结束后由Controller置回true */
	protected boolean refreshFlag = true;

	/** 当前页，0为第一页 */
	protected int pageNo = 0;

	/** 加载数据 */
	public abstract void getData();

	public String getKey() {
		return key;
	}

	public String getpDir() {
		return pDir;
	}

	public String getTagId() {
		return tagId;
	}

	public String getType() {
		return type;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getItemId() {
		return itemId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public boolean isRefreshFlag() {
		return refreshFlag;
	}

	public void setRefreshFlag(boolean refreshFlag) {
		this.refreshFlag = refreshFlag;
	}
}
