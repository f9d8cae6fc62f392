/*
 * Collects a task's title, content and photos and posts them with WorkManager.addWorkTask.
 * onCreate sets up the title bar, then initViews builds the views, the picker dialog and the
 * upload adapter, then setListener wires the submit button and the content counter. Photos arrive
 * in onActivityResult, which appends a thumbnail to the adapter and the matching file to imgs at
 * the same index, and the adapter's delete callback removes that index from imgs again. The
 * submitStatus flag gates submitTask, so further taps do nothing until a request fails, and a
 * success closes the activity.
 */
package com.selratra.fupin.activity.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.UploadAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.common.CustomDialog;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Form for a new task: a title, content of up to maxContentLength characters and at most three
 * photos from the camera or album, all sent through WorkManager.addWorkTask.
 */
public class AddTaskActivity extends MActivity implements View.OnClickListener,
        CustomDialog.OnOperationListener {
    private EditText workTitle, workContent;
    private Button workSubmit;

    /**
     * Cap for the content field, enforced by the LengthFilter in setListener; the counter label
     * and the limit toast spell out 1000 themselves, so they must change together with this value.
     */
    private int maxContentLength = 1000;

    private TextView tv_count;

    /**
     * Timestamped file the latest camera shot was moved to, after which picture2 names the same
     * file; for an album pick picture2 is the re-encoded copy instead. Both are set in
     * onActivityResult and cleared by submitFinish.
     */
    private File picture;
    private File picture2;

    private String workTitleStr;
    private String workContentStr;

    CustomDialog customDialog;

    ImageView uploadImage;
    ImageView deleteImage;

    GridView gridView;
    List<RelativeLayout> uploadLayout;
    LinkedList<Bitmap> store;
    /**
     * Files to upload, index-aligned with the adapter's thumbnails: onActivityResult appends to
     * both, and the delete callback removes the same index here.
     */
    List<File> imgs;
    int position;

    /**
     * Holds the thumbnails shown in gridView; its getCount is what onClick checks against three
     * before starting another pick.
     */
    UploadAdapter adapter;

    /**
     * Cleared on a valid submit tap and set back when the request fails, so one addWorkTask
     * request is in flight at a time and a failed submit can be tried again.
     */
    private boolean submitStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopTitle();
        initViews();
        setListener();
    }

    /**
     * Does nothing; leaving the form goes through the close button on btn_next, wired in
     * initTopTitle, which also hides the back button.
     */
    @Override
    protected void back() {

    }

    @Override
    protected void next() {

    }

    @Override
    protected View getCenterView() {
        return LayoutInflater.from(this).inflate(
                R.layout.addtask_layout, null);
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    public void initViews() {
        workTitle = (EditText) findViewById(R.id.addworklog_task);
        workContent = (EditText) findViewById(R.id.addworklog_content);
        workSubmit = (Button) findViewById(R.id.addworklog_submit);
        tv_count = (TextView) findViewById(R.id.tv_count);

        // One dialog is reused for every pick; its listener is this activity, whose onLeftClick
        // starts the camera and onRightClick the album picker, each dismissing the dialog.
        customDialog = new CustomDialog(this);
        customDialog.setOperationListener(this);
        customDialog.setTitle(R.string.common_choice);
        customDialog.setMessage(getString(R.string.title_choice_picture));
        customDialog.setButtonsText(getString(R.string.common_camera),
                getString(R.string.common_album));

        uploadImage = (ImageView) findViewById(R.id.xwbl_upload_image_photo);

        gridView = (GridView) findViewById(R.id.xwbl_gridview);
        adapter = new UploadAdapter(this);

        imgs = new ArrayList<File>();

        // Keeps imgs in step with the adapter when a thumbnail is deleted; the bounds check means
        // an index beyond imgs, e.g. position 2 while imgs holds two files, removes nothing
        // instead of throwing.
        adapter.setDeleteCallBack(new UploadAdapter.DeleteCallBack() {

            @Override
            public void doDelete(int position) {

                if (CheckUtils.isNoEmptyList(imgs) && position < imgs.size()) {
                    imgs.remove(position);
                }

            }
        });

    }

    public void setListener() {
        gridView.setAdapter(adapter);
        if (workSubmit != null) {
            workSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both fields are trimmed first, so text of only spaces counts as empty; the
                    // title is checked before the content, so one message shows per tap.
                    workTitleStr = workTitle.getText().toString().trim();
                    workContentStr = workContent.getText().toString().trim();
                    if (CheckUtils.isEmptyStr(workTitleStr)) {
                        IntentUtils.displayMsg("标题不能为空!", AddTaskActivity.this);

                    } else if (CheckUtils.isEmptyStr(workContentStr)) {
                        IntentUtils.displayMsg("内容不能为空!", AddTaskActivity.this);
                    } else {
                        // submitStatus is cleared before the request starts, so taps during the
                        // request reach this check and do nothing; the callbacks in submitTask set
                        // it back when the submit fails.
                        if (submitStatus) {
                            submitStatus = false;
                            submitTask(workTitleStr, workContentStr);
                        }

                    }
                }
            });
        }

        // LengthFilter stops typing or pasting past maxContentLength, so the watcher below never
        // sees more than 1000 characters.
        workContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                maxContentLength) });
        workContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: e.g. 998 characters shows "998/1000", and reaching
                // exactly 1000 also shows the limit toast, through the application context.
                tv_count.setText(s.length() + "/1000");
                if (s.length() == maxContentLength)
                    IntentUtils.displayMsg("最多输入1000个字", App.getInstance());
            }
        });
    }

    /**
     * Sends title, content and the imgs files through WorkManager.addWorkTask; the click handler
     * has already cleared submitStatus. Every outcome except a success code re-enables submitting
     * and shows a toast, leaving the form filled in for a retry.
     */
    public void submitTask(String workTitle, String workContent) {

        WorkManager.getInstance().addWorkTask(workTitle, workContent, imgs,
                new NetCallBack() {

                    @Override
                    public void onSuccess(int tag, Object object, Result r) {

                        // Success is judged by the Result passed as object, whose code must be
                        // "1"; on success submitStatus stays false and finish closes the form, so
                        // no second submit can start.
                        if ("1".equals(((Result) object).getCode())) {
                            IntentUtils.displayMsg("提交成功", AddTaskActivity.this);
                            finish();
                        } else {
                            submitStatus = true;
                            IntentUtils
                                    .displayMsg("提交失败", AddTaskActivity.this);
                        }

                    }

                    @Override
                    public void onFailure(int tag, Throwable t, Result r) {
                        submitStatus = true;
                        IntentUtils.displayMsg("提交失败", AddTaskActivity.this);
                    }

                    @Override
                    public void onNetworkUnavailable(int tag) {
                        // No network also re-enables submitting, so the same form can be sent
                        // again once connected.
                        submitStatus = true;
                        IntentUtils.displayMsg("网络不可用", AddTaskActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // imgs is recreated if null, so the appends below never hit a null list.
        if (imgs == null) {
            imgs = new ArrayList<File>();
        }
        if (resultCode == RESULT_OK) {
            Bitmap photo;
            if (requestCode == 1) {
                // 拍照
                try {
                    // Request code 1 comes from onLeftClick. The shot in the file that onLeftClick
                    // passes as EXTRA_OUTPUT is moved to a timestamped file beside it, so the next
                    // shot does not overwrite it.
                    picture = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/temp" + System.currentTimeMillis() + ".jpg");
                    new File(Environment.getExternalStorageDirectory(), "temp.jpg").renameTo(picture);
                    picture2 = picture;
                    Uri originalUri = Uri.fromFile(picture);
                    ContentResolver cr = getContentResolver();
                    byte[] mContent = readStream(cr.openInputStream(Uri
                            .parse(originalUri.toString())));
                    // decodebitmap gives a small thumbnail for the grid, while imgs gets the
                    // full-size camera file itself.
                    photo = decodebitmap(mContent);
                    adapter.addItem(photo);
                    imgs.add(picture2);
                } catch (Exception e) {
                }
            }
            // The album branch needs the returned intent, since the picked image's URI comes from
            // its getData.
            if (requestCode == 2 && intent != null) {
                // 本地相册
                try {
                    Uri originalUri = intent.getData();
                    ContentResolver cr = getContentResolver();
                    byte[] mContent = readStream(cr.openInputStream(Uri
                            .parse(originalUri.toString())));
                    // The album image is decoded with inSampleSize = longer side / 1000, so it
                    // stays under 2000 pixels on that side and a high-resolution photo does not run
                    // out of memory, and re-encoded as JPEG at quality 50 into its own timestamped
                    // file, so each pick gets a separate upload copy.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    getPicFromBytes(mContent, options);
                    // E.g. 4032x3024 gives 4, decoding 1008x756; 1500x1000 gives 1, no scaling;
                    // 800x600 gives 0, which BitmapFactory treats as 1.
                    options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 1000;
                    options.inJustDecodeBounds = false;
                    // Second pass with inJustDecodeBounds off, so this call returns the scaled
                    // bitmap that is compressed below.
                    photo = getPicFromBytes(mContent, options);
                    picture2 = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/xwbl_temp2"
                                    + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fOut = new FileOutputStream(picture2);
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                    fOut.flush();
                    fOut.close();
                    // The thumbnail is decoded again from the original bytes, not from the
                    // quality-50 copy, using the stronger sampling of decodebitmap.
                    photo = decodebitmap(mContent);
                    adapter.addItem(photo);
                    imgs.add(picture2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1, then closes
     * both streams; an empty stream gives an empty array. Holding the bytes lets the callers
     * decode the same image several times, which a single stream read would not allow.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Returns null for null bytes, and null opts decodes at full size. With
     * opts.inJustDecodeBounds set, BitmapFactory returns null and only fills outWidth and
     * outHeight, which the album branch's first call relies on.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
            BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    // 按长边约100像素缩小采样后解码缩略图
    public Bitmap decodebitmap(byte[] data) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 设置BitmapFactory.Options的inJustDecodeBounds参数为true
        // 然后解码图片得到图片的宽度与高度
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int realwidth = options.outWidth;// 得到图片实际的宽度
        int realheight = options.outHeight;// 得到图片实际的高度
        // E.g. a 4000x3000 photo gives longerSide 4000 and inSampleSize 40, which BitmapFactory
        // rounds down to the power of two 32, a thumbnail of about 125 pixels on its long side.
        int longerSide = realheight > realwidth ? realheight : realwidth;
        options.inSampleSize = 1;
        // When the bounds pass cannot read the image, BitmapFactory sets outWidth and outHeight to
        // -1, so longerSide is not positive and the sample size stays 1.
        if (longerSide > 0) {
            options.inSampleSize = longerSide / 100;
        }
        // Sides under 100 pixels give 0 from the division, which is reset here to 1.
        if (options.inSampleSize <= 0)
            options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.xwbl_paizhao_rl:

            if (adapter.getCount() != 3) {
                onLeftClick();
            } else {
                Toast.makeText(this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.xwbl_bendi_rl:

            if (adapter.getCount() != 3) {
                onRightClick();
            } else {
                Toast.makeText(this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.xwbl_upload_image_photo:
            customDialog.show();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLeftClick() {
        // 这里如果从相机获取的话,只是存储到SDcard上,但是还是没有返回给Activity.所以利用startActivityForResult
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full photo to this file. onActivityResult moves it to a file
        // of its own for request code 1.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "temp.jpg")));

        // Request code 1 must match the camera branch in onActivityResult.
        startActivityForResult(openCameraIntent, 1);
        customDialog.dismiss();
    }

    /**
     * Opens the system picker filtered to images in external media, with request code 2, which
     * onActivityResult reads back through intent.getData.
     */
    @Override
    public void onRightClick() {
        Intent innerIntent = new Intent("android.intent.action.PICK", null);
        innerIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, 2);
        customDialog.dismiss();
    }

    /**
     * Resets the photo state: a fresh empty imgs and adapter.deleteAll leave both at zero items,
     * so their indexes stay aligned, and both file fields are cleared.
     */
    public void submitFinish() {
        imgs = new ArrayList<File>();
        adapter.deleteAll();
        picture2 = null;
        picture = null;
    }

    /**
     * Titles the screen, hides the back button and turns btn_next into a close button that
     * finishes the activity without submitting.
     */
    public void initTopTitle() {
        setTitle("全部任务");
        hideBackBtn();
        changeNextImage(R.drawable.icon_close);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
