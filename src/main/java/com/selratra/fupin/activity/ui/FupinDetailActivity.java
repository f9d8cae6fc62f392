/*
 * Shows the full record of one entry, fetched by the id passed in the launching intent. onCreate
 * reads the id, binds the views and builds the single network callback. onResume then requests the
 * detail from FupinManager each time the screen comes back. On success, setViewData fills the
 * texts and the status icon, starts a four-bar histogram built from s1..s4, and loads up to three
 * images listed in a comma-separated string, each through its own AsyncTask. The values it copies
 * into fields are handed to FupinUpdateActivity when the top-right 变更 button is tapped.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.widget.HistogramView;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.PersonEntry;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.FupinManager;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.TimeUtils;
import com.selratra.fupin.utils.Utils;

public class FupinDetailActivity extends WorkBaseActivity {

	private TextView person_name, // 姓名
			person_address; // 名称(地址)
	private ImageView person_pic, // 视图
			person_status; // 状态
	private TextView detail_host, // 户主
			detail_id, // 身份证
			detail_count, // 家庭成员数
			detail_income, // 总收入
			detail_cause, // 致贫原因
			detail_action, // 采取措施
			detail_bank, // 银行
			detail_cardno, // 卡号
			detail_tel, // 手机
			detail_address, // 地址
			detail_check_person, // 责任人
			detail_add_date, // 填报时间
			detail_cellno, // 手机号
			detail_domain, // 主导产业
			detail_homename; // 贫困户成员名单
	private RelativeLayout detail_images;// 详情页3个图片
	private ImageView detail_image1;// 详情页图片1
	private ImageView detail_image2;// 详情页图片2
	private ImageView detail_image3;// 详情页图片3
	private HistogramView histogramView;
	private int incomes[];
	/**
	 * Created once in initListener and reused by every getDataByWeb call, so it must exist before
	 * onResume runs.
	 */
	private NetCallBack netCallBack;

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume, not only on first start, so the page is reloaded after
		// coming back from the update screen. It relies on onCreate having already set id and
		// netCallBack.
		getDataByWeb();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must come first because getDataByWeb, reached from onResume, sends this id.
		initData();
		initViews();
		initListener();
		getDataByFile();
	}

	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(
				R.layout.fupinobj_detail_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	/**
	 * Copies of the last successfully loaded entry, filled in setViewData. Until then they keep
	 * these "" defaults, which the 变更 button would pass on unchanged.
	 */
	private String id = "";
	private String name = "";
	private String picture = "";
	private String images = "";
	private String idcard = "";
	private String s1 = "";
	private String s2 = "";
	private String s3 = "";
	private String s4 = "";

	public void initData() {
		// Stays null if the launching intent carries no "id" extra, and is sent to the manager as
		// is.
		id = getIntent().getStringExtra("id");
	}

	public void initViews() {
		person_name = (TextView) findViewById(R.id.person_name);
		person_address = (TextView) findViewById(R.id.person_address);
		person_pic = (ImageView) findViewById(R.id.person_pic);
		person_status = (ImageView) findViewById(R.id.person_status);
		detail_host = (TextView) findViewById(R.id.detail_host);
		detail_id = (TextView) findViewById(R.id.detail_id);
		detail_count = (TextView) findViewById(R.id.detail_count);
		detail_income = (TextView) findViewById(R.id.detail_income);
		detail_cause = (TextView) findViewById(R.id.detail_cause_key);
		detail_action = (TextView) findViewById(R.id.detail_action_key);
		detail_bank = (TextView) findViewById(R.id.detail_bank);
		detail_cardno = (TextView) findViewById(R.id.detail_cardno);
		detail_address = (TextView) findViewById(R.id.detail_address);
		detail_check_person = (TextView) findViewById(R.id.detail_check_person);
		detail_add_date = (TextView) findViewById(R.id.detail_add_date);
		detail_cellno = (TextView) findViewById(R.id.detail_cellno);
		detail_tel = (TextView) findViewById(R.id.detail_phone);
		detail_homename = (TextView) findViewById(R.id.detail_home_member);
		detail_domain = (TextView) findViewById(R.id.detail_domain);
		histogramView = (HistogramView) findViewById(R.id.green);
		// 详情图片
		detail_images = (RelativeLayout) findViewById(R.id.detail_images);
		detail_image1 = (ImageView) findViewById(R.id.detail_image1);
		detail_image2 = (ImageView) findViewById(R.id.detail_image2);
		detail_image3 = (ImageView) findViewById(R.id.detail_image3);
	}

	public void initListener() {
		netCallBack = new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object object, Result result) {
				// Assumes the manager delivers a PersonEntry for this request. The entry is kept
				// in the person field so the 变更 button can serialize it later.
				person = (PersonEntry) object;
				setViewData(person);
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
				IntentUtils.displayMsg("获取数据失败", App.getInstance());
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				IntentUtils.displayMsg("网络不可用", App.getInstance());
			}

		};
	}

	public void getDataByFile() {
	}

	/**
	 * Last loaded entry; null until the first successful fetch.
	 */
	PersonEntry person;

	public void getDataByWeb() {
		FupinManager.getInstance().getFupinDetailByWeb(id, netCallBack);
	}

	public void renderView() {

	}

	public void setViewData(PersonEntry person) {

		if (person != null) {
			Utils.setViewText(person_name, person.getName());
			Utils.setViewText(person_address, person.getCunweihui());
			Utils.setViewText(detail_host, person.getName());
			Utils.setViewText(detail_id, person.getId_card());
			// Concatenating with "" turns the member count into a String for setViewText.
			Utils.setViewText(detail_count, "" + person.getFamily_num());
			Utils.setViewText(detail_income, person.getIncome());
			Utils.setViewText(detail_tel, person.getTel());
			Utils.setViewText(detail_domain, person.getOccupation());
			if (CheckUtils.isNoEmptyStr(person.getFamilyNames())) {
				detail_homename.setText("成员名字:  " + person.getFamilyNames());

			} else {
				detail_homename.setText("成员名字:");
			}
			// Joins the standard reason and the custom addon with "、". For example, reason "A"
			// with addon "B" shows "致贫原因:  A、B", and either one alone shows just that value. With
			// neither, only the label remains.
			if (CheckUtils.isNoEmptyStr(person.getPoor_reason())) { // 有 致贫原因
				if (CheckUtils.isNoEmptyStr(person.getPrAddon())) { // 有 自定义
					detail_cause.setText("致贫原因:  " + person.getPoor_reason()
							+ "、" + person.getPrAddon());
				} else { // 无 自定义
					detail_cause.setText("致贫原因:  " + person.getPoor_reason());
				}
			} else { // 无 致贫原因
				if (CheckUtils.isNoEmptyStr(person.getPrAddon())) { // 有 自定义
					detail_cause.setText("致贫原因:  " + person.getPrAddon());
				} else { // 无 自定义
					detail_cause.setText("致贫原因:  ");
				}
			}
			// Same joining rule as the reason above. When both parts are empty, the label is shown
			// without the two trailing spaces.
			if (CheckUtils.isNoEmptyStr(person.getOvercome_poverty_measure())) { // 有 扶贫措施
				if (CheckUtils.isNoEmptyStr(person.getOcpmAddon())) { // 有 自定义
					detail_action.setText("扶贫措施:  "
							+ person.getOvercome_poverty_measure() + "、"
							+ person.getOcpmAddon());
				} else { // 无 自定义
					detail_action.setText("扶贫措施:  "
							+ person.getOvercome_poverty_measure());
				}
			} else { // 无 扶贫措施
				if (CheckUtils.isNoEmptyStr(person.getOcpmAddon())) { // 有 自定义
					detail_action.setText("扶贫措施:  " + person.getOcpmAddon());
				} else { // 无 自定义
					detail_action.setText("扶贫措施:");
				}
			}

			Utils.setViewText(detail_bank, person.getBank());
			Utils.setViewText(detail_cardno, person.getAccount_num());
			Utils.setViewText(detail_address, person.getAddress());
			Utils.setViewText(detail_check_person, ""+person.getResponsible_person());
			Utils.setViewText(detail_add_date,
					TimeUtils.getFormatTime2(person.getCreate_date()));
			Utils.setViewText(detail_cellno, person.getPhone_num());
			// status
			if ("0".equals(person.getStatus())) {
				person_status.setImageResource(R.drawable.status_helping);
			} else if ("1".equals(person.getStatus())) {
				person_status.setImageResource(R.drawable.status_unpoor);
			}
			// The user's Wi-Fi download setting and a default drawable are passed to the loader
			// together with the picture URL.
			ImageUtils.loadBitmapOnlyWifi(person.getPicture(), person_pic,
					SettingManager.getWifiDownloadImage(this),
					R.drawable.icon_user);
			// Kept in the incomes field as well as being passed to the chart.
			incomes = getIncomes(person);
			histogramView.setProgressArray(incomes);
			histogramView.start(2);

			// 设置图片信息和其他信息
			name = person.getName();
			idcard = person.getId_card();
			picture = person.getPicture();
			images = person.getImages();
			s1 = person.getS1();
			s2 = person.getS2();
			s3 = person.getS3();
			s4 = person.getS4();

			// 设置三张图片
			initDetailImages(person.getImages());
		}
	}

	/**
	 * Builds the four chart values in s1..s4 order. getSingleIncome already turns bad text into 0;
	 * the outer catch falls back to all zeros if anything else throws. Example: s1 "1200", s2
	 * "abc", s3 null, s4 "300" gives {1200, 0, 0, 300}.
	 */
	public int[] getIncomes(PersonEntry person) {
		int[] incomes = null;
		try {
			int s1_income = getSingleIncome(person.getS1());
			int s2_income = getSingleIncome(person.getS2());
			int s3_income = getSingleIncome(person.getS3());
			int s4_income = getSingleIncome(person.getS4());
			incomes = new int[] { s1_income, s2_income, s3_income, s4_income };
		} catch (Exception e) {
			incomes = new int[] { 0, 0, 0, 0 };
		}
		return incomes;
	}

	public int getSingleIncome(String str) {
		int ret = 0;
		if (!CheckUtils.isEmptyStr(str)) {
			try {
				// Integer.valueOf throws on non-digit text, on decimals such as "12.5" and on
				// values outside the int range. The empty catch then leaves ret at 0.
				ret = Integer.valueOf(str);
			} catch (Exception e) {
			}
		}
		return ret;
	}

	@Override
	public void initTopTitle() {
		hideTitleView();
		showTopLayout();
		setTopTitle("扶贫对象");
		// top_right comes from the base class. The icon is cleared so only the text remains.
		top_right.setText("变更");
		top_right.setCompoundDrawables(null, null, null, null);
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击变更后，跳转到变更Activity

				Intent intent = new Intent(FupinDetailActivity.this,
						FupinUpdateActivity.class);
				// Each string extra holds the value from the last successful load, or "" if none
				// has finished yet. The serialized person is null in that case.
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("idcard", idcard);
				intent.putExtra("picture", picture);
				intent.putExtra("images", images);
				intent.putExtra("s1", s1);
				intent.putExtra("s2", s2);
				intent.putExtra("s3", s3);
				intent.putExtra("s4", s4);
				Bundle bundle = new Bundle();
				bundle.putSerializable("person", person);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化详情页上显示的图片
	 */
	public void initDetailImages(String images) {
		// Splits the comma-separated list and maps the first three entries to the three image
		// views; any entries beyond three are ignored. For example, "a,,b" shows image1 and image3
		// and hides image2, while "a" shows only image1. An empty or null string hides the whole
		// block.
		if (CheckUtils.isNoEmptyStr(images)) {
			detail_images.setVisibility(View.VISIBLE);
			try {
				String[] urls = images.split(",");

				// The loop runs exactly three times, and the index selects which view is handled.
				// A missing or empty URL at that index hides the view instead of loading it.
				for (int i = 0; i < 3; i++) {
					switch (i) {
					case 0:
						if (urls == null || i >= urls.length
								|| !CheckUtils.isNoEmptyStr(urls[i])) {
							detail_image1.setVisibility(View.GONE);
						} else {
							detail_image1.setVisibility(View.VISIBLE);
							addPhoto(urls[i], detail_image1);
						}
						break;
					case 1:
						if (urls == null || i >= urls.length
								|| !CheckUtils.isNoEmptyStr(urls[i])) {
							detail_image2.setVisibility(View.GONE);
						} else {
							detail_image2.setVisibility(View.VISIBLE);
							addPhoto(urls[i], detail_image2);
						}
						break;
					case 2:
						if (urls == null || i >= urls.length
								|| !CheckUtils.isNoEmptyStr(urls[i])) {
							detail_image3.setVisibility(View.GONE);
						} else {
							detail_image3.setVisibility(View.VISIBLE);
							addPhoto(urls[i], detail_image3);
						}
						break;

					default:
						break;
					}
				}
			} catch (Exception e) {
			}
		} else {
			detail_images.setVisibility(View.GONE);
		}

	}

	/**
	 * 图片的加载工作
	 */
	public void addPhoto(final String url, final ImageView imageView) {

		// The download runs off the main thread in doInBackground. onPostExecute runs on the main
		// thread, where the view can be changed. A null or empty result leaves the view visible
		// but unchanged.
		new AsyncTask<Void, Void, byte[]>() {

			protected byte[] doInBackground(Void... params) {
				// 从图片的url地址拿到byte[]类型的图片
				byte[] bytes = null;
				if (CheckUtils.isNoEmptyStr(url)) {
					bytes = ImageUtils.getImageBytes(url);
				}

				return bytes;
			}

			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				if (result != null && result.length > 0) {
					try {
						// 对图片进行设置
						setDetailImage(result, imageView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 设置图片与图片的布局
	 */
	public void setDetailImage(byte[] data, ImageView imageView) {
		// 获取图片大小
		/*
		 * ImageView等比例缩放
		 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size into options, without building pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int realwidth = options.outWidth;
		int realheight = options.outHeight;

		// 图片加载后显示的宽度和高度
		int width = ImageUtils.getTopImageWidth(this);
		int height = ImageUtils.getTopImageHeight(this);

		// Only a portrait image wider than the target width gets a new height: target width times
		// its height/width ratio. Example: target width 600 and a 800x1200 image give scale 1.5
		// and a height of 900. Every other image keeps the default target width and height, even
		// if that stretches it.
		if ((realwidth > width) && (realheight > realwidth)) {
			// 宽度超出且为竖图时，按原图比例计算高度
			float scale = Float.valueOf(realheight)
					/ Float.valueOf(realwidth);
			height = (int) (width * scale);
		}
		// RelativeLayout.LayoutParams is used because the image views sit inside the detail_images
		// RelativeLayout.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		imageView.setLayoutParams(layout);

		// The second decode reuses the same options with bounds-only turned off, so it builds the
		// full bitmap at its original size. No sampling is set, so it is not scaled down.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory
				.decodeByteArray(data, 0, data.length, options);
		imageView.setImageBitmap(bitmap);
	}
}
