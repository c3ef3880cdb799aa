/*
 * Walks the clan membership flows against the test backend: a user with no clan searches by
 * surname, keyword and place, joins a clan and then sees it in the account, the ranking and the
 * home pager; another user views a clan's intro and logo, follows and unfollows clans, and leaves
 * their clan. tapRow finds account rows by title rather than position, and followed turns the
 * followed list into one string, so the checks do not depend on where a row sits in the account
 * screen.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FollowedClanListView.FollowedClanListAdapter;
import com.valbenor.donation.widgets.MyAccountListView.ItemAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClanJobTest extends BackendTest {
    /** Taps the account row with the given title and returns its position. */
    private static int tapRow(MyAccountActivity account, int title) {
        ItemAdapter rows = (ItemAdapter) account.listView.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Titles are compared with the resolved string of the resource id, so rows may move
            // without breaking the tests.
            if (rows.getItemTitle(i).equals(account.getString(title))) {
                click(account.listView, i);
                return i;
            }
        }
        // A missing row fails the test with its title in the message.
        throw new AssertionError("no row " + account.getString(title));
    }

    @Test
    public void searchAndJoinAClanThatHomeAndRankingThenUse() throws Exception {
        MainActivity main = loginOnScreen("zhangwei");
        // once the user info tells there is no clan
        waitFor(() -> main.getString(R.string.dialog_not_joined_clan).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The neutral button dismisses the no-clan notice so the account screen can be reached.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        main.viewPager.setCurrentItem(1);
        clickRight(main);
        MyAccountActivity account = openNext(MyAccountActivity.class);
        // The row index is kept to read that row's value after the join.
        int clanRow = tapRow(account, R.string.list_clan);
        SearchClanActivity search = openNext(SearchClanActivity.class);
        search.inputLastname.setText("王");
        search.inputKeyword.setText("诗山");
        search.selectLocation.performClick();
        SetAddressActivity address = openNext(SetAddressActivity.class);
        choose(address.spinnerCountry, "中国");
        choose(address.spinnerProvince, "福建省");
        choose(address.spinnerCity, "泉州市");
        clickRight(address);
        back();
        // The chosen country, province and city are joined without separators in the search field.
        assertEquals("中国福建省泉州市", search.selectLocation.getText().toString());
        search.findViewById(R.id.buttonSearch).performClick();
        ClanListActivity clans = openNext(ClanListActivity.class);
        // Waits until more than the footer is listed.
        waitFor(() -> clans.listView.getAdapter().getCount() > 1);
        assertEquals(2, clans.listView.getAdapter().getCount()); // 1 clan and the load-more footer
        // A long press on the first row opens the clan's detail.
        longPress(clans.listView, 0);
        ClanDetailActivity detail = openNext(ClanDetailActivity.class);
        clickRight(detail);
        waitFor(() -> "欢迎加入南安诗山王氏宗亲会！".equals(ShadowToast.getTextOfLatestToast()));
        // The notice on the clan's address stays until it is read.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.dialog_clan_address_not_detailed), shadowOf(notice).getMessage().toString());
        // The detail screen stays open while the notice is shown and finishes only once its
        // neutral button is clicked.
        assertFalse(detail.isFinishing());
        click(notice.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(detail.isFinishing());

        // Identity check: going back must land on the same account screen that opened the search.
        assertTrue(back() == account);
        // The account's clan row updates to the joined clan's name.
        waitFor(() -> "南安诗山王氏宗亲会".equals(((ItemAdapter) account.listView.getAdapter()).getItemValue(clanRow)));
        // The account is finished explicitly so that back() returns to the main screen.
        account.finish();
        back();
        ListView ranking = main.findViewById(R.id.rankList);
        ViewPager topOfHome = main.findViewById(R.id.top_pager);
        // the clan's 7 members, the user now among them, ranked (and the load-more footer); 2 pages of avatars at home
        waitFor(() -> ranking.getAdapter().getCount() == 8 && topOfHome.getAdapter().getCount() == 2);
        assertEquals(1, UserLib.getClanId());
    }

    @Test
    public void clanDetailShowsIntroAndZoomsTheLogo() throws Exception {
        login("wangzhenhua");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClanDetailActivity.class);
        ClanDetailActivity detail = open(ClanDetailActivity.class, intent.putExtra("type", 0).putExtra("clanId", 1));
        waitFor(() -> detail.clanIntro.getText().toString().startsWith("诗山王氏，清末自晋江迁居诗山"));
        detail.clanLogo.performClick();
        // The logo opens the zoom screen with image id 1; 0 would mean the extra is absent.
        assertEquals(1, openNext(ZoomImageActivity.class).getIntent().getLongExtra("imageId", 0));
    }

    /** Lists the clan names of the followed list. */
    private static String followed(FollowedClanListActivity list) {
        // Each name is followed by a semicolon, so an empty list gives an empty string and the
        // list's order is kept.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            names.append(((FollowedClanListAdapter) list.listView.getAdapter()).getItem(i).getClanName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void followAndUnfollowClansThenSearchAgain() throws Exception {
        login("wangzhenhua");
        MyAccountActivity account = open(MyAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class));
        tapRow(account, R.string.list_followed_clan);
        FollowedClanListActivity list = openNext(FollowedClanListActivity.class);
        assertEquals("梅州松口李氏宗祠;", followed(list));
        clickRight(list);
        SearchClanActivity search = openNext(SearchClanActivity.class);
        search.inputKeyword.setText("厦门");
        search.findViewById(R.id.buttonSearch).performClick();
        ClanListActivity clans = openNext(ClanListActivity.class);
        // As in the search above, a count of 2 is one clan and the load-more footer.
        waitFor(() -> clans.listView.getAdapter().getCount() == 2);
        click(clans.listView, 0);
        clickRight(openNext(ClanDetailActivity.class));
        // Asserted without waiting: the follow toast must already be the latest one.
        assertEquals("已关注该家族", ShadowToast.getTextOfLatestToast());
        assertTrue(back() == list);
        // The newly followed clan appears after the existing one once the list refreshes on
        // return.
        waitFor(() -> followed(list).equals("梅州松口李氏宗祠;厦门陈氏宗亲会;"));

        // Row 0 is now the clan followed first; its right button this time unfollows it.
        click(list.listView, 0);
        clickRight(openNext(ClanDetailActivity.class));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertTrue(back() == list);
        waitFor(() -> followed(list).equals("厦门陈氏宗亲会;"));
        clickRight(list);
        SearchClanActivity again = openNext(SearchClanActivity.class);
        // A second search from the list must open and stay open, as must its result list.
        assertFalse(again.isFinishing());
        again.findViewById(R.id.buttonSearch).performClick();
        assertFalse(openNext(ClanListActivity.class).isFinishing());
    }

    @Test
    public void leaveTheClanFromTheAccount() throws Exception {
        login("wangzhenhua");
        MyAccountActivity account = open(MyAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class));
        int clanRow = tapRow(account, R.string.list_clan);
        // Tapping the clan row of a user who has a clan asks for confirmation instead of opening
        // the search.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(account.getString(R.string.dialog_confirm_unbind), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String notJoined = account.getString(R.string.caption_clan_not_joined);
        // After leaving, the same row shows the not-joined caption and the user is no longer
        // bound.
        waitFor(() -> notJoined.equals(((ItemAdapter) account.listView.getAdapter()).getItemValue(clanRow)));
        assertFalse(UserLib.isBound());
    }
}
