/*
 * Holds the app's fixed sample data as public static collections: movie titles with posters,
 * cinema listings, a group's member rows, a contact list, a notice list, a chat transcript and a
 * number-to-avatar lookup. Each list row is a HashMap from String keys to Object values, filled by
 * double-brace initialization. Every collection is built once, when the class is first
 * initialized. Reading a field returns that same shared instance, never a copy. Rows in one list
 * are told apart by the string under "dataType", and which keys a row carries depends on that
 * kind. Image values are drawable resource ints boxed as Integer.
 */
package com.rallavel.utils;

import com.rallavel.dating.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据类
 */
public class Data {

    /**
     * Nine title-and-poster rows, keyed by lower-case "movieName" and "poster". Posters run mv1 to
     * mv9 in row order, so index 0 pairs with mv1 and index 8 with mv9. The field is neither final
     * nor wrapped as unmodifiable, so any add, remove or put through it changes what every later
     * reader of Data.movieList sees.
     */
    public static ArrayList<HashMap<String, Object>> movieList = new ArrayList<HashMap<String, Object>>() {
        {
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "破坏者");
                    // The poster is stored as a boxed int resource ID, so get("poster") hands back
                    // an Integer typed as Object that the reader must cast. A cast to String here
                    // would throw ClassCastException.
                    put("poster", R.drawable.mv1);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "年少轻狂");
                    put("poster", R.drawable.mv2);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "我是奋青");
                    put("poster", R.drawable.mv3);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "我是女王");
                    put("poster", R.drawable.mv4);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "速度与激情7");
                    put("poster", R.drawable.mv5);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "暴风语");
                    put("poster", R.drawable.mv6);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "白幽灵传奇");
                    put("poster", R.drawable.mv7);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "让我们相信爱情");
                    put("poster", R.drawable.mv8);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("movieName", "冲锋车");
                    put("poster", R.drawable.mv9);
                }
            });
        }
    };


    /**
     * Six listing rows whose keys begin with a capital letter, such as "MovieName" and
     * "MoviePoster". HashMap lookups are case-sensitive, so get("movieName") on these rows returns
     * null. Posters here are not matched to movieList by title: mv4, for example, sits under a
     * different title here than it does in movieList.
     */
    public static ArrayList<HashMap<String, Object>> cinemaList = new ArrayList<HashMap<String, Object>>() {
        {
            add(new HashMap<String, Object>() {
                {
                    put("MoviePoster", R.drawable.mv3);
                    put("MovieName", "我是奋青");
                    put("MovieType", "冒险/惊悚/动作/爱情");
                    // Length, release and score are display strings with their units attached, so
                    // Integer.parseInt on "125分钟" or "80分" throws NumberFormatException. The
                    // digits must be pulled out first, which gives 125 and 80 for this row.
                    put("MovieLength", "125分钟");
                    put("MovieRelease", "2015年12月全国上映");
                    put("MovieScore", "80分");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("MoviePoster", R.drawable.mv5);
                    put("MovieName", "速度与激情7");
                    put("MovieType", "动作/爱情");
                    put("MovieLength", "95分钟");
                    put("MovieRelease", "2015年12月全国上映");
                    put("MovieScore", "88分");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("MoviePoster", R.drawable.mv4);
                    put("MovieName", "哆啦A梦");
                    put("MovieType", "动画/科幻");
                    put("MovieLength", "115分钟");
                    put("MovieRelease", "2015年12月全国上映");
                    put("MovieScore", "100分");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("MoviePoster", R.drawable.mv2);
                    put("MovieName", "我们结婚吧");
                    put("MovieType", "言情/动作/爱情");
                    put("MovieLength", "101分钟");
                    put("MovieRelease", "2015年12月全国上映");
                    put("MovieScore", "90分");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("MoviePoster", R.drawable.mv1);
                    put("MovieName", "超能查派");
                    put("MovieType", "冒险/惊悚/动作/爱情");
                    put("MovieLength", "155分钟");
                    put("MovieRelease", "2015年12月全国上映");
                    put("MovieScore", "89分");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("MoviePoster", R.drawable.mv1);
                    put("MovieName", "超能查派");
                    put("MovieType", "冒险/惊悚/动作/爱情");
                    put("MovieLength", "155分钟");
                    put("MovieRelease", "2015年12月全国上映");
                    put("MovieScore", "89分");
                }
            });
        }
    };


    /**
     * Seven rows: six "item" rows with author, time, message and avatar, followed by one
     * "addMember" row that sits last. The author, time and message text repeat in a cycle of
     * three, but each item has its own avatar, p1 to p6. The portrait is therefore the only value
     * that tells two otherwise equal rows apart.
     */
    public static ArrayList<HashMap<String, Object>> groupUserList = new ArrayList<HashMap<String, Object>>() {
        {
            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "今天股市大涨");
                    put("portrait", R.drawable.p1); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                    // Only the first two item rows carry "v", set to the string "1". On every
                    // other row get("v") returns null, so a comparison written as
                    // "1".equals(map.get("v")) works for all rows without a null check.
                    put("v", "1");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不行啊，我的票票没涨");
                    put("portrait", R.drawable.p2); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                    put("v", "1");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "涨亦何喜，跌又何悲。");
                    put("portrait", R.drawable.p3); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "今天股市大涨");
                    put("portrait", R.drawable.p4); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不行啊，我的票票没涨");
                    put("portrait", R.drawable.p5); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "涨亦何喜，跌又何悲。");
                    put("portrait", R.drawable.p6); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            // The trailing addMember row holds only "portrait" and "dataType", so get("author"),
            // get("msg") and get("createTime") all return null for it; reading those keys needs a
            // dataType check first. Because it is last, size minus one counts the item rows: 7 - 1
            // = 6.
            add(new HashMap<String, Object>() {
                {
                    put("portrait", R.drawable.tianjia);
                    put("dataType", "addMember");
                }
            });
        }
    };

    /**
     * Eighteen rows in display order: three "menu" rows, then lettered "divider" rows, each
     * followed by the "item" rows of its section. Section A has three items, B two and C seven.
     * Sections are implied only by position, not stored on the items. An inserted item belongs to
     * whichever divider precedes it, and an item appended at the end always falls into section C.
     */
    public static ArrayList<HashMap<String, Object>> contactList = new ArrayList<HashMap<String, Object>>() {
        {
            add(new HashMap<String, Object>() {
                {
                    // Menu rows use "title" instead of "author" and have no message or time, so
                    // those keys read null on them.
                    put("title", "新的朋友");
                    put("dataType", "menu");
                    put("portrait", R.drawable.gumin);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("title", "扫一扫");
                    put("dataType", "menu");
                    put("portrait", R.drawable.gupiao);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("title", "摇一摇");
                    put("dataType", "menu");
                    put("portrait", R.drawable.tougu);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    // Divider rows hold only the section letter and the type. They have no
                    // portrait, so get("portrait") returns null here, and unboxing that to int
                    // would throw NullPointerException.
                    put("categoryName", "A");
                    put("dataType", "divider");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "今天股市大涨");
                    put("portrait", R.drawable.p1); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                    put("v", "1");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不行啊，我的票票没涨");
                    put("portrait", R.drawable.p2); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                    put("v", "1");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "涨亦何喜，跌又何悲。");
                    put("portrait", R.drawable.p3); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("categoryName", "B");
                    put("dataType", "divider");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "今天股市大涨");
                    put("portrait", R.drawable.p4); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不行啊，我的票票没涨");
                    put("portrait", R.drawable.p5); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    // Every row from here to the end of the list falls in section C, which holds
                    // seven items with avatars p6 through p12.
                    put("categoryName", "C");
                    put("dataType", "divider");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "涨亦何喜，跌又何悲。");
                    put("portrait", R.drawable.p6); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "今天股市大涨");
                    put("portrait", R.drawable.p7); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不行啊，我的票票没涨");
                    put("portrait", R.drawable.p8); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "涨亦何喜，跌又何悲。");
                    put("portrait", R.drawable.p9); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "今天股市大涨");
                    put("portrait", R.drawable.p10); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不行啊，我的票票没涨");
                    put("portrait", R.drawable.p11); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "涨亦何喜，跌又何悲。");
                    put("portrait", R.drawable.p12); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
        }
    };

    /**
     * Fourteen rows: one "menu" row, one "divider" row, then twelve "item" rows with avatars p1 to
     * p12 in order. Unlike contactList there are no lettered sections, so all items follow the
     * single divider.
     */
    public static ArrayList<HashMap<String, Object>> infoList = new ArrayList<HashMap<String, Object>>() {
        {
            add(new HashMap<String, Object>() {
                {
                    put("title", "影约通知");
                    put("dataType", "menu");
                    put("portrait", R.drawable.gupiao);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    // The divider's category name is present but holds no characters. Unlike
                    // contactList's dividers, it names no section letter, while
                    // containsKey("categoryName") is still true.
                    put("categoryName", "");
                    put("dataType", "divider");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "好吧，记得买好票等我。");
                    put("portrait", R.drawable.p1); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                    // As in the other lists, only the first two item rows set "v" to "1", and the
                    // rest return null for that key.
                    put("v", "1");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不行，今晚没空。");
                    put("portrait", R.drawable.p2); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                    put("v", "1");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "七点，不见不散。");
                    put("portrait", R.drawable.p3); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "您向张三发送了影包。");
                    put("portrait", R.drawable.p4); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "李四发给您一个影包。");
                    put("portrait", R.drawable.p5); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "OK，晚上见。");
                    put("portrait", R.drawable.p6); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "再见");
                    put("portrait", R.drawable.p7); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "不好看，不去");
                    put("portrait", R.drawable.p8); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "几个人去？");
                    put("portrait", R.drawable.p9); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });

            add(new HashMap<String, Object>() {
                {
                    put("author", "张三");
                    put("createTime", "下午 16:44");
                    put("msg", "土豪啊，居然包场！");
                    put("portrait", R.drawable.p10); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "李四");
                    put("createTime", "下午 16:45");
                    put("msg", "太好了，我去我去！");
                    put("portrait", R.drawable.p11); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("author", "王五");
                    put("createTime", "下午 16:46");
                    put("msg", "懒得去。");
                    put("portrait", R.drawable.p12); // 头像要设ID，不要设字符串
                    put("dataType", "item");
                }
            });
        }
    };

    /**
     * Five chat rows in conversation order: "sndMsgTxt" rows come from the sending side with
     * avatar p1, "rcvMsgTxt" rows from the other side with p2, and a final "ticket" row closes the
     * list. The rows carry no timestamp, so list order is the only timeline, and inserting a
     * message means inserting at the right index.
     */
    public static ArrayList<HashMap<String, Object>> msgList = new ArrayList<HashMap<String, Object>>() {
        {
            add(new HashMap<String, Object>() {
                {
                    // Text rows keep the message under "body" rather than the "msg" key used by
                    // the other lists, so a get("msg") here returns null.
                    put("dataType", "sndMsgTxt");
                    put("body", "美女，今晚去看电影吧？");
                    put("author", "帅哥");
                    put("portrait", R.drawable.p1);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    // Two consecutive rcvMsgTxt rows share author and portrait, so consecutive
                    // messages from one side are simply separate rows with no grouping key.
                    put("dataType", "rcvMsgTxt");
                    put("body", "好啊，几点钟？");
                    put("author", "美女");
                    put("portrait", R.drawable.p2);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("dataType", "rcvMsgTxt");
                    put("body", "什么地方？");
                    put("author", "美女");
                    put("portrait", R.drawable.p2);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    put("dataType", "sndMsgTxt");
                    put("body", "嘉禾国际影城金光华店。地址：深南中路128号金光华大厦2楼。收好电影票！");
                    put("author", "帅哥");
                    put("portrait", R.drawable.p1);
                }
            });
            add(new HashMap<String, Object>() {
                {
                    // The ticket row has no "body" key, so get("body") returns null here. It
                    // carries the same author and portrait, p1, as the sndMsgTxt rows.
                    put("dataType", "ticket");
                    put("portrait", R.drawable.p1);
                    put("author", "帅哥");
                }
            });
        }
    };
    //   用户头像编号
    public static HashMap<Integer, Integer> portraits = new HashMap<Integer, Integer>() {
        {
            // Maps avatar numbers 1 to 11 to drawables p1 to p11, so get(3) yields the ID of p3.
            // Any other key, including 0 and 12, returns null, and unboxing that null into an int
            // throws NullPointerException. Keys are Integer, so get(3L) with a Long also returns
            // null.
            put(1, R.drawable.p1);
            put(2, R.drawable.p2);
            put(3, R.drawable.p3);
            put(4, R.drawable.p4);
            put(5, R.drawable.p5);
            put(6, R.drawable.p6);
            put(7, R.drawable.p7);
            put(8, R.drawable.p8);
            put(9, R.drawable.p9);
            put(10, R.drawable.p10);
            // The highest number is 11. p12, which the last rows of contactList and infoList use,
            // has no number in this map.
            put(11, R.drawable.p11);
        }
    };
}
