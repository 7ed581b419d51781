package renbetia;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Message dialog of the agent wizard: shows every line of its message and closes with OK.
 */
public class ErrorMessageBox extends JDialog {

    /* The message, one line per "\n". */
    protected JTextArea messageTextArea = new JTextArea();

    /* Closes the dialog. */
    protected JButton okButton = new JButton("OK");

    /**
     * Creates the dialog over its owner frame.
     */
    public ErrorMessageBox(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        jbInit();
    }

    private void jbInit() {
        // The message is read-only text on the dialog's background
        messageTextArea.setEditable(false);
        messageTextArea.setOpaque(false);
        messageTextArea.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // OK hides the dialog, which can be shown again with another message
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);

        // Message above, button below
        getContentPane().add(messageTextArea, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /** Sets the message to show. */
    public void setMessageText(String msg) {
        messageTextArea.setText(msg);
    }
}
