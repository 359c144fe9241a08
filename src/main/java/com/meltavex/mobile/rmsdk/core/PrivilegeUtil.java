/*
 * Builds a comma-separated scope string from a list of privilege enum values. Each value is looked
 * up in a fixed static map and its scope name is appended with a trailing comma. The last comma is
 * removed at the end. A null list gives null, and an empty list gives an empty string.
 */
package com.meltavex.mobile.rmsdk.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限工具类
 *
 * 可根据权限列表生成scope参数
 * 
 */
public class PrivilegeUtil {

    /**
     * 权限分类：
     * 
     *    "feed.read",//读Feed
     *    "feed.publishFeed",//写Feed 
     *    "game.scoreUpload",//分享游戏分数
     *    "radio.getHome",//RADIO操作
     *    "place.addEvaluation",//读取LBS地址分享
     *    "page.becomeFan",//维护用户的公共主页(包括申请成为粉丝)
     *    "news.getCount",//读取信息
     *    "news.readNewsById",//写信息
     *    "client.getLoginInfo",//获取客户端的登录信息
     * 
     */
    public enum PRIVILEGE_TYPE {
        read_resource,
        write_resouce,
        share_game_score,
        operate_radio,
        read_lbs,
        maintain_main_page,
        read_message,
        write_message,
        read_login_info
    }
    
    /**
     * Fixed lookup from each enum constant to its scope name, filled once by an instance
     * initializer in an anonymous HashMap subclass; every constant currently has an entry.
     */
    private static Map<PRIVILEGE_TYPE, String> sPrivilegeMap = new HashMap<PRIVILEGE_TYPE, String>()
    {{
        put(PRIVILEGE_TYPE.read_resource, "feed.read");
        put(PRIVILEGE_TYPE.write_resouce, "feed.publishFeed");
        put(PRIVILEGE_TYPE.share_game_score, "game.scoreUpload");
        put(PRIVILEGE_TYPE.operate_radio, "radio.getHome");
        put(PRIVILEGE_TYPE.read_lbs, "place.addEvaluation");
        put(PRIVILEGE_TYPE.maintain_main_page, "page.becomeFan");
        put(PRIVILEGE_TYPE.read_message, "news.getCount");
        put(PRIVILEGE_TYPE.write_message, "news.readNewsById");
        put(PRIVILEGE_TYPE.read_login_info, "client.getLoginInfo");
    }};
    
    /**
     * Appends the privilege's scope name followed by a comma, or appends nothing when the map has
     * no entry for it (a null element, for example). Duplicate privileges are appended once per
     * occurrence.
     */
    private static StringBuilder handlePrivilege(StringBuilder sbuilder, PRIVILEGE_TYPE privilege) {
        if (null == sbuilder) {
            sbuilder = new StringBuilder();
        }
        if (sPrivilegeMap.containsKey(privilege)) {
            sbuilder.append(sPrivilegeMap.get(privilege)).append(',');
        }
        return sbuilder;
    }
    
    /**
     * 根据权限列表,获取scope信息,不同权限之间用逗号间隔
     */
    public static String getPrivileageScopes(List<PRIVILEGE_TYPE> privileges) {
        if (null == privileges) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (PRIVILEGE_TYPE privilege : privileges) {
            handlePrivilege(sb, privilege);
        }
        // The loop leaves exactly one trailing comma, which is dropped here. For example,
        // [read_resource, read_lbs] builds "feed.read,place.addEvaluation," and returns
        // "feed.read,place.addEvaluation".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
