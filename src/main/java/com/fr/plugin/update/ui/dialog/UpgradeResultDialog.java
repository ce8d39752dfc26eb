/*
 * Shows the modal end-of-upgrade dialog. On success it offers restart now or later and saves
 * upgrade step 3 in FSConfig, which lets a later run of the progress dialog skip every stage. On
 * failure it shows a warning with a single OK button and leaves the saved step unchanged, so the
 * download is retried on the next upgrade.
 */
package com.fr.plugin.update.ui.dialog;

import com.fr.design.RestartHelper;
import com.fr.design.gui.ibutton.UIButton;
import com.fr.design.gui.ilable.UILabel;
import com.fr.design.layout.FRGUIPaneFactory;
import com.fr.design.utils.gui.GUICoreUtils;
import com.fr.fs.FSConfig;
import com.fr.general.FRLogger;
import com.fr.general.Inter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class UpgradeResultDialog extends JDialog {
	private static final Dimension DEFAULT_SIZE = new Dimension(400, 120);

	public UpgradeResultDialog(boolean isSuccess){
		this.setModal(true);
		this.setResizable(false);
		this.setSize(DEFAULT_SIZE);
		// Overrides the size set just above, so the dialog is 300 by 120.
		this.setSize(new Dimension(300, 120));
		String title;
		if (isSuccess) {
			title = Inter.getLocText("FR-Designer-Updater_Designer_Upgrade"); 
		} else {
		    title = Inter.getLocText("FR-Designer-Updater_Download_Fail");
		}
		this.setTitle(title);

		JPanel  cp = new JPanel();
		cp.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		cp.setLayout(FRGUIPaneFactory.createBorderLayout());
		this.setContentPane(cp);

		JPanel panel = new JPanel(new BorderLayout());
		JPanel southPanel = new JPanel();
		if(isSuccess){
			UIButton restartButton = new UIButton(Inter.getLocText("FR-Desinger-Updater_Restart_Designer"));
			UIButton restartLaterButton = new UIButton(Inter.getLocText("FR-Designer-Updater_Restart_Later"));

			restartButton.setFont(new Font("Default", Font.PLAIN, 12));
			restartButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Restarts through RestartHelper, which the progress dialog handed its jar
					// move and delete lists; Restart Later only closes this dialog.
					RestartHelper.restart();
				}
			});
			restartLaterButton.setFont(new Font("Default", Font.PLAIN, 12));
			restartLaterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			// Added in this order, so with the panel's default flow layout Restart Later appears
			// to the left of Restart.
			southPanel.add(restartLaterButton);
			southPanel.add(restartButton);

			UILabel infoLabel = new UILabel(Inter.getLocText("FR-Designer-Updater_Upgrade_Success_Info"));
			infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
			panel.add(infoLabel);
		}else {
			UIButton okButton = new UIButton(Inter.getLocText("FR-Designer-Updater_Ok"));
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			southPanel.add(okButton);

			JTextArea failInfoArea = new JTextArea(Inter.getLocText("FR-Designer-Updater_Download_Fail_Warning"));
			failInfoArea.setLineWrap(true);
			failInfoArea.setEditable(false);
			// A null background makes the text area take its parent's background.
			failInfoArea.setBackground(null);
			failInfoArea.setFont(new Font("Default", Font.PLAIN, 12));
			panel.add(failInfoArea);
		}
		// 只有下载成功才算完成了第3步, 失败后再次升级时要重新下载
		if (isSuccess) {
			// Runs in the constructor, so the step is saved as soon as a success dialog is built,
			// before the user picks either button; a write failure is only logged.
			try {
				FSConfig.getProviderInstance().getUpgradeProgress().setProgressStep(3);
				FSConfig.getProviderInstance().writeResource();
			} catch (Exception exception) {
			    FRLogger.getLogger().error(exception.getMessage());
			}
		}
		cp.add(panel, BorderLayout.CENTER);
		cp.add(southPanel, BorderLayout.SOUTH);
		GUICoreUtils.centerWindow(this);
	}
}
