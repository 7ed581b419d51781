/*
 * Each test builds the application on the event thread through start, works the frame's fields and
 * buttons there, and then checks the status bar, the fields and the agent files. Actions that open
 * the error box or a chooser are queued with invokeLater, because those calls block until the
 * dialog closes. waitUntilShowing then polls from the test thread until the dialog appears, and
 * the test answers it. An empty invokeAndWait then lets the queued action finish before its effect
 * is checked.
 */
package renbetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the wizard as its main method builds it. Surefire runs these tests in target/ix-test/wizard,
 * so the base directory is guessed as target/ix-test and no chooser waits for a person.
 */
public class RenbeTiaClassTest {

    /**
     * Gives each test its own directory for the agent and logo files, and removes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by start, and stays null when a test fails before start, which closeWindow checks.
     */
    private RenbeTiaClass app;

    /**
     * Parent of the working directory, which the tests expect the application to report as its
     * base directory.
     */
    private final File baseDir = new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();

    @After
    public void closeWindow() throws Exception {
        if (app != null) {
            // Also called partway through a test to close one window before start builds another.
            SwingUtilities.invokeAndWait(() -> app.frame.dispose());
        }
    }

    @Test
    public void startGuessesBaseDirectoryAndFillsDefaults() throws Exception {
        File appsDir = new File(baseDir, "apps");
        // With apps/ under the base directory, a path for a new agent inside it is expected.
        appsDir.mkdirs();
        start();
        assertEquals("I-X base directory: " + baseDir.getCanonicalPath(), app.frame.statusBar.getText());
        // For base directory /w/target/ix-test the expected path is /w/target/ix-test/apps/newapp.
        assertEquals(baseDir.getCanonicalPath() + File.separator + "apps" + File.separator + "newapp",
                app.frame.agentDirPathTextField.getText());
        assertEquals(new File(System.getProperty("user.dir"), "logo.gif").getCanonicalPath(),
                app.frame.iconPathTextField.getText());

        // Without apps/ no agent directory is proposed
        closeWindow();
        // delete only succeeds while apps/ is empty.
        appsDir.delete();
        start();
        assertEquals("", app.frame.agentDirPathTextField.getText());
    }

    @Test
    public void createButtonWritesAgentTreeAndFiles() throws Exception {
        start();
        // Not created here, so the directories checked below must come from Create.
        File agentDir = new File(tmp.getRoot(), "demoapp");
        // The copy is later compared with these exact bytes, so any change made while copying
        // fails the test.
        byte[] logo = { 'G', 'I', 'F', '8', '9', 'a', 0, 1, (byte) 0xC8, '\n', '\r' };
        File icon = tmp.newFile("icon.gif");
        Files.write(icon.toPath(), logo);
        fillAndCreate(agentDir, icon, true);

        String[] dirs = { "config", "domain-library", "images", "java", "resources", "scripts/unix", "scripts/win" };
        for (String dir : dirs) {
            assertTrue(dir, new File(agentDir, dir).isDirectory());
        }
        String bat = read(agentDir, "scripts/win/demo.bat");
        // Lines of the script end in a bare newline, even in this Windows batch file.
        assertTrue(bat, bat.startsWith(":: file created by the I-X Agent Wizard\n@echo off\ntitle Demo Command Console\n"));
        assertTrue(bat, bat.contains("\nset app_params=-ipc=xml -load config/demo-panel.props"
                + " -plan-state-to-save=* -run-name-server\nset ix_base=../..\n"));
        assertTrue(bat, bat.endsWith("%ix_base%/scripts/win/run-ix-app.bat ix.ip2.Ip2\npause\n"));

        // The properties name the other files written, and each of them is there
        String props = read(agentDir, "config/demo-panel.props");
        // The display name typed as Demo is expected as Demo Panel.
        assertTrue(props, props.contains("symbol-name=demo\ndisplay-name=Demo Panel\n"));
        for (String key : new String[] { "logo-image=", "domain=", "test-menu=" }) {
            // For key domain=, start skips the newline and the 7 key characters to reach the
            // value's first character, and the value up to the next newline is a path relative to
            // the agent directory.
            int start = props.indexOf("\n" + key) + key.length() + 1;
            assertTrue(key, new File(agentDir, props.substring(start, props.indexOf('\n', start))).isFile());
        }
        // The logo is copied into images/ under the symbol name followed by -logo.gif.
        assertArrayEquals(logo, Files.readAllBytes(new File(agentDir, "images/demo-logo.gif").toPath()));
        assertTrue(read(agentDir, "domain-library/demo-process-model.xml").contains("<refinements>\n  <list />"));
        assertTrue(read(agentDir, "config/demo-test-menu.xml").contains("<test-item"));
        assertEquals("Agent created in " + agentDir.getPath(), app.frame.statusBar.getText());

        // Without the name server the app_params line ends before the option
        fillAndCreate(agentDir, icon, false);
        assertTrue(read(agentDir, "scripts/win/demo.bat").contains("-plan-state-to-save=*\nset ix_base"));
    }

