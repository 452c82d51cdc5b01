/*
 * Turns ad JSON response strings into beans. Each of the three public entry points first checks
 * the envelope: the string must be non-empty, "status" must equal "1", and then "data" is read as
 * an array. parse uses only the first element of that array and splits it into eleven named slot
 * groups; each group becomes a BBADGroupData holding a unit list, a show rule and an upload rule.
 * parseListing and parseListingShutdown map every element of the array to a BBADListingUnitData.
 * Optional keys that are missing leave 0 or null, while a missing "status" or a value of the wrong
 * type throws to the caller.
 */
package com.jalnoren.bbmodule.plugin.babybusad.logic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 各种广告json字符串解析成对应bean
 */
public class BBADDataParser {

	/**
	 * Only the exact string "1" passes, so "01" or " 1" count as a failed status.
	 */
	private static boolean isStatusOk(String paramStatus) {
		boolean result = false;
		if ("1".equals(paramStatus)) {
			result = true;
		}
		return result;
	}

	/***
	 * 状态不正确或者广告数据为空时返回空列表
	 * 
	 * @param result
	 * @return
	 */
	public static ArrayList<BBADListingUnitData> parseListing(String result)
			throws JSONException {
		ArrayList<BBADListingUnitData> listing = new ArrayList<BBADListingUnitData>();
		// Null or empty input returns an empty list without parsing.
		if (result != null && !"".equals(result)) {
			JSONObject mJSONObject = new JSONObject(result);
			String status = mJSONObject.getString("status");
			if (isStatusOk(status)) {
				// If the status is "1" but "data" is absent or is not an array, getJSONArray
				// throws JSONException.
				JSONArray dataArray = mJSONObject.getJSONArray("data");
				if (dataArray != null && dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {
						Object data = dataArray.get(i);
						// An element that is not a JSON object fails at the cast with
						// ClassCastException, not JSONException.
						BBADListingUnitData d = doParseListing((JSONObject) data);
						listing.add(d);
					}
				}
			}
		}
		return listing;
	}

	/***
	 * 状态不正确或者广告数据为空时返回空列表
	 * 
	 * @param result
	 * @return
	 */
	public static ArrayList<BBADListingUnitData> parseListingShutdown(
			String result) throws JSONException {
		// Goes through doParseListingShutdown, which reads the same three keys as doParseListing,
		// so both entry points build identical lists from the same input.
		ArrayList<BBADListingUnitData> listing = new ArrayList<BBADListingUnitData>();
		if (result != null && !"".equals(result)) {
			JSONObject mJSONObject = new JSONObject(result);
			String status = mJSONObject.getString("status");
			if (isStatusOk(status)) {
				JSONArray dataArray = mJSONObject.getJSONArray("data");
				if (dataArray != null && dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {
						Object data = dataArray.get(i);
						BBADListingUnitData d = doParseListingShutdown((JSONObject) data);
						listing.add(d);
					}
				}
			}
		}
		return listing;
	}

	/**
	 * Returns a freshly built BBADWholeData when the input is empty, the status is not "1" or the
	 * data array is empty; array elements after index 0 are ignored.
	 */
	public static BBADWholeData parse(String result) throws JSONException {
		BBADWholeData mWholeData = new BBADWholeData();
		if (result != null && !"".equals(result)) {
			JSONObject mJSONObject = new JSONObject(result);
			String status = mJSONObject.getString("status");
			if (isStatusOk(status)) {
				JSONArray dataArray = mJSONObject.getJSONArray("data");
				if (dataArray != null && dataArray.length() > 0) {
					Object data = dataArray.get(0);
					mWholeData = doParse((JSONObject) data);
				}
			}
		}
		return mWholeData;
	}

