/*
 * Binds grade entries (ContentData.GradeItem) into item_game_detail rows through the
 * ViewHolderAdapter hooks. initHolder keeps the background and two text views in an ExpertHolder.
 * initView gets that holder back as holderBase, casts it and the item, and fills them. The row
 * background depends only on the position.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ha.template.ViewHolderAdapter;
import com.ha.zzi.R;
import com.ha.zzi.model.ContentData;

public final class GameDetailExpertAdapter extends ViewHolderAdapter {
  public GameDetailExpertAdapter(Activity activity) {
    super(activity);
  }

  public final int getItemLayout(int position) {
    return R.layout.item_game_detail;
  }

  public final Object initHolder(View convertView, int itemType) {
    ExpertHolder holder = new ExpertHolder();
    holder.background = convertView.findViewById(R.id.background);
    holder.grade = ((TextView)convertView.findViewById(R.id.grade));
    holder.gradeName = ((TextView)convertView.findViewById(R.id.grade_name));
    return holder;
  }

  public final void initView(Object holderBase, Object item, int position, ViewGroup parent) {
    ExpertHolder holder = (ExpertHolder)holderBase;
    ContentData.GradeItem gradeItem = (ContentData.GradeItem)item;
    // Position bands pick the background: 0–2 use bg01, exactly 3 uses bg02, 4–6 use bg03, and 7
    // or more use bg04. For example, position 5 fails the first two tests and gets bg03.
    if (position < 3)
      holder.background.setBackgroundResource(R.drawable.zzi_view_expert_bg01);
    else if (position == 3)
      holder.background.setBackgroundResource(R.drawable.zzi_view_expert_bg02);
    else if (position < 7)
      holder.background.setBackgroundResource(R.drawable.zzi_view_expert_bg03);
    else
      holder.background.setBackgroundResource(R.drawable.zzi_view_expert_bg04);
    holder.gradeName.setText(gradeItem.gradeName);
    holder.grade.setText(gradeItem.grade);
  }

  protected static final class ExpertHolder {
	public View background;
	public TextView grade;
	public TextView gradeName;

    protected ExpertHolder() {
    }
  }
}
