/*
 * Callback that gets a clicked row view and its position.
 */
package com.quavitec.team.app.home;

import android.view.View;

public interface MyItemClickListener {
    public void onItemClick(View view, int postion);
}
