/*
 * Hosts four tab pages in a ViewPager with custom icon tabs, and changes the action bar title and
 * buttons to match the selected page, routing those button clicks by page index. While started, it
 * listens on the EventBus for user info, version, info-update and toast events. A version event
 * that reports an update opens a popup, at most once per activity instance. Accepting the popup
 * downloads the package with OkHttp on an AsyncTask, shows progress in a dialog, and hands a
 * checked file to the system installer. A red dot on the first tab follows a stored flag and is
 * cleared when that tab is clicked.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotInfoUpdate;
import com.valbenor.donation.events.GotUserInfo;
import com.valbenor.donation.events.GotVersionNumber;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.ui.fragments.GongDeBangFragment;
import com.valbenor.donation.ui.fragments.HuiHuangJiaZuFragment;
import com.valbenor.donation.ui.fragments.MianHuaiXianRenFragment;
import com.valbenor.donation.ui.fragments.XingShiWenHuaWebViewFragment;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.DateLib;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.ShareUtils;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Page indices 0 to 3 come from the order tabs are added in onCreate. createTabView,
 * onPageSelected, onLeftClick and onRightClick all switch on those same indices and throw on any
 * other.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * ButterKnife.inject in onCreate fills these three fields, and nothing may read them before
     * that. layoutMain also anchors the update popup.
     */
    @InjectView(R.id.layout_main)
    RelativeLayout layoutMain;
    @InjectView(R.id.viewpager)
    ViewPager viewPager;
    @InjectView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;

    /**
     * Holds the update popup once it is built and stays null until then, which onPause tolerates.
     */
    private PopupWindow pw;
    /**
     * The download progress dialog, which AsyncDownloader updates on the main thread and onDestroy
     * dismisses.
     */
    private ProgressDialog pd;
    /**
     * Kept so that cancelling the progress dialog can stop the running download.
     */
    private AsyncTask taskDownload;
    /**
     * Set when the update popup is built. It blocks a second popup and stops onStart from asking
     * for the latest version again.
     */
    private boolean updatePopupShown = false;
    /** Set once the not-joined-clan notice has been decided on, so it shows at most once. */
    private boolean clanNoticeChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView so the injected views exist, since everything below uses
        // them.
        ButterKnife.inject(this);

        setActionBar(getString(R.string.tab_xingshiwenhua), false);
        UserLib.fetchUserInfo();

        // set up view pager
        FragmentPagerItems tabs = new FragmentPagerItems(this);
        // The order of adding sets each page index. A tab added here also needs a case in
        // createTabView and in onPageSelected, or building or selecting it throws.
        tabs.add(FragmentPagerItem.of(getString(R.string.tab_xingshiwenhua), XingShiWenHuaWebViewFragment.class));
        tabs.add(FragmentPagerItem.of(getString(R.string.tab_huihuangjiazu), HuiHuangJiaZuFragment.class));
        tabs.add(FragmentPagerItem.of(getString(R.string.tab_gongdebang), GongDeBangFragment.class));
        tabs.add(FragmentPagerItem.of(getString(R.string.tab_mianhuaixianren), MianHuaiXianRenFragment.class));
        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), tabs);

        // 4 fragments. Keep 3 of them hot.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        // set up view pager tabs
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        final Resources res = viewPagerTab.getContext().getResources();
        // Each tab is inflated from layout_tab and gets its icon and label by position. The reddot
        // view that toggleReddot looks up in tab 0 comes from this layout.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                RelativeLayout tablayout = (RelativeLayout) inflater.inflate(R.layout.layout_tab, container, false);
                ImageView icon = (ImageView) tablayout.findViewById(R.id.tabicon);
                TextView text = (TextView) tablayout.findViewById(R.id.tabtext);
                switch (position) {
                    case 0:
                        icon.setImageDrawable(res.getDrawable(R.drawable.xingshiwenhua));
                        text.setText(R.string.tab_xingshiwenhua);
                        break;
                    case 1:
                        icon.setImageDrawable(res.getDrawable(R.drawable.huihuangjiazu));
                        text.setText(R.string.tab_huihuangjiazu);
                        break;
                    case 2:
                        icon.setImageDrawable(res.getDrawable(R.drawable.gongdebang));
                        text.setText(R.string.tab_gongdebang);
                        break;
                    case 3:
                        icon.setImageDrawable(res.getDrawable(R.drawable.mianhuaixianren));
                        text.setText(R.string.tab_mianhuaixianren);
                        break;
                    default:
                        // Reached only if the adapter holds more than four pages.
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tablayout;
            }
        });
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // update action bar title
                switch (position) {
                    case 0:
                        // Page 2 is the only page given two button labels, which matches
                        // onLeftClick handling page 2 alone.
                        setActionBar(R.string.tab_xingshiwenhua, false);
                        break;
                    case 1:
                        setActionBar(R.string.tab_huihuangjiazu, R.string.ab_button_myaccount, true);
                        break;
                    case 2:
                        setActionBar(R.string.tab_gongdebang, R.string.ab_button_share, R.string.ab_button_filter);
                        break;
                    case 3:
                        setActionBar(R.string.tab_mianhuaixianren, R.string.ab_button_mianhuai_history, true);
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Attaching the pager builds the tab views. getTabAt(0) below and toggleReddot in onStart
        // both depend on this call coming first.
        viewPagerTab.setViewPager(viewPager);

        // set up redot for xingshiwenhua tab
        viewPagerTab.getTabAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view holds one click listener, so this one replaces the tab's own selection
                // handling and switches the page itself. It then hides the dot, clears the stored
                // flag, and stores DateLib's date string under xswhdate.
                viewPager.setCurrentItem(0);
                toggleReddot(false);
                UserLib.setInfoUpdate("xingshiwenhua", false);
                UserLib.setInfoUpdate("xswhdate", DateLib.getDate(DateLib.parsePatterns[5]));
            }
        });

        // inform user to join clan, from the cached user info; a first login learns it from GotUserInfo
        if (!StringLib.isEmpty(UserLib.getUsername())) {
            // Runs only with a cached username. It sets clanNoticeChecked, so a later GotUserInfo
            // does not show the dialog a second time.
            informNotJoinedClan();
        }

        setNoMedia();
    }

    /**
     * Also delivered as a sticky event when onStart registers. The flag limits the dialog to one
     * showing per activity instance, and a result of false is ignored.
     */
    public void onEventMainThread(GotUserInfo res) {
        if (res.result && !clanNoticeChecked) {
            informNotJoinedClan();
        }
    }

    private void informNotJoinedClan() {
        // Set before the membership check, so a user who has joined is not checked again either.
        clanNoticeChecked = true;
        if (!UserLib.isJoinedClan()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_informational);
            builder.setMessage(R.string.dialog_not_joined_clan);
            // Not cancelable, so only the neutral button closes the dialog.
            builder.setCancelable(false);
            builder.setNeutralButton(getString(R.string.button_understand).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky hands over the latest sticky event of each handled type right away, so
        // results posted while the activity was stopped still reach the handlers.
        EventBus.getDefault().registerSticky(this);
        // GotInfoUpdate's three keys share one sticky slot, so the dot comes from the stored flag.
        toggleReddot(UserLib.getInfoUpdateStatus("xingshiwenhua"));
        // Skipped once the popup has been built, because updateAvailable would do nothing further
        // with a new version result.
        if (!updatePopupShown)
            UserLib.getLatestVersion();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with registerSticky in onStart, so no events reach the activity while it is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        try {
            // pw is null until an update popup has been built, and the swallowed
            // NullPointerException covers that case. Dismissing here keeps the popup from staying
            // up after the activity leaves the foreground.
            if (pw.isShowing()) pw.dismiss();
        } catch (NullPointerException ignored) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog here avoids a leaked window if the activity is destroyed
        // mid-download.
        if (pd != null) pd.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(GotVersionNumber res) {
        // UserLib.checkUpdated decides whether an update is offered; the event's own contents are
        // not read.
        if (UserLib.checkUpdated()) {
            updateAvailable(this);
        }
    }

    public void onEventMainThread(ToastMessage toast) {
        showToast(toast.msgres);
    }

    public void onEventMainThread(GotInfoUpdate res) {
        // Only the xingshiwenhua key drives the dot; other keys are ignored here.
        if (res.key.equals("xingshiwenhua"))
            toggleReddot(res.result);
    }

    @Override
    public void onLeftClick() {
        // Only page 2 is handled. If the left button can be reached on any other page, this
        // throws.
        int position = viewPager.getCurrentItem();
        switch (position) {
            case 2:
                // share rank
                ShareUtils.shareWeChat(this, getString(R.string.share_rank_title), getString(R.string.share_check_it_out), ShareUtils.getShareURL("share/rank"));
                break;
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }
    }

    @Override
    public void onRightClick() {
        // Pages 1 to 3 each open their own activity. Reaching here from page 0 throws.
        int position = viewPager.getCurrentItem();
        switch (position) {
            case 1:
                // open my account page
                Intent myaccount = new Intent(this, MyAccountActivity.class);
                startActivity(myaccount);
                break;
            case 2:
                // open rank filter page
                Intent filter = new Intent(this, SetScoreFilterActivity.class);
                startActivity(filter);
                break;
            case 3:
                // open mianhuairecord page
                Intent mianhuairecord = new Intent(this, MianHuaiRecordActivity.class);
                startActivity(mianhuairecord);
                break;
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }
    }

    /**
     * Builds the update popup from layout_updater, sized from the screen, and shows it only if
     * none was built before in this activity instance.
     */
    private void updateAvailable(Activity activity) {
        if (!updatePopupShown) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = layoutInflater.inflate(R.layout.layout_updater, null);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // For example, on a 1080 by 1920 screen, popupWidth is 864 and popupHeight is 768.
            final int popupWidth = width * 4 / 5;
            int popupHeight = height * 2 / 5;
            // A floor of 250 pixels applies on short screens; for example, a height of 500 gives
            // 200, which is raised to 250.
            if (popupHeight < 250) popupHeight = 250;
            TextView updateTitle = (TextView) layout.findViewById(R.id.update_title);
            EditText changelog = (EditText) layout.findViewById(R.id.changelog);
            LinearLayout updateButtons = (LinearLayout) layout.findViewById(R.id.update_buttons);
            final Button doUpdate = (Button) layout.findViewById(R.id.update_confirm);
            Button updateCancel = (Button) layout.findViewById(R.id.update_cancel);
            // The height splits into buttons, title and changelog. With 768 these get 192, 128 and
            // 768 - 192 - 128 = 448. With 250 they get 62, 41 and 147.
            int updateButtonsMinHeight = popupHeight / 4;
            int updateTitleMinHeight = updateButtonsMinHeight * 2 / 3;
            updateTitle.setMinimumHeight(updateTitleMinHeight);
            updateButtons.setMinimumHeight(updateButtonsMinHeight);
            changelog.setHeight(popupHeight - updateButtonsMinHeight - updateTitleMinHeight);
            // Text is set only when a changelog is stored under that key; otherwise the field is
            // left as inflated.
            if (DBUtil.hasKey("changelog")) {
                changelog.setText(DBUtil.getString("changelog"));
            }
            final PopupWindow popup = new PopupWindow(activity);
            popup.setContentView(layout);
            popup.setWidth(popupWidth);
            popup.setHeight(popupHeight);
            popup.setOutsideTouchable(false);
            // Being focusable lets the popup take input ahead of the activity window beneath it.
            popup.setFocusable(true);
            pw = popup;
            // Showing is posted to layoutMain so it runs once the view is attached and has a
            // window token. isFinishing skips it if the activity is closing by then.
            layoutMain.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        popup.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
                }
            });
            // Set immediately, before the posted show runs, so another version event arriving in
            // between cannot build a second popup.
            updatePopupShown = true;
            doUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    getUpdateAPK();
                }
            });
            updateCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
        }
    }

    /**
     * Shows a cancelable horizontal progress dialog, then starts AsyncDownloader on the URL built
     * from the auth parameters. pd and taskDownload are kept for progress updates, cancelling and
     * onDestroy.
     */
    private void getUpdateAPK() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.dialog_downloading));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker, and the read loop also checks isCancelled
                // after each chunk. A cancelled AsyncTask never calls onPostExecute, so no install
                // or failure toast follows.
                taskDownload.cancel(true);
            }
        });
        pd = progressDialog;
        pd.show();
        Map<String, String> params = UserLib.getAuth();
        String url = HttpLib.processUrl("apk", params);
        taskDownload = new AsyncDownloader().execute(url);
    }

    private void doInstallAPK(File apk) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean isUpdatePackage(File apk) {
        // getPackageArchiveInfo returns null for a file it cannot parse. A package name different
        // from this app's also fails the check.
        PackageInfo info = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && getPackageName().equals(info.packageName);
    }

    private void toggleReddot(boolean show) {
        TextView reddot = (TextView) viewPagerTab.getTabAt(0).findViewById(R.id.reddot);
        if (show) {
            reddot.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden dot takes no space in the tab.
            reddot.setVisibility(View.GONE);
        }
    }

    private void setNoMedia() {
        // An empty .nomedia file tells the media scanner to skip this directory. createNewFile
        // returns false if the file already exists, and that result is ignored.
        File dir = getExternalCacheDir();
        File nomedia = new File(dir, ".nomedia");
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The task takes URLs, reports progress as a pair of bytes read and total bytes, and returns
     * whether a checked package is ready. apk is written in the background and read in
     * onPostExecute.
     */
    private class AsyncDownloader extends AsyncTask<String, Long, Boolean> {
        File apk;

        @Override
        protected Boolean doInBackground(String... urls) {
            OkHttpClient httpClient = new OkHttpClient();
            // Every path in the loop body returns, so only the first URL is ever fetched. The
            // final return false covers an empty argument list.
            for (String url : urls) {
                Request httpRequest = new Request.Builder()
                        .url(url)
                        .build();
                Call call = httpClient.newCall(httpRequest);
                InputStream is = null;
                try {
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        try {
                            // Each download overwrites the same file in the app's private cache
                            // directory.
                            apk = new File(getCacheDir(), "gdx-update.apk");
                            OutputStream output = new FileOutputStream(apk);
                            is = response.body().byteStream();
                            final int buffer_size = 4096;
                            byte[] bytes = new byte[buffer_size];
                            long current = 0, target = response.body().contentLength();
                            // Publishing 0 first sets the dialog maximum before any bytes arrive.
                            publishProgress(current, target);
                            try {
                                for (; ; ) {
                                    int count = is.read(bytes);
                                    if (count == -1) break;
                                    output.write(bytes, 0, count);
                                    current += count;
                                    publishProgress(current, target);
                                    // Checked after each chunk, so a cancel stops within 4096
                                    // bytes; the partial file stays on disk.
                                    if (this.isCancelled()) return false;
                                    output.flush();
                                }
                            } finally {
                                output.close();
                            }
                            // Success needs every declared byte, a file made readable by all so
                            // the installer app can open it, and a package name matching this app.
                            // The && stops at the first check that fails.
                            return current == target
                                    && apk.setReadable(true, false)
                                    && isUpdatePackage(apk);
                        } catch (IOException e) {
                            // A failure creating, writing or closing the file reports false.
                            return false;
                        }
                    } else {
                        // Closing the body releases the connection for an unsuccessful response.
                        response.body().close();
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // If closing the stream fails, this return false replaces any result returned
                    // above, including true.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // values[1] is the declared total and values[0] the running count. Both are narrowed
            // to int for the dialog.
            pd.setMax(values[1].intValue());
            pd.setProgress(values[0].intValue());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result covers HTTP failure, IO errors, a short download and a file that
            // fails isUpdatePackage. The failure toast goes out as a ToastMessage, which this
            // activity shows while it is registered.
            pd.dismiss();
            if (result) {
                doInstallAPK(apk);
            } else {
                EventBus.getDefault().post(new ToastMessage(R.string.toast_update_failed));
            }
        }
    }
}
