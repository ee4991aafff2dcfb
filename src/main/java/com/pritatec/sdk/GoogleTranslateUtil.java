/*
 * Translates English text to Simplified Chinese over HTTP, returning "" when the status is not 200
 * or anything throws. The base address is read from the translate.url system property on every
 * call, with the public Google endpoint as the default, so a changed property applies to the next
 * request.
 */
package com.pritatec.sdk;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Google翻译，英文翻译成中文；地址由系统属性translate.url设置
 */
public class GoogleTranslateUtil {
    private static GoogleTranslateUtil instance;

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized GoogleTranslateUtil getInstance() {
        if (instance == null) {
            instance = new GoogleTranslateUtil();
        }
        return instance;
    }

    // 返回翻译结果，失败时返回""
    public String request(String text) {
        String result = "";
        try {
            String url = System.getProperty("translate.url", "https://translate.googleapis.com")
                    + "/translate_a/single?client=gtx&sl=en&tl=zh-CN&dt=t&q=" + URLEncoder.encode(text, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                body.append(line);
            }
            br.close();
            // 第一个元素是译文分段，每段的第一个元素是译文
            JSONArray segments = new JSONArray(body.toString()).getJSONArray(0);
            // Segments are joined with no separator, so [[["新","new"],["世界","world"]],null,"en"]
            // gives "新世界".
            for (int i = 0; i < segments.length(); i++) {
                result += segments.getJSONArray(i).getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }
}
