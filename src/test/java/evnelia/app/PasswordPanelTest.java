package evnelia.app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evnelia.utils.HelperMethods;
import evnelia.utils.PasswordCache;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

class PasswordPanelTest {

    @Test
    void rememberedPasswordIsNotAskedAgain() {
        PasswordCache.setCorrectPasswordGiven(false);
        try {
            PasswordPanel unticked = new PasswordPanel("description", null);
            unticked.checkCachePermission();
            assertFalse(PasswordCache.getCorrectPasswordGiven());

            PasswordPanel ticked = new PasswordPanel("description", "<html>Capslock is on</html>");
            ProgramUnderTest.find(ticked, JCheckBox.class).get(0).setSelected(true);
            ticked.checkCachePermission();
            assertTrue(HelperMethods.checkPassword());
        } finally {
            PasswordCache.setCorrectPasswordGiven(false);
        }
    }
}
