/*
 * Builds the view state for a paper fragment: it looks up the list, pager, tab buttons and labels
 * in the fragment's view, decides from a stored flag whether the list or the page-image layout
 * shows first, and prepares a bottom dialog holding a page grid. Choices hang on
 * fragment.getKey(): the key "rmrb" picks its own size factor and reads getPaperRmFlag(), any
 * other key reads getPaperSxFlag(). A Handler created here updates page icons in the grid adapter
 * as messages arrive. pageNum, paperFlag and the merge adapter are plain state that callers set
 * and read.
 */
package com.selratra.fupin.activity.act;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.adapter.PageGridAdapter;
import com.selratra.fupin.activity.fragment.PaperFragment;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.PreferenceUtils;

public class PaperFragmentAct {

	private PaperFragment fragment;
	private BaseActivity context;

	private MergeAdapter adapter;

	private View newsLayout;

	private View imgLayout;

	private RelativeLayout leadingView;

	private PullToRefreshListView mListView;
	private ViewPager viewPager;

	private ProgressBar progressBar;

	private RelativeLayout btnPage;
	private RelativeLayout btnList;
	private RelativeLayout btnHistory;

	private TextView pageView;
	private TextView selectNum;
	private TextView listView;
	private TextView historyView;

	private int pageNum;

	private int[] metrics;

	private LayoutParams layout;

	private Dialog dlg;

	private LinearLayout dlgLayout;

	private GridView gridView;

	private PageGridAdapter gAdapter;

	private Handler handler;

	private String paperFlag;

	public PaperFragmentAct(PaperFragment fragment, View view) {
		this.fragment = fragment;
		// The fragment must be attached to a BaseActivity; an activity of another type fails this
		// cast, and the activity is needed for every adapter and the dialog below.
		context = (BaseActivity) fragment.getActivity();
		adapter = new MergeAdapter(context);
		newsLayout = view.findViewById(R.id.news_content_layout);
		imgLayout = view.findViewById(R.id.paper_pdf_layout);
		leadingView = (RelativeLayout) view
				.findViewById(R.id.paper_leading_view);
		// With the "leading" preference false the leadingView shows; once it is true the view is
		// hidden.
		if(!PreferenceUtils.getBoolPreference("leading", context)){
			leadingView.setVisibility(View.VISIBLE);
		}else{
			leadingView.setVisibility(View.GONE);
		}
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		viewPager = (ViewPager) view.findViewById(R.id.paper_pager);
		viewPager.setOffscreenPageLimit(1);

		progressBar = (ProgressBar) view
				.findViewById(R.id.paper_vertical_progress);

		btnPage = (RelativeLayout) view.findViewById(R.id.paper_tab_pdf);
		btnList = (RelativeLayout) view.findViewById(R.id.paper_tab_list);
		btnHistory = (RelativeLayout) view.findViewById(R.id.paper_tab_history);

		pageView = (TextView) view.findViewById(R.id.pdf);
		selectNum = (TextView) view.findViewById(R.id.pdf_select);
		listView = (TextView) view.findViewById(R.id.list);
		historyView = (TextView) view.findViewById(R.id.history);

		if ("rmrb".equals(fragment.getKey())) {
			// getPaperMetrics gets 1.42 for "rmrb" and 1.45 for other keys; the returned array
			// then sizes the centered page LayoutParams.
			metrics = DeviceParameter.getPaperMetrics(context, (float)1.42);
		} else {
			metrics = DeviceParameter.getPaperMetrics(context, (float) 1.45);
		}
		// metrics[0] is the width and metrics[1] is the height.
		layout = new LayoutParams(metrics[0], metrics[1]);
		// Callers apply this one object through getLayout(); CENTER_IN_PARENT centers the view in
		// its RelativeLayout parent.
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		int tempPaperFlag;
		if ("rmrb".equals(fragment.getKey())) {
			tempPaperFlag=App.getInstance().getPaperRmFlag();
		} else {
			tempPaperFlag=App.getInstance().getPaperSxFlag();
		}
		// A flag of 0 shows the text list with the list tab selected and disables the selectNum
		// text; any other value, such as 1, shows the page images with the page tab selected and
		// enables selectNum.
		if (tempPaperFlag== 0) {
			imgLayout.setVisibility(View.GONE);
			newsLayout.setVisibility(View.VISIBLE);
			btnList.setSelected(true);
			btnPage.setSelected(false);
			selectNum.setEnabled(false);
		} else {
			imgLayout.setVisibility(View.VISIBLE);
			newsLayout.setVisibility(View.GONE);
			selectNum.setEnabled(true);
			btnList.setSelected(false);
			btnPage.setSelected(true);
		}

		dlg = new Dialog(context, R.style.PaperTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlgLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_select_pdf_layout, null);
		// The large minimum width makes the layout ask for more width than the dialog window
		// gives, so it fills that window's width.
		dlgLayout.setMinimumWidth(10000);

		gridView = (GridView) dlgLayout.findViewById(R.id.select_pdf_gridview);
		gAdapter = new PageGridAdapter(context, fragment.getKey());

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// With gravity BOTTOM, y is measured up from the bottom edge, so the dialog sits 56 dp,
		// converted to pixels by dip2px, above the bottom of the screen.
		lp.y = DeviceParameter.dip2px(context, 56);
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(dlgLayout);

		// The Handler binds to the Looper of the thread running this constructor, so the
		// constructor must run on a thread that has one, normally the main thread; messages are
		// then handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Senders put the grid position in arg1 and a String status in obj; any other obj
				// type throws ClassCastException. notifyDataSetChanged then redraws the grid with
				// the changed icon.
				int position = msg.arg1;
				String status = (String) msg.obj;

				if (gAdapter != null) {
					gAdapter.setIconChange(position, status);
					gAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	public PaperFragment getFragment() {
		return fragment;
	}

	public FragmentActivity getContext() {
		return context;
	}

	public View getImgLayout() {
		return imgLayout;
	}

	public View getNewsLayout() {
		return newsLayout;
	}

	public PullToRefreshListView getmListView() {
		return mListView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public RelativeLayout getLeadingView() {
		return leadingView;
	}

	public void setAdapter(MergeAdapter adapter) {
		this.adapter = adapter;
	}

	public MergeAdapter getAdapter() {
		return adapter;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int[] getMetrics() {
		return metrics;
	}

	public LayoutParams getLayout() {
		return layout;
	}

	public PageGridAdapter getgAdapter() {
		return gAdapter;
	}

	public GridView getGridView() {
		return gridView;
	}

	public Dialog getDlg() {
		return dlg;
	}

	public LinearLayout getDlgLayout() {
		return dlgLayout;
	}

	public TextView getHistoryView() {
		return historyView;
	}

	public TextView getPageView() {
		return pageView;
	}

	public TextView getListView() {
		return listView;
	}

	public TextView getSelectNum() {
		return selectNum;
	}

	public RelativeLayout getBtnHistory() {
		return btnHistory;
	}

	public RelativeLayout getBtnList() {
		return btnList;
	}

	public RelativeLayout getBtnPage() {
		return btnPage;
	}

	public Handler getHandler() {
		return handler;
	}

	public String getPaperFlag() {
		return paperFlag;
	}

	public void setPaperFlag(String paperFlag) {
		this.paperFlag = paperFlag;
	}

}
