/*
 * A narrow picker window lists the city channels cached by DiShiZhongLanActivity and returns the
 * one chosen. A tap records the city name in App and finishes with RESULT_OK and a Bundle whose
 * keys match those of addParams, so NewsFragment gets the same argument shape either way. A result
 * listener is also declared that can replace the list from a web reply, redraw it and write it
 * back to the same file, with a toast on failure.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.QieHuanChengShiAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiShiZhongLanChildren extends BaseActivity{
    private List<TopChannel> channels;
    private String key,pDir;
    private ListView lv;
    private QieHuanChengShiAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dishizhonglan_children);

        /** 初始化窗口的属性 */
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        // For example, a 1080 px wide display gives a 360 px window, anchored top-right 80 px
        // down, with the area behind it dimmed to 30%.
        lay.width = display.getWidth()/3;
        lay.dimAmount = 0.3f;
        lay.y = 80;
        lay.gravity = Gravity.RIGHT|Gravity.TOP;
        getWindow().setAttributes(lay);

        channels = new ArrayList<TopChannel>();
        lv = (ListView) findViewById(R.id.dszl_select_city_listview);
        key = "dishi_channel";
        pDir = "dishi_channel";
        getData();
    }


    private void getData() {
        // With pDir and key both "dishi_channel", this is the file that
        // DiShiZhongLanActivity.addParams writes.
        String channelFilePath = FileUtils.getFileUrl(pDir, key);
        channels = (ArrayList<TopChannel>) FileUtils.unserializeObject(channelFilePath);
            showView();
    }


    private void showView() {
        adapter = new QieHuanChengShiAdapter(channels, DiShiZhongLanChildren.this);
        lv.setAdapter(adapter);
        // Each showView call builds a new adapter and listener over the current channels list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes channels, the same list handed to the adapter.
                TopChannel topChannel = channels.get(position);
                App.getInstance().setDishiCurrent(topChannel.getName());
                Intent data = new Intent(DiShiZhongLanChildren.this, DiShiZhongLanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", topChannel.getName());
                bundle.putString("tagId", topChannel.getId());
                // For example, id "5" with e_name "abc" gives path_dir "abc_test5" and key
                // "tagId5".
                bundle.putString("path_dir", topChannel.getE_name()+"_test"+topChannel.getId());
                bundle.putString("key", "tagId"+topChannel.getId());
                bundle.putString("menu_type", topChannel.getMenu_type());
                data.putExtras(bundle);
                // The result is set before finish, so onActivityResult in the caller sees
                // RESULT_OK with request code 0.
                setResult(RESULT_OK, data);
                finish();
            }
            
        });
    }


    /** 通过网络请求数据后,保存到本地 */
    private void saveData() {
        String channelFilePath = FileUtils.getFileUrl(pDir, key);
        FileUtils.serializeObject(channelFilePath, channels);
    }

    /**
     * 新闻栏目信息返回结果
     */
    class ConnectInfoChannelResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            channels = (List<TopChannel>) result
                    .get("news_list_by_web");
            // channels is replaced even when the result is empty; only the redraw and the cache
            // write are skipped.
            if (!CheckUtils.isEmptyList(channels)) {
                showView();
                saveData();
            }
        }

        @Override
        public void onFail(int status) {
            // Status 2000 shows the network error message; every other status shows the data error
            // message.
            if (status == 2000) {
                Toast.makeText(getApplicationContext(),
                        R.string.error_network_message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.error_data_message, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
