/*
 * Fetches banner JSON from the SDK's banner config on background AsyncTasks, parses it into
 * BannerItem values, and loads the chosen image into an ImageView with Glide, adding a click
 * handler that opens the item's url unless the config's clickBanner consumes the click. Top
 * banners go through loadBannerList, which keeps the static bannerCache so a key's list JSON is
 * fetched once and later calls reuse it. applyBannerData then shows one item from that list and
 * resizes the TopBannerView to the loaded image's pixel size. Single banners fetch one item's JSON
 * on every call, without the cache, and clearBannerTable drops the cache so the next load fetches
 * again.
 */
package com.ha.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerManager {

	/**
	 * Cache entry for one key; an entry with empty bannerJson marks the key as registered but not
	 * yet loaded, and bannerView records the root view that first displayed it.
	 */
	public static final class BannerData {

		public BannerData() {
			this(null, null);
		}

		public BannerData(String bannerJson) {
			this(bannerJson, null);
		}

		public BannerData(String bannerJson, View bannerView) {
			this.bannerJson = bannerJson;
			this.bannerView = bannerView;
		}

		public String bannerJson;

		public View bannerView;
	}

	public static final class BannerItem {

		public String idx;

		public String image;

		public String url;

		public String subTitle;

		public String subTitleIcon;

		public String divider;

		public int dividerHeight;

		public String background;

		/**
		 * Returns null only for empty input; text that fails to parse still yields an item whose
		 * fields stay null with dividerHeight 0, which setImageViewByBannerData treats as having
		 * no image. The first non-empty key wins: image from img, img_url, image, then banner_img,
		 * and url from url, event_url, then link, so {"image":"a.png","link":"b"} gives image
		 * "a.png" and url "b".
		 */
		public static BannerItem valueOf(String bannerData) {
			JSONObject jobj;
			BannerItem item = new BannerItem();

			if (TextUtils.isEmpty(bannerData)) {
				return null;
			}

			jobj = null;
			try {
				jobj = new JSONObject(bannerData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jobj == null) {
				return item;
			}

			item.idx = jobj.optString("idx", "");
			item.image = jobj.optString("img", "");
			if (TextUtils.isEmpty(item.image)) {
				item.image = jobj.optString("img_url", "");
			}
			if (TextUtils.isEmpty(item.image)) {
				item.image = jobj.optString("image", "");
			}
			if (TextUtils.isEmpty(item.image)) {
				item.image = jobj.optString("banner_img", "");
			}

			item.url = jobj.optString("url", "");
			if (TextUtils.isEmpty(item.url)) {
				item.url = jobj.optString("event_url", "");
			}
			if (TextUtils.isEmpty(item.url)) {
				item.url = jobj.optString("link", "");
			}

			item.subTitleIcon = jobj.optString("sub_title_icon", "");
			item.subTitle = jobj.optString("sub_title", "");
			item.divider = jobj.optString("divider", "");
			item.dividerHeight = jobj.optInt("divider_height", 0);

			item.background = jobj.optString("background", "");

			return item;
		}

		/**
		 * Returns null for empty input and an empty list for text that is not a JSON array. Each
		 * element goes to valueOf as its string form, so an object element is parsed again, while
		 * a number element such as 5 fails to parse and still adds an item with no image.
		 */
		public static ArrayList<BannerItem> listOf(String bannerListJson) {
			JSONArray jarray;
			ArrayList<BannerItem> list = new ArrayList<BannerManager.BannerItem>();

			if (TextUtils.isEmpty(bannerListJson)) {
				return null;
			}

			jarray = null;
			try {
				jarray = new JSONArray(bannerListJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jarray == null) {
				return list;
			}

			for (int i = 0; i < jarray.length(); i++) {
				BannerItem item;

				if (jarray.optString(i) == null) {
					continue;
				}

				item = BannerItem.valueOf(jarray.optString(i));

				if (item == null) {
					continue;
				}

				list.add(item);
			}

			return list;
		}
	}

	/**
	 * bannerView에 배너정보를 표시한다.<br>
	 * @param key	배너의 키
	 */
	public static void showTopBanner(final String key, final TopBannerView bannerView) {
		if (bannerView == null || TextUtils.isEmpty(key)) {
			return;
		}

		if (!HaUtils.canPostExecute(bannerView.rootView)) {
			return;
		}

		// Hiding first collapses the banner to 720x0 and hides the spinner until the load callback
		// decides whether there is anything to show.
		bannerView.setVisible(false);

		if (bannerCache == null) {
			bannerCache = new Hashtable<String, BannerData>();
		}

		if (!bannerCache.containsKey(key)) {
			bannerCache.put(key, new BannerData());
		}

		BannerManager.loadBannerList(bannerView.rootView.getContext(), key, new BannerLoadListener() {

			@Override
			public void onLoadBannerCompleted(BannerData bannerViewData, String key) {
				applyBannerData(bannerView, bannerViewData, key);
			}
		});
	}

	/**
	 * Called on the UI thread with the entry loadBannerList delivered; missing JSON or an empty
	 * parsed list hides the banner instead of showing an empty frame.
	 */
	private static void applyBannerData(final TopBannerView bannerView, BannerData bannerViewData, final String key) {
		ArrayList<BannerItem> list;
		BannerItem item;

		if (bannerViewData == null || TextUtils.isEmpty(bannerViewData.bannerJson)) {
			DebugLog.logErrorMessage("bannerViewData == null || TextUtils.isEmpty(bannerViewData.bannerJson)");
			bannerView.setVisible(false);
			return;
		}

		list = BannerItem.listOf(bannerViewData.bannerJson);
		if (list == null || list.size() == 0) {
			DebugLog.logErrorMessage("list == null || list.size() == 0");
			bannerView.setVisible(false);
			return;
		}

		item = HaUtils.shuffleArrayList(list).get(0);

		{
			// Only the first view to display a key's data is recorded in its cache entry; later
			// displays leave that view in place.
			if (bannerViewData.bannerView == null) {
				bannerViewData.bannerView = bannerView.rootView;

				bannerCache.put(key, bannerViewData);
			}
		}

		// setVisible(true) sizes the frame from any drawable the image already holds, or to the
		// 720x250 placeholder, while the image itself stays invisible until the new picture
		// arrives.
		bannerView.setVisible(true);
		bannerView.banner.setVisibility(View.INVISIBLE);

		// This listener is called before setImageViewByBannerData's own handling and its return
		// values are ignored there.
		setImageViewByBannerData(bannerView.banner, item, key, bannerView.loadingView, new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
					boolean isFirstResource) {
				DebugLog.logError();
				bannerView.setVisible(false);
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
					DataSource dataSource, boolean isFirstResource) {
				// adjustSize 이 부분에서 리소스 가지고 이미지 사이즈를 변경한다.
				bannerView.adjustSize(resource);
				// adjustSize rescales the layout to the bitmap's pixel size first, and the image
				// is shown 50 ms later so the new scale can be laid out before it is drawn.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						bannerView.banner.setVisibility(View.VISIBLE);
					}
				}, 50);
				return false;
			}
		});

		// This runs as soon as the Glide request starts, before any image arrives, so it lays out
		// the placeholder size set above.
		if (bannerView != null && bannerView.rootView != null) {
			bannerView.rootView.requestLayout();
			bannerView.rootView.invalidate();
			if (bannerView.container != null) {
				bannerView.container.invalidate();
				bannerView.container.requestLayout();
			}
		}
	}

	/**
	 * 지정된 영역의 이미지 뷰에 셋팅된 배너를 보여준다.
	 */
	public static AsyncTask showSingleBanner(final String key, final ImageView imageView, final View loadingView) {
		// Reads one banner's JSON through getBannerJson on every call, with no cache, and returns
		// the running task or null when the key is empty or the view cannot post work. The loading
		// view is shown at once and hidden when no item results.
		final Context context;

		if (TextUtils.isEmpty(key)) {
			return null;
		}

		if (!HaUtils.canPostExecute(imageView)) {
			return null;
		}

		context = imageView.getContext();

		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		AsyncTask bannerTask = new AsyncTask<Void, Void, BannerItem>() {

			@Override
			protected BannerItem doInBackground(Void... params) {
				String bannerData = HungryAppSdk.config.getBannerConfig().getBannerJson(context, key);
				return BannerItem.valueOf(bannerData);
			}

			@Override
			protected void onPostExecute(BannerItem item) {
				if (item != null) {
					// The view may no longer accept work by the time the task finishes, so the
					// check is repeated before touching it.
					if (!TextUtils.isEmpty(key) && HaUtils.canPostExecute(imageView)) {
						setImageViewByBannerData(imageView, item, key, loadingView);
					}
				} else if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			};
		};

		HaUtils.parallelExecuteAsyncTask(bannerTask);

		return bannerTask;
	}

	public static void setImageViewByBannerData(final ImageView imageView, final BannerItem item, final String key) {
		setImageViewByBannerData(imageView, item, key, null);
	}

	public static void setImageViewByBannerData(final ImageView imageView, final BannerItem item, final String key,
			final View loadingView) {
		setImageViewByBannerData(imageView, item, key, loadingView, null);
	}

	/**
	 * Does nothing when the view cannot post work. The caller's listener, if any, is told first on
	 * both outcomes, then the loading view is hidden; on success the drawable is set here
	 * directly.
	 */
	public static void setImageViewByBannerData(final ImageView imageView, final BannerItem item, final String key,
			final View loadingView, final RequestListener<Drawable> listener) {

		if (!HaUtils.canPostExecute(imageView)) {
			return;
		}

		if (item == null || TextUtils.isEmpty(item.image)) {
			// With no image to load, a loading view shown by the caller is hidden.
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			return;
		}

		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		final Context context = imageView.getContext();
		DebugLog.logDebugMessage(item.image);
		Glide.with(context).load(item.image).listener(new RequestListener<Drawable>() {

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
					boolean isFirstResource) {
				if (listener != null) {
					listener.onLoadFailed(e, model, target, isFirstResource);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
					DataSource dataSource, boolean isFirstResource) {
				if (listener != null) {
					listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
				}

				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}

				imageView.setImageDrawable(resource);

				// A click handler is attached only when the item has a url, so an item without one
				// leaves any earlier click listener on the view.
				if (!TextUtils.isEmpty(item.url)) {
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// item.url is a public field read at click time, so it is checked
							// again here.
							if (TextUtils.isEmpty(item.url)) {
								return;
							}
							// A true result from clickBanner means the config handled the click
							// and the url is not opened.
							if (HungryAppSdk.config.getBannerConfig().clickBanner(context, key, item)) {
								return;
							}
							HaUtils.open(context, item.url);
						}
					});
					ViewUtils.setClickEffect(imageView);
					// Returning true tells Glide the resource was handled, so its target does not
					// set the drawable already set above.
					return true;
				}
				return false;
			}
		}).into(imageView);
	}

	public static final String TYPE_INTRO = "intro";

	public static final String TYPE_CLOSE = "close";

	/**
	 * Keyed by banner key and created on demand by either loader; clearBannerTable sets it back to
	 * null.
	 */
	static Hashtable<String, BannerData> bannerCache;

	/**
	 * A fetch still in flight sees the null cache in onPostExecute and returns without calling its
	 * listener.
	 */
	public static void clearBannerTable() {
		if (bannerCache == null) {
			return;
		}

		bannerCache = null;
	}

	/**
	 * The listener runs through HaUtils.runOnUiThread, with the cached entry when its JSON is
	 * present and otherwise after a background fetch. It is never called when the context cannot
	 * post work, the key is empty, or the cache or context is gone before the fetch ends.
	 */
	public static void loadBannerList(Context context, String key, BannerLoadListener listener) {

		String json;
		if (!HaUtils.canPostExecute(context)) {
			return;
		}

		if (TextUtils.isEmpty(key)) {
			return;
		}

		if (bannerCache == null) {
			bannerCache = new Hashtable<String, BannerData>();
		}

		if (!bannerCache.containsKey(key)) {
			bannerCache.put(key, new BannerData());
		}

		final BannerData data = bannerCache.get(key);

		json = data.bannerJson;

		// Example: the first call for key "main" finds an empty entry and fetches; a second call
		// finds the stored JSON and skips the fetch.
		if (TextUtils.isEmpty(json)) {
			AsyncTask loadBannerListTask = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					return HungryAppSdk.config.getBannerConfig().getBannerListJson(context, key);
				}

				@Override
				protected void onPostExecute(final String json) {
					final BannerData loadedData;

					super.onPostExecute(json);
					if (!HaUtils.canPostExecute(context) || bannerCache == null) {
						return;
					}

					// A null result stores nothing, so the empty entry stays and the next call
					// fetches again, while the listener receives null and applyBannerData hides
					// the banner.
					if (json != null) {
						loadedData = new BannerData(json);

						bannerCache.put(key, loadedData);
					}
					else {
						loadedData = null;
					}

					HaUtils.runOnUiThread(context, new Runnable() {

						@Override
						public void run() {
							listener.onLoadBannerCompleted(loadedData, key);
						}
					});
				}
			};
			HaUtils.parallelExecuteAsyncTask(loadBannerListTask);
		}
		else {
			HaUtils.runOnUiThread(context, new Runnable() {

				@Override
				public void run() {
					listener.onLoadBannerCompleted(data, key);
				}
			});
		}
	}

	public interface BannerLoadListener {

		void onLoadBannerCompleted(BannerData bannerViewData, String key);
	}

	/**
	 * View holder for the top banner layout; the shown size comes from the scale of the banner's
	 * parent ScalableLayout.
	 */
	public static final class TopBannerView extends ViewUtils.LayoutViewHolder {

		public ImageView banner;

		public View loadingView;

		public TopBannerView(Context context) {
			super(context);
		}

		/**
		 * The banner's parent must be a ScalableLayout, or the cast throws ClassCastException. The
		 * image is then moved to cover the whole area from 0,0 to the new width and height, so the
		 * width-to-height ratio given here sets the banner's shape.
		 */
		private void setBannerScale(float widthScale, float heightScale) {
			View parent = (View) banner.getParent();
			((ScalableLayout) parent).setScaleWidth(widthScale);
			((ScalableLayout) parent).setScaleHeight(heightScale);
			((ScalableLayout) parent).moveChildView(banner, 0, 0, ((ScalableLayout) parent).getScaleWidth(),
					((ScalableLayout) parent).getScaleHeight());
			parent.invalidate();
			parent.requestLayout();
		}

		@Override
		protected void initViews() {
			container = findView(R.id.ha_top_banner_root_view);
			banner = (ImageView) findView(R.id.ha_top_banner_image);
			loadingView = findView(R.id.ha_top_banner_progress);
			((ProgressWheel) loadingView).setBarColor(HungryAppSdk.sThemeColor);
		}

		/**
		 * Uses the bitmap's pixel width and height as the layout scale, so a 1080x360 image gives
		 * a 3:1 banner.
		 */
		public void adjustSize(Drawable resource) {
			if (resource == null) {
				DebugLog.logErrorMessage("resource == null");
				return;
			}

			Bitmap bitmap = ViewUtils.toBitmap(resource);
			final float widthScale = bitmap.getWidth();
			final float heightScale = bitmap.getHeight();
			setBannerScale(widthScale, heightScale);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.ha_sdk_view_top_banner;
		}

		@Override
		protected int getContainerId() {
			return R.id.ha_top_banner_container;
		}

		@Override
		public void setVisible(boolean isVisible) {
			// Hiding sets the height scale to 0; showing uses the current drawable's size, or
			// 720x250 when there is none yet.
			if (!isVisible) {
				loadingView.setVisibility(View.GONE);
				setBannerScale(720f, 0f);
			}
			else {
				Drawable resource = banner.getDrawable();
				if (resource != null) {
					adjustSize(resource);
				}
				else {
					setBannerScale(720f, 250f);
				}
			}

			super.setVisible(isVisible);
		}
	}
}