	/**
	 * A missing slot key leaves its local null, and doParseGroup turns null into an empty group,
	 * so every setter below receives a non-null group.
	 */
	private static BBADWholeData doParse(JSONObject data) throws JSONException {
		BBADWholeData result = new BBADWholeData();
		if (data != null && data.length() > 0) {
			// 按广告位分别解析各组广告
			JSONObject startup = null;
			JSONObject shutdown = null;
			JSONObject infix = null;
			JSONObject inside1 = null;
			JSONObject inside2 = null;
			JSONObject inside3 = null;
			JSONObject banner = null;
			JSONObject video = null;
			JSONObject transition = null;
			JSONObject pause = null;
			JSONObject push = null;
			// A key that is present but not a JSON object, such as an array or null, makes
			// getJSONObject throw.
			if (data.has("startup")) {
				startup = data.getJSONObject("startup");
			}
			if (data.has("shutdown")) {
				shutdown = data.getJSONObject("shutdown");
			}
			if (data.has("infix")) {
				infix = data.getJSONObject("infix");
			}
			// The JSON keys carry an underscore ("inside_1"), while the setters do not.
			if (data.has("inside_1")) {
				inside1 = data.getJSONObject("inside_1");
			}
			if (data.has("inside_2")) {
				inside2 = data.getJSONObject("inside_2");
			}
			if (data.has("inside_3")) {
				inside3 = data.getJSONObject("inside_3");
			}
			if (data.has("transition")) {
				transition = data.getJSONObject("transition");
			}
			if (data.has("banner")) {
				banner = data.getJSONObject("banner");
			}
			if (data.has("video")) {
				video = data.getJSONObject("video");
			}
			if (data.has("pause")) {
				pause = data.getJSONObject("pause");
			}
			if (data.has("push")) {
				push = data.getJSONObject("push");
			}

			result.setStartup(doParseGroup(startup));
			result.setShutdown(doParseGroup(shutdown));
			result.setInfix(doParseGroup(infix));
			result.setInside1(doParseGroup(inside1));
			result.setInside2(doParseGroup(inside2));
			result.setInside3(doParseGroup(inside3));
			result.setTransition(doParseGroup(transition));
			result.setBanner(doParseGroup(banner));
			result.setVideo(doParseGroup(video));
			result.setPause(doParseGroup(pause));
			result.setPush(doParseGroup(push));
		}

		return result;
	}

	/**
	 * An empty or null object yields a bean with id 0, a null app key and check-install 0.
	 */
	private static BBADListingUnitData doParseListing(JSONObject data)
			throws JSONException {
		BBADListingUnitData po = new BBADListingUnitData();
		if (data != null && data.length() > 0) {

			int id = 0;
			String app_key = null;
			int is_check_install = 0;
			if (data.has("id")) {
				id = data.getInt("id");
			}
			if (data.has("app_key")) {
				app_key = data.getString("app_key");
			}
			if (data.has("is_check_install")) {
				is_check_install = data.getInt("is_check_install");
			}

			po.setId(id);
			po.setAppKey(app_key);
			po.setCheckInstall(is_check_install);
		}
		return po;
	}

	private static BBADListingUnitData doParseListingShutdown(JSONObject data)
			throws JSONException {
		BBADListingUnitData po = new BBADListingUnitData();
		if (data != null && data.length() > 0) {

			int id = 0;
			String app_key = null;
			int is_check_install = 0;
			if (data.has("id")) {
				id = data.getInt("id");
			}
			if (data.has("app_key")) {
				app_key = data.getString("app_key");
			}
			if (data.has("is_check_install")) {
				is_check_install = data.getInt("is_check_install");
			}

			po.setId(id);
			po.setAppKey(app_key);
			po.setCheckInstall(is_check_install);
		}
		return po;
	}

