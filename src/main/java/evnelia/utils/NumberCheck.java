package evnelia.utils;

import java.util.regex.Pattern;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * NumberCheck.
 *
 * Several validation functions applicable to a generic string.
 */
public class NumberCheck {

    /**
     * Method to determine whether the input is a (formatted) decimal number or not.
     *
     * @param input input string
     * @return true is applicable
     */
    public static boolean checkDecimalInput(String input) {
        // isParsable rejects scientific and hexadecimal notation, so exponent forms need the
        // second check.
        boolean valid = false;

        // NumberUtils from Apache Commons Lang needed for the decimal checking.
        if (NumberUtils.isParsable(input)) {
            valid = true;
        } else if (decimalWithE(input)) {
            valid = true;
        }
        return valid;
    }

    /**
     * Determine whether the input string is a decimal number with an 'E' exponent.
     * @param input input string
     * @return true is applicable
     */
    public static boolean decimalWithE(String input) {
        // Only an upper-case 'E' with at least one character on each side counts, so "1.5e-3" is
        // rejected. "1.5E-3" splits into "1.5" and "-3", both parsable, and is accepted.
        if (Pattern.matches(".+[E].+", input)) {
            // A limit of -1 keeps empty trailing parts, so "1E2E" gives three parts and is
            // rejected.
            String[] split = input.split("E", -1);
            if (split.length == 2) {
                return (NumberUtils.isParsable(split[0]) && NumberUtils.isParsable(split[1]));
            }
        }
        return false;
    }
    
    /**
     * Check if the input hexadecimal is a valid input.
     *  
     * @param input hexadecimal number
     * @return true is applicable
     */
    public static boolean checkHexDecimalInput(String input) {
        try {
            // An optional sign is allowed, so "-ff" passes. A "0x" prefix fails, and so do values
            // above Long.MAX_VALUE such as "8000000000000000".
            Long.parseLong(input, 16);
            return true;
        } catch (NumberFormatException ignore) {
            return false;
        }
    }

    /**
     * Check to see if the input is a number with exclusively 1's and 0's.
     * @param input a number that could possible be a binary number
     * @return True if the number only contains binary values, false otherwise
     */
    public static boolean checkBinaryInput(String input) {
        // Needs at least one digit, so the empty string fails. A sign or a "0b" prefix also fails.
        return input.matches("[01]+");
    }
}
