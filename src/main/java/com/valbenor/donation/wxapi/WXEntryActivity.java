/*
 * Weixin callback screen, with all behaviour inherited from the Umeng base activity.
 */
package com.valbenor.donation.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
