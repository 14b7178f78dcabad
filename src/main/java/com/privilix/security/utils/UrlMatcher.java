package com.privilix.security.utils;

/**
 * UrlMatcher负责所有的Url匹配为目的。通过compile()方法来编译一个url规则串。返回的Object实例会传给pathMatchesUrl()方法进行url匹配。
 */
public interface UrlMatcher {

    Object compile(String path);

    boolean pathMatchesUrl(Object path, String url);

    String getUniversalMatchPattern();

    boolean requiresLowerCaseUrl();

}
