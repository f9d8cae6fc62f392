/*
 * Lists saved favorites. onCreate reads the serialized list at path and maps each item to a title
 * and a source-and-time line for a two-line SimpleAdapter; a tap opens the matching detail page
 * through DetailsDispatcher. The list and empty-text views come from getCenterView, which
 * MActivity calls inside super.onCreate.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selratra.fupin.entry.CollectionItem;
import com.selratra.fupin.manager.DetailsDispatcher;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：列出path处保存的收藏(登录、资料变化后由LeftActivity.synchCollection从服务器同步写入)，
 * 没有收藏时显示空白提示；点一条进入详情
 */
public class CollectionActivity extends MActivity {

	/** 收藏列表(ArrayList<CollectionItem>)的缓存文件 */
	public static String path = FileUtils.getCollectFileUrl("collection_list");

	private ListView listView;
	private TextView emptyView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的收藏");
		hideNextBtn();
		// Anything other than an ArrayList, including a null result, yields an empty list, so the
		// empty text shows.
		Object obj = FileUtils.unserializeObject(path);
		final ArrayList<CollectionItem> list = obj instanceof ArrayList ? (ArrayList<CollectionItem>) obj
				: new ArrayList<CollectionItem>();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Rows are built in list order, so an adapter position indexes the same CollectionItem in
		// the click handler.
		for (CollectionItem item : list) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", item.getTitle());
			// Missing parts drop out: source S with a null time gives S plus two trailing spaces,
			// and a null source gives just the time.
			row.put("info", (item.getSource() == null ? "" : item.getSource() + "  ")
					+ (item.getTime() == null ? "" : item.getTime()));
			rows.add(row);
		}
		// listView is non-null here because super.onCreate already called getCenterView.
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectionItem item = list.get(position);
				DetailsDispatcher.execute(CollectionActivity.this, item.getId(), item.getType(), item.getTagid(), "",
						item.getTitle());
			}
		});
	}

	@Override
	protected View getCenterView() {
		FrameLayout layout = new FrameLayout(this);
		listView = new ListView(this);
		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("暂无收藏");
		layout.addView(listView);
		// Both views fill the frame; setEmptyView lets the list decide which of them is visible.
		layout.addView(emptyView);
		return layout;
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
