/*
 * Masks listed words with a character trie built once from assets/sensitive_words.txt. Each
 * trimmed line is walked through the trie, missing child nodes are added, and the last node is
 * flagged as a word end. replaceSensitiveWord scans left to right and asks checkSensitiveWord for
 * the match length at each position. The first Context given to getInstance builds the only
 * instance, and later ones are ignored.
 */
package com.pritatec.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 敏感词过滤：assets/sensitive_words.txt中的词建成词树（DFA）
 */
public class SensitiveFilterService {
    private static SensitiveFilterService instance;

    private static class Node {
        HashMap<Character, Node> next = new HashMap<>();
        boolean isEnd;
    }

    private final Node root = new Node();

    private SensitiveFilterService(Context context) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("sensitive_words.txt"), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                Node node = root;
                for (char c : line.trim().toCharArray()) {
                    if (!node.next.containsKey(c)) {
                        node.next.put(c, new Node());
                    }
                    node = node.next.get(c);
                }
                // A blank line leaves node at root, which is never flagged, so it adds no word.
                node.isEnd = node != root;
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized SensitiveFilterService getInstance(Context context) {
        if (instance == null) {
            instance = new SensitiveFilterService(context);
        }
        return instance;
    }

    // 从begin处开始的敏感词长度，没有则为0；matchType 1：最短匹配，2：最长匹配
    private int checkSensitiveWord(String text, int begin, int matchType) {
        Node node = root;
        int length = 0;
        for (int i = begin; i < text.length(); i++) {
            node = node.next.get(text.charAt(i));
            if (node == null) {
                break;
            }
            if (node.isEnd) {
                length = i - begin + 1;
                if (matchType == 1) {
                    break;
                }
            }
        }
        return length;
    }

    public String replaceSensitiveWord(String text, int matchType, String replaceChar) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int length = checkSensitiveWord(text, i, matchType);
            if (length == 0) {
                result.append(text.charAt(i++));
            }
            // Each matched character becomes one replaceChar, and i skips past the match so it is
            // never rescanned.
            for (; length > 0; length--, i++) {
                result.append(replaceChar);
            }
        }
        return result.toString();
    }
}
