/*
 * Keeps the signed-in user's state and talks to the server through static helpers. Settings such
 * as the token, password and login flag live in DBUtil, while larger JSON records (userinfo,
 * indexpage, lastvisit, lastupdate, filter) are cached as text in NoSqlLib and re-parsed on every
 * read. Network methods build their parameters from getAuth, send them with HttpLib.httpDo and
 * enqueue the call; results come back on OkHttp's worker thread and are handed to the UI as
 * EventBus events, some of them sticky. getAuth reads the u_code and token that fetchToken stores,
 * so the other calls only authenticate after a successful login. Clan changes snapshot the clan
 * list before the request and then diff it afterwards, which keeps the saved ranking filter's clan
 * list in step.
 */
package com.valbenor.donation.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.valbenor.donation.CnvApplication;
import com.valbenor.donation.R;
import com.valbenor.donation.events.AddClanSuccess;
import com.valbenor.donation.events.AddNodesSuccess;
import com.valbenor.donation.events.BindNodeSuccess;
import com.valbenor.donation.events.GDBNeedsRefresh;
import com.valbenor.donation.events.GotAddressInfo;
import com.valbenor.donation.events.GotClanDetail;
import com.valbenor.donation.events.GotClanSearchResult;
import com.valbenor.donation.events.GotGDBResult;
import com.valbenor.donation.events.GotGDWYResult;
import com.valbenor.donation.events.GotIndexPage;
import com.valbenor.donation.events.GotInfoUpdate;
import com.valbenor.donation.events.GotMianHuaiRecord;
import com.valbenor.donation.events.GotNodeInfo;
import com.valbenor.donation.events.GotNodeSearchResult;
import com.valbenor.donation.events.GotScoreList;
import com.valbenor.donation.events.GotToken;
import com.valbenor.donation.events.GotUserInfo;
import com.valbenor.donation.events.GotVersionNumber;
import com.valbenor.donation.events.ImageUploadSuccess;
import com.valbenor.donation.events.JoinClanSuccess;
import com.valbenor.donation.events.SubmitQRCodeSuccess;
import com.valbenor.donation.events.TargetMissed;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.events.UnbindClanSuccess;
import com.valbenor.donation.events.UserDetailModifySuccess;
import com.valbenor.donation.events.UserInfoUpdated;
import com.valbenor.donation.widgets.ClanListView.ClanListItem;
import com.valbenor.donation.widgets.FourAvatarView.FourAvatarFragment;
import com.valbenor.donation.widgets.GongDeBangListView.GDBItem;
import com.valbenor.donation.widgets.GongDeWeiYuanListView.GDWYItem;
import com.valbenor.donation.widgets.MianHuaiRecordListView.MHRecordItem;
import com.valbenor.donation.widgets.NodeListView.NodeListItem;
import com.valbenor.donation.widgets.ScoreListView.ScoreListItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.unbescape.html.HtmlEscape;

/**
 * Declares no fields, so nothing here is shared in memory. Every value comes from DBUtil or
 * NoSqlLib at call time, and every change is written straight back to them.
 */
public class UserLib {
	/**
	 * Tells a test build from a release build by the running package name alone, and uses no build
	 * flag. getLatestVersion only logs when this returns true.
	 */
	public static boolean isDebug() {
		Context mContext = CnvApplication.getContext();
		return mContext.getPackageName().equals("com.donation.activity.testing");
	}

	/**
	 * Returns a new mutable map on each call. Callers add their own request parameters to it
	 * without affecting each other. The values are the u_code and token that fetchToken saved, so
	 * they are missing or stale before the first successful login.
	 */
	public static Map<String, String> getAuth() {
		Map<String, String> ret = new HashMap<String, String>();

		ret.put("u_code", DBUtil.getUsername());
		ret.put("token", DBUtil.getToken());

		return ret;
	}

	/**
	 * In this class the flag is only set to true, by fetchToken on state 1, and nothing here
	 * clears it.
	 */
	public static boolean getLoginStatus() {
		return DBUtil.getBoolean("isLoggedIn");
	}
	
	/**
	 * This getter and the ones below it parse the cached userinfo record again on each call. A
	 * missing field gives whatever default JsonLib returns, and the cache is empty until
	 * fetchUserInfo has stored a response.
	 */
	public static String getMobile() {
		return JsonLib.getString(getUserInfo(), "mobile");
	}

	public static int getId() {
		return JsonLib.getInteger(getUserInfo(), "id");
	}

	public static int getClanDetailId() {
		return JsonLib.getInteger(getUserInfo(), "clan_detail_id");
	}

	public static int getClanId() {
		return JsonLib.getInteger(getUserInfo(), "clan_id");
	}

	/**
	 * Reads u_code from the cached userinfo JSON, not from DBUtil. The lastvisit, lastupdate and
	 * filter records are keyed by this value, but userinfo and indexpage are keyed by
	 * DBUtil.getUsername, so the two must agree for the records to line up.
	 */
	public static String getUsername() {
		return JsonLib.getString(getUserInfo(), "u_code");
	}

	/**
	 * Returns the plain password that fetchToken stored in DBUtil after a successful login.
	 */
	public static String getPassword() {
		return DBUtil.getString("password");
	}
	
	/**
	 * Joins getLastName and then getFirstName with no separator. getLastName reads the first_name
	 * field and getFirstName reads last_name, so first_name "A" and last_name "B" give "AB".
	 */
	public static String getName() {
		return getLastName() + getFirstName();
	}
	
	/**
	 * Reads the last_name field. It is paired with getLastName, which reads first_name.
	 */
	public static String getFirstName() {
		return JsonLib.getString(getUserInfo(), "last_name");
	}
	
	public static String getLastName() {
		return JsonLib.getString(getUserInfo(), "first_name");
	}
	
	/**
	 * Reads from the cached index page, not from userinfo, so the value is only there after
	 * fetchIndexPage has succeeded.
	 */
	public static long getClanLogoId() {
		return JsonLib.getLong(getIndexPage(), "image_photo");
	}
	
	/**
	 * The high-resolution branch builds a URL from the index page's image id, using the
	 * two-argument getImageUrl with false. The other branch returns the URL string that
	 * fetchIndexPage saved with the one-argument getImageUrl, so it can be empty before the first
	 * index page fetch.
	 */
	public static String getClanLogoURL(boolean highres) {
		if (highres) {
			return HttpLib.getImageUrl(JsonLib.getLong(getIndexPage(), "image_photo"), false);
		}
		else {
			return DBUtil.getString("clan_image_url");
		}
	}

	public static String getClanName() {
		return JsonLib.getString(getUserInfo(), "clan_name");
	}

	/**
	 * Treats a user as joined whenever the personal field is not true.
	 */
	public static boolean isJoinedClan() {
		return !JsonLib.getBoolean(getUserInfo(), "personal");
	}

	/**
	 * Checks only that clan_detail_id is present in the cache and ignores its value. bindNode does
	 * not write this key locally, so the result changes only after fetchUserInfo refreshes the
	 * cache.
	 */
	public static boolean isBound() {
		return JsonLib.hasKey(getUserInfo(), "clan_detail_id");
	}

	/**
	 * Matches only when the finance field reads as the exact text true.
	 */
	public static boolean isCashier() {
		return JsonLib.getString(getUserInfo(), "finance").equals("true");
	}

	public static long getAvatarId() {
		return JsonLib.getLong(getUserInfo(), "image_id");
	}

	public static String getGender() {
		return JsonLib.getString(getUserInfo(), "sex");
	}
	
	public static String getBirthday() {
		return JsonLib.getString(getUserInfo(), "birth");
	}
	
