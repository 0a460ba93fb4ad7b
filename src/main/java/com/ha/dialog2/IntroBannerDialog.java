/*
 * Shows the intro banners, one dialog per banner, skipping any the user has hidden for today.
 * show() loads the intro banner list, opens a dialog for each remaining item and records it in
 * shownDialogs; each dialog's dismiss listener removes it and drops the list once it is empty.
 * dismissAll() closes every tracked dialog. Called while none is open, it clears dialogsEnabled,
 * so the next show() or pending load callback does nothing once and then re-enables it. The today
 * button stores the current date under a per-banner preference key, which show() compares with
 * today's date.
 */
package com.ha.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.util.BannerManager;
import com.ha.util.BannerManager.BannerData;
import com.ha.util.BannerManager.BannerItem;
import com.ha.util.HaUtils;
import com.ha.util.PreferenceHelper;
import com.ha.util.StringUtil;
import com.ha.util.ViewUtils;
import com.ha.view.ProgressWheel;

import java.util.ArrayList;
import java.util.Date;

/**
 * 하루 만 보기 배너 다이얼로그
 *
 */
public final class IntroBannerDialog extends Dialog {
  /**
   * The banner dialogs opened by show() and not yet dismissed. This is null when none are open.
   */
  private static ArrayList<Dialog> shownDialogs;
  private Activity activity;
  /**
   * Cleared only by dismissAll() when no dialog is open; each check that finds it false sets it
   * back to true and skips one showing.
   */
  private static boolean dialogsEnabled = true;

  public IntroBannerDialog(final Activity context, final BannerItem banner, boolean hasDimmed) {
    super(context);

    activity = context;

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    if (HungryAppSdk.sIsFullScreen) {
      HaUtils.applyFullScreen(this);
    }

    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Without dimming, FLAG_DIM_BEHIND is cleared so this window adds no dim of its own.
    if (!hasDimmed) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    // check banner
    if (banner == null) {
      dismiss();
      return;
    }

    // layout setting
    setContentView(R.layout.ha_sdk_dialog_intro_banner);

    // get layout object
    int themeColor = HungryAppSdk.sThemeColor;
    final ImageView imgBanner = (ImageView) findViewById(R.id.banner);

    // set button
    Button btnToday = (Button) findViewById(R.id.today);
    ShapeDrawable todayDw = new ShapeDrawable();
    todayDw.getPaint().setColor(themeColor);
    ViewUtils.setBackgroundDrawable(btnToday, todayDw);
    ViewUtils.setClickEffect(btnToday);
    btnToday.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stores today's date as yyyy-MM-dd under "intro" plus the banner idx; show() skips the
        // banner while that string equals today's, so the banner appears again on a later day.
        PreferenceHelper.with(activity).put("intro" + banner.idx,
            StringUtil.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
        dismiss();
      }
    });

    // close button setting
    Button btnClose = (Button) findViewById(R.id.close);
    ShapeDrawable closeDw = new ShapeDrawable();
    closeDw.getPaint().setColor(themeColor);
    ViewUtils.setBackgroundDrawable(btnClose, closeDw);
    ViewUtils.setClickEffect(btnClose);
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // image load
    BannerManager.setImageViewByBannerData(imgBanner, banner, "intro",
        findViewById(R.id.progress));
  }

  public static void dismissAll() {
    if (shownDialogs == null) {
      dialogsEnabled = false;
      return;
    }

    // The loop removes each entry itself; once the list is set to null, the dismiss listeners
    // return early.
    while (shownDialogs.size() > 0) {
      Dialog d = shownDialogs.get(0);

      if (d != null && d.isShowing()) {
        d.dismiss();
      }

      shownDialogs.remove(0);
    }

    shownDialogs.clear();
    shownDialogs = null;
  }

  public static void show(final Activity context) {
    if (!dialogsEnabled) {
      dialogsEnabled = true;
      return;
    }

    BannerManager.loadBannerList(context, "intro", new BannerManager.BannerLoadListener() {
      @Override
      public void onLoadBannerCompleted(BannerData data, String errorMsg) {
        // Checked again because dismissAll() may run while the list is still loading.
        if (!dialogsEnabled) {
          dialogsEnabled = true;
          return;
        }

        // 배너 생성.
        if (data == null) {
          return;
        }

        // JSON 체크
        if (TextUtils.isEmpty(data.bannerJson)) {
          return;
        }

        // list 가져오기
        ArrayList<BannerItem> list = BannerItem.listOf(data.bannerJson);

        // check list
        if (list == null || list.size() == 0) {
          return;
        }

        if (shownDialogs == null) shownDialogs = new ArrayList<Dialog>();
        boolean isDimFin = false;
        for (int i = 0; i < list.size(); i++) {
          BannerItem item = list.get(i);

          // is shown today
          String cacheKey = item.idx;
          // A banner with an empty idx has no stored date, so it is shown every time.
          String intro = TextUtils.isEmpty(cacheKey) ? null
              : PreferenceHelper.with(context).get("intro" + cacheKey);
          boolean isShownToday = false;
          if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(intro)) {
            String today = StringUtil.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            if (today.equals(intro)) {
              isShownToday = true;
            }
          }

          if (!isShownToday) {
            // isDimFin == false holds only for the first dialog created in this pass, so only that
            // one dims the screen.
            final Dialog dialog = new IntroBannerDialog(context, item, isDimFin == false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialogInterface) {
                if (shownDialogs == null) {
                  return;
                }

                shownDialogs.remove(dialogInterface);

                // When the last tracked dialog closes, the list is dropped, so a later
                // dismissAll() with nothing open finds null and sets the skip flag.
                if (shownDialogs.size() == 0) {
                  shownDialogs.clear();
                  shownDialogs = null;
                }
              }
            });
            dialog.show();
            shownDialogs.add(dialog);

            if (isDimFin == false) {
              isDimFin = true;
            }
          }
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ProgressWheel progress = (ProgressWheel) findViewById(R.id.wheel);
    // A theme colour of 0 means unset, so the wheel keeps its layout colour.
    if (HungryAppSdk.sThemeColor != 0) {
      progress.setBarColor(HungryAppSdk.sThemeColor);
    }
  }
}
