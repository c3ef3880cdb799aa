/*
 * Shows the clan's index page: a clan image, two featured people with round avatars, two entry
 * points marked by red dots when new content is flagged, and two paged strips of avatars for the
 * active and top lists. UserLib.fetchIndexPage is called in onCreate, on pull-to-refresh, after a
 * successful GotUserInfo, and on IndexPageNeedsRefresh. The answer arrives as GotIndexPage, and
 * updateUI then redraws from the data UserLib holds rather than from the event. The red dots
 * follow the stored flags at onStart and GotInfoUpdate events afterwards, and each is cleared when
 * its entry is tapped.
 */
package com.valbenor.donation.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotIndexPage;
import com.valbenor.donation.events.GotUserInfo;
import com.valbenor.donation.events.GotInfoUpdate;
import com.valbenor.donation.events.IndexPageNeedsRefresh;
import com.valbenor.donation.ui.activities.ClanDetailActivity;
import com.valbenor.donation.ui.activities.GongDeWeiYuanActivity;
import com.valbenor.donation.ui.activities.GongDeZuZhiWebViewActivity;
import com.valbenor.donation.ui.activities.UserDetailActivity;
import com.valbenor.donation.ui.activities.ZuPuWenHuaWebViewActivity;
import com.valbenor.donation.ui.base.BaseFragment;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.DateLib;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FourAvatarView.FourAvatarAdapter;
import com.valbenor.donation.widgets.FourAvatarView.FourAvatarFragment;
import com.valbenor.donation.widgets.ResizableImageView;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class HuiHuangJiaZuFragment extends BaseFragment {
    @InjectView(R.id.zongzuxiang) ResizableImageView zongzuxiang;
    @InjectView(R.id.gongdehuizhang) ImageView gongdehuizhang;
    @InjectView(R.id.gongdedashi) ImageView gongdedashi;

    @InjectView(R.id.reddot_gdzz) TextView reddotGDZZ;
    @InjectView(R.id.reddot_zpwh) TextView reddotZPWH;

    @InjectView(R.id.active_tab) SmartTabLayout tabActive;
    @InjectView(R.id.active_pager) ViewPager pagerActive;
    @InjectView(R.id.top_tab) SmartTabLayout tabTop;
    @InjectView(R.id.top_pager) ViewPager pagerTop;

    @InjectView(R.id.ptr_indexpage) PtrFrameLayout ptr;

    /**
     * Ids of the two featured people. A value of 0 means no id is known yet, and their clicks then
     * do nothing. loadImages sets them, and an id is kept from an earlier index if a later one
     * lacks the key.
     */
    private int huizhangId = 0;
    private int dashiId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, before any view exists; the answer is drawn when
        // GotIndexPage arrives.
        UserLib.fetchIndexPage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_huihuangjiazu, container, false);
        ButterKnife.inject(this, rootView);

        ptr.setLoadingMinTime(1000);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Unlike the ranking list, this checks the whole content view, so a pull works
                // whenever the page is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Both the index page and the info-update flags are requested, but only the
                // GotIndexPage handler calls refreshComplete, so the header ends when the index
                // answer arrives.
                UserLib.fetchIndexPage();
                UserLib.checkInfoUpdate();
            }
        });

        // Draws from whatever index data UserLib already holds, so a recreated view is filled
        // before the next answer comes.
        updateUI();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
        // The stored flags, as a sticky GotInfoUpdate holds only the last of the three keys.
        reddotGDZZ.setVisibility(UserLib.getInfoUpdateStatus("gongdezuzhi") ? View.VISIBLE : View.GONE);
        reddotZPWH.setVisibility(UserLib.getInfoUpdateStatus("zupuwenhua") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, sticky events posted in the meantime are handed over at the next
        // registerSticky.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GotInfoUpdate res) {
        EventBus.getDefault().removeStickyEvent(res);
        // Only the two keys that have a dot are handled, and any other key is ignored; for
        // example, key zupuwenhua with result false hides only reddotZPWH.
        if (res.key.equals("gongdezuzhi")) {
            if (res.result) {
                reddotGDZZ.setVisibility(View.VISIBLE);
            }
            else {
                reddotGDZZ.setVisibility(View.GONE);
            }
        }
        else if (res.key.equals("zupuwenhua")) {
            if (res.result) {
                reddotZPWH.setVisibility(View.VISIBLE);
            }
            else {
                reddotZPWH.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(GotUserInfo res) {
        // The index page is asked for by the user's clan, which a first login learns only now.
        if (res.result) {
            UserLib.fetchIndexPage();
        }
    }

    public void onEventMainThread (GotIndexPage res) {
        // On failure the earlier images and strips stay in place, and only a toast is shown.
        if (res.result == false) {
            showToast(R.string.toast_fetchindexpage_failed);
        }
        else {
            updateUI();
        }
        // Called on both success and failure, so the pull-to-refresh header ends once any answer
        // comes.
        ptr.refreshComplete();
    }

    /**
     * onEvent runs on the posting thread, which is enough because it only sends a request and
     * touches no view.
     */
    public void onEvent(IndexPageNeedsRefresh res) {
        EventBus.getDefault().removeStickyEvent(res);
        UserLib.fetchIndexPage();
    }

    @OnClick(R.id.zongzuxiang)
    public void onClickZongzu() {
        Intent intent = new Intent(getActivity(), ClanDetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("clanId", UserLib.getClanId());
        startActivity(intent);
    }

    @OnClick(R.id.gongdehuizhang)
    public void onClickGDHZ() {
        // Does nothing until loadImages has read a user_id for this person.
        if (huizhangId > 0) {
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("nodeId", huizhangId);
            // This person is opened with NODETYPE_BACKEND, while the gongdedashi person is opened
            // with no nodeType extra.
            intent.putExtra("nodeType", UserDetailActivity.NODETYPE_BACKEND);
            startActivity(intent);
        }
    }

    @OnClick(R.id.gongdedashi)
    public void onClickGDDS() {
        if (dashiId > 0) {
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("nodeId", dashiId);
            startActivity(intent);
        }
    }

    @OnClick(R.id.gongdezuzhi)
    public void onClickGDZZ() {
        // The dot is cleared only when it is shown: the flag is stored as false, and the value of
        // DateLib.getDate with parsePatterns[5] is stored under gdzzdate. The page opens either
        // way.
        if (reddotGDZZ.getVisibility() == View.VISIBLE) {
            reddotGDZZ.setVisibility(View.GONE);
            UserLib.setInfoUpdate("gongdezuzhi", false);
            UserLib.setInfoUpdate("gdzzdate", DateLib.getDate(DateLib.parsePatterns[5]));
        }
        Intent intent = new Intent(getActivity(), GongDeZuZhiWebViewActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.zupuwenhua)
    public void onClickZPWH() {
        // Works like the gongdezuzhi entry, using the zupuwenhua flag and zpwhdate.
        if (reddotZPWH.getVisibility() == View.VISIBLE) {
            reddotZPWH.setVisibility(View.GONE);
            UserLib.setInfoUpdate("zupuwenhua", false);
            UserLib.setInfoUpdate("zpwhdate", DateLib.getDate(DateLib.parsePatterns[5]));
        }
        Intent intent = new Intent(getActivity(), ZuPuWenHuaWebViewActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.gongdeweiyuan)
    public void onClickGDWY() {
        Intent intent = new Intent(getActivity(), GongDeWeiYuanActivity.class);
        startActivity(intent);
    }

    private void loadImages() {
        ObjectNode index = UserLib.getIndexPage();
        ObjectNode huizhang = JsonLib.getObjectNode(index, "huizhang");
        ObjectNode dashi = JsonLib.getObjectNode(index, "dashi");

        // The clan image URL is read from DBUtil, while both avatar URLs are built from image_id
        // values in the stored index.
        String urlClanImage = DBUtil.getString("clan_image_url");
        String urlHuizhangImage = HttpLib.getImageUrl(JsonLib.getLong(huizhang, "image_id"));
        String urlDashiImage = HttpLib.getImageUrl(JsonLib.getLong(dashi, "image_id"));

        // An empty URL loads the default avatar drawable instead, so the view does not keep an
        // earlier image.
        if (!StringLib.isEmpty(urlClanImage)) {
            // Rounded corners use radius 10 and margin 2, and noFade shows the image without a
            // fade-in.
            Picasso.with(getActivity())
                    .load(urlClanImage)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .noFade()
                    .into(zongzuxiang);
        }
        else {
            Picasso.with(getActivity())
                    .load(R.drawable.default_avatar)
                    .noFade()
                    .into(zongzuxiang);
        }

        if (!StringLib.isEmpty(urlHuizhangImage)) {
            // Picasso applies the 250 by 250 resize and centerCrop before the circle crop, so the
            // circle is cut from a square image.
            Picasso.with(getActivity())
                    .load(urlHuizhangImage)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new CropCircleTransformation())
                    .resize(250, 250)
                    .centerCrop()
                    .noFade()
                    .into(gongdehuizhang);
        }
        else {
            Picasso.with(getActivity())
                    .load(R.drawable.default_avatar)
                    .resize(250, 250)
                    .centerCrop()
                    .noFade()
                    .into(gongdehuizhang);
        }

        if (!StringLib.isEmpty(urlDashiImage)) {
            Picasso.with(getActivity())
                    .load(urlDashiImage)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new CropCircleTransformation())
                    .resize(250, 250)
                    .centerCrop()
                    .noFade()
                    .into(gongdedashi);
        }
        else {
            Picasso.with(getActivity())
                    .load(R.drawable.default_avatar)
                    .resize(250, 250)
                    .centerCrop()
                    .noFade()
                    .into(gongdedashi);
        }

        // The two people carry their ids under different keys: user_id and mobile_user_id.
        if (huizhang.has("user_id"))
            huizhangId = JsonLib.getInteger(huizhang, "user_id");
        if (dashi.has("mobile_user_id"))
            dashiId = JsonLib.getInteger(dashi, "mobile_user_id");
    }

    private void updateUI() {
        loadImages();
        // The page counts for the two strips come from MathLib.roundUp of each list size with a
        // step of 4.
        int pagesActive = MathLib.roundUp(UserLib.getActiveList().size(), 4);
        int pagesTop = MathLib.roundUp(UserLib.getTopList().size(), 4);
        // New adapters are built on each redraw with the child fragment manager, since their pages
        // are fragments nested in this one.
        FourAvatarAdapter adapterActive = new FourAvatarAdapter(getChildFragmentManager(), pagesActive, FourAvatarFragment.TYPE_ACTIVE, null);
        FourAvatarAdapter adapterTop = new FourAvatarAdapter(getChildFragmentManager(), pagesTop, FourAvatarFragment.TYPE_TOP, null);
        pagerActive.setAdapter(adapterActive);
        // setViewPager comes after setAdapter because the tab strip builds its tabs from the
        // pager's adapter.
        tabActive.setViewPager(pagerActive);
        pagerTop.setAdapter(adapterTop);
        tabTop.setViewPager(pagerTop);
    }

}
