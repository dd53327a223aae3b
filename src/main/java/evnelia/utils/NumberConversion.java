package evnelia.utils;

/**
 * Contains static methods for number system conversions.
 * 
 */
public class NumberConversion {
    /**
     * Convert integer to binary.
     *
     * @param intString int represented as string
     * @return string with binary number
     * @throws NumberFormatException in case intString is not a valid int
     */
    public static String convertIntToBinary(String intString) throws NumberFormatException {
        try {
            // Accepts a leading "+" or "-". Null, empty or out-of-int-range input throws
            // NumberFormatException.
            int toInt = Integer.parseInt(intString);
            // Keeps the sign rather than using two's complement, so "-5" gives "-101".
            return Integer.toString(toInt, 2);
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Convert integer to hexadecimal.
     *
     * @param intString int represented as string
     * @return string with hexadecimal number
     * @throws NumberFormatException in case intString is not a valid int
     */
    public static String convertIntToHex(String intString) throws NumberFormatException {
        try {
            int toInt = Integer.parseInt(intString);
            // Hex digits come out lowercase and negative values keep a "-" prefix, so "255" gives
            // "ff" and "-255" gives "-ff".
            return Integer.toString(toInt, 16);
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Convert binary to hexadecimal.
     *
     * @param binaryString binary represented as string
     * @return string with hexadecimal number
     * @throws NumberFormatException in case binaryString is not a valid binary number
     */
    public static String convertBinaryToHex(String binaryString) throws NumberFormatException {
        try {
            // The binary text must fit a signed int. Thirty-two 1s overflow and throw, and a
            // leading "-" is accepted, so "-101" is -5.
            int toInt = Integer.parseInt(binaryString, 2);
            // Goes through a decimal string, so "1111" becomes 15 and then "f".
            return convertIntToHex(Integer.toString(toInt));
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Convert binary to integer.
     *
     * @param binaryString binary represented as string
     * @return string with integer number
     * @throws NumberFormatException in case binaryString is not a valid binary number
     */
    public static String convertBinaryToInt(String binaryString) throws NumberFormatException {
        try {
            int toInt = Integer.parseInt(binaryString, 2);
            return Integer.toString(toInt);
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Convert hexadecimal to binary.
     *
     * @param hexString hexadecimal represented as string
     * @return string with binary number
     * @throws NumberFormatException in case hexString is not a valid hexadecimal number
     */
    public static String convertHexToBinary(String hexString) throws NumberFormatException {
        try {
            // Accepts upper and lower case digits but no "0x" prefix. "ffffffff" exceeds int range
            // and throws.
            int toInt = Integer.parseInt(hexString, 16);
            return convertIntToBinary(Integer.toString(toInt));
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Convert hexadecimal to integer.
     *
     * @param hexString hexadecimal represented as string
     * @return string with int number
     * @throws NumberFormatException in case hexString is not a valid hexadecimal number
     */
    public static String convertHexToInt(String hexString) throws NumberFormatException {
        try {
            int toInt = Integer.parseInt(hexString, 16);
            return Integer.toString(toInt);
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Converts a number with scientific notation like E-04 to a regular decimal number.
     *
     * E.g. "3.1415E+06" is converted to 3141500.0.
     *
     * @param decimalWithE number represented as string in E notation
     * @return string with the decimal number
     * @throws NumberFormatException if data has invalid format for E number
     */
    public static String convertDecimalWithEToDecimal(String decimalWithE) throws NumberFormatException {
        // NumberCheck.decimalWithE must pass before splitting, so the input is rejected with a
        // NumberFormatException before any parsing of its parts.
        if (!NumberCheck.decimalWithE(decimalWithE)) {
            throw new NumberFormatException("Given input does not confirm to decimal with E format.");
        }

        // Splits on uppercase "E" only. The exponent keeps its sign, which Integer.parseInt
        // accepts, so "+06" gives 6 and "-04" gives -4.
        String[] split = decimalWithE.split("E");
        double firstPart = Double.parseDouble(split[0]);
        int secondPart = Integer.parseInt(split[1]);

        // Done in double arithmetic, so the result can carry rounding error. Double.toString
        // switches back to E notation at or above 1e7 and below 1e-3, so "3.1415E+07" comes out as
        // "3.1415E7".
        double result = firstPart * Math.pow(10, secondPart);
        return Double.toString(result);
    }
}
