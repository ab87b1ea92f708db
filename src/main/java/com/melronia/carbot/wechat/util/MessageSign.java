/*
 * Appends a fixed assistant signature to outgoing chat text and trims strings to a display width.
 * append_message_sign keeps one wechat_message_sign_single per user name in a static map, creating
 * it on first use and reusing it afterwards. Any counter a record holds therefore persists across
 * calls and across MessageSign instances. subStringCN is a standalone static helper.
 */
package com.melronia.carbot.wechat.util;

import java.util.HashMap;

public class MessageSign {
    //标识签名
    public static final String start_tag = "";
    public static final String text = "由驾驶助理辅助发送";
    public static final String end_tag = " →";

    /**
     * Shared by every instance; the first constructor call creates it and later instances reuse
     * the same map.
     */
    private static HashMap<String, wechat_message_sign_single> map_list;

    MessageSign() {
        if (map_list == null)
            map_list = new HashMap<>();
    }

    public String append_message_sign(String message, String userName, String nickName, String wxid, boolean isGroup) {

        // A user name seen for the first time gets a fresh record whose counter starts at 5, and
        // the put below stores it so the next call finds it.
        wechat_message_sign_single single = map_list.get(userName);
        if (single == null) {
            single = new wechat_message_sign_single(userName);
        }
        // The result is the message, then a newline, a line of spaces, another newline, the
        // signature text, the arrow, a space and the nick name; the return adds one leading space.
        message += single.get_sign(nickName, wxid, single.str_name.contains("@@") ? 1 : 0, isGroup);
        map_list.put(userName, single);
        return " " + message;
    }


    /**
     * 按显示宽度截取字符串：全角字符计 2，其余计 1；超长时截断并追加 "..."（计 3）
     *
     * @param origin 原字符串
     * @param len    最大宽度
     * @return 未超长时返回原字符串，否则返回截断后的字符串
     */
    public static String subStringCN(String origin, int len) {
        if (origin == null) {
            return origin;
        }
        StringBuilder newStr = new StringBuilder();
        int count = 0;

        String str_temp = origin.trim();
        char[] chr_arr = str_temp.toCharArray();
        int need = 0;
        for (char ch : chr_arr) {
            // Characters at or above 0xa1 count as width 2 and everything else as 1; this first
            // pass measures the trimmed text to decide whether any cut is needed.
            if (ch >= 0xa1) {
                need += 2;
            } else {
                need += 1;
            }
        }
        if (need <= len) {
            // Returns the original with its surrounding blanks, although the width was measured
            // without them.
            return origin;
        }

        // A character is kept only while it still leaves room for the three-wide ellipsis. With
        // "abcdef" and len 5, a (0+1+3=4) and b (1+1+3=5) fit but c (2+1+3=6) does not, giving
        // "ab..." of width 5.
        for (char ch : chr_arr) {
            if (ch >= 0xa1) {
                //判断下一个字符是否超过长度
                if (count + 2 + 3 > len) {
                    break;
                }
                count += 2;
                newStr.append(ch);
            } else {
                //判断下一个字符是否超过长度
                if (count + 1 + 3 > len) {
                    break;
                }
                count += 1;
                newStr.append(ch);
            }
        }
        return newStr.append("...").toString();
    }

    class wechat_message_sign_single {
        private static final String line_tag = "\n"
                + "                       \n";

        String str_name;
        private int send_count;

        wechat_message_sign_single(String userName) {
            str_name = userName;
            send_count = 5;
        }

        String get_sign(String nickName, String wxid, int mode, boolean isGroup) {
            String to_append;
            if (mode == 0) {
                if (!isGroup) {
                    //加标识
                    if (send_count == 5) {
                        to_append = line_tag + text + end_tag + " " + nickName;
                        send_count = 0;
                    } else {
                        to_append = line_tag + text + end_tag + " " + nickName;
                        send_count++;
                    }
                } else {
                    //加标识
                    to_append = line_tag + text + end_tag + " " + nickName;
                }
            } else {
                to_append = line_tag + text + end_tag + " " + nickName;
            }
            return to_append;
        }
    }
}