	public static String getEmail() {
		return JsonLib.getString(getUserInfo(), "email");
	}

	public static String getQQ() {
		return JsonLib.getString(getUserInfo(), "qq");
	}

	public static String getEducation() {
		return JsonLib.getString(getUserInfo(), "schooling");
	}

	/**
	 * Concatenates the six region names and the street address with no separators between them.
	 * Building the result parses the userinfo cache seven times.
	 */
	public static String getCommAddress() {
		return JsonLib.getString(getUserInfo(), "code1_name") + JsonLib.getString(getUserInfo(), "code2_name") +
				JsonLib.getString(getUserInfo(), "code3_name") + JsonLib.getString(getUserInfo(), "code4_name") +
				JsonLib.getString(getUserInfo(), "code5_name") + JsonLib.getString(getUserInfo(), "code6_name") +
				JsonLib.getString(getUserInfo(), "address");
	}

	/**
	 * Same concatenation as getCommAddress, but over the b_-prefixed region and address fields.
	 */
	public static String getClanAddress() {
		return JsonLib.getString(getUserInfo(), "b_code1_name") + JsonLib.getString(getUserInfo(), "b_code2_name") +
				JsonLib.getString(getUserInfo(), "b_code3_name") + JsonLib.getString(getUserInfo(), "b_code4_name") +
				JsonLib.getString(getUserInfo(), "b_code5_name") + JsonLib.getString(getUserInfo(), "b_code6_name") +
				JsonLib.getString(getUserInfo(), "b_address");
	}

	public static String getBoundClanAddress() {
		return JsonLib.getString(getUserInfo(), "clan_address");
	}

	public static String getIntro() {
		return JsonLib.getString(getUserInfo(), "intro");
	}

	public static String getHobby() {
		return JsonLib.getString(getUserInfo(),  "hobby");
	}

	public static String getOccupation() {
		return JsonLib.getString(getUserInfo(), "profession");
	}

	public static String getCompany() {
		return JsonLib.getString(getUserInfo(), "company");
	}

	public static String getPosition() {
		return JsonLib.getString(getUserInfo(), "position");
	}
	
	/**
	 * uploadFeats writes imageList into the cache as the JSON text of the array, so what this
	 * returns depends on how JsonLib.getArrayNode handles a text value.
	 */
	public static ArrayNode getFeatsList() {
		return JsonLib.getArrayNode(getUserInfo(), "imageList");
	}
	
	public static ArrayNode getFollowedList() {
		return JsonLib.getArrayNode(getUserInfo(), "attentionList");
	}
	
