package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.entry.CollectionItem;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;

/**
 * 我的收藏：读取path处保存的收藏列表(与服务器同步后由LeftActivity写入)
 */
public class CollectionActivity extends MActivity {

	/** 收藏列表(ArrayList<CollectionItem>)的缓存文件 */
	public static String path = FileUtils.getCollectFileUrl("collection_list");

	private TextView contentView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的收藏");
		hideNextBtn();
		ArrayList<CollectionItem> list = null;
		Object obj = FileUtils.unserializeObject(path);
		if (obj instanceof ArrayList) {
			list = (ArrayList<CollectionItem>) obj;
		}
		if (CheckUtils.isEmptyList(list)) {
			contentView.setText("暂无收藏");
		} else {
			contentView.setText("共" + list.size() + "条收藏");
		}
	}

	@Override
	protected View getCenterView() {
		contentView = new TextView(this);
		contentView.setGravity(Gravity.CENTER);
		return contentView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
