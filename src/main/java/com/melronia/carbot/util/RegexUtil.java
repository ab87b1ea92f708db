/*
 * Static helpers that compile the given regex on every call and search for its first occurrence
 * anywhere in the content.
 */
package com.melronia.carbot.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    public static boolean match(String regex,String content){
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(content);
        return matcher.find();
    }

    /**
     * Returns groups 1 to groupCount of the first match, shifted to index 0. Null means no match,
     * and an empty array means the pattern has no groups.
     */
    public static String[] getMatch(String regex,String content){
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(content);
        if(matcher.find()){
            String[] groups=new String[matcher.groupCount()];
            for (int i=1;i<matcher.groupCount()+1;i++){
                groups[i-1]=matcher.group(i);
            }
            return groups;
        }else{
            return null;
        }
    }

    /**
     * Null covers both no match and a pattern without groups.
     */
    public static String getMatchWord(String regex,String content){
        String[] result=getMatch(regex,content);
        if(result!=null&&result.length>0){
            return result[0];
        }else{
            return null;
        }
    }
}
