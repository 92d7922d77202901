package com.quavitec.team.app.widget;

import android.view.ViewGroup;

/**
 * The group that TagView tags are laid out in; TagView gives each tag its layout params.
 */
public class TagGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
