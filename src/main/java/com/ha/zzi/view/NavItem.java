/*
 * Wraps one navigation view whose children are tagged icon, label and selected_line, and shows it
 * as checked (underline visible, blue text, checked icon) or unchecked (underline gone, grey text,
 * default icon). A click on the label's parent goes to the single listener slot, so ItemGroup,
 * once it adds an item, takes over that slot. Its select method then unchecks every registered
 * item, checks the clicked one and tells the group's own listener. Icon ids must be set before the
 * next setChecked call, because the image is only applied there.
 */
package com.ha.zzi.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.util.ViewUtils;

import java.util.Hashtable;

public final class NavItem {
    private ImageView icon;
    private TextView label;
    private View selectedLine;
    private int viewId;
    private int defaultIcon;
    private int checkedIcon;
    /**
     * Package-visible so the click handler and ItemGroup can reach it; add replaces whatever was
     * set here.
     */
    ItemGroup.OnCheckedChangeListener listener;
    boolean checked;

    public NavItem(View view) {
        this(view, false);
    }

    public NavItem(View view, boolean checked) {
        viewId = view.getId();
        icon = (ImageView)view.findViewWithTag("icon");
        label = (TextView)view.findViewWithTag("label");
        selectedLine = view.findViewWithTag("selected_line");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)icon.getLayoutParams();
        params.width = ViewUtils.scaleToPx(view.getContext(), 40);
        params.height = ViewUtils.scaleToPx(view.getContext(), 40);
        params.rightMargin = ViewUtils.scaleToPx(view.getContext(), 12);
        icon.setLayoutParams(params);

        label.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.scaleToPx(view.getContext(), 30)
        );

        View v = (View)label.getParent();
        ViewUtils.setClickEffect(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Passes the inverted state, but the listener installed by ItemGroup ignores it,
                // so clicking an already checked item selects it again and notifies again.
                if(listener != null)listener.onCheckedChanged(NavItem.this, !NavItem.this.checked);
            }
        });

        // Icon ids are still zero here, so the image shown stays unset until setChecked runs again
        // after setDefaultIcon or setCheckedIcon.
        setChecked(checked);
    }

    public final int getId() {
        return this.viewId;
    }

    public final boolean isChecked() {
        return this.checked;
    }
    public final void setChecked(boolean checked) {
        if(checked){
            selectedLine.setVisibility(View.VISIBLE);
            label.setTextColor(Color.parseColor("#009EDF"));
            icon.setImageResource(checkedIcon);
        }else{
            selectedLine.setVisibility(View.GONE);
            label.setTextColor(Color.parseColor("#BBBBBB"));
            icon.setImageResource(defaultIcon);
        }
        this.checked = checked;
    }
    /**
     * Only stores the id; the image changes on the next setChecked(true).
     */
    public final void setCheckedIcon(int resId) {
        this.checkedIcon = resId;
    }

    public final void setDefaultIcon(int resId) {
        this.defaultIcon = resId;
    }

    public final void setOnCheckedChangeListener(ItemGroup.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public final void setText(String text) {
        this.label.setText(ViewUtils.fromHtml(text));
    }

    public static final class ItemGroup {
        /**
         * Keyed by view id, so adding a second item with the same id replaces the first; created
         * lazily in add, so check and get need at least one add beforehand.
         */
        Hashtable<Integer, NavItem> items;
        private OnCheckedChangeListener listener;

        public final void add(NavItem navItem) {
            if (items == null)items = new Hashtable();
            items.put(navItem.getId(), navItem);
            navItem.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(NavItem navItem, boolean checked) {
                    select(navItem);
                }
            });
        }

        /**
         * Clears all items, including navItem itself, before checking it, so exactly the given
         * item ends checked even if it already was.
         */
        final void select(NavItem navItem) {
            for (Integer k : items.keySet()) {
                NavItem item = items.get(k);
                item.setChecked(false);
            }
            navItem.setChecked(true);
            if(listener != null)listener.onCheckedChanged(navItem, true);
        }

        /**
         * An unknown id does nothing and fires no listener.
         */
        public final void check(int id) {
            NavItem item = items.get(id);
            if(item != null)select(item);
        }

        public final NavItem get(int viewId) {
            return items.get(viewId);
        }

        public final void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
            this.listener = listener;
        }

        public interface OnCheckedChangeListener {
            void onCheckedChanged(NavItem navItem, boolean checked);
        }
    }
}
