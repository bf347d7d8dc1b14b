package app.db;

import android.text.TextUtils;

/** Helper methods for dealing with SQLite queries. */
@Deprecated
public final class QueryUtils {

  /**
   * Combines the given selection strings.
   */
  @Deprecated
  public static String combineSelection(String selection1, String selection2) {
    // An empty or null first selection yields the second unchanged, which may itself be null.
    if (TextUtils.isEmpty(selection1)) {
      return selection2;
    } else if (TextUtils.isEmpty(selection2)) {
      return selection1;
    } else {
      // Parentheses keep OR clauses in either part from binding across the AND.
      return "(" + selection1 + ") AND (" + selection2 + ")";
    }
  }

  /**
   * Combines the given selection arg arrays.
   */
  @Deprecated
  public static String[] combineArgs(String[] args1, String[] args2) {
    if (args1 == null || args1.length == 0) {
      return args2;
    } else if (args2 == null) {
      return args1;
    } else {
      // args1 values come first, matching the selection order.
      String[] combinedArgs = new String[args1.length + args2.length];
      System.arraycopy(args1, 0, combinedArgs, 0, args1.length);
      System.arraycopy(args2, 0, combinedArgs, args1.length, args2.length);
      return combinedArgs;
    }
  }
}
