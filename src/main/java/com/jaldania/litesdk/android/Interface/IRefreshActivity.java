/*
 * Declares five setters through which an implementer receives IRefreshFragment instances, one for
 * each screen slot.
 */
package com.jaldania.litesdk.android.Interface;

public interface IRefreshActivity {
    public void setContactFragment(IRefreshFragment fragment);

    public void setChatFragment(IRefreshFragment fragment);
    //我的界面刷新事件
    public void setMyFragment(IRefreshFragment fragment);
    //资讯消息板块
    public void setInfoFragment(IRefreshFragment fragment);

    public void setAlumnFragment(IRefreshFragment fragment);
}
