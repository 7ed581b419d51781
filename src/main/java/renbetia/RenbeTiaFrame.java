package renbetia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Main window of the agent wizard: the form for a new agent and the status bar.
 */
public class RenbeTiaFrame extends JFrame {

    /* The application that owns the dialogs and creates the agent. */
    protected RenbeTiaClass app;

    /* Status line along the bottom. */
    JLabel statusBar = new JLabel(" ");

    /* Pathname of the new agent's directory. */
    JTextField agentDirPathTextField = new JTextField();

    /* Title of the agent. */
    JTextField displayNameTextField = new JTextField();

    /* Symbol name of the agent. */
    JTextField symbolNameTextField = new JTextField();

    /* Pathname of the GIF logo to copy. */
    JTextField iconPathTextField = new JTextField();

    /* Whether the launch script runs the name server. */
    JCheckBox serverCheckBox = new JCheckBox("Run the name server");

    /* Buttons of the form. */
    JButton agentDirBrowseButton = new JButton("Browse...");
    JButton iconBrowseButton = new JButton("Browse...");
    JButton createButton = new JButton("Create");

    /* Filter of the logo file chooser. */
    protected GIFFileFilter gifFilter = new GIFFileFilter();

    /**
     * Creates the window for the given application.
     */
    public RenbeTiaFrame(RenbeTiaClass app) {
        this.app = app;
        jbInit();
    }

    private void jbInit() {
        setTitle("Agent Wizard");
        setSize(new Dimension(620, 280));
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // The form: labels, fields and Browse buttons in rows
        JPanel formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        addRow(formPanel, 0, "Agent directory:", agentDirPathTextField, agentDirBrowseButton);
        addRow(formPanel, 1, "Display name:", displayNameTextField, null);
        addRow(formPanel, 2, "Symbol name:", symbolNameTextField, null);
        addRow(formPanel, 3, "Logo (GIF):", iconPathTextField, iconBrowseButton);
        formPanel.add(serverCheckBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        formPanel.add(createButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 4, 4, 4), 0, 0));

        // Browse for the agent directory; cancelling leaves the field as it was
        agentDirBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                app.dirSelect.setDialogTitle("Select the new agent's directory");
                if (app.dirSelect.showDialog(RenbeTiaFrame.this, "Select") == JFileChooser.APPROVE_OPTION) {
                    agentDirPathTextField.setText(app.dirSelect.getSelectedFile().getPath());
                }
            }
        });

        // Browse for the logo among GIF images; cancelling leaves the field as it was
        iconBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                app.fileSelect.setFileFilter(gifFilter);
                if (app.fileSelect.showOpenDialog(RenbeTiaFrame.this) == JFileChooser.APPROVE_OPTION) {
                    iconPathTextField.setText(app.fileSelect.getSelectedFile().getPath());
                }
            }
        });

        // Create the agent; on failure createAgent has shown the error box already
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (app.createAgent(agentDirPathTextField.getText(),
                        displayNameTextField.getText(), symbolNameTextField.getText())) {
                    statusBar.setText("Agent created in " + agentDirPathTextField.getText());
                }
            }
        });

        // Form above, status bar below
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        getContentPane().add(formPanel, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
    }

    /** Adds a labelled field, and a button after it when one is given, as a row of the form. */
    private void addRow(JPanel panel, int row, String label, JTextField field, JButton button) {
        Insets insets = new Insets(4, 4, 4, 4);
        panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        if (button != null) {
            panel.add(button, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        }
    }
}
