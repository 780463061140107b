package com.selectdate.wheel.wheelcity;

/**
 * Data of the hometown wheels (a few provinces with some of their cities and districts) and of
 * the star-sign wheel. CITIES[p] are the cities of PROVINCES[p]; COUNTIES[p][c] the districts of
 * CITIES[p][c].
 */
public class AddressData {

	public static final String[] PROVINCES = { "北京", "广东", "上海", "浙江", "四川" };

	public static final String[][] CITIES = {
			{ "北京" },
			{ "广州", "深圳", "珠海", "佛山" },
			{ "上海" },
			{ "杭州", "宁波", "温州" },
			{ "成都", "绵阳", "乐山" } };

	public static final String[][][] COUNTIES = {
			{ { "东城区", "西城区", "朝阳区", "海淀区", "丰台区", "石景山区" } },
			{ { "越秀区", "海珠区", "天河区", "白云区", "番禺区" },
					{ "罗湖区", "福田区", "南山区", "宝安区", "龙岗区" },
					{ "香洲区", "斗门区", "金湾区" },
					{ "禅城区", "南海区", "顺德区", "三水区", "高明区" } },
			{ { "黄浦区", "徐汇区", "长宁区", "静安区", "浦东新区" } },
			{ { "上城区", "拱墅区", "西湖区", "滨江区", "萧山区" },
					{ "海曙区", "江北区", "北仑区", "镇海区", "鄞州区" },
					{ "鹿城区", "龙湾区", "瓯海区", "洞头区" } },
			{ { "锦江区", "青羊区", "金牛区", "武侯区", "成华区" },
					{ "涪城区", "游仙区", "安州区" },
					{ "市中区", "沙湾区", "五通桥区", "金口河区" } } };

	public static final String[] XINGZUO = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
}