    @Test
    public void createWithMissingIconShowsErrorAndReturnsFalse() throws Exception {
        start();
        File agentDir = new File(tmp.getRoot(), "demoapp");
        String missing = new File(tmp.getRoot(), "missing.gif").getPath();
        SwingUtilities.invokeAndWait(() -> app.frame.iconPathTextField.setText(missing));
        AtomicReference<Boolean> result = new AtomicReference<>();
        // Queued without waiting because createAgent does not return while the error box shows, so
        // result stays null until it does.
        SwingUtilities.invokeLater(() -> result.set(app.createAgent(agentDir.getPath(), "Demo", "demo")));

        waitUntilShowing(app.errorBox, true);
        String message = app.errorBox.messageTextArea.getText();
        // The message starts with a fixed header line and names the missing file.
        assertTrue(message, message.startsWith("Unable to create agent:\n") && message.contains(missing));
        SwingUtilities.invokeAndWait(() -> app.errorBox.okButton.doClick());
        waitUntilShowing(app.errorBox, false);
        // Flushes the queue so the createAgent call has returned and stored its result.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(result.get());
        assertTrue(app.frame.isShowing());
    }

    @Test
    public void browseButtonsFillFieldsAndCancelKeepsThem() throws Exception {
        start();
        File chosenDir = tmp.newFolder("chosen");
        File chosenIcon = tmp.newFile("chosen.gif");
        SwingUtilities.invokeAndWait(() -> app.frame.agentDirPathTextField.setText("before"));

        // Cancelling the directory chooser leaves the field as it was
        SwingUtilities.invokeLater(() -> app.frame.agentDirBrowseButton.doClick());
        waitUntilShowing(app.dirSelect, true);
        // Closes the chooser as if Cancel were pressed.
        SwingUtilities.invokeAndWait(() -> app.dirSelect.cancelSelection());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("before", app.frame.agentDirPathTextField.getText());

        // A chosen directory goes into the field
        SwingUtilities.invokeLater(() -> app.frame.agentDirBrowseButton.doClick());
        waitUntilShowing(app.dirSelect, true);
        SwingUtilities.invokeAndWait(() -> {
            app.dirSelect.setSelectedFile(chosenDir);
            // Closes the chooser with the approve result, so the listener copies the selected
            // path.
            app.dirSelect.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(chosenDir.getPath(), app.frame.agentDirPathTextField.getText());

        // The icon chooser shows GIF images, and the chosen file goes into the field
        SwingUtilities.invokeLater(() -> app.frame.iconBrowseButton.doClick());
        waitUntilShowing(app.fileSelect, true);
        assertTrue(app.fileSelect.getFileFilter() instanceof GIFFileFilter);
        SwingUtilities.invokeAndWait(() -> {
            app.fileSelect.setSelectedFile(chosenIcon);
            app.fileSelect.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(chosenIcon.getPath(), app.frame.iconPathTextField.getText());
    }

    /** Builds the application on the event thread, as main does. */
    private void start() throws Exception {
        SwingUtilities.invokeAndWait(() -> app = new RenbeTiaClass());
    }

    /** Fills the form for symbol "demo" and clicks Create. */
    private void fillAndCreate(File agentDir, File icon, boolean server) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // All fields are set and Create is clicked in one event-thread task, and doClick runs
            // the listener before returning, so the files exist when this returns.
            app.frame.agentDirPathTextField.setText(agentDir.getPath());
            app.frame.displayNameTextField.setText("Demo");
            app.frame.symbolNameTextField.setText("demo");
            app.frame.iconPathTextField.setText(icon.getPath());
            app.frame.serverCheckBox.setSelected(server);
            app.frame.createButton.doClick();
        });
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void waitUntilShowing(Component component, boolean showing) throws InterruptedException {
        // Polls every 10 ms and fails once i passes 1000, after about ten seconds.
        for (int i = 0; component.isShowing() != showing; i++) {
            if (i > 1000) {
                fail(component.getClass().getSimpleName() + " showing should be " + showing);
            }
            Thread.sleep(10);
        }
    }
}
