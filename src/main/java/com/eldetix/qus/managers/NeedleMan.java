package com.eldetix.qus.managers;

/**
 * Needleman-Wunsch global alignment of two character sequences. A match scores +1, a mismatch
 * and a gap -1 each, so two identical words score their length.
 */
public class NeedleMan {

  private static final int MATCH = 1;
  private static final int MISMATCH = -1;
  private static final int GAP = -1;

  private char[] a;
  private char[] b;
  private int[][] matrix;
  private StringBuilder alignedA;
  private StringBuilder alignedB;

  public void init(char[] a, char[] b) {
    this.a = a;
    this.b = b;
    matrix = new int[a.length + 1][b.length + 1];
    for (int i = 0; i <= a.length; i++) {
      matrix[i][0] = i * GAP;
    }
    for (int j = 0; j <= b.length; j++) {
      matrix[0][j] = j * GAP;
    }
  }

  public void process() {
    for (int i = 1; i <= a.length; i++) {
      for (int j = 1; j <= b.length; j++) {
        int diagonal = matrix[i - 1][j - 1] + similarity(i, j);
        int up = matrix[i - 1][j] + GAP;
        int left = matrix[i][j - 1] + GAP;
        matrix[i][j] = Math.max(diagonal, Math.max(up, left));
      }
    }
  }

  /**
   * Follows the best path back from the last cell and builds the two aligned sequences, with '-'
   * for a gap.
   */
  public void backtrack() {
    alignedA = new StringBuilder();
    alignedB = new StringBuilder();
    int i = a.length;
    int j = b.length;
    while (i > 0 || j > 0) {
      if (i > 0 && j > 0 && matrix[i][j] == matrix[i - 1][j - 1] + similarity(i, j)) {
        alignedA.append(a[i - 1]);
        alignedB.append(b[j - 1]);
        i--;
        j--;
      } else if (i > 0 && matrix[i][j] == matrix[i - 1][j] + GAP) {
        alignedA.append(a[i - 1]);
        alignedB.append('-');
        i--;
      } else {
        alignedA.append('-');
        alignedB.append(b[j - 1]);
        j--;
      }
    }
    alignedA.reverse();
    alignedB.reverse();
  }

  public int getScore() {
    return matrix[a.length][b.length];
  }

  private int similarity(int i, int j) {
    return a[i - 1] == b[j - 1] ? MATCH : MISMATCH;
  }
}
