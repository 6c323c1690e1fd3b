/*
 * Checks that every word file listed in assets/languages.json has a non-blank text for each key
 * the app's sources ask for. keysTheCodeUses builds the key set from a fixed list of digits and
 * month names, from scans of every Java source under src/main/java and from the menu resources.
 * assertHasEveryKey finds the file for a culture code, loads its Key/Value pairs and fails with
 * the sorted list of keys that are absent or blank. All paths are relative, so the tests must run
 * with the module directory as the working directory.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every language key the code asks for has a text in each word file that assets/languages.json names.
 */
public class LanguageFilesTest {

    private static final Path ASSETS = Paths.get("src/main/assets");

    @Test
    public void englishHasEveryKey() throws Exception {
        assertHasEveryKey("en");
    }

    @Test
    public void gujaratiHasEveryKeyAndItsOwnDigits() throws Exception {
        // The map is returned so a caller can check single values; the digit keys "0" to "9" carry
        // each language's own numerals.
        Map<String, String> words = assertHasEveryKey("gu");
        assertEquals("૭", words.get("7"));
    }

    private static Map<String, String> assertHasEveryKey(String code) throws Exception {
        JSONArray cultures = new JSONArray(read(ASSETS.resolve("languages.json")));
        String fileName = null;
        // If several entries share the code, the last one wins; if none matches, fileName stays
        // null.
        for (int i = 0; i < cultures.length(); i++) {
            if (cultures.getJSONObject(i).getString("CultureCode").equals(code)) {
                fileName = cultures.getJSONObject(i).getString("FileName");
            }
        }
        JSONArray array = new JSONArray(read(ASSETS.resolve(fileName)));
        Map<String, String> words = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject word = array.getJSONObject(i);
            // A repeated Key overwrites the earlier text, so only the last text for each key is
            // checked.
            words.put(word.getString("Key"), word.getString("Value"));
        }
        // A TreeSet sorts the failure message alphabetically.
        Set<String> missing = new TreeSet<>();
        for (String key : keysTheCodeUses()) {
            // Whitespace-only text counts as missing, the same as an absent key.
            if (words.get(key) == null || words.get(key).trim().isEmpty()) {
                missing.add(key);
            }
        }
        assertTrue(fileName + " lacks " + missing, missing.isEmpty());
        return words;
    }

    private static Set<String> keysTheCodeUses() throws IOException {
        // Digits and month names are always required, whatever the scans below find.
        Set<String> keys = new LinkedHashSet<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "January", "February", "March", "April", "May", "June", "July", "August", "September", "October",
                "November", "December"));
        Map<String, String> constants = new HashMap<>();
        List<String> sources = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                // Block comments and whole-line // comments are stripped so commented-out calls
                // add no keys; a // comment after code on the same line stays.
                sources.add(read(file).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*//.*$", ""));
            }
        }
        // All LK_ constants are gathered in a first pass over every source, because a call in one
        // file may name a constant declared in another file that is scanned later.
        for (String source : sources) {
            collect(source, "\\b(LK_\\w+)\\s*=\\s*\"([^\"]+)\"", m -> {
                constants.put(m.group(1), m.group(2));
                keys.add(m.group(2));
            });
        }
        for (String source : sources) {
            collect(source, "\\b(?:getLocalizationText|getLangText)\\(\\s*\"([^\"]+)\"\\s*\\)", m -> keys.add(m.group(1)));
            collect(source, "\\bsetLocalizationFontAndText\\([^;]*?,\\s*\"([^\"]+)\"\\s*\\)", m -> keys.add(m.group(1)));
            // An LK_ name with no collected literal adds null, which then appears as "null" in the
            // missing list.
            collect(source, "\\b(?:getLocalizationText|getLangText)\\(\\s*(LK_\\w+)\\s*\\)", m -> keys.add(constants.get(m.group(1))));
            collect(source, "\\bkey\\s*=\\s*\"(\\w+)\"", m -> keys.add(m.group(1)));
            // Matches JSON escaped inside Java string literals: source text \"Key\": \"home\" adds
            // home.
            collect(source, "\\\\\"Key\\\\\":\\s*\\\\\"([^\"\\\\]+)\\\\\"", m -> keys.add(m.group(1)));
        }
        try (Stream<Path> menus = Files.list(Paths.get("src/main/res/menu"))) {
            for (Path menu : (Iterable<Path>) menus::iterator) {
                // Titles starting with @ are resource references and are skipped; an empty title
                // is not matched because at least one character is needed.
                collect(read(menu), "android:title=\"([^\"@][^\"]*)\"", m -> keys.add(m.group(1)));
            }
        }
        return keys;
    }

    private interface OnMatch {
        void found(Matcher matcher);
    }

    /**
     * Every match in the text is passed to the callback in order; the pattern is compiled again on
     * each call.
     */
    private static void collect(String text, String regex, OnMatch onMatch) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            onMatch.found(matcher);
        }
    }

    private static String read(Path file) throws IOException {
        // UTF-8 decoding keeps non-Latin texts intact for comparison.
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
