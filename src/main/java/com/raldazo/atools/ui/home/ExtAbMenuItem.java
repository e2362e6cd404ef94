/*
 * Menu item model that extends AbMenuItem with flags for new, root-required and match state, a
 * target Activity class and an optional extra string. Each of the three constructors sets text,
 * icon and activity through the inherited or own setters and then fixes the remaining fields, so
 * para stays null unless the third constructor or setPara supplies it.
 */
package com.raldazo.atools.ui.home;

import com.ab.model.AbMenuItem;

/**
 * 扩展的AbMenuItem
 */
public class ExtAbMenuItem extends AbMenuItem {
    private boolean isNew;//是否是新功能
    private boolean isNeedRoot;//是否需要ROOT权限
    /**
     * Every constructor starts this as false, and only setMatch changes it afterwards.
     */
    private boolean isMatch;//是否匹配
    private Class<?> activity; //目标Activity
    private String para;

    //普通一般菜单
    ExtAbMenuItem(String text, int iconId, Class<?> activity) {
        //调用父类构造
        super();
        setText(text);
        setIconId(iconId);
        setActivity(activity);
        isMatch = false;
        isNeedRoot = false;
        isNew = false;

    }

    //需要参数的
    ExtAbMenuItem(String text, int iconId, Class<?> activity, boolean isNew, boolean isNeedRoot) {
        super();
        setText(text);
        setIconId(iconId);
        isMatch = false;
        this.isNeedRoot = isNeedRoot;
        this.isNew = isNew;
        setActivity(activity);
    }

    //带附加参数para的
    ExtAbMenuItem(String text, int iconId, Class<?> activity, boolean isNew, String para) {
        super();
        setText(text);
        setIconId(iconId);
        setActivity(activity);
        isMatch = false;
        // This constructor takes no root argument, so an item built with para starts as not
        // needing root until setNeedRoot is called.
        isNeedRoot = false;
        this.isNew = isNew;
        this.para = para;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNeedRoot() {
        return isNeedRoot;
    }

    public void setNeedRoot(boolean needRoot) {
        isNeedRoot = needRoot;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public Class<?> getActivity() {
        return activity;
    }

    public void setActivity(Class<?> activity) {
        this.activity = activity;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }
}
