/*
 * Parses an id=text table into an array indexed by id, in two passes over the lines.
 */
package unnamed;

/**
 * One language's string table, from lines of the form id=text.
 */
public class ResourceLoader {
   private final String[] strings;

   ResourceLoader(String table) {
      String[] lines = table.split("\n");
      // The first pass finds the largest id to size the array, so ids 3 and 7 give 8 slots and the
      // gaps stay null. A key that is not a number throws NumberFormatException.
      int max = -1;
      for (String line : lines) {
         int eq = line.indexOf('=');
         if (eq > 0) {
            max = Math.max(max, Integer.parseInt(line.substring(0, eq).trim()));
         }
      }
      strings = new String[max + 1];
      for (String line : lines) {
         int eq = line.indexOf('=');
         if (eq > 0) {
            // A repeated id keeps its last line, and stripping \r lets files with CRLF endings
            // work.
            strings[Integer.parseInt(line.substring(0, eq).trim())] = line.substring(eq + 1).replace("\r", "");
         }
      }
   }

   /** Null for an id the table lacks. */
   public String getString(int id) {
      return id >= 0 && id < strings.length ? strings[id] : null;
   }
}
