/*
 * Reports a fragment's shown and hidden changes to its UserVisibleCallback, combining resume and
 * pause with the user-visible hint. It also holds back a child's show while its parent fragment's
 * hint is false. The owning fragment forwards its lifecycle calls and setUserVisibleHint here.
 * When this fragment's hint changes, the controller walks its child fragments that implement the
 * callback. It re-shows those that are waiting, and hides those currently shown, marking them as
 * waiting.
 */
package com.velvefen.base;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Tracks whether a fragment is really seen: resumed, its user-visible hint set, and its parent
 * fragment seen too. A child whose parent is hidden waits (waitingShowToUser) and is shown again
 * with the parent.
 */
public class FragmentUserVisibleController {
    private final Fragment fragment;
    private final UserVisibleCallback callback;
    /**
     * True when a show was requested under a hidden parent; the parent's next
     * setUserVisibleHint(true) clears it and replays the show.
     */
    private boolean waitingShowToUser;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void resume() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parent = fragment.getParentFragment();
        // A child cannot become visible under a hidden parent, so the hint is kept false through
        // the callback and the request is remembered.
        if (isVisibleToUser && parent != null && !parent.getUserVisibleHint()) {
            waitingShowToUser = true;
            callback.callSuperSetUserVisibleHint(false);
            return;
        }
        // Changes are reported only while resumed; otherwise resume and pause report them later.
        if (fragment.isResumed()) {
            callback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        // Without a host the child fragment manager cannot be used, so children are left alone.
        if (fragment.getHost() == null) {
            return;
        }
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (!(child instanceof UserVisibleCallback)) {
                continue;
            }
            UserVisibleCallback childCallback = (UserVisibleCallback) child;
            if (isVisibleToUser && childCallback.isWaitingShowToUser()) {
                childCallback.setWaitingShowToUser(false);
                child.setUserVisibleHint(true);
            } else if (!isVisibleToUser && child.getUserVisibleHint()) {
                child.setUserVisibleHint(false);
                childCallback.setWaitingShowToUser(true);
            }
        }
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public boolean isVisibleToUser() {
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public interface UserVisibleCallback {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        void onVisibleToUserChanged(boolean visible, boolean invokeInResumeOrPause);
    }
}
