/*
 * Extends GameAdapter with three extra row kinds chosen from each CouponData: 5 is a search box
 * when searchHint is set, and cashbook items become 6 for a titled header or 4 for a recommended
 * game. getItemViewType decides the type, getItemLayout and createHolder pick the layout and views
 * for it, and bindHolder fills them. initHolder and initView route the template callbacks into
 * those two methods, and any other type falls through to GameAdapter. Searches typed or tapped in
 * the search row go out through the SearchListener passed to the constructor.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ha.util.DebugLog;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.app.data.CashbookServer;
import com.ha.zzi.model.CouponData;
import com.ha.app.util.WebUtils;

import java.util.ArrayList;

public final class CashbookAdapter extends GameAdapter {
  public static final String TAG = "CashbookAdapter";

  private SearchListener searchListener;

  public CashbookAdapter(Activity activity, SearchListener searchListener) {
    super(activity, false);
    this.searchListener = searchListener;
  }

  @Override
  protected GameViewHolder createHolder(View convertView, int type) {
    // Types 4 and 6 break out of the switch to fetch the shared background view. Type 5 returns
    // early, and its binding never uses background.
    GameViewHolder holder = new GameViewHolder();
    switch (type) {
      case 4:
        holder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
        holder.gameName = (EditText) convertView.findViewById(R.id.gameName);
        holder.gameInfo = (EditText) convertView.findViewById(R.id.gameInfo);
        holder.ad = convertView.findViewById(R.id.ad);
        holder.download = (Button) convertView.findViewById(R.id.download);
        break;
      case 5:
        holder.input = (EditText) convertView.findViewById(R.id.input_search);
        holder.search = (Button) convertView.findViewById(R.id.button_search);
        holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.layout_button);
        return holder;
      case 6:
        holder.title = (TextView) convertView.findViewById(R.id.grade_game_title);
        holder.titleIcon = (ImageView) convertView.findViewById(R.id.grade_icon);
        holder.help = (ImageView) convertView.findViewById(R.id.grade_help);
        break;
      default:
        return super.createHolder(convertView, type);
    }

    holder.background = (ViewGroup) convertView.findViewById(R.id.background);
    return holder;
  }

  @Override
  protected void bindHolder(final GameViewHolder holder, final CouponData coupon, int position, final ViewGroup parent) {
    // The type is recomputed from the position so the switch matches the holder that createHolder
    // built for the same item.
    final int type = getItemViewType(position);

    DebugLog.logDebugMessage("type : " + type + ", title : " + coupon.title + ", game_name = " + coupon.gameName);
    switch (type) {
      case 4:
        // Reset to transparent first so a recycled row does not keep the previous item's image
        // while the new background loads. A null load result leaves it transparent.
        holder.background.setBackgroundColor(Color.TRANSPARENT);
        if (!TextUtils.isEmpty(coupon.background)) {
          ViewUtils.loadDrawable(mActivity, coupon.background, new ViewUtils.DrawableLoadedCallback() {
            @Override
            public void onLoadedDrawable(Drawable loadedDrawable) {
              if (loadedDrawable == null)
                return;
              ViewUtils.setBackgroundDrawable(holder.background, loadedDrawable);
            }
          });
        }
        holder.gameName.setText(ViewUtils.fromHtml(coupon.gameName));
        holder.gameInfo.setText(ViewUtils.fromHtml(coupon.gameInfo));
        // Clearing the icon keeps the previous game's picture from showing until Glide delivers
        // the new one.
        holder.gameIcon.setImageDrawable(null);

        Glide.with(mActivity).load(coupon.gameIcon).into(holder.gameIcon);

        // A tap opens the game link, then reports the download of this coupon's idx through
        // CashbookServer inside WebUtils.runInBackground.
        holder.download.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WebUtils.open(mActivity, coupon.gameLink);

            WebUtils.runInBackground(new Runnable() {
              @Override
              public void run() {
                new CashbookServer(mActivity).downloadRecommendGame(coupon.idx);
              }
            });
          }
        });
        ViewUtils.setClickEffect(holder.download);

        // Without a custom label the button keeps its current text.
        if (!TextUtils.isEmpty(coupon.button)) {
          holder.download.setTypeface(Typeface.DEFAULT);
          holder.download.setText(ViewUtils.fromHtml(coupon.button));
        }

        holder.ad.setVisibility(coupon.ad ? View.VISIBLE : View.GONE);

        break;
      case 5:
        holder.input.setHint(ViewUtils.fromHtml(coupon.searchHint));
        // Search fires on key-down of Search or Enter. Returning false lets the EditText still
        // handle the key itself.
        holder.input.setOnKeyListener(new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
              if (searchListener != null)
                searchListener.onSearch("game_name", holder.input.getText().toString());
            }
            return false;
          }
        });
        holder.search.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (searchListener != null)
              searchListener.onSearch("game_name", holder.input.getText().toString());
          }
        });
        ViewUtils.setClickEffect(holder.search);

        // 버튼 부모 터치 이벤트 전달
        ((View) holder.search.getParent()).setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Only press, release and cancel are forwarded, so the search button shows its pressed
            // state and gets its click for touches anywhere on its parent. Other actions return
            // false and are left unhandled here.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
              holder.search.dispatchTouchEvent(event);
              return true;
            }
            return false;
          }
        });

        {
          LinearLayout buttonLayout = holder.buttonLayout;
          // Shown again here because a recycled row may have been hidden by an earlier bind that
          // had no spelling list.
          buttonLayout.setVisibility(View.VISIBLE);
          ArrayList<String> buttonData = coupon.spellingSearch;
          if (buttonData != null && buttonData.size() != 0) {
            // Old buttons are removed so rebinding does not append a second set.
            buttonLayout.removeAllViews();
            ScalableLayout sl = (ScalableLayout) buttonLayout.getParent();

            if (buttonData == null || buttonData.size() == 0) {
              sl.setScaleHeight(83);
              return;
            } else {
              // With spelling buttons present, the enclosing ScalableLayout is set to 136 scale
              // units tall.
              sl.setScaleHeight(136);
            }

            int margin = ViewUtils.scaleToPx(mActivity, 5);
            // Splits 700 scale units among the buttons with 5-unit gaps; three buttons get (700 -
            // 2*5) / 3 = 230 units each. The loop below trims a pixel at a time until three widths
            // plus two margins fit inside 700 scaled units, absorbing rounding in scaleToPx.
            int width = ViewUtils.scaleToPx(mActivity, (700f - ((buttonData.size() - 1) * 5)) / buttonData.size());

            while ((buttonData.size() * (width) + (buttonData.size() - 1) * margin) > ViewUtils.scaleToPx(mActivity, 700)) {
              width--;
            }

            for (int i = 0; i < buttonData.size(); i++) {
              Button button = new Button(mActivity);
              button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(mActivity, 25));
              button.setTextColor(Color.parseColor("#FFFFFF"));
              button.setTextScaleX(0.9f);
              button.setText(ViewUtils.fromHtml(buttonData.get(i)));
              button.setBackgroundResource(R.drawable.btn_spelling);
              LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
              // The last button gets no right margin, so n buttons have exactly n - 1 gaps.
              if (i < buttonData.size() - 1) {
                param.rightMargin = margin;
              }
              button.setLayoutParams(param);
              // A spelling tap clears the typed text and searches the "spelling" column with the
              // button's label.
              button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  holder.input.setText("");
                  Button b = (Button) v;
                  if (searchListener != null)
                    searchListener.onSearch("spelling", b.getText().toString());
                }
              });
              buttonLayout.addView(button);
              ViewUtils.setClickEffect(button);
            }

          } else {
            // GONE rather than INVISIBLE, so a row without spelling buttons takes no space for
            // them.
            buttonLayout.setVisibility(View.GONE);
          }
        }

        break;
      case 6:
        // Same transparent reset and asynchronous background load as the recommended-game row.
        holder.background.setBackgroundColor(Color.TRANSPARENT);
        if (!TextUtils.isEmpty(coupon.background)) {
          ViewUtils.loadDrawable(mActivity, coupon.background, new ViewUtils.DrawableLoadedCallback() {
            @Override
            public void onLoadedDrawable(Drawable loadedDrawable) {
              if (loadedDrawable == null)
                return;
              ViewUtils.setBackgroundDrawable(holder.background, loadedDrawable);
            }
          });
        }
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(mActivity, 30));
        holder.title.setText(ViewUtils.fromHtml(coupon.title));
        // The help icon is shown and clickable only when a help link exists; otherwise it is GONE.
        if (!TextUtils.isEmpty(coupon.helpLink)) {
          holder.help.setVisibility(View.VISIBLE);
          ViewUtils.setClickEffect(holder.help);
          holder.help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              WebUtils.open(mActivity, coupon.helpLink);
            }
          });
        } else {
          holder.help.setVisibility(View.GONE);
        }

        // The title icon likewise appears only when one is given, loaded through Glide.
        if (!TextUtils.isEmpty(coupon.titleIcon)) {
          holder.titleIcon.setVisibility(View.VISIBLE);
          Glide.with(mActivity).load(coupon.titleIcon).into(holder.titleIcon);
        } else {
          holder.titleIcon.setVisibility(View.GONE);
        }

        break;

      default:
        super.bindHolder(holder, coupon, position, parent);
        break;
    }
  }

  /**
   * Keeps every item up to and including the first cashbook item with a title, and removes every
   * item after it; if there is no such item, nothing is removed. With [game, game, title, game,
   * game], the last two go.
   */
  public void clearCashbookCoupon() {
    boolean found = false;
    for (int i = 0; i < getCount(); i++) {
      if (found) {
        remove(i);
        // remove shifts later items down, so the index steps back to examine the item that moved
        // into slot i.
        i--;
        continue;
      }
      if (((CouponData) getItem(i)).cashbook && !TextUtils.isEmpty(((CouponData) getItem(i)).title)) {
        DebugLog.logDebugMessage("title : " + ((CouponData) getItem(i)).title);
        found = true;
        continue;
      }
    }

    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // The search check comes first, so an item with a searchHint is a search row even if cashbook
    // is also set.
    CouponData couponData = (CouponData) getItem(position);

    if (!TextUtils.isEmpty(couponData.searchHint))
      return 5;

    if (couponData.cashbook) {
      if (!TextUtils.isEmpty(couponData.title))
        return 6;
      else
        return 4;
    }

    return super.getItemViewType(position);
  }

  /**
   * The argument goes through getItemViewType, and the resulting type picks one of the three
   * layouts added here or GameAdapter's choice.
   */
  @Override
  public int getItemLayout(int position) {
    switch (getItemViewType(position)) {
      case 4:
        return R.layout.item_recommend_game;
      case 5:
        return R.layout.item_cashbook_search;
      case 6:
        return R.layout.item_cashbook_title;
      default:
        return super.getItemLayout(position);
    }
  }

  @Override
  public int getViewTypeCount() {
    // Declares seven view types for recycling; this adapter produces 4, 5 and 6, and any others
    // come from GameAdapter.
    return 7;
  }

  /**
   * Returns the position of the first item with a searchHint, that is the first search row, or -1
   * when there is none.
   */
  public int indexOfCashbookSearch() {
    for (int i = 0; i < getCount(); i++) {
      CouponData e = (CouponData) getItem(i);
      if (!TextUtils.isEmpty(e.searchHint)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public Object initHolder(View convertView, int type) {
    return createHolder(convertView, type);
  }

  /**
   * This adapter calls it with column "game_name" and the typed text, or with "spelling" and a
   * spelling button's label.
   */
  public static interface SearchListener {
    public void onSearch(String column, String keyword);
  }

  @Override
  public void initView(Object holder, Object item, int position, ViewGroup parent) {
    bindHolder((GameViewHolder) holder, (CouponData) item, position, parent);
  }
}
