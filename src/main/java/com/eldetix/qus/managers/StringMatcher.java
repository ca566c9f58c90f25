/*
 * Fuzzy comparison of two space-separated phrases. Each word of the phrase with more words is
 * greedily paired with the not-yet-used word of the other phrase that gets the highest NeedleMan
 * score, and counts as matched when that score exceeds 80% of the longer word's length. The
 * phrases match when matched words exceed 70% of the larger word count. compare and process share
 * scoreTable, so one instance must not be used by two threads at once.
 */
package com.eldetix.qus.managers;

public class StringMatcher {

  private static final int MATCH_PERCENT_WORDS = 70;
  private static final int MATCH_PERCENT_WORD = 80;
  private static final int LONG = 0;
  private static final int SHORT = 1;

  private NeedleMan needleMan = new NeedleMan();
  /**
   * Per-word 0 or 1 results of the last process call, summed by compare.
   */
  private int[] scoreTable;

  public boolean compare(String s1, String s2) {
    int length;

    String[] s1Table = s1.split(" ");
    String[] s2Table = s2.split(" ");

    // The phrase with more words drives the matching and its word count is the denominator; on a
    // tie s1 drives.
    if (s2Table.length > s1Table.length) {
      length = s2Table.length;
      process(s2Table, s1Table);
    } else {
      length = s1Table.length;
      process(s1Table, s2Table);
    }

    int nbWordMatched = 0;
    for (int i = 0; i < scoreTable.length; i++) {
      nbWordMatched += scoreTable[i];
    }

    // Example: 4 words against 3 with 3 matched gives 3*100/4 = 75 > 70, true; 2 matched gives 50,
    // false.
    return getMatchPercent(length, nbWordMatched) > MATCH_PERCENT_WORDS;
  }

  private void process(String[] pref, String[] cand) {
    // Each driving word claims at most one candidate word; unused slots hold -1, which is never a
    // valid index, and pref.length slots suffice because cand is never longer.
    int[] positionToIgnore = initPositionToIgnore(pref.length);
    scoreTable = new int[pref.length];
    int ignorePos = 0;
    for (int i = 0; i < pref.length; i++) {
      String word = pref[i];
      int score = 0;
      int length = 1;
      int bestPos = -1;
      for (int j = 0; j < cand.length; j++) {
        if (contains(j, positionToIgnore)) {
          continue;
        }
        // long and smaller one
        String[] longShort = getLongShor(word, cand[j]);
        int distance = getScore(longShort[LONG], longShort[SHORT]);
        // Strict comparison keeps the earliest candidate on a tie and never selects one scoring
        // zero or less.
        if (distance > score) {
          score = needleMan.getScore();
          bestPos = j;
          // Length of the longer string in the best pair, the denominator for this word's percent;
          // it stays 1 when nothing is selected.
          length = longShort[LONG].length();
        }
      }
      if (bestPos >= 0) {
        positionToIgnore[ignorePos++] = bestPos;
      }
      // Example: best pair of lengths 5 and 4 with score 4 gives 4*100/5 = 80, not above 80, so 0;
      // score 5 gives 100, so 1.
      scoreTable[i] = getMatchPercent(length, score) > MATCH_PERCENT_WORD ? 1 : 0;
    }
  }

  private int[] initPositionToIgnore(int length) {
    int[] result = new int[length];
    for (int i = 0; i < length; i++) {
      result[i] = -1;
    }
    return result;
  }

  private boolean contains(int position, int[] positionTable) {
    for (int i = 0; i < positionTable.length; i++) {
      if (positionTable[i] == position) {
        return true;
      }
    }
    return false;
  }

  private int getScore(String s1, String s2) {
    needleMan.init(s1.toCharArray(), s2.toCharArray());
    needleMan.process();
    needleMan.backtrack();
    int score = needleMan.getScore();
    return score;
  }

  private int getMatchPercent(int length, int score) {
    // Integer division truncates, and a score of zero or less yields 0.
    return score > 0 ? (score * 100 / length) : 0;
  }

  /**
   * On equal lengths s1 goes into the SHORT slot and s2 into LONG.
   */
  private String[] getLongShor(String s1, String s2) {
    String[] result = new String[2];
    if (s1.length() > s2.length()) {
      result[LONG] = s1;
      result[SHORT] = s2;
    } else {
      result[SHORT] = s1;
      result[LONG] = s2;
    }
    return result;
  }
}
