/*
 * Holds one ad unit filled by BBADDataParser.doParseUnit, together with the code constants for
 * source, open type and show type. Each int field stores the raw JSON number, which is not checked
 * against these constants. The inclusive weight range (weightAreaMin/Max) is not set by the
 * parser; callers set it and then test numbers against it with betweenArea. The natural ordering
 * compares only weight, with smaller weights first.
 */
package com.jalnoren.bbmodule.plugin.babybusad.logic;

/***
 * 广告数据结构
 */
public class BBADUnitData implements Comparable<BBADUnitData> {
	/**
	 * Codes for the source field, matching the values noted on that field.
	 */
	public static final int ADUnitSource_THRID = 0;
	public static final int ADUnitSource_JALNOREN = 1;

	/**
	 * Codes for openType, from 0 to 7.
	 */
	public static final int ADUnitOpenType_NONE = 0;
	public static final int ADUnitOpenType_URL = 1;
	public static final int ADUnitOpenType_DOWN_REDIRECT = 2;
	public static final int ADUnitOpenType_DOWN_CHANNEL = 3;
	public static final int ADUnitOpenType_PHONE = 4;
	public static final int ADUnitOpenType_VIDEO = 5;
	public static final int ADUnitOpenType_SOUND = 6;
	public static final int ADUnitOpenType_MAP = 7;

	/**
	 * Codes for showType, from 1 to 3; a unit without "show_type" keeps 0, which matches none of
	 * them.
	 */
	public static final int ADUnitShowType_MUST_CLICK = 1;
	public static final int ADUnitShowType_MUST_INSTALL = 2;
	public static final int ADUnitShowType_ALWAYS = 3;

	/**
	 * Comes from "ad_id" and is separate from id, which comes from "id".
	 */
	private String adID; // 广告ID => ad_id
	private String name; // 广告名称
	private int source; // 0:第三方 1:宝宝 广告来源
	private String url; // 图片素材路径
	private String detailUrl; // 大图路径
	private int openType; // 打开类型 0:不跳转 ... 4:电话
	private String openUrl; // 打开地址
	/**
	 * The only field that compareTo uses.
	 */
	private int weight; // 随机权重
	/**
	 * Stored as an int, not a boolean, and isTop() returns it unchanged.
	 */
	private int isTop; // 置顶广告
	private int showType; // 1.必须点击 2.必须安装 3.永远显示
	private String appKey; // 查询安装 key
	private String ext1; // 产品id（标识码）
	private String ext2;
	private String ext3;
	private String id;
	private int adType;
	private String detail;
	private int promotionType;
	private String appName;
	private int sort;
	// 权重区域
	private int weightAreaMin;
	private int weightAreaMax;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	// promotion_type
	public int getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAdID() {
		return adID;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int isTop() {
		return isTop;
	}

	public void setTop(int isTop) {
		this.isTop = isTop;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	/**
	 * The static getters return the same constants declared above.
	 */
	public static int getAdunitsourceThrid() {
		return ADUnitSource_THRID;
	}

	public static int getAdunitsourceJalnoren() {
		return ADUnitSource_JALNOREN;
	}

	public static int getAdunitopentypeNone() {
		return ADUnitOpenType_NONE;
	}

	public static int getAdunitopentypeUrl() {
		return ADUnitOpenType_URL;
	}

	public static int getAdunitopentypeDownRedirect() {
		return ADUnitOpenType_DOWN_REDIRECT;
	}

	public static int getAdunitopentypeDownChannel() {
		return ADUnitOpenType_DOWN_CHANNEL;
	}

	public static int getAdunitopentypePhone() {
		return ADUnitOpenType_PHONE;
	}

	public static int getAdunitopentypeVideo() {
		return ADUnitOpenType_VIDEO;
	}

	public static int getAdunitopentypeSound() {
		return ADUnitOpenType_SOUND;
	}

	public static int getAdunitopentypeMap() {
		return ADUnitOpenType_MAP;
	}

	public static int getAdunitshowtypeMustClick() {
		return ADUnitShowType_MUST_CLICK;
	}

	public static int getAdunitshowtypeMustInstall() {
		return ADUnitShowType_MUST_INSTALL;
	}

	public static int getAdunitshowtypeAlways() {
		return ADUnitShowType_ALWAYS;
	}
	
	/***
	 * 设置权重区域最小值
	 * @param value
	 */
	public void setWeightAreaMin(int value){
		weightAreaMin=value;
	}
	
	public int getWeightAreaMin(){
		return weightAreaMin;
	}
	
	public void setWeightAreaMax(int value){
		weightAreaMax=value;
	}
	
	public int getWeightAreaMax(){
		return weightAreaMax;
	}
	
	/***
	 * 是否介于此区域
	 * @param num
	 * @return
	 */
	public boolean betweenArea(int num){
		// With min 3 and max 5, the values 3, 4 and 5 return true and 2 or 6 return false; if min
		// is greater than max, every number returns false.
		boolean result=false;
		if(weightAreaMin <= num && num <= weightAreaMax){
			result=true;
		}
		return result;
	}

	/***
	 * 小权重排在大权重前面
	 * 
	 * @return 0 相等 负数 表示当前对象排在另一个对象前面 正数 后面
	 */
	@Override
	public int compareTo(BBADUnitData another) {
		// Orders by ascending weight: weights 2 and 5 give -1 for the 2-weight unit. Equal weights
		// return 0, so a stable sort keeps such units in their existing order; another must be
		// non-null.
		int result = 0;
		if (another.getWeight() > getWeight()) {
			// 排在前面
			result = -1;
		} else if (another.getWeight() < getWeight()) {
			// 排在后面
			result = 1;
		}
		return result;
	}

}
