// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat): its platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
