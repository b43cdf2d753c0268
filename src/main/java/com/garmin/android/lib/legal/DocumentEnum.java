package com.garmin.android.lib.legal;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

import support.common.core.web.legal.LegalUrls;

/**
 * Each constant holds a global and a China URL template; %1$s receives the language code in
 * resolveUrl.
 */
public enum DocumentEnum {
    // 枚举常量定义，每个枚举值对应一个文档及其URL
    APP_EULA("file:///android_asset/eula/eula-%1$s.html", "file:///android_asset/eula/eula-%1$s.html"),
    /**
     * This template has no %1$s, so String.format ignores the language argument.
     */
    APP_COPYRIGHT("file:///android_asset/copyrights.html", "file:///android_asset/copyrights.html"),
    GARMIN_PRIVACY_POLICY("https://www.vendor.example/%1$s/embed/legal/privacy-statement", "https://us.vendor-cn.example/%1$s/embed/legal/privacy-statement"),
    GARMIN_GOLF_PRIVACY_POLICY("https://www.vendor.example/%1$s/embed/legal/golf-privacy-statement", "https://us.vendor-cn.example/%1$s/embed/legal/golf-privacy-statement"),
    /**
     * Both regions use the same template.
     */
    GARMIN_GOLF_GDPR_PRIVACY_POLICY("https://www.vendor.example/%1$s/privacy/golf", "https://www.vendor.example/%1$s/privacy/golf"),
    GARMIN_CONNECT_PRIVACY_POLICY("https://portal.vendor.example/%1$s/privacy/embed", "https://portal.vendor-cn.example/%1$s/privacy/embed"),
    GARMIN_SECURITY_POLICY("https://www.vendor.example/%1$s/embed/legal/security", "https://us.vendor-cn.example/%1$s/embed/legal/security"),
    LIVETRACK_EULA("https://cdn.vendor.example/livetrack/%1$s/LiveTrack_tou.htm", "https://cdn.vendor-cn.example/livetrack/%1$s/LiveTrack_tou.htm"),
    LIVETRACK_PRIVACY_POLICY("https://cdn.vendor.example/livetrack/%1$s/LiveTrack_privacy.htm", "https://cdn.vendor-cn.example/livetrack/%1$s/LiveTrack_privacy.htm"),
    ACTIVITY_TRACKING_ACCURACY_DISCLAIMER("https://www.vendor.example/%1$s/legal/atdisclaimer", "https://us.vendor-cn.example/%1$s/legal/atdisclaimer"),
    HEART_RATE_ZONES_HELP("file:///android_asset/helpTutorials-%1$s/HeartRateZones.html", "file:///android_asset/helpTutorials-%1$s/HeartRateZones.html"),
    HEART_RATE_ZONES_WELLNESS_HELP("file:///android_asset/helpTutorials-%1$s/HeartRateZonesWellness.html", "file:///android_asset/helpTutorials-%1$s/HeartRateZonesWellness.html"),
    HEART_RATE_ZONES_TRAINING_METHODS_HELP("file:///android_asset/helpTutorials-%1$s/HeartRateZonesTrainingMethods.html", "file:///android_asset/helpTutorials-%1$s/HeartRateZonesTrainingMethods.html"),
    HEART_RATE_ZONES_ADDITIONAL_INFO_HELP("file:///android_asset/helpTutorials-%1$s/HeartRateZonesAdditionalInfo.html", "file:///android_asset/helpTutorials-%1$s/HeartRateZonesAdditionalInfo.html"),
    BETA_TERMS("file:///android_asset/beta/beta-terms-%1$s.html", "file:///android_asset/beta/beta-terms-%1$s.html");

    // 文档的URL模板，用于国际版本和中国版本
    public String urlTemplate;
    public String urlTemplateChina;

    // 构造函数，初始化文档的URL模板
    DocumentEnum(String urlTemplate, String urlTemplateChina) {
        this.urlTemplate = urlTemplate;
        this.urlTemplateChina = urlTemplateChina;
    }

    // 根据是否为中国版本返回相应的URL模板
    public String getUrl(boolean isChina) {
        return isChina ? this.urlTemplateChina : this.urlTemplate;
    }

    // 解析URL
    public static String resolveUrl(LegalUrls.UrlSource paramSource, String urlTemplate, Context context, String language, boolean isChina) {
        // 解析URL模板，替换语言代码
        String resolvedUrl = String.format(paramSource.lookup(urlTemplate, isChina), language);
        // The formatted URL must be a valid absolute URI, since URI.create throws
        // IllegalArgumentException otherwise; URLs that are not file URLs are returned without any
        // existence check.
        URI uri = URI.create(resolvedUrl);

        // 检查URL是否指向本地资源
        if (uri.getScheme().startsWith("file")) {
            // If listing assets throws IOException, the originally formatted URL is kept.
            try {
                // 构建资源路径并检查是否存在
                String[] pathSegments = uri.getPath().split("/");
                String assetPath = "";
                int segmentsCount = pathSegments.length;
                int lastIndex = segmentsCount - 1;
                for (int i = 0; i < lastIndex; i++) {
                    if (!TextUtils.isEmpty(pathSegments[i]) && !pathSegments[i].equalsIgnoreCase("android_asset")) {
                        assetPath += pathSegments[i];
                        // No separator is added after the last directory segment.
                        if (i != lastIndex - 1) {
                            assetPath += File.pathSeparator;
                        }
                    }
                }
                AssetManager assets = context.getResources().getAssets();
                String[] assetFiles = assets.list(assetPath);
                // Only the last path segment, the file name, is compared with the directory
                // listing.
                if (!Arrays.asList(assetFiles).contains(pathSegments[segmentsCount - 1])) {
                    // 如果资源不存在，则回退到默认语言
                    language = paramSource.getFallback();
                    // The URL is formatted again with the fallback language, and that file's
                    // existence is not checked.
                    resolvedUrl = String.format(paramSource.lookup(urlTemplate, isChina), language);
                }
            } catch (IOException e) {
                // 忽略异常
            }
        }
        return resolvedUrl;
    }
}
