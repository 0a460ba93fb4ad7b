/*
 * Full-screen pager that shows a list of image URLs and reports back which page was last shown.
 * The start overloads turn JSON text, arrays or lists into an ArrayList extra plus a start
 * position, and launch with request code 42868. finish() writes the current page into the result.
 * The static onActivityResult, called from the caller's own onActivityResult, matches that code
 * and moves the caller's ViewPager to the page.
 */
package com.ha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.ha.R;
import com.ha.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageActivity extends Activity {
    public static final String TAG = "ImageActivity";

    private ImagePagerAdapter adapter;
    private ArrayList<String> images;
    private ViewPager pager;

    /**
     * 이미지 미리 보기 액티비티의 응답을 처리합니다 (startActivityForResult)
     *
     * @return true = 정상적으로 이미지 미리 보기 액티비티에서 처리되었습니다<br/>
     * false = 이미지 미리 보기 액티비티에서 처리된 응답이 아닙니다
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, ViewPager targetViewPager) {
        // Only results for 42868 are claimed. A position of -999 means the result carried none,
        // for example when onCreate closed before the pager existed; such a result is still
        // claimed but moves nothing.
        if (requestCode != 42868 || targetViewPager == null || data == null) {
            return false;
        }

        int position = data.getIntExtra("position", -999);
        if (position != -999) {
            targetViewPager.setCurrentItem(position);
        }

        return true;
    }

    /**
     * urls = ["http://image1.jpg", "http://image2.jpg", "http://image3.jpg"]
     */
    public static void start(Context context, String urlsJson, int selectedPosition) {
        // Empty text, or text that fails to parse as a JSON array, launches nothing; the parse
        // error is only printed.
        if (TextUtils.isEmpty(urlsJson)) {
            return;
        }
        JSONArray jsonArrayUrls = null;
        try {
            jsonArrayUrls = new JSONArray(urlsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArrayUrls == null) {
            return;
        }

        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < jsonArrayUrls.length(); i++) {
            if (jsonArrayUrls.optString(i) != null) {
                urls.add(jsonArrayUrls.optString(i));
            }
        }

        start(context, urls, selectedPosition);
    }

    public static void start(Context context, ArrayList<String> urls, int selectedPosition) {
        if (context == null || urls == null || urls.size() == 0) {
            return;
        }
        Intent i = new Intent(context, ImageActivity.class);
        i.putExtra("images", urls);
        i.putExtra("position", selectedPosition);
        // Only an Activity caller can get the result back. From any other context the launch needs
        // FLAG_ACTIVITY_NEW_TASK, and no position is returned.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, 42868);
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public static void start(Context context, String[] urls, int selectedPosition) {
        if (urls == null || urls.length == 0) {
            return;
        }
        start(context, new ArrayList<String>(Arrays.asList(urls)), selectedPosition);
    }

    @Override
    public void finish() {
        Intent i = new Intent();
        // pager is null when onCreate bailed out early, so the result then carries no position.
        if (pager != null) {
            i.putExtra("position", pager.getCurrentItem());
        }
        setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i == null) {
            finish();
            return;
        }

        images = i.getStringArrayListExtra("images");
        // With no images there is nothing to page through, so the activity closes at once.
        if (images == null || images.size() == 0) {
            finish();
            return;
        }

        setContentView(R.layout.ha_sdk_activity_image);

        pager = (ViewPager) findViewById(R.id.imageViewPager);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);

        adapter = new ImagePagerAdapter(this);
        pager.setAdapter(adapter);
        for (String item : images) {
            adapter.add(item);
        }
        // Items are added after setAdapter, so the pager learns of them only through this notify.
        // The start position is set afterwards, so the pages already exist when it is applied.
        adapter.notifyDataSetChanged();

        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
