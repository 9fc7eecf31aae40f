// Stand-in for the expandable row view, a library that no registry serves: its first child is the
// header, its second the content, which starts collapsed; a tap on the header shows or hides it.
package com.robertlevonyan.views.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class Expandable extends LinearLayout {

    public Expandable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final View content = getChildAt(1);
        content.setVisibility(GONE);
        getChildAt(0).setOnClickListener(v ->
                content.setVisibility(content.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }
}
