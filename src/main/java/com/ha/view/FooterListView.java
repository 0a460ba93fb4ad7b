package com.ha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that PagingLoader may give footers (addFooterView/removeFooterView, inherited).
 */
public class FooterListView extends ListView {

    public FooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
