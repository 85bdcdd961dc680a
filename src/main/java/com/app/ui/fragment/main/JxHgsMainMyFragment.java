/*
 * Shows the user's profile header and, under it, three tabbed child lists that share one
 * container. init wires the click handlers, registers with EventBus and calls setUserInfo.
 * setUserInfo reads login state, name and face from shared preferences, switches between the
 * logged-in container and the not-logged-in view, then selects tab 0. Each tab click goes through
 * changeClick, which restyles the tab buttons, and changeFragment, which adds, shows or hides the
 * children. The profile request and the login and logout events all end in setUserInfo, and the
 * EventBus registration made in init is undone in onDestroy.
 */
package com.app.ui.fragment.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserInfoBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.abort.SettingActivity;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.ui.activity.user.UserSettingActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.ui.fragment.user.UserPlFragment;
import com.app.ui.fragment.user.UserScFragment;
import com.app.ui.fragment.user.UserTgFragment;
import com.app.utils.AppConstant;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

public class JxHgsMainMyFragment extends BaseFragment<UserInfoBean> implements View.OnClickListener {

    /**
     * Holds the three child lists by tab index 0 to 2; it stays null until changeFragment first
     * runs while the container is visible, and each slot is filled on that tab's first selection.
     */
    private Fragment[] mFragments;

    /**
     * Index of the child now shown, or -1 before any; changeFragment uses it to hide the previous
     * child, and setUserInfo uses it to choose which child re-requests after login.
     */
    private int mBeforePosition = -1;
    /**
     * selectIcon, unselectIcon and viewIds are parallel: index i of each belongs to the same tab,
     * and that index also matches mFragments and the type passed to changeFragment.
     */
    private int[] selectIcon = {R.drawable.user_tg_select, R.drawable.user_sc_select, R.drawable.user_pl_select};
    private int[] unselectIcon = {R.drawable.user_tg_select_n, R.drawable.user_sc_select_n, R.drawable.user_pl_select_n};
    private int[] viewIds = {R.id.user_tg_click_id, R.id.user_sc_click_id, R.id.user_pl_click_id};

    private ImageView mUserFace;
    private TextView mUserName;

    public JxHgsMainMyFragment() {
        setViewId(R.layout.main_fragment_my_layout);
    }

    @Override
    protected void init() {
        mView.findViewById(R.id.user_tg_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_sc_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_pl_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_click_id).setOnClickListener(this);
        mView.findViewById(R.id.app_title_right_root).setOnClickListener(this);
        // Starts with the logged-in layout shown; setUserInfo below sets the real visibility from
        // the stored login state.
        mView.findViewById(R.id.user_center_fg_id).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.user_center_not_login_id).setVisibility(View.GONE);

        mUserFace = (ImageView) mView.findViewById(R.id.user_center_face_id);
        mUserName = (TextView) mView.findViewById(R.id.user_name_id);

