package com.velvefen.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.velvefen.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

/**
 * Runs tag operations on the push service for the screens that show and repair push. Action 5
 * queries the tags and answers "setPushState" (b: connected and subscribed to some topic); action 2
 * sets the tags and answers "reconnectComplete" (b: the tags were set).
 */
public class TagAliasOperatorHelper {
    public static final int ACTION_SET = 2;
    public static final int ACTION_GET = 5;

    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        switch (tagAliasBean.action) {
            case ACTION_GET:
                boolean subscribed = !JPushInterface.getAllTags(context, sequence).isEmpty();
                EventBus.getDefault().post(new MessageEvent("setPushState",
                        subscribed && JPushInterface.getConnectionState(context)));
                break;
            case ACTION_SET:
                boolean set = JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                EventBus.getDefault().post(new MessageEvent("reconnectComplete", set));
                break;
        }
    }

    /**
     * One operation: the action, the tags it sets, and whether it is about the alias (no screen
     * asks for one).
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public boolean isAliasAction;
    }
}
