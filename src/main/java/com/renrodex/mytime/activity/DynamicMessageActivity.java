/*
 * Keeps the gallery pictures picked so far in paths and shows them in a grid followed by an add
 * tile. Publishing needs non-empty trimmed text, then uploads paths one at a time: each onResponse
 * appends the returned url to urls and starts the next index. After the last upload, send builds
 * the query string from urls and posts. Because uploads are chained, urls ends in the same order
 * as paths.
 */
package com.renrodex.mytime.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.PublicWay;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a community post: a text and up to PublicWay.num pictures from the gallery. Each
 * picture is uploaded with postMessageURL, then the post goes out with postMessage, its image
 * urls in the query string as imgPath0=..&imgPath1=.. and maxIndex = the number of images.
 */
public class DynamicMessageActivity extends BaseActivity {

    private EditText etContent;
    private GridView gvImgs;
    private ImgAdapter imgAdapter;
    /**
     * Local file paths in pick order; cleared nowhere, so they survive a failed publish.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Server urls for paths, rebuilt at every publish.
     */
    private List<String> urls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_message;
    }

    @Override
    public void initView() {
        setHeadTitle("发布动态", null, R.color.color_f5f5f5);
        setleftIvBack();
        showRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        etContent = (EditText) findViewById(R.id.et_dm_content);
        gvImgs = (GridView) findViewById(R.id.gv_dm_imgs);
    }

    @Override
    public void initData() {
        imgAdapter = new ImgAdapter();
        gvImgs.setAdapter(imgAdapter);
        gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile (after the pictures) opens the gallery.
                if (position == paths.size() && checkSDPermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 0 is the one onActivityResult checks.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // An unresolved path adds no tile.
            String path = getImgPath(uri);
            if (!StringUtils.isEmpty(path)) {
                paths.add(path);
                imgAdapter.notifyDataSetChanged();
            }
        }
    }

    private void publish() {
        String content = etContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.toast("请输入动态内容");
            return;
        }
        // Cleared so that urls from an earlier attempt are not sent twice.
        urls.clear();
        upload(content, 0);
    }

    /**
     * Uploads the pictures one after another, then sends the post.
     */
    private void upload(final String content, final int index) {
        // With no pictures, index 0 already reaches the end and the post is sent at once.
        if (index >= paths.size()) {
            send(content);
            return;
        }
        MTApi.postMessageURL(paths.get(index), new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                // The chain advances only from onResponse; without it the post is never sent.
                urls.add(response);
                upload(content, index + 1);
            }
        });
    }

    private void send(String content) {
        StringBuilder filePath = new StringBuilder();
        try {
            // Example: two urls a and b give imgPath0=a&imgPath1=b, each url percent-encoded.
            for (int i = 0; i < urls.size(); i++) {
                if (i > 0) {
                    filePath.append("&");
                }
                filePath.append("imgPath").append(i).append("=").append(URLEncoder.encode(urls.get(i), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MTApi.postMessage(content, filePath.toString(), urls.size(), new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String response, String stateMessage) {
                ToastUtils.toast("发布成功");
                finish();
            }
        });
    }

    /**
     * The picked pictures, then an add tile while fewer than PublicWay.num are picked.
     */
    private class ImgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example with PublicWay.num 9: three paths give 4 cells, and nine give 9 with no add
            // tile.
            return paths.size() < PublicWay.num ? paths.size() + 1 : paths.size();
        }

        @Override
        public Object getItem(int position) {
            // The add tile has a null item.
            return position < paths.size() ? paths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DynamicMessageActivity.this).inflate(R.layout.item_dynamic_message_img, parent, false);
            }
            ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_dm_img);
            if (position < paths.size()) {
                ImageLoader.getInstance().displayImage("file://" + paths.get(position), ivImg);
            } else {
                // Cancels a pending load on a recycled cell so that a picture cannot overwrite the
                // add icon.
                ImageLoader.getInstance().cancelDisplayTask(ivImg);
                ivImg.setImageResource(R.mipmap.icon_add);
            }
            return convertView;
        }
    }
}