        // Needed for onEventMainThread to receive login and logout events.
        EventBus.getDefault().register(this);
        setUserInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_title_right_root:
                startMyActivity(SettingActivity.class);
                break;
            case R.id.user_center_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginActivity.class);
                } else {
                    startMyActivity(UserSettingActivity.class);
                }
                break;
            case R.id.user_tg_click_id:
                changeClick(v.getId());
                changeFragment(0);
                break;
            case R.id.user_sc_click_id:
                changeClick(v.getId());
                changeFragment(1);
                break;
            case R.id.user_pl_click_id:
                changeClick(v.getId());
                changeFragment(2);
                break;
        }
    }

    /**
     * Does nothing while the container is GONE, so children are only created when logged in.
     * Example: type 0 first adds UserTgFragment with nothing to hide; type 1 then adds
     * UserScFragment and hides index 0; type 0 again shows the existing child and hides index 1.
     */
    private void changeFragment(int type) {
        if (mView.findViewById(R.id.user_center_fg_id).getVisibility() != View.GONE) {
            FragmentManager fg = getChildFragmentManager();
            FragmentTransaction tran = fg.beginTransaction();
            if (mFragments == null) {
                mFragments = new Fragment[3];
            }
            if (type == 0) {
                if (mFragments[0] == null) {
                    mFragments[0] = new UserTgFragment();
                    tran.add(R.id.user_center_fg_id, mFragments[0]);
                } else {
                    tran.show(mFragments[0]);
                }
            }
            if (type == 1) {
                if (mFragments[1] == null) {
                    mFragments[1] = new UserScFragment();
                    tran.add(R.id.user_center_fg_id, mFragments[1]);
                } else {
                    tran.show(mFragments[1]);
                }
            }
            if (type == 2) {
                if (mFragments[2] == null) {
                    mFragments[2] = new UserPlFragment();
                    tran.add(R.id.user_center_fg_id, mFragments[2]);
                } else {
                    tran.show(mFragments[2]);
                }
            }

            // Skipped when the same tab is picked again, since show followed by hide in one
            // transaction would leave the selected child hidden.
            if (mBeforePosition >= 0) {
                if (type != mBeforePosition) {
                    tran.hide(mFragments[mBeforePosition]);
                }
            }
            mBeforePosition = type;

            // Unlike commit, this does not throw if the host state was already saved, for example
            // when a login event arrives while the screen is in the background.
            tran.commitAllowingStateLoss();
            // After the commit, so that a new tab's view is made before its first answer arrives.
            ((RecyclerViewBaseRefreshFragment) mFragments[type]).initRequest();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }


    /**
     * Parses the user-info reply into a UserInfoBean via the TypeToken; the result arrives in
     * onSucceed.
     */
    @Override
    protected void requestData() {
        AppRequest<UserInfoBean> req = new AppRequest<>(HttpUrls.User);
        req.setTypeToke(new TypeToken<UserInfoBean>() {
        });
        request(HttpUrls.Req_UserInfo, req, this);
        super.requestData();
    }

    /**
     * Each tab root is a LinearLayout whose child 0 is the icon and child 1 the label. The
     * matching tab gets the app color and its selected icon, and all others get the unselected
     * style; an id not in viewIds leaves every tab unselected.
     */
    private void changeClick(int id) {
        for (int i = 0; i < viewIds.length; i++) {
            LinearLayout root = (LinearLayout) mView.findViewById(viewIds[i]);
            TextView txt = (TextView) root.getChildAt(1);
            ImageView img = (ImageView) root.getChildAt(0);
            if (id == viewIds[i]) {
                txt.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color));
                img.setBackgroundResource(selectIcon[i]);
            } else {
                txt.setTextColor(ContextCompat.getColor(getActivity(), R.color.user_txt_color));
                img.setBackgroundResource(unselectIcon[i]);
            }
        }
    }

    /**
     * Reads only cached preference values, so onSucceed must store the fresh face and nick before
     * calling it.
     */
    private void setUserInfo() {
        if (SharedPreferencesUtil.getInstance().getIsLogin()) {
            String name = SharedPreferencesUtil.getInstance().getUserNick();
            String face = SharedPreferencesUtil.getInstance().getUserFace();
            mUserName.setText(name);
            ThisAppApplication.displayUserFace(face, mUserFace);
            mView.findViewById(R.id.user_center_fg_id).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.user_center_not_login_id).setVisibility(View.GONE);
            //fragment刷新
            if (mFragments != null) {
                // Marks every existing child as first-load again, but only the shown one requests
                // now; a child that is hidden requests when changeFragment next selects it.
                for (int i = 0; i < mFragments.length; i++) {
                    if (mFragments[i] != null) {
                        ((RecyclerViewBaseRefreshFragment) mFragments[i]).setIsFirst(true);
                        if (i == mBeforePosition) {
                            ((RecyclerViewBaseRefreshFragment) mFragments[i]).initRequest();
                        }
                    }
                }
            }
        } else {
            // Logged out: a placeholder name and the default icon, and the container is hidden, so
            // the changeFragment call below returns at once.
            mUserName.setText("未登录");
            ThisAppApplication.displayResource("drawable://" + R.drawable.user_icon, mUserFace);
            mView.findViewById(R.id.user_center_fg_id).setVisibility(View.GONE);
            mView.findViewById(R.id.user_center_not_login_id).setVisibility(View.VISIBLE);
        }
        // Every refresh, whether after login, logout or profile load, returns the selection to the
        // first tab.
        changeClick(R.id.user_tg_click_id);
        changeFragment(0);
    }

    @Override
    public void onSucceed(int what, Response<UserInfoBean> response) {
        // Stores the reply first because setUserInfo reads name and face from preferences, not
        // from the response.
        SharedPreferencesUtil.getInstance().setUserFace(response.get().getFace());
        SharedPreferencesUtil.getInstance().setUserNick(response.get().getNick());
        setUserInfo();
        super.onSucceed(what, response);
    }

    /**
     * On login, the profile is fetched and the view is redrawn at once from cached values, then
     * redrawn again when the reply reaches onSucceed.
     */
    public void onEventMainThread(AppConstant event) {
        if (event.type == AppConstant.EVENT_LOGIN_SUCCESS) {
            requestData();
            setUserInfo();
        } else if (event.type == AppConstant.EVENT_LOGOUT) {
            setUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init so events stop reaching the destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
