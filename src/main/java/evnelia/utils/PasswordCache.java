package evnelia.utils;

/**
 * PasswordCache stores if the user typed in the correct password to access extra GUI functionality.
 *
 */
public class PasswordCache {
    /**
     * Static, so one flag is shared by the whole process. It stays false until
     * setCorrectPasswordGiven(true) is called.
     */
    private static boolean correctPasswordGiven = false;

    /**
     * Remembers if correct password is given.
     *
     * @param passwordGiven boolean for password given
     */
    public static void setCorrectPasswordGiven(boolean passwordGiven) {
        correctPasswordGiven = passwordGiven;
    }

    /**
     * Gets if correct password is given.
     *
     * @return boolean for password given
     */
    public static boolean getCorrectPasswordGiven() {
        return correctPasswordGiven;
    }
}
