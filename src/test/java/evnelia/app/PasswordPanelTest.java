/*
 * Checks how the power-user password is remembered through the static flag in PasswordCache, which
 * each test clears before it starts and again at the end. rememberedPasswordIsNotAskedAgain
 * expects checkCachePermission to set the flag only when the panel's box is ticked, after which
 * checkPassword returns true at once. whatTheProgramStoresDoesNotUnlock types a stored entry of
 * Constants.POWERUSER_PASSWORDS into the question and expects it to be refused.
 */
package evnelia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.PasswordCache;

import java.awt.EventQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;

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

    @Test
    void whatTheProgramStoresDoesNotUnlock() throws Exception {
        PasswordCache.setCorrectPasswordGiven(false);
        // checkPassword waits on the modal question, so it runs on another thread while this
        // thread answers it.
        CompletableFuture<Boolean> given = CompletableFuture.supplyAsync(HelperMethods::checkPassword);
        JDialog question = ProgramUnderTest.awaitWindow(JDialog.class);
        EventQueue.invokeAndWait(() -> {
            ProgramUnderTest.find(question, JPasswordField.class).get(0).setText(Constants.POWERUSER_PASSWORDS[1]);
            ProgramUnderTest.findButton(question, JButton.class, "Ok").doClick();
        });
        assertEquals("Incorrect password given", ProgramUnderTest.closeMessage());
        // The refusal message must be closed first; only after that does checkPassword return
        // false.
        assertFalse(given.get(10, TimeUnit.SECONDS));
    }
}
