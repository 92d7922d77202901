// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.TextOptions): a text overlay; keeps its
// font size, font colour (as given), text and position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
    private int fontSize;
    private int fontColor;
    private String text;
    private LatLng position;

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
