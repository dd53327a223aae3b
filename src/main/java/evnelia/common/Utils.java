package evnelia.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Small static helper methods
 */
public class Utils {

    /**
     * Pauses until enter is pressed on standard input
     *
     * @param location Text nominating location
     */
    public static void pause(String location) {
        // The Scanner is not closed, since closing it would also close System.in.
        Scanner sc = new Scanner(System.in);
        System.out.println("Paused @ " + location + ".");
        System.out.println("Press <enter> to continue...");
        sc.nextLine();
    }

    /**
     * Sleeps for the given time
     *
     * @param millis Delay length in ms
     */
    public static void delay(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            System.out.println("Interrupted during " + millis + "ms delay.");
            // Restore the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    private static void say(String message) {
        System.out.println(message);
    }

    /**
     * Formats a number with a fixed number of decimal places
     *
     * @param valIn The number to format
     * @param decPlaces Number of desired decimal places
     * @return The formatted number, or "NaN"
     *
     * A negative number of decimal places rounds to the corresponding power of ten.
     */
    public static String decimalPlaces(double valIn, int decPlaces) {
        if (Double.isNaN(valIn)) {  // BREAK - NaN
            return "NaN";
        }
        DecimalFormatSymbols DFS = new DecimalFormatSymbols();  // Fixed separators regardless of locale
        DFS.setDecimalSeparator('.');
        DFS.setGroupingSeparator(',');
        // Pattern "0" keeps at least one integer digit, e.g. 0.5 with 2 places prints "0.50".
        StringBuilder decimalFormatString = new StringBuilder("0");  // The formatting pattern
        if (decPlaces > 0) {
            decimalFormatString.append(".");
            for (int i = 0; i < decPlaces; i++) {
                decimalFormatString.append("0");
            }
        } else if (decPlaces < 0) {  // Round to tens, hundreds, ...
            // Example: 1234.0 with -2 gives round(12.34) * 100 = 1200, printed with no decimals.
            valIn = Math.round(valIn / Math.pow(10, -decPlaces)) * Math.pow(10, -decPlaces);
        }
        // DecimalFormat rounds half-even by default, so 0.125 with 2 places gives "0.12".
        DecimalFormat decForm = new DecimalFormat(decimalFormatString.toString(), DFS);
        return decForm.format(valIn);
    }
    
    /**
     * Concatenation of arrays
     * @param <T>
     * @param first
     * @param second
     * @return 
     */
    public static <T> T[] concat(T[] first, T[] second) {
      // The result keeps first's runtime component type; an element of second that does not fit
      // throws ArrayStoreException.
      T[] result = Arrays.copyOf(first, first.length + second.length);
      System.arraycopy(second, 0, result, first.length, second.length);
      return result;
    }

    /**
     * Concatenation of primitive byte arrays
     *
     * @param first
     * @param second
     * @return
     */
    public static byte[] concat(byte[] first, byte[] second) {
        // Example: 3 and 2 bytes give a 5-byte array with second starting at index 3.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