	/**
	 * Walks the followed list and compares each clan_id as an integer. An empty or missing list
	 * returns false.
	 */
	public static boolean isFollowed(int clan_id) {
		for (JsonNode node: getFollowedList()) {
			if (JsonLib.getInteger(node, "clan_id") == clan_id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gathers the followed clan ids and then appends the user's own clan id, joined by commas.
	 * Duplicates are kept: attentionList [5, 3] with clan_id 3 gives "5,3,3". fetchGDBList's
	 * fallback and diffGDBClanList use this string as the full ranking range.
	 */
	public static String getAllClanList() {
		ArrayList<String> ret = new ArrayList<String>();
		ArrayNode clan_list = JsonLib.getArrayNode(getUserInfo(), "attentionList");
		
		for (int i = 0; i < clan_list.size(); i++) {
			ret.add(JsonLib.getString(clan_list.get(i),  "clan_id"));
		}
		ret.add(StringLib.toString(getClanId()));
		
		return StringLib.join(ret, ",");
	}
	
	/**
	 * Builds the same ids as getAllClanList but returns a list. The clan-changing methods take it
	 * as their before-snapshot for diffGDBClanList.
	 */
	public static ArrayList<String> getAllClanArrayList() {
		ArrayList<String> ret = new ArrayList<String>();
		ArrayNode clan_list = JsonLib.getArrayNode(getUserInfo(), "attentionList");
		
		for (int i = 0; i < clan_list.size(); i++) {
			ret.add(JsonLib.getString(clan_list.get(i),  "clan_id"));
		}
		ret.add(StringLib.toString(getClanId()));
		
		return ret;
	}

	/**
	 * Reads any userinfo field as a string by name.
	 */
	public static String getStringField(String field) {
		return JsonLib.getString(getUserInfo(), field);
	}
	
	/**
	 * Logs in asynchronously and reports the outcome only through a GotToken event plus a toast.
	 * Nothing is stored unless the server answers with state 1.
	 */
	public static void fetchToken(final String username, final String password) {
		Map<String, String> params = new HashMap<>();

		params.put("u_code", username);
		params.put("password", password);
		// Sends a value derived from the username by StringLib.getHex along with the credentials.
		params.put("hex", StringLib.getHex(username));

		Call c = HttpLib.httpDo(params, "login");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new GotToken(false));
				EventBus.getDefault().post(new ToastMessage(R.string.toast_login_failed));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// A non-2xx reply is reported as a failed login without reading the body.
				if (!response.isSuccessful()) {
					EventBus.getDefault().post(new GotToken(false));
					EventBus.getDefault().post(new ToastMessage(R.string.toast_login_unsuccessful));
				}
				else {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					// State 1 is success. States 2, 3 and 4 each map to their own toast, and any
					// other value, including a missing state, shows the network error toast.
					switch (state) {
						case 1:
							// success
							String _token = JsonLib.getString(json_object, "token");
							
							// The credentials and token are saved before GotToken(true) is posted.
							// That way, a subscriber that reacts by making another request already
							// finds them in getAuth.
							DBUtil.putString("u_code", username);
							DBUtil.putString("password", password);
							DBUtil.putString("token", _token);
							DBUtil.putBoolean("isLoggedIn", true);
							
							EventBus.getDefault().post(new GotToken(true));
							break;
						case 2:
							EventBus.getDefault().post(new GotToken(false));
							EventBus.getDefault().post(new ToastMessage(R.string.toast_login_password_error));
							break;
						case 3:
							EventBus.getDefault().post(new GotToken(false));
							EventBus.getDefault().post(new ToastMessage(R.string.toast_login_user_not_exist));
							break;
						case 4:
							EventBus.getDefault().post(new GotToken(false));
							EventBus.getDefault().post(new ToastMessage(R.string.toast_login_user_not_valid));
							break;
						default:
							EventBus.getDefault().post(new GotToken(false));
							EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
							break;
					}
				}
			}
		});
	}

	/**
	 * Downloads the user profile and replaces the userinfo cache with the whole response.
	 */
	public static void fetchUserInfo() {
		Call c = HttpLib.httpDo(getAuth(), "info");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new GotUserInfo(false));
				EventBus.getDefault().post(new ToastMessage(R.string.toast_fetchuserinfo_failed));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					EventBus.getDefault().post(new GotUserInfo(false));
					EventBus.getDefault().post(new ToastMessage(R.string.toast_fetchuserinfo_unsuccessful));
				}
				else {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// Stores the full response object, including its state field, as the
						// user's profile.
						if (json_object != null) {
							NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), json_object.toString());
							// The event is sticky, so a screen that subscribes after the response
							// arrives still receives it.
							EventBus.getDefault().postSticky(new GotUserInfo(true));
						}
						break;
					// Any other state shows the invalid-token toast and posts no GotUserInfo, so
					// subscribers waiting for that event get nothing.
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_invalid_token));
						break;
					}
				}
			}
		});
	}

	/**
	 * Returns a freshly parsed copy of the cached profile. Edits to the returned node change the
	 * cache only when written back through NoSqlLib.updateProperties.
	 */
	public static ObjectNode getUserInfo() {
		ObjectNode ret;

		try {
			ret = JsonLib.parseJSON(NoSqlLib.getString("userinfo", DBUtil.getUsername()), ObjectNode.class);

			if (ret != null) {
				return ret;
			}
			else {
				ret = JsonLib.createObjNode();
				return ret;
			}
		}
		catch (NullPointerException e) {
			fetchUserInfo();
			ret = JsonLib.createObjNode();
			return ret;
		}
	}

	public static void setUserInfo(ObjectNode input) {
		setUserInfo(input, false);
	}

	/**
	 * With local_update false, the change is sent to the server first and merged into the cache
	 * only after state 1 comes back. With local_update true, it is merged into the cache at once
	 * and nothing is sent.
	 */
	public static void setUserInfo(final ObjectNode input, boolean local_update) {
		try {
			if (!local_update) {
				Map<String, String> params = getAuth();
				// The whole input object is sent as JSON text in the info parameter.
				params.put("info", input.toString());

				Call c = HttpLib.httpDo(params, "infosave", true);
				c.enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
						e.printStackTrace();
					}

					@Override
					public void onResponse(Response response) throws IOException {
						if (!response.isSuccessful()) {
							EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
						}
						else {
							ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
							int state = JsonLib.getInteger(json_object, "state");
							switch (state) {
								case 1:
									// success
									ObjectNode _old = getUserInfo();
									_old.setAll(input);
									NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), _old.toString());

									EventBus.getDefault().post(new UserInfoUpdated(true));
									EventBus.getDefault().post(new ToastMessage(R.string.toast_info_submit_success));
									break;
								default:
									EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
									break;
							}
						}
					}
				});
			}
			else {
				ObjectNode _old = getUserInfo();
				_old.setAll(input);
				NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), _old.toString());
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public static void setUserInfo(String field, String content) {
		setUserInfo(field, content, false);
	}
	
	/**
	 * Same flow as the ObjectNode overload, but for a single field stored as a string value.
	 */
	public static void setUserInfo(final String field, final String content, boolean local_update) {
		try {
			if (!local_update) {
				Map<String, String> params = getAuth();
				ObjectNode infoupdate = JsonLib.createObjNode();
				// The single field is wrapped in a one-key object, so the server receives the same
				// info format as the ObjectNode overload.
				infoupdate.put(field, content);
				params.put("info", infoupdate.toString());

				Call c = HttpLib.httpDo(params, "infosave", true);
				c.enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
						e.printStackTrace();
					}
					
					@Override
					public void onResponse(Response response) throws IOException {
						if (!response.isSuccessful()) {
							EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
						}
						else {
							ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
							int state = JsonLib.getInteger(json_object, "state");
							switch (state) {
								case 1:
									// success
									ObjectNode _old = getUserInfo();
									_old.put(field, content);
									NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), _old.toString());
									
									EventBus.getDefault().post(new UserInfoUpdated(true));
									EventBus.getDefault().post(new ToastMessage(R.string.toast_info_submit_success));
									break;
								default:
									EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
									break;
							}
						}
					}
				});
			}
			else {
				ObjectNode _old = getUserInfo();
				_old.put(field, content);
				NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), _old.toString());
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the new feats list to the cache first and then sends it. If the server refuses or the
	 * request fails, the cache keeps the new list.
	 */
	public static void uploadFeats(final ArrayNode newfeatslist) {
		try {
			ObjectNode _old = getUserInfo();
			// The array goes into the cache as its JSON text under imageList, not as an array
			// node.
			_old.put("imageList", newfeatslist.toString());
			NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), _old.toString());
			
			Map<String, String> params = getAuth();
			// The list travels as a top-level imageList parameter, not inside an info object as
			// setUserInfo sends it.
			params.put("imageList", newfeatslist.toString());
			
			Call c = HttpLib.httpDo(params, "infosave", true);
			c.enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
					e.printStackTrace();
				}

				@Override
				public void onResponse(Response response) throws IOException {
					if (!response.isSuccessful()) {
						EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
					}
					else {
						ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
						int state = JsonLib.getInteger(json_object, "state");
						switch (state) {
							case 1:
								// success
								EventBus.getDefault().postSticky(new UserInfoUpdated(true));
								EventBus.getDefault().post(new ToastMessage(R.string.toast_info_submit_success));
								break;
							default:
								EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
								break;
						}
					}
				}
			});
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the home page data for the user's clan and caches it under indexpage.
	 */
	public static void fetchIndexPage() {
		Map<String, String> params = getAuth();
		// The clan id comes from the cached profile. A request made before fetchUserInfo has
		// filled the cache sends JsonLib's default id.
		final String clan_id = StringLib.toString(getClanId());
		params.put("clan_id", clan_id);

		Call c = HttpLib.httpDo(params, "indexpage");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new GotIndexPage(false));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					EventBus.getDefault().post(new GotIndexPage(false));
				}
				else {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							// Along with the whole response, the one-argument image URL for
							// image_photo is saved. getClanLogoURL(false) reads it back without
							// parsing the page.
							NoSqlLib.updateProperties("indexpage", DBUtil.getUsername(), json_object.toString());
							DBUtil.putString("clan_image_url", 
									HttpLib.getImageUrl(JsonLib.getLong(json_object, "image_photo")));
							
							EventBus.getDefault().post(new GotIndexPage(true));
						}
						break;
					// State 2 is ignored without any event, so a screen waiting on GotIndexPage
					// hears nothing for it.
					case 2:
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_invalid_token));
						break;
					}
				}
			}
		});
	}

	/**
	 * Parses the cached index page. Unlike getUserInfo, a NullPointerException here only returns
	 * an empty node and starts no fetch.
	 */
	public static ObjectNode getIndexPage() {
		ObjectNode ret;

		try {
			ret = JsonLib.parseJSON(NoSqlLib.getString("indexpage", DBUtil.getUsername()), ObjectNode.class);

			if (ret != null) {
				return ret;
			}
			else {
				ret = JsonLib.createObjNode();
				return ret;
			}
		}
		catch (NullPointerException e) {
			ret = JsonLib.createObjNode();
			return ret;
		}
	}

	/**
	 * The active and top lists are read from the cached index page and are empty until
	 * fetchIndexPage has succeeded.
	 */
	public static ArrayNode getActiveList() {
		return JsonLib.getArrayNode(getIndexPage(), "active");
	}

	public static ArrayNode getTopList() {
		return JsonLib.getArrayNode(getIndexPage(), "top");
	}
	
	/**
	 * Asks the server for the newest app version. Only state 1 stores anything; failures other
	 * than a transport error are silent.
	 */
	public static void getLatestVersion() {
		Call c = HttpLib.httpDo(getAuth(), "version");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						DBUtil.putString("version", JsonLib.getString(json_object, "version"));
						DBUtil.putString("changelog", JsonLib.getString(json_object, "changelog"));
						if (UserLib.isDebug()) {
							Log.d("Latest is", DBUtil.getString("version"));
						}
						EventBus.getDefault().post(new GotVersionNumber());
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Returns true only when a version has been stored and StringLib.versionCompare ranks it above
	 * the installed version name. With nothing fetched yet, the stored string is empty and the
	 * result is false.
	 */
	public static boolean checkUpdated() {
		String latest = DBUtil.getString("version");
		if (!StringLib.isEmpty(latest) && StringLib.versionCompare(latest, StringLib.getVersionName()) > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Makes sure the lastvisit record has an entry for type. An existing date is kept, and only a
	 * missing entry is set to the current date in DateLib.parsePatterns[5] format.
	 */
	private static void checkLastVisitDate(String type) {
		String username = UserLib.getUsername();
		try {
			ObjectNode json_tree = JsonLib.parseJSON(NoSqlLib.getString("lastvisit", username), ObjectNode.class);
			// Only seeds a missing key, so repeated calls never move an earlier visit date
			// forward.
			if (!JsonLib.hasKey(json_tree, type) && json_tree != null) {
				json_tree.put(type, DateLib.getDate(DateLib.parsePatterns[5]));
				NoSqlLib.updateProperties("lastvisit", username, json_tree.toString());
			}
		}
		catch (NullPointerException e) {
			ObjectNode json_tree = JsonLib.createObjNode();
			json_tree.put(type, DateLib.getDate(DateLib.parsePatterns[5]));
			NoSqlLib.updateProperties("lastvisit", username, json_tree.toString());
		}
	}

	/**
	 * Overwrites the visit date for type with the current date, creating the record if it cannot
	 * be read.
	 */
	public static void updateLastVisitDate(String type) {
		String username = UserLib.getUsername();
		ObjectNode json_tree;
		try {
			json_tree = JsonLib.parseJSON(NoSqlLib.getString("lastvisit", username), ObjectNode.class);
		}
		catch (NullPointerException e) {
			json_tree = JsonLib.createObjNode();
		}

		// Nothing is written when the stored text parses to null.
		if (json_tree != null) {
			json_tree.put(type, DateLib.getDate(DateLib.parsePatterns[5]));
			NoSqlLib.updateProperties("lastvisit", username, json_tree.toString());
		}
	}

	/**
	 * Seeds the entry through checkLastVisitDate and then re-reads the record. The first call for
	 * a type therefore returns today's date rather than an empty value.
	 */
	public static String getLastVisitDate(String type) { 
		String username = UserLib.getUsername();
		ObjectNode json_tree;

		checkLastVisitDate(type);
		json_tree = JsonLib.parseJSON(NoSqlLib.getString("lastvisit", username));  

		return JsonLib.getString(json_tree, type);
	}

	/**
	 * Loads the lastupdate record. When it is missing, null or has no keys, it is replaced with
	 * defaults for the three categories xingshiwenhua, zupuwenhua and gongdezuzhi: each flag set
	 * to false and each date set to now. The defaults are saved before they are returned.
	 */
	private static ObjectNode initInfoUpdate() {
		ObjectNode lastupdate;
		String username = UserLib.getUsername();
		try {
			lastupdate = JsonLib.parseJSON(NoSqlLib.getString("lastupdate", username), ObjectNode.class);
			// An empty object is treated like a missing record, so a blank record is reseeded
			// instead of answering with defaults from JsonLib.
			if (lastupdate == null || lastupdate.size() == 0) {
				lastupdate = JsonLib.createObjNode();
				lastupdate.put("xingshiwenhua", false);
				lastupdate.put("xswhdate", DateLib.getDate(DateLib.parsePatterns[5]));
				lastupdate.put("zupuwenhua", false);
				lastupdate.put("zpwhdate", DateLib.getDate(DateLib.parsePatterns[5]));
				lastupdate.put("gongdezuzhi", false);
				lastupdate.put("gdzzdate", DateLib.getDate(DateLib.parsePatterns[5]));
				NoSqlLib.updateProperties("lastupdate", username, lastupdate.toString());
			}
		}
		catch (NullPointerException e) {
			lastupdate = JsonLib.createObjNode();
			lastupdate.put("xingshiwenhua", false);
			lastupdate.put("xswhdate", DateLib.getDate(DateLib.parsePatterns[5]));
			lastupdate.put("zupuwenhua", false);
			lastupdate.put("zpwhdate", DateLib.getDate(DateLib.parsePatterns[5]));
			lastupdate.put("gongdezuzhi", false);
			lastupdate.put("gdzzdate", DateLib.getDate(DateLib.parsePatterns[5]));
			NoSqlLib.updateProperties("lastupdate", username, lastupdate.toString());
		}
		
		return lastupdate;
	}

	/**
	 * Returns a category's stored date string, such as xswhdate, after ensuring the record exists.
	 */
	private static String getInfoUpdateDate(String type) {
		ObjectNode lastupdate = initInfoUpdate();
		return JsonLib.getString(lastupdate, type);
	}

	/**
	 * Returns a category's flag, which checkInfoUpdate sets from the server's answer.
	 */
	public static boolean getInfoUpdateStatus(String type) {
		ObjectNode lastupdate = initInfoUpdate();
		return JsonLib.getBoolean(lastupdate, type);
	}

	/**
	 * A read-modify-write of the whole lastupdate record. Both overloads are static synchronized
	 * and lock the same class, so checkInfoUpdate's three callbacks cannot overwrite each other's
	 * changes when they finish at the same time on worker threads.
	 */
	public static synchronized void setInfoUpdate(String type, String datestr) {
		String username = UserLib.getUsername();
		ObjectNode lastupdate = initInfoUpdate();
		lastupdate.put(type, datestr);
		NoSqlLib.updateProperties("lastupdate", username, lastupdate.toString());
	}

	/**
	 * Same update as the overload above, but for a flag value. This is the setter
	 * checkInfoUpdate's callbacks use.
	 */
	public static synchronized void setInfoUpdate(String type, boolean status) {
		String username = UserLib.getUsername();
		ObjectNode lastupdate = initInfoUpdate();
		lastupdate.put(type, status);
		NoSqlLib.updateProperties("lastupdate", username, lastupdate.toString());
	}

	/**
	 * Starts three independent requests, one per category, each carrying that category's stored
	 * date. Each reply sets that category's flag and posts a sticky GotInfoUpdate. The stored
	 * dates are not changed here.
	 */
	public static void checkInfoUpdate() {
		Map<String, String> params = getAuth();
		
		// xingshiwenhua
		params.put("date", getInfoUpdateDate("xswhdate"));
		// The date sent is the xswhdate saved in lastupdate, which is seeded to the current date
		// the first time it is read.
		Call c = HttpLib.httpDo(params, "infoupdate1");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					boolean result;
					// State 1 sets the flag true and any other state sets it false. A transport
					// failure or non-2xx reply leaves the previous flag in place.
					switch (state) {
					case 1:
						UserLib.setInfoUpdate("xingshiwenhua", true);
						result = true;
						break;
					default:
						UserLib.setInfoUpdate("xingshiwenhua", false);
						result = false;
						break;
					}
					
					// The event is sticky and names its category, so one subscriber can tell the
					// three replies apart and still get them after subscribing late.
					EventBus.getDefault().postSticky(new GotInfoUpdate("xingshiwenhua", result));
				}
			}
		});
		
		// zupuwenhua
		params.put("date", getInfoUpdateDate("zpwhdate"));
		// The same parameter map is used for all three requests, and its date entry is replaced
		// with this category's date before this call is built.
		Call c2 = HttpLib.httpDo(params, "infoupdate2");
		c2.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					boolean result;
					switch (state) {
					case 1:
						UserLib.setInfoUpdate("zupuwenhua", true);
						result = true;
						break;
					default:
						UserLib.setInfoUpdate("zupuwenhua", false);
						result = false;
						break;
					}
					
					EventBus.getDefault().postSticky(new GotInfoUpdate("zupuwenhua", result));
				}
			}
		});
		
		// gongdezuzhi
		params.put("date", getInfoUpdateDate("gdzzdate"));
		Call c3 = HttpLib.httpDo(params, "infoupdate3");
		c3.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					boolean result;
					switch (state) {
					case 1:
						UserLib.setInfoUpdate("gongdezuzhi", true);
						result = true;
						break;
					default:
						UserLib.setInfoUpdate("gongdezuzhi", false);
						result = false;
						break;
					}
					
					EventBus.getDefault().postSticky(new GotInfoUpdate("gongdezuzhi", result));
				}
			}
		});
	}

	/**
	 * Asks for a node by mobile_user_id and posts the result.
	 */
	public static void fetchMobileUserInfo(int mobile_user_id) {
		fetchMobileUserInfo(mobile_user_id, false);
	}
	
	/**
	 * When onlypopulate is true, the request is still sent but its result is dropped and no event
	 * is posted.
	 */
	public static void fetchMobileUserInfo(int mobile_user_id, final boolean onlypopulate) {
		Map<String, String> params = getAuth();
		params.put("mobile_user_id", StringLib.toString(mobile_user_id));

		Call c = HttpLib.httpDo(params, "nodeinfo");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null && onlypopulate == false) {
							EventBus.getDefault().post(new GotNodeInfo(json_object));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Chooses the id parameter from the relation type: a spouse is looked up by spouse_id and a
	 * child by clan_detail_id.
	 */
	public static void fetchRelationInfo(int id, int type) {
		Map<String, String> params = getAuth();
		switch (type) {
		case FourAvatarFragment.SUBTYPE_SPOUSE:
			params.put("spouse_id", StringLib.toString(id));
			break;
		case FourAvatarFragment.SUBTYPE_CHILDREN:
			params.put("clan_detail_id", StringLib.toString(id));
			break;
		// Any other type sends only the auth parameters.
		default:
			break;
		}
		
		Call c = HttpLib.httpDo(params, "nodeinfo");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							EventBus.getDefault().post(new GotNodeInfo(json_object));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Loads one page of the list from the weiyuan endpoint at the given offset.
	 */
	public static void fetchGDWYList(int offset, final boolean freshUpdate) {
		Map<String, String> params = getAuth();
		params.put("offset", StringLib.toString(offset));
		
		Call c = HttpLib.httpDo(params, "weiyuan");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							ArrayList<GDWYItem> newitems = new ArrayList<GDWYItem>();
							boolean result_empty = true;
							boolean more_results = false;
							
							// Rows are turned into items only when the array exists and is
							// non-empty.
							if (json_object.has("rows") && json_object.get("rows").size() > 0) {
								ArrayNode json_array = JsonLib.parseJSON(json_object.get("rows"), ArrayNode.class);
								result_empty = false;
								
								// A page of 10 or more rows is taken as a sign that more pages
								// exist; for example, 10 rows gives true and 7 gives false. If the
								// total is an exact multiple of 10, the next request comes back
								// empty.
								if (json_array.size() >= 10) {
									more_results = true;
								}
								else {
									more_results = false;
								}
								
								for (JsonNode item: json_array) {
									String name = JsonLib.getString(item, "name");
									int id = JsonLib.getInteger(item, "mobile_user_id");
									String imgURL;
									// A row without image_id gets an empty URL instead of a built
									// one.
									if (item.has("image_id")) {
										imgURL = HttpLib.getImageUrl(JsonLib.getLong(item, "image_id"));
									}
									else {
										imgURL = "";
									}
									// An entry counts as claimed when its row carries any
									// clan_detail_id.
									boolean claimed = item.has("clan_detail_id");
									newitems.add(new GDWYItem(imgURL, name, id, claimed));
								}
							}
							else if (!json_object.has("rows") || (json_object.has("rows") && json_object.get("rows").size() == 0)) {
								result_empty = true;
							}
							
							// freshUpdate is passed back unchanged, so the subscriber knows
							// whether to replace the list or append this page.
							EventBus.getDefault().post(new GotGDWYResult(newitems, result_empty, more_results, freshUpdate));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Fetches a clan's image id and introduction and posts them as GotClanDetail.
	 */
	public static void fetchClanInfo(int clan_id) {
		Map<String, String> params = getAuth();
		params.put("clan_id", StringLib.toString(clan_id));
		
		Call c = HttpLib.httpDo(params, "claninfo");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							long img_id = JsonLib.getLong(json_object, "image_photo");
							// The introduction arrives HTML-escaped and is unescaped before it is
							// posted. For example, &amp;lt;b&amp;gt; becomes &lt;b&gt;.
							String intro = HtmlEscape.unescapeHtml(JsonLib.getString(json_object, "intro"));
							EventBus.getDefault().post(new GotClanDetail(img_id, intro));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Uses the same nodeinfo endpoint as fetchNodeInfo and fetchMobileUserInfo, but keyed by
	 * user_id. All three post the same GotNodeInfo event, which carries only the JSON, so a
	 * subscriber cannot tell which call produced it.
	 */
	public static void fetchBackendUserInfo(int user_id) {
		Map<String, String> params = getAuth();
		params.put("user_id", StringLib.toString(user_id));

		Call c = HttpLib.httpDo(params, "nodeinfo");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							EventBus.getDefault().post(new GotNodeInfo(json_object));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Pages through the user's records from misslist, with the same 10-row rule for more_results
	 * and the same empty handling as the other list fetches.
	 */
	public static void fetchMianHuaiRecord(int offset, final boolean freshUpdate) {
		Map<String, String> params = getAuth();
		params.put("offset", StringLib.toString(offset));
		
		Call c = HttpLib.httpDo(params, "misslist");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							ArrayList<MHRecordItem> newitems = new ArrayList<MHRecordItem>();
							boolean result_empty = true;
							boolean more_results = false;
							
							if (json_object.has("rows") && json_object.get("rows").size() > 0) {
								ArrayNode json_array = JsonLib.parseJSON(json_object.get("rows"), ArrayNode.class);
								result_empty = false;
								
								if (json_array.size() >= 10) {
									more_results = true;
								}
								else {
									more_results = false;
								}
								
								for (JsonNode item: json_array) {
									String clanname = JsonLib.getString(item, "name");
									String date = JsonLib.getString(item, "create_date");
									// Each record keeps the name, creation date and miss_id of its
									// row.
									int id = JsonLib.getInteger(item, "miss_id");
									newitems.add(new MHRecordItem(clanname, date, id));
								}
							}
							else if (!json_object.has("rows") || (json_object.has("rows") && json_object.get("rows").size() == 0)) {
								result_empty = true;
							}
							
							EventBus.getDefault().post(new GotMianHuaiRecord(newitems, result_empty, more_results, freshUpdate));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Pages through the score history from rechargelist and maps each row to display strings.
	 */
	public static void fetchScoreList(int offset, final boolean freshUpdate) {
		Map<String, String> params = getAuth();
		params.put("offset", StringLib.toString(offset));
		
		Call c = HttpLib.httpDo(params, "rechargelist");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							ArrayList<ScoreListItem> newitems = new ArrayList<ScoreListItem>();
							boolean result_empty = true;
							boolean more_results = false;
							
							if (json_object.has("rows") && json_object.get("rows").size() > 0) {
								ArrayNode json_array = JsonLib.parseJSON(json_object.get("rows"), ArrayNode.class);
								result_empty = false;
								
								if (json_array.size() >= 10) {
									more_results = true;
								}
								else {
									more_results = false;
								}
								
								for (JsonNode item: json_array) {
									String source_type;
									// Row type sence maps to the donate caption and qrcode maps to
									// the QR code caption. Any other type shows an empty label.
									switch (JsonLib.getString(item, "type")) {
									case "sence":
										source_type = CnvApplication.getContext().getString(R.string.caption_scoretype_donate);
										break;
									case "qrcode":
										source_type = CnvApplication.getContext().getString(R.string.caption_scoretype_qrcode);
										break;
									default:
										source_type = "";
										break;
									}
									
									String score = StringLib.toString(JsonLib.getInteger(item, "score"));
									
									String score_for;
									// A missing or empty score_for shows the no-target caption
									// instead of a blank.
									if (!item.has("score_for") || (item.has("score_for") && StringLib.isEmpty(JsonLib.getString(item, "score_for")))) {
										score_for = CnvApplication.getContext().getString(R.string.caption_score_notarget);
									}
									else {
										score_for = JsonLib.getString(item, "score_for");
									}
									
									String date = JsonLib.getString(item, "create_date");
									newitems.add(new ScoreListItem(source_type, score, score_for, date));
								}
							}
							else if (!json_object.has("rows") || (json_object.has("rows") && json_object.get("rows").size() == 0)) {
								result_empty = true;
							}
							
							EventBus.getDefault().post(new GotScoreList(newitems, result_empty, more_results, freshUpdate));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Submits a profile for a clan node. Failure is reported through
	 * UserDetailModifySuccess(false), except a non-2xx reply, which posts nothing.
	 */
	public static void submitUserIntro(int clan_id, int clan_detail_id, ObjectNode intro) {
		Map<String, String> params = getAuth();
		params.put("clan_id", StringLib.toString(clan_id));
		params.put("clan_detail_id", StringLib.toString(clan_detail_id));
		params.put("info", intro.toString());
		
		Call c = HttpLib.httpDo(params, "apply/info");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				EventBus.getDefault().post(new UserDetailModifySuccess(false));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							// success
							EventBus.getDefault().post(new UserDetailModifySuccess(true));
						}
						break;
					// Any state other than 1 posts a plain false with no toast.
					default:
						EventBus.getDefault().post(new UserDetailModifySuccess(false));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Sends the whole file as Base64 text together with fixed height and width values of 250. A
	 * success reports the server's image_id.
	 */
	public static void uploadImage(File file) {
		Map<String, String> params = getAuth();
		params.put("height", "250");
		params.put("width", "250");
		// If the file cannot be read, the encoder returns null and the request is still sent.
		params.put("file", encodeFileToBase64Binary(file));
		
		Call c = HttpLib.httpDo(params, "uploadimage/base64", true);
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				EventBus.getDefault().post(new ImageUploadSuccess(false));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
					EventBus.getDefault().post(new ImageUploadSuccess(false));
				}
				else {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						EventBus.getDefault().post(new ImageUploadSuccess(true, JsonLib.getLong(json_object, "image_id")));
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
						EventBus.getDefault().post(new ImageUploadSuccess(false));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Loads the children of an address code for a cascading picker. The spinnerIndex goes back
	 * unchanged so the subscriber knows which spinner to fill.
	 */
	public static void fetchAddressNode(String code, final int spinnerIndex) {
		Map<String, String> params = getAuth();
		// An empty or missing code leaves the code parameter out, which asks for the top level.
		if (!StringLib.isEmpty(code)) {
			 params.put("code", code);
		}
		
		Call c = HttpLib.httpDo(params, "address");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							ArrayNode json_array = JsonLib.getArrayNode(json_object, "rows");
							// An extra object, {"updated": current date in parsePatterns[4]
							// format}, is appended after the server rows. The posted array is
							// therefore one element longer than the server's list, and its last
							// element is not an address.
							ObjectNode update_time = JsonLib.createObjNode();
							update_time.put("updated", DateLib.getDate(DateLib.parsePatterns[4]));
							json_array.add(update_time);
							
							EventBus.getDefault().post(new GotAddressInfo(json_array, spinnerIndex));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Binds the user to a node and, on success, updates the cached clan and the ranking filter,
	 * then asks the ranking to refresh.
	 */
	public static void bindNode(int clan_id, int clan_detail_id) {
		// The snapshot is taken before the request so that the diff on success can compare the
		// clan set before and after.
		final ArrayList<String> oldClanList = getAllClanArrayList();
		
		Map<String, String> params = getAuth();
		params.put("clan_id", StringLib.toString(clan_id));
		params.put("clan_detail_id", StringLib.toString(clan_detail_id));
		
		Call c = HttpLib.httpDo(params, "binddetail");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						EventBus.getDefault().post(new BindNodeSuccess());
						
						// the cached info gets the bound clan, so the ranking's clan range takes it in
						setUserInfo("clan_id", StringLib.toString(clan_id), true);
						// The diff must come after the local setUserInfo, because diffGDBClanList
						// reads the new clan set from the cached profile.
						ObjectNode oldFilter = loadGDBFilter();
						oldFilter.put("clanList", diffGDBClanList(oldClanList));
						saveGDBFilter(oldFilter);
						
						EventBus.getDefault().postSticky(new GDBNeedsRefresh());
						break;
					// States 2 to 4 end silently with no event or toast.
					case 2:
					case 3:
					case 4:
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Unbinds the user's clan. On success, clan_id is set to "0" in the cache and the filter's
	 * clan list is recomputed from the snapshot taken here.
	 */
	public static void unbindClan() {
		final ArrayList<String> oldClanList = getAllClanArrayList();
		
		Call c = HttpLib.httpDo(getAuth(), "unbind");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						EventBus.getDefault().post(new UnbindClanSuccess());
						
						// the cached info loses the clan, so the ranking's clan range drops it
						setUserInfo("clan_id", "0", true);
						// Same filter recomputation as bindNode, done after the cache write so
						// that the clan just removed drops out of the range.
						ObjectNode oldFilter = loadGDBFilter();
						oldFilter.put("clanList", diffGDBClanList(oldClanList));
						saveGDBFilter(oldFilter);
						
						EventBus.getDefault().postSticky(new GDBNeedsRefresh());
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Searches clans page by page at the given offset. A null criteria map searches with only the
	 * offset and auth.
	 */
	public static void searchClan(int offset, Map<String, String> criteria, final boolean freshUpdate) {
		Map<String, String> params = getAuth();
		params.put("offset", StringLib.toString(offset));
		if (criteria != null) {
			// putAll runs after the other parameters are set, so a criteria key such as offset or
			// token replaces the value put before it.
			params.putAll(criteria);
		}
		
		Call c = HttpLib.httpDo(params, "searchclan");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							ArrayList<ClanListItem> newitems = new ArrayList<ClanListItem>();
							boolean result_empty = true;
							boolean more_results = false;
							
							if (json_object.has("rows") && json_object.get("rows").size() > 0) {
								ArrayNode json_array = JsonLib.parseJSON(json_object.get("rows"), ArrayNode.class);
								result_empty = false;
								
								if (json_array.size() >= 10) {
									more_results = true;
								}
								else {
									more_results = false;
								}
								
								for (JsonNode item: json_array) {
									String clanname = JsonLib.getString(item, "name");
									// The address is the six region names and the street address
									// concatenated with no separators, as in getCommAddress.
									String address = JsonLib.getString(item, "code1_name") + JsonLib.getString(item, "code2_name") +
											JsonLib.getString(item, "code3_name") + JsonLib.getString(item, "code4_name") +
											JsonLib.getString(item, "code5_name") + JsonLib.getString(item, "code6_name") +
											JsonLib.getString(item, "address");
									int clan_id = JsonLib.getInteger(item, "clan_id");
									newitems.add(new ClanListItem(clanname, address, clan_id));
								}
							}
							else if (!json_object.has("rows") || (json_object.has("rows") && json_object.get("rows").size() == 0)) {
								result_empty = true;
							}
							
							EventBus.getDefault().post(new GotClanSearchResult(newitems, result_empty, more_results, freshUpdate));
						}
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Sends the new followed list, and only after the server confirms does it cache the list and
	 * recompute the ranking filter. On failure the cache and filter are left as they were.
	 */
	public static void updateFollowedList(final ArrayNode newfollowedlist) {
		try {
			// The before-snapshot is taken while the cache still holds the old followed list.
			final ArrayList<String> oldClanList = getAllClanArrayList();
			
			Map<String, String> params = getAuth();
			params.put("attentionList", newfollowedlist.toString());
			
			Call c = HttpLib.httpDo(params, "infosave", true);
			c.enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
					e.printStackTrace();
				}
				
				@Override
				public void onResponse(Response response) throws IOException {
					if (!response.isSuccessful()) {
						EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
					}
					else {
						ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
						int state = JsonLib.getInteger(json_object, "state");
						switch (state) {
							case 1:
								ObjectNode _old = getUserInfo();
								// The list is cached as its JSON text under attentionList.
								_old.put("attentionList", newfollowedlist.toString());
								NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), _old.toString());
								EventBus.getDefault().postSticky(new UserInfoUpdated(true));
								
								// This runs after the cache write, because diffGDBClanList derives
								// the new clan set from the cached profile.
								ObjectNode oldFilter = loadGDBFilter();
								oldFilter.put("clanList", diffGDBClanList(oldClanList));
								saveGDBFilter(oldFilter);
								EventBus.getDefault().postSticky(new GDBNeedsRefresh());
								break;
							default:
								EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
								break;
						}
					}
				}
			});
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins a clan and, on success, applies the same cache, filter and refresh steps as bindNode.
	 */
	public static void doJoinClan(final int clan_id) {
		final ArrayList<String> oldClanList = getAllClanArrayList();
		
		Map<String, String> params = getAuth();
		params.put("clan_id", StringLib.toString(clan_id));
		
		Call c = HttpLib.httpDo(params, "joinclan");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						EventBus.getDefault().post(new JoinClanSuccess());
						
						// the cached info gets the joined clan, so the ranking's clan range takes it in
						setUserInfo("clan_id", StringLib.toString(clan_id), true);
						ObjectNode oldFilter = loadGDBFilter();
						oldFilter.put("clanList", diffGDBClanList(oldClanList));
						saveGDBFilter(oldFilter);
						
						EventBus.getDefault().postSticky(new GDBNeedsRefresh());
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Passing 0 as clan_detail_id means the overload below leaves that parameter out.
	 */
	public static void searchNode(int offset, int clan_id, final boolean freshUpdate) {
		searchNode(offset, clan_id, 0, freshUpdate);
	}
	
	public static void searchNode(int offset, int clan_id, int clan_detail_id, final boolean freshUpdate) {
		Map<String, String> params = getAuth();
		params.put("offset", StringLib.toString(offset));
		params.put("clan_id", StringLib.toString(clan_id));
		// Zero or a negative id sends only the clan, which lists the clan's top-level nodes.
		if (clan_detail_id > 0) {
			params.put("clan_detail_id", StringLib.toString(clan_detail_id));
		}
		
		Call c = HttpLib.httpDo(params, "clandetail");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							ArrayList<NodeListItem> newitems = new ArrayList<NodeListItem>();
							boolean result_empty = true;
							boolean more_results = false;
							
							if (json_object.has("rows") && json_object.get("rows").size() > 0) {
								ArrayNode json_array = JsonLib.parseJSON(json_object.get("rows"), ArrayNode.class);
								result_empty = false;
								
								if (json_array.size() >= 10) {
									more_results = true;
								}
								else {
									more_results = false;
								}
								
								for (JsonNode item: json_array) {
									// Each row is handed whole to NodeListItem, which does its own
									// field reading.
									newitems.add(new NodeListItem(item));
								}
							}
							else if (!json_object.has("rows") || (json_object.has("rows") && json_object.get("rows").size() == 0)) {
								result_empty = true;
							}
							
							EventBus.getDefault().post(new GotNodeSearchResult(newitems, result_empty, more_results, freshUpdate));
						}
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Looks up a node by clan_detail_id and posts it as GotNodeInfo.
	 */
	public static void fetchNodeInfo(int node_id) {
		Map<String, String> params = getAuth();
		params.put("clan_detail_id", StringLib.toString(node_id));

		Call c = HttpLib.httpDo(params, "nodeinfo");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							EventBus.getDefault().post(new GotNodeInfo(json_object));
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Sends the request with no clan_detail_id.
	 */
	public static void doMiss() {
		doMiss(0);
	}
	
	public static void doMiss(int clan_detail_id) {
		Map<String, String> params = getAuth();
		// Only a positive id is sent. Zero leaves the parameter out so the server uses its default
		// target.
		if (clan_detail_id > 0) {
			params.put("clan_detail_id", StringLib.toString(clan_detail_id));
		}
		
		Call c = HttpLib.httpDo(params, "miss");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						if (json_object != null) {
							EventBus.getDefault().post(new TargetMissed());
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Replaces the whole saved filter with the seven given values, dropping any other keys the
	 * record held.
	 */
	public static void saveGDBFilter(int type, int famous, int dead, int clanDetailId, String clanDetailName, String keyword, String clanList) {
		ObjectNode filter = JsonLib.createObjNode();
		filter.put("type", type);
		filter.put("famous", famous);
		filter.put("dead", dead);
		filter.put("clanDetailId", clanDetailId);
		filter.put("clanDetailName", clanDetailName);
		filter.put("keyword", keyword);
		filter.put("clanList", clanList);
		
		NoSqlLib.updateProperties("filter", getUsername(), filter.toString());
	}
	
	/**
	 * Merges into the saved filter only the keys that newfilter contains. type, famous, dead and
	 * clanDetailId are stored as integers and the rest as strings, so a partial update keeps the
	 * other settings.
	 */
	public static void saveGDBFilter(ObjectNode newfilter) {
		ObjectNode savedfilter = loadGDBFilter();
		
		if (newfilter.has("type")) {
			savedfilter.put("type", JsonLib.getInteger(newfilter, "type"));
		}
		if (newfilter.has("famous")) {
			savedfilter.put("famous", JsonLib.getInteger(newfilter, "famous"));
		}
		if (newfilter.has("dead")) {
			savedfilter.put("dead", JsonLib.getInteger(newfilter, "dead"));
		}
		if (newfilter.has("clanDetailId")) {
			savedfilter.put("clanDetailId", JsonLib.getInteger(newfilter, "clanDetailId"));
		}
		if (newfilter.has("clanDetailName")) {
			savedfilter.put("clanDetailName", JsonLib.getString(newfilter, "clanDetailName"));
		}
		if (newfilter.has("keyword")) {
			savedfilter.put("keyword", JsonLib.getString(newfilter, "keyword"));
		}
		if (newfilter.has("clanList")) {
			savedfilter.put("clanList", JsonLib.getString(newfilter, "clanList"));
		}
		
		NoSqlLib.updateProperties("filter", getUsername(), savedfilter.toString());
	}
	
	/**
	 * Returns the parsed filter, or an empty node if reading it throws a NullPointerException. The
	 * empty node is not saved.
	 */
	public static ObjectNode loadGDBFilter() {
		ObjectNode ret;
		try {
			ret = JsonLib.parseJSON(NoSqlLib.getString("filter", getUsername()), ObjectNode.class);
		}
		catch (NullPointerException e) {
			ret = JsonLib.createObjNode();
		}
		return ret;
	}
	
	/**
	 * Splits the saved clanList on commas, trimming spaces around them: "5, 9 ,3" gives [5, 9, 3].
	 * An empty clanList gives a list holding one empty string, not an empty list.
	 */
	public static ArrayList<String> getGDBClanList() {
		ArrayList<String> ret = new ArrayList<String>();
		String clanList = loadGDBFilter() == null ? "" : JsonLib.getString(loadGDBFilter(), "clanList");
		List<String> itemList = Arrays.asList(clanList.split("\\s*,\\s*"));
		ret.addAll(itemList);
		return ret;
	}
	
	/**
	 * Builds the ranking request from the saved filter and loads one page of results.
	 */
	public static void fetchGDBList(int offset, final boolean freshUpdate) {
		try {
			Map<String, String> params = getAuth();
			params.put("clan_id", StringLib.toString(getClanId()));
			params.put("offset", StringLib.toString(offset));

			ObjectNode criteria = loadGDBFilter();
			// The numeric filter values are read back as strings for the request parameters.
			params.put("type", JsonLib.getString(criteria, "type"));
			params.put("famous", JsonLib.getString(criteria, "famous"));
			params.put("dead", JsonLib.getString(criteria, "dead"));
			
			// clan_detail_id is sent only for a positive id, and keyword only when it is not
			// empty.
			if (JsonLib.getInteger(criteria, "clanDetailId") > 0) {
				params.put("clan_detail_id", JsonLib.getString(criteria, "clanDetailId"));
			}
			if (!StringLib.isEmpty(JsonLib.getString(criteria, "keyword"))) {
				params.put("keyword", JsonLib.getString(criteria, "keyword"));
			}
			
			// The saved comma-joined clan list sets which clans the ranking covers.
			params.put("refer_clan_id", JsonLib.getString(criteria, "clanList"));
			
			Call c = HttpLib.httpDo(params, "list");
			c.enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
					e.printStackTrace();
				}

				@Override
				public void onResponse(Response response) throws IOException {
					if (response.isSuccessful()) {
						ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
						int state = JsonLib.getInteger(json_object, "state");
						switch (state) {
						case 1:
							if (json_object != null) {
								ArrayList<GDBItem> newitems = new ArrayList<GDBItem>();
								// Alongside the rows, the response carries the total count plus
								// the user's own score and rank (sort), which go into the same
								// event.
								int totalRankers = JsonLib.getInteger(json_object, "total");
								int myScore = JsonLib.getInteger(json_object, "score");
								int myRank = JsonLib.getInteger(json_object, "sort");
								boolean result_empty = true;
								boolean more_results = false;
								
								if (json_object.has("rows") && json_object.get("rows").size() > 0) {
									ArrayNode json_array = JsonLib.parseJSON(json_object.get("rows"), ArrayNode.class);
									result_empty = false;
									
									if (json_array.size() >= 10) {
										more_results = true;
									}
									else {
										more_results = false;
									}
									
									for (JsonNode item: json_array) {
										// Rank is taken as the server's string and is not
										// renumbered.
										String rank = JsonLib.getString(item, "sort");
										String name = JsonLib.getString(item, "name");
										String score = StringLib.toString(JsonLib.getInteger(item, "score"));
										int nodeId = JsonLib.getInteger(item, "mobile_user_id");
										boolean claimed = item.has("clan_detail_id");
										
										newitems.add(new GDBItem(rank, name, claimed, score, nodeId));
									}
								}
								else if (!json_object.has("rows") || (json_object.has("rows") && json_object.get("rows").size() == 0)) {
									result_empty = true;
								}
								
								EventBus.getDefault().post(new GotGDBResult(newitems, totalRankers, myScore, myRank, 
										result_empty, more_results, freshUpdate));
							}
							break;
						default:
							break;
						}
					}
				}
			});
		}
		catch (NullPointerException e) {
			if (DBUtil.getBoolean("filter_gdb_init")) {
				saveGDBFilter(0, 0, 0, 0, "", "", getAllClanList());
				fetchGDBList(offset, freshUpdate);
			}
		}
	}
	
	/**
	 * Submits a request to create a clan. The result comes back only as AddClanSuccess, with a
	 * toast on any state other than 1.
	 */
	public static void addClan(String clanName, long imageId, String intro, String contactperson, String contactphone) {
		Map<String, String> params = getAuth();
		params.put("clan_name", clanName);
		params.put("image_id", StringLib.toString(imageId));
		params.put("apply_remark", intro);
		params.put("name", contactperson);
		params.put("mobile_2", contactphone);
		
		Call c = HttpLib.httpDo(params, "apply/clan");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						EventBus.getDefault().post(new AddClanSuccess(true));
						break;
					default:
						EventBus.getDefault().post(new AddClanSuccess(false));
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Submits new nodes for the user's own cached clan, optionally under the given parent. Success
	 * posts AddNodesSuccess.
	 */
	public static void addNodes(String contactperson, String contactphone, int clan_detail_id, ArrayNode details) {
		Map<String, String> params = getAuth();
		params.put("name", contactperson);
		params.put("mobile_2", contactphone);
		params.put("clan_id", StringLib.toString(getClanId()));
		if (clan_detail_id > 0) {
			params.put("clan_detail_id", StringLib.toString(clan_detail_id));
		}
		// details is sent as JSON text.
		params.put("details", details.toString());
		
		Call c = HttpLib.httpDo(params, "apply/detail");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						EventBus.getDefault().post(new AddNodesSuccess());
						break;
					default:
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Reads the whole file and returns its Base64 text, or null if opening or reading throws an
	 * IOException. The stream is closed by try-with-resources.
	 */
	private static String encodeFileToBase64Binary(File file) {
		String encodedfile = null;
		try (FileInputStream fileInputStreamReader = new FileInputStream(file)) {
			// The buffer is sized to the file's length cast to int.
			byte[] bytes = new byte[(int) file.length()];
			fileInputStreamReader.read(bytes);
			// Base64.DEFAULT wraps the output with line breaks.
			encodedfile = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return encodedfile;
	}
	
	/**
	 * Keeps the user's chosen ranking clans while following membership changes. Ids that left the
	 * clan set are removed, ids that joined are appended, and ids the user had deselected stay
	 * out. Example: old [5, 9, 3], new [5, 3, 7], saved [5, 3]. 9 was dropped but is not saved, so
	 * nothing is removed; 7 is added, giving "5,3,7".
	 */
	public static String diffGDBClanList(ArrayList<String> oldList) {
		ArrayList<String> newList = getAllClanArrayList();
		ArrayList<String> displayList = getGDBClanList();
		ArrayList<String> diffList;
		
		diffList = new ArrayList<String>(oldList);
		diffList.removeAll(newList);
		if (diffList.size() > 0) {
			// removeAll deletes every occurrence of each dropped id.
			displayList.removeAll(diffList);
		}
		
		diffList = new ArrayList<String>(newList);
		diffList.removeAll(oldList);
		if (diffList.size() > 0) {
			displayList.addAll(diffList);
		}
		
		// If nothing is left selected, the full list from getAllClanList is used instead, so the
		// ranking is never built from an empty range.
		return displayList.size() == 0 ? getAllClanList() : StringLib.join(displayList, ",");
	}
	
	/**
	 * Reports a scanned payment total against a cashier id. The float goes through
	 * StringLib.toString, and the result is posted as SubmitQRCodeSuccess.
	 */
	public static void submitQRCodeResult(float total, int cashier_id) {
		Map<String, String> params = getAuth();
		params.put("total", StringLib.toString(total));
		params.put("finance_id", StringLib.toString(cashier_id));
		
		Call c = HttpLib.httpDo(params, "finance");
		c.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
				e.printStackTrace();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					ObjectNode json_object = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
					int state = JsonLib.getInteger(json_object, "state");
					switch (state) {
					case 1:
						// success
						EventBus.getDefault().post(new SubmitQRCodeSuccess(true));
						break;
					default:
						EventBus.getDefault().post(new SubmitQRCodeSuccess(false));
						EventBus.getDefault().post(new ToastMessage(R.string.toast_unknown_error));
						break;
					}
				}
			}
		});
	}
}