	/***
	 * 解析一组广告：data 列表、show_rule 与 upload_rule
	 * 
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	private static BBADGroupData doParseGroup(JSONObject object)
			throws JSONException {
		// A null group object, for a slot absent from the response, returns a group with only its
		// constructor defaults.
		BBADGroupData result = new BBADGroupData();
		if (object != null) {
			JSONArray data = null;
			String showRule = null;
			String uploadRule = null;
			if (object.has("data")) {
				data = object.getJSONArray("data");
			}
			if (object.has("show_rule")) {
				showRule = object.getString("show_rule");
			}
			if (object.has("upload_rule")) {
				uploadRule = object.getString("upload_rule");
			}

			// An empty array leaves the group's default data in place instead of setting an empty
			// list.
			if (data != null && data.length() > 0) {
				result.setData(doParseUnit(data));
			}
			if (showRule != null) {
				// The value is trimmed before parsing, so " 2 " gives 2; non-numeric text throws
				// NumberFormatException, which is not a JSONException and passes straight up.
				result.setShowRule(Integer.parseInt(showRule.trim()));
			}
			if (uploadRule != null) {
				result.setUploadRule(Integer.parseInt(uploadRule.trim()));
			}
		}

		return result;
	}

	/***
	 * 具体广告数据list封装
	 * 
	 * 广告字段称呼与内部字段称呼不一致，谨防出错
	 * 
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	private static ArrayList<BBADUnitData> doParseUnit(JSONArray object)
			throws JSONException {
		// Every array element must be a JSON object, or getJSONObject(i) throws; each unit is read
		// independently with has() guards.
		ArrayList<BBADUnitData> result = new ArrayList<BBADUnitData>();
		if (object != null && object.length() > 0) {
			for (int i = 0; i < object.length(); i++) {
				JSONObject o = object.getJSONObject(i);
				BBADUnitData data = new BBADUnitData();
				String id = null;
				String ad_id = null;
				int ad_type = 0;
				String name = null;
				int source = 0;
				String url = null;
				String detail = null;
				String detail_url = null;
				int promotion_type = 0;
				int open_type = 0;
				String open_url = null;
				String appName = null;
				int weight = 0;
				int is_top = 0;
				int show_type = 0;
				String app_key = null;
				String ext1 = null;
				String ext2 = null;
				String ext3 = null;
				int sort = 0;
				// JSON keys map to differently named fields: "ad_id" to setAdID and "id" to setId
				// (two separate values), "is_top" to setTop and "app_name" to setAppName.
				if (o.has("id")) {
					id = o.getString("id");
				}
				if (o.has("ad_id")) {
					ad_id = o.getString("ad_id");
				}
				if (o.has("ad_type")) {
					// A key present with a non-numeric value makes getInt throw and aborts the
					// whole parse.
					ad_type = o.getInt("ad_type");
				}
				if (o.has("name")) {
					name = o.getString("name");
				}
				if (o.has("source")) {
					source = o.getInt("source");
				}
				if (o.has("url")) {
					url = o.getString("url");
				}
				if (o.has("detail")) {
					detail = o.getString("detail");
				}
				if (o.has("detail_url")) {
					detail_url = o.getString("detail_url");
				}
				if (o.has("promotion_type")) {
					promotion_type = o.getInt("promotion_type");
				}
				if (o.has("open_type")) {
					open_type = o.getInt("open_type");
				}
				if (o.has("open_url")) {
					open_url = o.getString("open_url");
				}
				if (o.has("weight")) {
					weight = o.getInt("weight");
				}
				if (o.has("is_top")) {
					is_top = o.getInt("is_top");
				}
				if (o.has("show_type")) {
					show_type = o.getInt("show_type");
				}
				if (o.has("app_name")) {
					appName = o.getString("app_name");
				}
				if (o.has("app_key")) {
					app_key = o.getString("app_key");
				}
				if (o.has("sort")) {
					sort = o.getInt("sort");
				}
				if (o.has("ext1")) {
					ext1 = o.getString("ext1");
				}
				if (o.has("ext2")) {
					ext2 = o.getString("ext2");
				}
				if (o.has("ext3")) {
					ext3 = o.getString("ext3");
				}
				// 不一致称呼
				data.setAdID(ad_id);
				data.setName(name);
				data.setAppName(appName);
				data.setSource(source);
				data.setUrl(url);
				data.setDetailUrl(detail_url);
				data.setOpenType(open_type);
				data.setOpenUrl(open_url);
				data.setWeight(weight);
				data.setTop(is_top);
				data.setShowType(show_type);
				data.setAppKey(app_key);
				data.setExt1(ext1);
				data.setExt2(ext2);
				data.setExt3(ext3);
				data.setAdType(ad_type);
				data.setId(id);
				data.setDetail(detail);
				data.setPromotionType(promotion_type);
				data.setSort(sort);

				// Units are kept in the server's array order, and nothing here sorts them by
				// weight.
				result.add(data);
			}
		}

		return result;
	}

}
