package renbetia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Main class for the I-X Agent Wizard application.
 * 
 */
public class RenbeTiaClass {

    /* The main window of this application. */
    protected RenbeTiaFrame frame;

    /* Directory selection dialog. */
    protected JFileChooser dirSelect;

    /* File selection dialog. */
    protected JFileChooser fileSelect;

    /* Message dialog */
    protected ErrorMessageBox errorBox;

    /* Pathname of I-X base directory */
    protected String ixBaseDir = null;

    /**
	 * Default constructor.
	 */
	public RenbeTiaClass() {
        // The frame must exist before jbInit, which uses it as the dialog parent and fills its
        // fields. It is shown first so the directory chooser opens over a visible window.
        frame = new RenbeTiaFrame(this);
        frame.validate();

        // Centre the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        // Clamping keeps the computed location non-negative. For example, a 1200-wide frame on a
        // 1024 screen is treated as 1024 wide, giving x = 0.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);

		// A failure here is only printed, and the window stays open with whatever fields were
		// already set.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    private void jbInit() {
        // Initialize the file dialogs
        dirSelect = new JFileChooser();
        dirSelect.setMultiSelectionEnabled(false);
        dirSelect.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileSelect = new JFileChooser();
        fileSelect.setMultiSelectionEnabled(false);
        fileSelect.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Initialize the message box
        errorBox = new ErrorMessageBox(frame, "Problem", true);

        // Make an educated guess about the location of the I-X base dir

        // Check if this application is being run in a subdir of I-X
        try {
            // The parent of the working directory is taken as the base only if its last name
            // starts with "ix" or "i-x", ignoring case. Running from /opt/IX-4.5/wizard gives
            // /opt/IX-4.5.
            File parentDir = new File("..");
            String path = parentDir.getCanonicalPath();
            int lastSepPos = path.lastIndexOf(File.separatorChar);
            String ixDir = path.substring(lastSepPos + 1, path.length())
                    .toLowerCase();
            if (ixDir.startsWith("ix") || ixDir.startsWith("i-x")) {
                ixBaseDir = path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Force user to select a directory
        while (ixBaseDir == null) {
            dirSelect.setDialogTitle("Select the I-X base directory");
            if (dirSelect.showDialog(frame, "Select") == JFileChooser.APPROVE_OPTION) {
                ixBaseDir = dirSelect.getSelectedFile().getPath();
            } else {
                displayErrorMessage("You must specify the I-X base directory!\n"
                        + "This is the directory in which I-X is "
                        + "installed, e.g. \"ix-4.5\".");
            }
        }

        // User had selected a directory.
        frame.statusBar.setText("I-X base directory: " + ixBaseDir);
        String appsDirName = ixBaseDir + File.separatorChar + "apps";
        File appsDir = new File(appsDirName);
        // A default agent path under apps is proposed only when that directory exists; otherwise
        // the field is left empty.
        if (appsDir.isDirectory()) {
            frame.agentDirPathTextField.setText(appsDirName + File.separatorChar
                    + "newapp");
        } else {
            frame.agentDirPathTextField.setText("");
        }
        
        // Set default file icon - relative to where this file is running
        File logoFile = new File("./logo.gif");
        
        // The field is cleared first so a failed canonicalisation leaves it empty. The logo path
        // is relative to the working directory, and its existence is not checked here.
        frame.iconPathTextField.setText("");
        try {
            String path = logoFile.getCanonicalPath();
            frame.iconPathTextField.setText(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a new agent directory structure with initial files. To be called after
     * the necessary information is entered.
     * 
     * @param agentDir
     *            Pathname of the new agent, without the final File.separatorChar.
     * @param dName
     *            Title of the agent
     * @param sName
     *            Symbol name of the agent
     * @return true if the agent was created successfully, false otherwise
     */
    public boolean createAgent(String agentDir, String dName, String sName) {
        FileWriter fw;
        File newDir;
        try {
            // Add final File.separatorChar to agentDir
            char sep = File.separatorChar;
            // agentDir must not already end with a separator, since one is appended here.
            // "/x/newapp" gives "/x/newapp/config".
            agentDir += sep;

            // Create the directories
            newDir = new File(agentDir + "config");
            // mkdirs results are ignored, and existing directories are fine. A directory that
            // could not be made shows up later, when a writer fails to open its file.
            newDir.mkdirs();
            newDir = new File(agentDir + "domain-library");
            newDir.mkdirs();
            newDir = new File(agentDir + "images");
            newDir.mkdirs();
            newDir = new File(agentDir + "java");
            newDir.mkdirs();
            newDir = new File(agentDir + "resources");
            newDir.mkdirs();
            newDir = new File(agentDir + "scripts" + sep + "unix");
            newDir.mkdirs();
            newDir = new File(agentDir + "scripts" + sep + "win");
            newDir.mkdirs();

            // Create script file
            fw = new FileWriter(agentDir + "scripts" + sep + "win" + sep
                    + sName + ".bat");
            // cd ../.. moves from scripts/win to the agent directory when the script is run from
            // its own folder. ix_base is then two levels further up, which is the base for agents
            // placed in apps.
            fw.write(":: file created by the I-X Agent Wizard\n"
                    + "@echo off\n" + "title " + dName + " Command Console\n");
            fw.write(
            // CD to IX base dir
                    ":: cd to the I-X application base\n"
                            + "cd ../..\n" + 
                            // Application entry point
                            "set app_base=.\n"
                            + "set app_path=./java\n" + 
                            // Command line params for launching process panel
                            "set app_params=-ipc=xml" + " -load config/"
                            + sName + "-panel.props"
                            + " -plan-state-to-save=*");
            // Both branches end the app_params line, so the next "set" starts on a new line.
            fw.write(frame.serverCheckBox.isSelected() ? " -run-name-server\n"
                    : "\n");

            // The rest of the launch file
            fw.write(
            // Base dir of I-X distribution
                    "set ix_base=../..\n" + 
                    // Command line params for JRE
                            "set java_params=\n"
                            + 
                            // Inter-process communication style
                            "set ipc=xml\n" + 
                            // Use the common I-X launch script
                            "%ix_base%/scripts/win/run-ix-app.bat ix.ip2.Ip2\n"
                            + "pause\n");
            fw.close();

            // Create the Process Panel properties file
            fw = new FileWriter(agentDir + "config" + sep + sName
                    + "-panel.props");
            // These entries name files written by this method: the logo, the process model and the
            // test menu. Renaming any of them requires changing both places. The "# I-Space"
            // heading is left without a value.
            fw.write("# I-X Process Panel Property File\n\n"

                    + "# Panel naming and appearance\n" + "symbol-name="
                    + sName + "\n" + "display-name=" + dName + " Panel\n"
                    + "logo-image=images/" + sName + "-logo.gif\n\n"

                    + "# Domain model\n" + "domain=domain-library/" + sName
                    + "-process-model.xml\n\n"

                    + "#Test menu\n" + "test-menu=config/" + sName
                    + "-test-menu.xml\n\n" + "# I-Space\n");
            // Leave I-Space prop blank by default
            fw.close();

            // Write image file
            File imageFile = new File(frame.iconPathTextField.getText());
            // The icon is copied byte for byte under <sName>-logo.gif, the name that logo-image
            // points to.
            byte[] imageData = new byte[(int) imageFile.length()];
            FileInputStream fis = new FileInputStream(imageFile);
            if (fis.read(imageData) == -1) {
                throw new AssertionError("Unexpected end of image icon file!");
            }
            fis.close();
            FileOutputStream fos = new FileOutputStream(agentDir + "images"
                    + sep + sName + "-logo.gif");
            fos.write(imageData);
            fos.close();

            // Create initial domain library file
            fw = new FileWriter(agentDir + "domain-library" + sep + sName
                    + "-process-model.xml");
            fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<domain xmlns=\"http://www.aiai.ed.ac.uk/project/ix/\">\n" + " <refinements>\n" + "  <list />\n" + " </refinements>\n" + "</domain>\n");
            fw.close();
            
            // Create initial test menu file
            fw = new FileWriter(agentDir + "config" + sep + sName
                    + "-test-menu.xml");
            fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<list>\n" + "\n" + "   <test-item\n"
                    + "         menu-text=\"test menu entry text\"\n"
                    + "         to-name=\"me\">\n" + "      <contents>   \n"
                    + "         <activity priority=\"low\" report-back=\"no\">\n"
                    + "            <pattern>\n" + "               <list>\n"
                    + "                  <symbol>activity</symbol>\n"
                    + "                  <symbol>parameter</symbol>\n"
                    + "               </list>\n" + "            </pattern>\n"
                    + "         </activity>\n" + "      </contents>\n"
                    + "   </test-item>\n" + "\n" + "</list>");
            fw.close();
        } catch (Exception ex) {
            displayErrorMessage("Unable to create agent:\n" + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The dialog is centred over the frame using its preferred size. A 200-wide dialog over a
     * 600-wide frame at x 100 lands at x 300.
     */
    protected void displayErrorMessage(String msg) {
        errorBox.setMessageText(msg);
        // Centre the error box over the main window
        Dimension dlgSize = errorBox.getPreferredSize();
        Dimension frmSize = frame.getSize();
        Point loc = frame.getLocation();
        errorBox.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                (frmSize.height - dlgSize.height) / 2 + loc.y);
        errorBox.pack();
        errorBox.setVisible(true);
    }

    /** Main method. */
    public static void main(String[] args) {
        // The UI is built on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The look and feel must be set before any component is created. If it fails, the
                // default look is kept.
                try {
                    // Set look and feel, before the actual frameset is
                    // instanced!
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                new RenbeTiaClass();
            }
        });
    }
}
