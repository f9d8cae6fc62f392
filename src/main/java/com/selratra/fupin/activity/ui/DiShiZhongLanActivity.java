/*
 * Shows news for one city channel. The starting channel arrives as a serialized TopChannel extra;
 * its first child becomes the fragment arguments, and the full child list is cached to a file for
 * the city picker. The switch button opens DiShiZhongLanChildren for a result, and the Bundle it
 * returns goes straight into initView, which swaps in a fresh NewsFragment.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.NewsFragment;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.List;

public class DiShiZhongLanActivity extends LeftActivity implements View.OnClickListener
{
    Handler h;
    List<RelativeLayout> listView;
    TextView dishi_city_name;
    FragmentManager fm;
    FragmentTransaction ft;
    TopChannel item;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app-wide current city is reset to empty each time this screen is created; only the
        // picker sets it again.
        App.getInstance().setDishiCurrent("");
        tvTitle = (TextView) findViewById(R.id.title);
        fm = getSupportFragmentManager();
        TopChannel dishi = (TopChannel) getIntent().getSerializableExtra("dishi");
        dishi_city_name = (TextView) findViewById(R.id.dishi_city_name);
        // Click 0 marks the first load, which is committed with plain commit() during onCreate.
        initView(addParams(dishi), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 0 matches the picker launched in onClick. A cancelled picker returns no
        // RESULT_OK, so the current list stays.
        if (resultCode == RESULT_OK && requestCode==0) {
            Bundle extras = data.getExtras();
            initView(extras, 1);
            dishi_city_name.setText(extras.getString("name") + "新闻");
        }
    }

    /**
     * Any non-zero Click commits with commitAllowingStateLoss, which does not throw if the
     * activity state was already saved when a result is delivered.
     */
    private void initView(final Bundle addParams, int Click) {
        final NewsFragment fragment = new NewsFragment();
        ft = fm.beginTransaction();
        fragment.setArguments(addParams);
        // The list shown so far leaves, so only the picked city's list stays attached.
        if (fm.findFragmentById(R.id.dishizhonglan_fragment) != null) {
            ft.remove(fm.findFragmentById(R.id.dishizhonglan_fragment));
        }
        ft.add(R.id.dishizhonglan_fragment, fragment);
        if (Click == 0) {
            ft.commit();
        } else {
            ft.commitAllowingStateLoss();
        }
        fragment.getRefreshData();
        // The commit is queued rather than run immediately, so refreshData is posted 500 ms later
        // on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fragment.refreshData();
            }
        }, 500);
    }


    /**
     * Returns null when the channel has no children; the fragment then gets no arguments and the
     * city label keeps its layout text. For example, a first child with e_name "x" and id "12"
     * gives path_dir "x_test12" and key "tagId12".
     */
    private Bundle addParams(TopChannel item) {
        Bundle bundle = null;
        String title = item.getName();
        tvTitle.setText(title);
        List<TopChannel> channels = item.getChildren();
        if (CheckUtils.isNoEmptyList(channels)) {
            TopChannel topChannel = channels.get(0);
            bundle = new Bundle();
            bundle.putString("name", topChannel.getName());
            bundle.putString("tagId", topChannel.getId());
            bundle.putString("path_dir", topChannel.getE_name()+"_test"+topChannel.getId());
            bundle.putString("key", "tagId"+topChannel.getId());
            bundle.putString("menu_type", topChannel.getMenu_type());
            // 用文件存地市栏目列表
            String channelFilePath = FileUtils.getFileUrl("dishi_channel", "dishi_channel");
            // DiShiZhongLanChildren reads this same "dishi_channel" file to fill its list, so it
            // has to be written before the picker opens.
            FileUtils.serializeObject(channelFilePath, channels);
            dishi_city_name.setText(bundle.getString("name") + "新闻");
        }
        return bundle;
    }

    @Override
    public int getCenterView() {
        return R.layout.dishizhonglan_activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dishi_qiehuan:
                RelativeLayout activity_title = (RelativeLayout) findViewById(R.id.activity_title);
                Intent intent = new Intent(DiShiZhongLanActivity.this, DiShiZhongLanChildren.class);
                // The title bar's bottom edge, in pixels, is passed as the Y extra.
                int activity_title_y = activity_title.getBottom();
                intent.putExtra("Y", activity_title_y);
                startActivityForResult(intent, 0);
                break;
        }
    }

}
