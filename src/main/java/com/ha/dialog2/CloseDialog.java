/*
 * Builds the app-exit dialog. Its content comes from a server config when one has been loaded;
 * otherwise it uses the layout's own yes/no buttons. loadCloseDialogData fetches and parses that
 * config on a background thread and caches it in the static closeData, which clear() resets. The
 * constructor only reads that cache, so a load that has not finished before show() gives the
 * default buttons. Each dialog also starts a banner load whose task is cancelled in onStop.
 * Choosing to exit, through the default yes button or a server button with ACTION_OK, dismisses
 * the dialog and finishes the activity's task affinity.
 */
package com.ha.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.net.CloseDialogConfigClient;
import com.ha.template.BaseOkDialog;
import com.ha.util.BannerManager;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 종료 다이얼로그
 *
 */
public final class CloseDialog extends BaseOkDialog implements View.OnClickListener {
  /**
   * Parsed config shared by every dialog instance; it is null until a load succeeds, and again
   * after clear().
   */
  private static CloseDialogData closeData;
  private AsyncTask loadTask;

  private CloseDialog(final Activity activity) {
    super(activity);

    setContentView(R.layout.ha_sdk_dialog_close);

    // In landscape the inner layout's scale width is multiplied by 1.4 and the box is recentred: a
    // scale width of 640 would become 896, and the box would move (896 - 640) / 2 = 128 units
    // right.
    if (ViewUtils.getScreenWidth(getContext()) > ViewUtils.getScreenHeight(getContext())) {
      ScalableLayout rootLayout = (ScalableLayout) ((ViewGroup) findViewById(
          R.id.rootView)).getChildAt(0);
      rootLayout.setScaleWidth(rootLayout.getScaleWidth() * 1.4F);
      ScalableLayout box = (ScalableLayout) rootLayout.getChildAt(0);
      rootLayout.moveChildView(box, (rootLayout.getScaleWidth() - 640) / 2, 0);
    }

    if (closeData != null) {
      if (!TextUtils.isEmpty(closeData.msg)) {
        TextView msg = (TextView) findViewById(R.id.msg);

        msg.setTypeface(Typeface.DEFAULT);

        // set value
        msg.setText(ViewUtils.fromHtmlWithImage(getContext(), closeData.msg, msg));
      }

      // A missing or empty button list falls back to the default yes/no buttons; otherwise the
      // layout's own buttons are removed and one button is added per entry.
      if (closeData.button != null && closeData.button.size() != 0) {
        // clear
        final ScalableLayout buttonConatiner = (ScalableLayout) findViewById(R.id.buttonContainer);
        buttonConatiner.removeAllViews();

        // add buttons
        final float BUTTON_MARGIN = 10;
        // Buttons share the width left after the 10-unit gaps: with a container scale width of 600
        // and three buttons, each is (600 - 2 * 10) / 3 ≈ 193.3 wide, placed at x = 0, 203.3 and
        // 406.7.
        float buttonWidth = (buttonConatiner.getScaleWidth() - (closeData.button.size() - 1)
            * BUTTON_MARGIN) / closeData.button.size();
        for (int i = 0; i < closeData.button.size(); i++) {
          final CloseDialogData.CloseButtonData btnData = closeData.button.get(i);
          final Button newBtn = new Button(getContext());
          buttonConatiner.addView(newBtn, (buttonWidth + BUTTON_MARGIN) * i, 0, buttonWidth,
              buttonConatiner.getScaleHeight());
          buttonConatiner.setScale_TextSize(newBtn, 26);
          newBtn.setPadding(0, 0, 0, 0);
          newBtn.setTextColor(Color.parseColor("#222222"));
          // setAllCaps exists only from API 14, so older versions skip it; newer ones keep the
          // configured text's case.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newBtn.setAllCaps(false);
          }

          // An empty background gives a plain white button; otherwise the drawable loads
          // asynchronously and the click effect is added only after it is set, so the button keeps
          // its default background until then.
          if (TextUtils.isEmpty(btnData.background)) {
            newBtn.setBackgroundResource(R.color.white);
            ViewUtils.setClickEffect(newBtn);
          } else {
            ViewUtils.loadDrawable(getContext(), btnData.background, new ViewUtils.DrawableLoadedCallback() {
              @Override
              public void onLoadedDrawable(Drawable d) {
                ViewUtils.setBackgroundDrawable(newBtn, d);
                ViewUtils.setClickEffect(newBtn);
              }
            });
          }

          if (!TextUtils.isEmpty(btnData.text)) {
            newBtn.setText(ViewUtils.fromHtmlWithImage(getContext(), btnData.text, newBtn));
          }

          // Action values other than the three constants, and ACTION_LINK with an empty url, leave
          // listener null, so that button does nothing when tapped.
          View.OnClickListener listener = null;
          switch (btnData.action) {
            case CloseDialogData.CloseButtonData.ACTION_NO: {
              listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dismiss();
                }
              };
            }
            break;
            case CloseDialogData.CloseButtonData.ACTION_OK: {
              listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dismiss();
                  // Closes every activity in this task's affinity. Unlike the default yes button,
                  // this path does not call HungryAppSdk.onDestroy().
                  ActivityCompat.finishAffinity(mActivity);
                }
              };
            }
            break;
            case CloseDialogData.CloseButtonData.ACTION_LINK: {
              if (!TextUtils.isEmpty(btnData.url)) {
                listener = new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // A link button opens the url but leaves the dialog showing.
                    HaUtils.open(getContext(), btnData.url);
                  }
                };
              }
            }
            break;
          }

          // set onClickListener
          if (listener != null) {
            newBtn.setOnClickListener(listener);
          }
        }
      } else { // default
        setDefaultButtons();
      }
    } else { // default
      setDefaultButtons();
    }

    // A theme colour of 0 means none is set, so the wheel keeps its layout colour.
    ProgressWheel progress = (ProgressWheel) findViewById(R.id.wheel);
    if (HungryAppSdk.sThemeColor != 0) {
      progress.setBarColor(HungryAppSdk.sThemeColor);
    }

    // The returned task is kept so onStop can cancel the banner load.
    loadTask = BannerManager.showSingleBanner("close",
        (ImageView) findViewById(R.id.banner), findViewById(R.id.progress));
  }

  /**
   * 기본 예/아니오 버튼 설정
   */
  private void setDefaultButtons() {
    // Both default buttons go to onClick below, which tells them apart by view id.
    View yes = findViewById(R.id.yes);
    yes.setOnClickListener(this);
    ViewUtils.setClickEffect(yes);

    View no = findViewById(R.id.no);
    no.setOnClickListener(this);
    ViewUtils.setClickEffect(no);
  }

  public static void clear() {
    closeData = null;
  }

  /**
   * Returns at once when data is already cached, so clear() must run first to force a reload.
   */
  public static void loadCloseDialogData(final Context context) {
    if (closeData != null) {
      return;
    }

    // load data
    AsyncTask loadDataTask = new AsyncTask() {
      @Override
      protected Object doInBackground(Object[] params) {
        return CloseDialogData
            .getCloseDialogDataByJsonStr(new CloseDialogConfigClient(context).getCloseDialogConfig());
      }

      @Override
      protected void onPostExecute(Object o) {
        // onPostExecute runs on the main thread, so closeData is written there; a null result from
        // an empty or unparsable config leaves closeData unchanged.
        CloseDialogData d = (CloseDialogData) o;

        super.onPostExecute(d);

        if (d != null) {
          closeData = d;
        }
      }
    };
    HaUtils.parallelExecuteAsyncTask(loadDataTask);
    // end load data
  }

  public static void show(final Activity context) {
    new CloseDialog(context).show();
  }

  /**
   * There is no single OK button here; clicks are wired in the constructor and in
   * setDefaultButtons.
   */
  @Override
  public View getOkButton() {
    return null;
  }

  @Override
  public void onClick(View v) {
    // Every default button dismisses the dialog; only yes also calls HungryAppSdk.onDestroy() and
    // finishes the task affinity, while no just closes the dialog.
    dismiss();

    if (v.getId() == R.id.yes) {
      HungryAppSdk.onDestroy();
      ActivityCompat.finishAffinity(mActivity);
    }
  }

  @Override
  public void onStop() {
    // cancel(true) requests cancellation of the banner task and allows its thread to be
    // interrupted once the dialog stops.
    if (loadTask != null) {
      loadTask.cancel(true);
    }
    super.onStop();
  }

  public static final class CloseDialogData {
    public String msg;
    public ArrayList<CloseButtonData> button;

    public static CloseDialogData getCloseDialogDataByJsonStr(String jsonStr) {
      // Returns null for an empty or unparsable string, and the caller then keeps any earlier
      // data.
      if (TextUtils.isEmpty(jsonStr)) {
        return null;
      }

      CloseDialogData parsedData = new CloseDialogData();
      JSONObject json = null;
      try {
        json = new JSONObject(jsonStr);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      if (json == null) {
        return null;
      }

      // Missing fields get defaults: msg becomes an empty string, which the constructor treats as
      // no message, and a missing or non-array button leaves button null.
      parsedData.msg = json.optString("msg");
      JSONArray buttonArray = json.optJSONArray("button");
      if (buttonArray != null) {
        parsedData.button = new ArrayList<CloseDialogData.CloseButtonData>();
        // An element that is not an object is skipped.
        JSONObject buttonObj = null;
        for (int i = 0; i < buttonArray.length(); i++) {
          try {
            buttonObj = buttonArray.getJSONObject(i);
          } catch (JSONException e) {
            e.printStackTrace();
            buttonObj = null;
          }

          if (buttonObj != null) {
            CloseButtonData buttonData = new CloseButtonData();
            buttonData.text = buttonObj.optString("text", "");
            // A button without an action defaults to ACTION_NO, so tapping it only dismisses.
            buttonData.action = buttonObj.optInt("action", CloseButtonData.ACTION_NO);
            buttonData.background = buttonObj.optString("background", "");
            buttonData.url = buttonObj.optString("url", "");

            parsedData.button.add(buttonData);
          }
        }
      }

      return parsedData;
    }

    public static final class CloseButtonData {
      /**
       * Values of the JSON action field, matched by the constructor's switch.
       */
      public static final int ACTION_NO = 0;
      public static final int ACTION_OK = 1;
      public static final int ACTION_LINK = 2;

      String text;
      int action;
      String background;
      String url;
    }
  }
}
