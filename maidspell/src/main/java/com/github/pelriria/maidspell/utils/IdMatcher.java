/*
 * Builds a matcher from a list of registry ID entries and answers whether a given ID matches any
 * of them. Plain entries go into a set for exact lookup, and entries prefixed "regex:" are
 * compiled into patterns. Null entries, blank entries and entries with an empty or invalid pattern
 * are skipped, and invalid patterns are logged. When nothing usable remains, from() returns the
 * shared empty instance.
 */
package com.github.pelriria.maidspell.utils;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;

/**
 * 名单匹配器。
 *
 * 名单条目只有两种:
 * 1. 普通字符串：按完整注册 ID 精确匹配，如 maidspell:magic_mushroom；
 * 2. regex: 前缀字符串：剩余部分按 JDK 正则匹配完整注册 ID。
 *
 * 编译后的匹配器线程安全。
 */
public record IdMatcher(Set<String> exactMatches, List<Pattern> regexPatterns) {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String REGEX_PREFIX = "regex:";

    /**
     * Shared instance returned by empty() and by from() for null, empty or wholly skipped input;
     * its collections are immutable and match nothing.
     */
    private static final IdMatcher EMPTY = new IdMatcher(Collections.emptySet(), Collections.emptyList());

    public static IdMatcher empty() {
        return EMPTY;
    }

    public static IdMatcher from(List<String> entries) {
        if (entries == null || entries.isEmpty()) {
            return EMPTY;
        }

        Set<String> exactMatches = new HashSet<>();
        List<Pattern> regexPatterns = new ArrayList<>();

        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }

            // The prefix check is case-sensitive. For example, "maidspell:magic_mushroom" is kept
            // verbatim as an exact entry, while "regex:maidspell:.*" compiles "maidspell:.*".
            if (!entry.startsWith(REGEX_PREFIX)) {
                exactMatches.add(entry);
                continue;
            }

            String regex = entry.substring(REGEX_PREFIX.length());
            // A bare "regex:" or one followed only by whitespace is dropped instead of compiled.
            if (regex.isBlank()) {
                continue;
            }

            try {
                regexPatterns.add(Pattern.compile(regex));
            } catch (PatternSyntaxException exception) {
                LOGGER.warn("名单中的正则无效：{}，已跳过", entry, exception);
            }
        }

        if (exactMatches.isEmpty() && regexPatterns.isEmpty()) {
            return EMPTY;
        }
        return new IdMatcher(exactMatches, regexPatterns);
    }

    public boolean matches(String id) {
        if (exactMatches.contains(id)) {
            return true;
        }

        for (Pattern pattern : regexPatterns) {
            // matches() requires the whole ID to fit the pattern, so the pattern "maidspell" does
            // not accept "maidspell:foo".
            if (pattern.matcher(id).matches()) {
                return true;
            }
        }
        return false;
    }
}
