/*
 * Adds nothing to LinearLayoutManager; the constructor passes orientation and reverse layout
 * straight through.
 */
package com.quavitec.team.app.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the suit lists.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
