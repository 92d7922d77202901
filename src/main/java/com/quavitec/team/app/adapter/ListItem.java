/*
 * Declares a single row-view method with the same signature as an adapter's getView.
 */
package com.quavitec.team.app.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ListItem {
	public View getView(int position, View convertView, ViewGroup parent);
}
